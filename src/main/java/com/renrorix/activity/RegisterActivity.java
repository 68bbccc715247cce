/*
 * Collects a new patient's details on one screen and registers them through three chained network
 * calls. When the button is pressed, registerUser checks the form locally and then looks up the
 * nutritionist by ID. If the nutritionist exists, it posts a user account. From that account's
 * response, createPatientRecord reads the new user ID and posts the patient record. Each call
 * starts only from the previous call's success listener, so any failure ends the chain. Every
 * ending path hides the progress bar. All three calls share one Volley queue, which
 * setUIComponents creates and onDestroy stops.
 */
package com.renrorix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.renrorix.R;
import com.renrorix.util.ObjectCache;
import com.renrorix.util.Utils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {


    /**
     * The form fields are read again inside the network listeners, so their values at response
     * time are what get sent.
     */
    private EditText name,email, loginName, password, nutritionistId, confirmPassword, age;
    private Button registerButton;
    private RequestQueue requestQueue;
    private ProgressBar progressBar;

    /**
     * Log tag used for the patient-record step; the earlier steps log under "AUTH" instead.
     */
    private static String tag = "REGISTER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Calling this method also creates requestQueue, which onDestroy needs.
        setUIComponents();

    }

    @Override
    protected void onDestroy() {
        // The queue's worker threads are stopped with the screen
        requestQueue.stop();
        super.onDestroy();
    }

    private void setUIComponents(){
        Utils.displayInfo(getApplicationContext(),"Fill out new patient information");

        email = findViewById(R.id.emailField);
        password = findViewById(R.id.passwordField);
        confirmPassword = findViewById(R.id.retypePasswordField);
        name = findViewById(R.id.nameField);
        nutritionistId = findViewById(R.id.nutritionistId);
        age = findViewById(R.id.ageField);
        progressBar = findViewById(R.id.registerProgressBar);
        registerButton = findViewById(R.id.registerButton);
        loginName = findViewById(R.id.loginName);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerUser();
            }
        });

        // The queue exists only after the views are bound, so a request cannot be queued before
        // the form is ready.
        requestQueue = Volley.newRequestQueue(this);

        progressBar.setVisibility(View.GONE);

    }

    private void registerUser(){
        Log.i("AUTH","Start registerUser");
        // The progress bar is shown before validation, so each rejecting branch below has to hide
        // it again.
        progressBar.setVisibility(View.VISIBLE);

        if(isAllFieldsEntered()){
            if(isPasswordMatch()){
                //Get nutritionist info
                String nutritionistUrl = ObjectCache.getNutritionistApiUrl()+nutritionistId.getText().toString()+ObjectCache.getApiFormat();
                JsonArrayRequest getNutritionistRequest = new JsonArrayRequest(Request.Method.GET, nutritionistUrl, null,
                        new Response.Listener<JSONArray>(){

                            @Override
                            public void onResponse(JSONArray response) {
                                Log.i("AUTH","response.length(): "+response.length());
                                // An empty JSON array means no nutritionist matched the ID, which
                                // is reported as an invalid ID without creating an account.
                                if(response.length()>0) {
                                    //Create patient user account
                                    JSONObject jsonObject = new JSONObject();
                                    try{
                                        jsonObject.put("name", new JSONArray(new String[] { loginName.getText().toString() }));
                                        jsonObject.put("mail", new JSONArray(new String[] { email.getText().toString() }));
                                        jsonObject.put("pass", new JSONArray(new String[] { password.getText().toString() }));

                                    }catch (JSONException je) {
                                        Log.e("AUTH","Error in registerUser > jsonObject");
                                        je.printStackTrace();
                                    }
                                    JsonObjectRequest registerUserRequest = new JsonObjectRequest(Request.Method.POST, ObjectCache.getUserRegistrationApiUrl(), jsonObject,
                                            new Response.Listener<JSONObject>(){

                                                @Override
                                                public void onResponse(JSONObject response) {
                                                    try{
                                                        // Any exception while reading the account response
                                                        // or building the patient request is caught here and
                                                        // shown as a message.
                                                        createPatientRecord(response);
                                                    }catch (Exception e) {
                                                        progressBar.setVisibility(View.GONE);
                                                        Utils.displayError(RegisterActivity.this.getApplicationContext(), "Error occurred: "+e.getMessage());
                                                        Log.e("AUTH","Error in registerUser > register response");
                                                    }


                                                }
                                            },new Response.ErrorListener(){

                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // No network response on timeouts or connection failures
                                            int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : -1;
                                            // A 422 reply is treated as a duplicate account and
                                            // shown as information rather than an error.
                                            if(statusCode == 422) {
                                                Utils.displayInfo(RegisterActivity.this.getApplicationContext(),"User account already exists, please check and continue");
                                            } else {
                                                Utils.displayError(RegisterActivity.this.getApplicationContext(),"Error ["+statusCode+"] occured!");
                                            }
                                            progressBar.setVisibility(View.GONE);
                                            Log.e("AUTH","Error in registerUser");
                                        }
                                    });
                                    requestQueue.add(registerUserRequest);
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    Utils.displayInfo(RegisterActivity.this.getApplicationContext(),"Invalid Nutritionist ID!");
                                }
                            }
                        }, new Response.ErrorListener(){

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        Utils.displayInfo(RegisterActivity.this.getApplicationContext(),"Error checking nutritionist info!");
                        error.printStackTrace();
                    }
                });
                // Nothing is sent over the network until both local checks pass.
                requestQueue.add(getNutritionistRequest);
            } else {
                progressBar.setVisibility(View.GONE);
                Utils.displayWarning(getApplicationContext(), "Password doesn't match!");
            }
        } else {
            progressBar.setVisibility(View.GONE);
            Utils.displayWarning(getApplicationContext(), "Fields missing! Please enter the details.");
        }
    }

    private boolean isAllFieldsEntered() {
        // Only empty text counts as missing, so a field holding only spaces passes the check.
        return email.getText()!= null && !email.getText().toString().equals("")
                && password.getText() != null && !password.getText().toString().equals("")
                && confirmPassword.getText() != null && !confirmPassword.getText().toString().equals("")
                && name.getText()!= null && !name.getText().toString().equals("")
                && nutritionistId.getText() != null && !nutritionistId.getText().toString().equals("")
                && age.getText() != null && !age.getText().toString().equals("")
                && loginName.getText() != null && !loginName.getText().toString().equals("");
    }

    private boolean isPasswordMatch() {
        // The comparison is exact and case-sensitive, so "Secret" and "secret" do not match.
        return password.getText().toString().equals(confirmPassword.getText().toString());
    }

    private void createPatientRecord(JSONObject response) throws Exception {
        Log.i(tag, "Creating patient record");

        //Read user info from register response object
        String userId = response.getJSONArray("uid").getJSONObject(0).getString("value");
        String name = this.name.getText().toString();
        String email = this.email.getText().toString();
        String age = this.age.getText().toString();
        String nutritionistId = this.nutritionistId.getText().toString();

        //Create Patient object
        String newPatientUrl = ObjectCache.newPatientApiUrl() + "user_id="+userId+
                "&name="+URLEncoder.encode(name, "UTF-8")+
                "&email="+URLEncoder.encode(email, "UTF-8")+
                "&age="+URLEncoder.encode(age, "UTF-8")+
                "&nutritionist_id="+URLEncoder.encode(nutritionistId, "UTF-8");
        Log.i(tag, "Patient URL: "+newPatientUrl);
        // The data travels in the query string, so the POST has no JSON body.
        JsonObjectRequest createPatientRequest = new JsonObjectRequest(Request.Method.POST, newPatientUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(RegisterActivity.tag, "Response received: "+response.toString());
                Utils.displayInfo(RegisterActivity.this.getApplicationContext(), "Patient registration successful, please login to continue.");
                progressBar.setVisibility(View.GONE);
                // Success leads to the main screen, where the user is asked to log in.
                startActivity(new Intent(RegisterActivity.this,
                        MainActivity.class));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(RegisterActivity.tag, "Error in patient creation: "+error.getMessage());
                // The message shown here is built by the shared helper from the Volley error.
                Utils.displayError(RegisterActivity.this.getApplicationContext(), Utils.getResponseErrorMessage(error));
                progressBar.setVisibility(View.GONE);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Log.i(RegisterActivity.tag, "Setting headers");
                // Returns an empty map, so no extra headers are added to the patient request.
                return new HashMap<>();
            }
        };

        requestQueue.add(createPatientRequest);

    }
}
