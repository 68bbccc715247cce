/*
 * Sends the typed email to the password-reset endpoint as a JSON POST and reports the service's
 * answer as a toast. onCreate binds the email field and creates the Volley queue that
 * resetPassword posts into and onDestroy stops. A success closes the screen with finish(); a
 * failure keeps it open so the address can be corrected and sent again.
 */
package com.renrorix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.renrorix.R;
import com.renrorix.util.ObjectCache;
import com.renrorix.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the service to send a password reset link to the patient's email, then returns to sign-in.
 */
public class ResetPasswordActivity extends AppCompatActivity {

    private EditText email;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        email = findViewById(R.id.resetEmailField);
        // There is one queue per screen, and it must exist before the button can be tapped, since
        // resetPassword adds to it and onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);
        Button resetButton = findViewById(R.id.resetPasswordButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPassword();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The queue's worker threads are stopped with the screen
        requestQueue.stop();
        super.onDestroy();
    }

    private void resetPassword() {
        String mail = Utils.getValueFromField(email.getText());
        // getValueFromField trims, so a field holding only spaces is refused here too and no
        // request is sent.
        if (mail.equals("")) {
            Utils.displayWarning(getApplicationContext(), "Please enter email");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mail", mail);
        } catch (JSONException ex) {
            Utils.displayError(getApplicationContext(), "Error occured!");
            return;
        }
        JsonObjectRequest resetRequest = new JsonObjectRequest(Request.Method.POST,
                ObjectCache.getPasswordResetApiUrl(), jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optString yields an empty text instead of throwing when the body lacks
                        // "message"; this is the only path that finishes the screen.
                        Utils.displayInfo(getApplicationContext(), response.optString("message"));
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The screen stays open, showing either the service's "message" from the
                        // error body or the fallback texts of getResponseErrorMessage.
                        Utils.displayError(getApplicationContext(), Utils.getResponseErrorMessage(error));
                    }
                });
        requestQueue.add(resetRequest);
    }
}
