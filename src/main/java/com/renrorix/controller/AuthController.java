/*
 * Sends authentication requests on a Volley queue that the caller supplies. isUserAlreadyLoggedIn
 * asks the server for a login status, and signInUser posts a name and password. Both record their
 * outcome in fields from a response listener. The listener runs after the request completes, not
 * during the method call.
 */
package com.renrorix.controller;

import android.util.Log;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.renrorix.entity.User;
import com.renrorix.util.ObjectCache;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthController {

    private User user;
    /**
     * Set to true only by a login status response whose body is exactly "1".
     */
    private boolean userAlreadyLoggedIn;
    private RequestQueue requestQueue;


    public AuthController(RequestQueue requestQueue){
        this.requestQueue = requestQueue;
    }

    public void isUserAlreadyLoggedIn(){
        Log.i("AUTH","Start isUserAlreadyLoggedIn");
        // Reset before sending, so the flag reads false while the request is pending or if it
        // fails.
        userAlreadyLoggedIn = false;
        StringRequest loginStatusRequest = new StringRequest(Request.Method.GET, ObjectCache.getLoginStatusApiUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The match is exact: bodies such as "true" or "1 " give false.
                        userAlreadyLoggedIn = response.equals("1");
                        Log.i("AUTH","End isUserAlreadyLoggedIn: "+userAlreadyLoggedIn);
                    }
                },new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("AUTH","Error in isUserAlreadyLoggedIn");
                error.printStackTrace();
            }
        });
        this.requestQueue.add(loginStatusRequest);
    }


    public User signInUser(String name, String pass) {
        Log.i("AUTH","Start signInUser");
        // Cleared at the start, so a failed request or a response that cannot be parsed leaves no
        // User from an earlier call.
        user = null;
        JSONObject jsonObject = new JSONObject();
        try{
            // Unlike registration, the name and password are sent as plain strings here, not as
            // one-element arrays.
            jsonObject.put("name", name);
            jsonObject.put("pass", pass);

        }catch (JSONException je) {
            Log.e("AUTH","Error in signInUser > jsonObject");
        }
        String authURL = ObjectCache.getLoginApiUrl();
        JsonObjectRequest loginRequest = new JsonObjectRequest(Request.Method.POST, authURL, jsonObject,
                new Response.Listener<JSONObject>(){

                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            // Every key read here must be present, because getString throws on a
                            // missing key and the catch then leaves user null.
                            String responseCode = response.getString("response_code");
                            String status = response.getString("status");
                            int userId = Integer.parseInt(response.getString("user_id"));
                            String userName = response.getString("login_name");
                            String mail = response.getString("email");
                            String roles = response.getString("roles");
                            String fullName = response.getString("full_name");
                            user = new User();
                            user.setUserId(userId);
                            // The User's name is taken from full_name, not from login_name.
                            user.setUserName(fullName);

                        }catch (JSONException je) {
                            Log.e("AUTH","Error in signInUser > currentUser");
                        }
                    }
                },new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("AUTH","Error in signInUser");
                error.printStackTrace();
            }
        });
        this.requestQueue.add(loginRequest);
        Log.i("AUTH","End signInUser");
        return user;
    }

    public void authenticate(String userName, String password, ProgressBar progressBar) {

    }


    public static void logout(){

    }
}
