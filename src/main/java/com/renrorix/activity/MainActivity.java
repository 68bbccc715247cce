/*
 * Runs the sign-in screen. The button checks that both fields are filled, then authenticate asks
 * the login-status endpoint whether a session already exists, and only if not posts the name and
 * password to the login endpoint. A successful login stores a User with its CSRF and logout tokens
 * in ObjectCache.user and opens DashboardActivity, while failures show a message. A single Volley
 * queue, made in setUIComponents and stopped in onDestroy, carries every request. Links open
 * registration and password reset, and the language switch changes the locale and reopens this
 * screen.
 */
package com.renrorix.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.renrorix.R;
import com.renrorix.controller.AuthController;
import com.renrorix.entity.User;
import com.renrorix.util.ObjectCache;
import com.renrorix.util.Utils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private static String tag = "AUTH";
    private EditText email;
    private EditText password;
    private TextView resetPassword;
    private TextView newPatient;
    private Button signIn;
    private ProgressBar progressBar;
    private AuthController authController;
    /**
     * Made at the end of setUIComponents and shared by the status and login requests.
     */
    private RequestQueue requestQueue;
    private Switch languageSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setUIComponents();
    }

    @Override
    protected void onDestroy() {
        // The queue's worker threads are stopped with the screen
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Returns without calling super, so the back key does not close the login screen.
        return;
    }

    private void setUIComponents() {
        email = findViewById(R.id.emailField);
        password = findViewById(R.id.passwordField);
        resetPassword = findViewById(R.id.resetPasswordText);
        newPatient = findViewById(R.id.newPatientText);
        signIn = findViewById(R.id.signInButton);
        progressBar = findViewById(R.id.progressBar);
        languageSwitch = findViewById(R.id.languageSwitch);

        // Visible while the listeners and queue are set up, and hidden again at the end of this
        // method.
        progressBar.setVisibility(View.VISIBLE);

        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are trimmed before sending, so " user1 " goes out as "user1", and
                // spaces at the ends of a password are removed.
                if (isAllFieldsEntered()) {
                    String userName = email.getText().toString().trim();
                    String passwordStr = password.getText().toString().trim();
                    authenticate(userName, passwordStr);
                }
                else {
                    Utils.displayWarning(getApplicationContext(), "Please enter username and password");
                }
            }
        });

        // Checked before the listener is set, so showing the current locale does not switch it
        languageSwitch.setChecked(ObjectCache.currentLocale.equals("ml"));
        languageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the switch's new state itself, so the isChecked argument is not needed.
                setLocale();
            }
        });


        newPatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });

        resetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ResetPasswordActivity.class);
                startActivity(intent);
            }
        });

        // Clicks can only arrive after onCreate returns, so the sign-in handler always finds this
        // queue set.
        requestQueue = Volley.newRequestQueue(this);
        authController = new AuthController(requestQueue);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Authenticate user with the login service
     */
    private void authenticateUser(String userName, String password) {
        Log.i(tag, "Start signInUser");

        // The login endpoint takes the credentials as a JSON body with the keys "name" and "pass".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", userName);
            jsonObject.put("pass", password);
        }
        catch (JSONException ex) {
            Log.e(tag, "Error in signInUser > jsonObject");
        }

        String authURL = ObjectCache.getLoginApiUrl();
        JsonObjectRequest loginApiRequest = new JsonObjectRequest(Request.Method.POST,
                authURL,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // All seven keys must be present: a missing one throws JSONException
                            // before the status is checked, so the catch message appears instead
                            // of the failure warning.
                            String responseCode = response.getString("response_code");
                            String status = response.getString("status");
                            Integer userId = Integer.parseInt(response.getString("user_id"));
                            String loginName = response.getString("login_name");
                            String email = response.getString("email");
                            String role = response.getString("roles");
                            String fullName = response.getString("full_name");
                            // The status is compared without case, so "FAILED" and "failed" also
                            // keep the user on this screen.
                            if (status.equalsIgnoreCase("Failed")) {
                                Utils.displayWarning(getApplicationContext(), "Invalid username or password!");
                                return;
                            }
                            Intent intent = new Intent(MainActivity.this, DashboardActivity.class);
                            startActivity(intent);
                        }
                        catch (JSONException ex) {
                            Utils.displayError(getApplicationContext(), "Error occured: " + ex.getMessage());
                            Log.e(tag, "Error in signInUser > currentUser");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utils.displayError(getApplicationContext(), Utils.getResponseErrorMessage(error));
                        Log.e(tag, "Error in signInUser");
                        error.printStackTrace();
                    }
                });
        requestQueue.add(loginApiRequest);
        Log.i(tag, "End signInUser");
    }

    /**
     * Check the login status and sign in the user if not already logged in
     */
    private void authenticate(String userName, String password) {
        // Stays visible until one of the branches below ends the flow.
        progressBar.setVisibility(View.VISIBLE);
        Log.i(tag, "Start isUserAlreadyLoggedIn");
        // The login request is nested in this listener, so credentials are posted only after the
        // status answer arrives.
        StringRequest loginStatusRequest = new StringRequest(Request.Method.GET,
                ObjectCache.getLoginStatusApiUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The body must equal "1" exactly; " 1" or "1\n" counts as not logged in
                        // and leads to a fresh login.
                        boolean isUserAlreadyLoggedIn = response.equals("1");
                        Log.i(tag, "End isUserAlreadyLoggedIn: " + isUserAlreadyLoggedIn);
                        // The dashboard opens without sending the credentials, and
                        // ObjectCache.user is left as it was.
                        if (isUserAlreadyLoggedIn) {
                            progressBar.setVisibility(View.GONE);
                            Intent intent = new Intent(MainActivity.this, DashboardActivity.class);
                            startActivity(intent);
                        }
                        else {
                            Log.i(tag, "Start signInUser");
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("name", userName);
                                jsonObject.put("pass", password);
                            }
                            catch (JSONException ex1) {
                                progressBar.setVisibility(View.GONE);
                                Utils.displayError(getApplicationContext(), "Error occured!");
                                Log.e(tag, "Error in signInUser > jsonObject");
                            }
                            JsonObjectRequest loginRequest = new JsonObjectRequest(Request.Method.POST,
                                    ObjectCache.getLoginApiUrl(),
                                    jsonObject,
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            try {
                                                // Expects a current_user object holding uid and
                                                // name, plus top-level csrf_token and logout_token;
                                                // any missing key throws into the catch below, which
                                                // hides the bar and shows the message.
                                                JSONObject currentUser = response.getJSONObject("current_user");
                                                if (currentUser != null) {
                                                    User user = new User();
                                                    user.setUserId(currentUser.getInt("uid"));
                                                    user.setUserName(currentUser.getString("name"));
                                                    user.setCsrfToken(response.getString("csrf_token"));
                                                    user.setLogoutToken(response.getString("logout_token"));
                                                    // Kept in the shared static cache, where other code
                                                    // can read the user and tokens.
                                                    ObjectCache.user = user;
                                                    Log.i(tag, "UID: " + user.getUserId() + ", Username: " + user.getUserName());
                                                    Log.i(tag, "End signInUser");
                                                    progressBar.setVisibility(View.GONE);
                                                    Intent intent = new Intent(MainActivity.this, DashboardActivity.class);
                                                    startActivity(intent);
                                                }
                                                else {
                                                    progressBar.setVisibility(View.GONE);
                                                    Utils.displayWarning(getApplicationContext(), "Invalid username or password!");
                                                }
                                            } catch (JSONException ex) {
                                                progressBar.setVisibility(View.GONE);
                                                Utils.displayError(getApplicationContext(), "Error occured: " + ex.getMessage());
                                                Log.e(tag, "Error in signInUser > currentUser");
                                            }
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // An HTTP or network failure of the login call; the
                                            // message comes from Utils.getResponseErrorMessage.
                                            Utils.displayError(getApplicationContext(), Utils.getResponseErrorMessage(error));
                                            progressBar.setVisibility(View.GONE);
                                            Log.e(tag, "Error in signInUser");
                                        }
                                    });
                            requestQueue.add(loginRequest);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // If the status check fails, no login is attempted.
                        progressBar.setVisibility(View.GONE);
                        Utils.displayError(getApplicationContext(), Utils.getResponseErrorMessage(error));
                        Log.e(tag, "Error in isUserAlreadyLoggedIn");
                        error.printStackTrace();
                    }
                });
        requestQueue.add(loginStatusRequest);
    }

    /**
     * Verify username and password are entered or not
     */
    private boolean isAllFieldsEntered() {
       // Each field needs some non-whitespace text, e.g. a password of three spaces trims to ""
       // and fails the check.
       return (email.getText() != null && !email.getText().toString().trim().equals("") && password.getText() != null &&
               !password.getText().toString().trim().equals(""));
    }

    /**
     * Change Locale
     */
    public void setLocale() {
        // Switch off selects "en" and switch on selects "ml"; the choice is kept in
        // ObjectCache.currentLocale.
        if (!languageSwitch.isChecked())
            ObjectCache.currentLocale = "en";
        else
            ObjectCache.currentLocale = "ml";
        Locale locale = new Locale(ObjectCache.currentLocale);
        Resources resources = getResources();
        DisplayMetrics diplayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // Changing the configuration's locale and passing it to updateConfiguration makes later
        // resource lookups in this app use the chosen language.
        configuration.locale = locale;
        resources.updateConfiguration(configuration, diplayMetrics);
        // A new MainActivity is started so its layout is built again with the new strings. The
        // extra uses the locale code as both key and value, e.g. "ml" and "ml".
        Intent refresh = new Intent(this, MainActivity.class);
        refresh.putExtra(ObjectCache.currentLocale, ObjectCache.currentLocale);
        startActivity(refresh);
    }

}
