/*
 * Patient profile form. Creation binds every view, links the feet and centimetre height fields
 * with key listeners, creates a Volley request queue, wires the save button, and fills the form
 * from ObjectCache.patient. Saving reads each field into a string, builds a Patient,
 * percent-encodes all values into a query string after the new-patient API prefix, and POSTs it
 * with no body. Only a response whose status is not "Failed" replaces ObjectCache.patient with the
 * built Patient. The queue created in setUIComponents is stopped in onDestroy, and each save or
 * load path shows the progress bar and hides it again.
 */
package com.renrorix.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.renrorix.R;
import com.renrorix.entity.Patient;
import com.renrorix.entity.User;
import com.renrorix.util.ObjectCache;
import com.renrorix.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 1. Display the form to capture all parameter values from the patient which can be stored as
 * general patient information
 * 2. Load the cached patient information into the form
 */
public class ProfileActivity extends AppCompatActivity {

    /**
     * Log tag shared by every Log.i call in this class.
     */
    private final static String tag = "PROFILE";

    private EditText patientFullName;
    private EditText patientEmail;
    private EditText patientAge;
    private EditText patientWeight;
    private EditText hospitalId;
    /**
     * Decimal feet, kept in step with the centimetre field by the key listeners below.
     */
    private EditText patientHeightInFeetAndInches;
    private EditText patientHeightInCentimeters;
    private EditText patientNutritionistId;

    private RadioButton genderMale;
    private RadioButton genderFemale;

    /**
     * Five activity-level boxes, but setUIComponents hides the fourth and fifth. Hidden boxes are
     * still read and sent on save.
     */
    private CheckBox patientActivityLevel1;
    private CheckBox patientActivityLevel2;
    private CheckBox patientActivityLevel3;
    private CheckBox patientActivityLevel4;
    private CheckBox patientActivityLevel5;

    /**
     * Six food-consistency boxes. The fourth to sixth are hidden, both before and after the
     * profile is loaded.
     */
    private CheckBox patientFoodConsistencyLevel1;
    private CheckBox patientFoodConsistencyLevel2;
    private CheckBox patientFoodConsistencyLevel3;
    private CheckBox patientFoodConsistencyLevel4;
    private CheckBox patientFoodConsistencyLevel5;
    private CheckBox patientFoodConsistencyLevel6;

    private EditText patientBloodPressureLevel;
    private EditText patientBloodSugarLevel;
    private EditText patientCholestrolLevel;

    private Button patientProfileSaveButton;

    private ProgressBar patientProfileProgressBar;

    /**
     * Created in setUIComponents and stopped in onDestroy. Save requests are queued here.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Binds views, installs listeners, creates the request queue and loads the cached profile,
        // in that order.
        this.setUIComponents();
    }

    /**
     * Relies on requestQueue having been assigned, which onCreate always does through
     * setUIComponents.
     */
    @Override
    protected void onDestroy() {
        // The queue's worker threads are stopped with the screen
        this.requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Listeners and the queue are set up before loadPatientProfile runs. Filling the form uses
     * setText, which is not a key event, so loading does not trigger the height conversions.
     */
    private void setUIComponents() {
        this.patientFullName = findViewById(R.id.patientFullName);
        this.patientEmail = findViewById(R.id.patientEmail);
        this.patientAge = findViewById(R.id.patientAge);
        this.patientWeight = findViewById(R.id.patientWeight);
        this.hospitalId = findViewById(R.id.hospitalId);
        this.patientActivityLevel1 = findViewById(R.id.patientActivityLevel1);
        this.patientActivityLevel2 = findViewById(R.id.patientActivityLevel2);
        this.patientActivityLevel3 = findViewById(R.id.patientActivityLevel3);
        this.patientActivityLevel4 = findViewById(R.id.patientActivityLevel4);
        this.patientActivityLevel5 = findViewById(R.id.patientActivityLevel5);
        this.patientFoodConsistencyLevel1 = findViewById(R.id.patientFoodConsistencyLevel1);
        this.patientFoodConsistencyLevel2 = findViewById(R.id.patientFoodConsistencyLevel2);
        this.patientFoodConsistencyLevel3 = findViewById(R.id.patientFoodConsistencyLevel3);
        this.patientFoodConsistencyLevel4 = findViewById(R.id.patientFoodConsistencyLevel4);
        this.patientFoodConsistencyLevel5 = findViewById(R.id.patientFoodConsistencyLevel5);
        this.patientFoodConsistencyLevel6 = findViewById(R.id.patientFoodConsistencyLevel6);
        this.patientBloodPressureLevel = findViewById(R.id.patientBloodPressureLevel);
        this.patientBloodSugarLevel = findViewById(R.id.patientBloodSugarLevel);
        this.patientCholestrolLevel = findViewById(R.id.patientCholestrolLevel);
        this.genderFemale = findViewById(R.id.genderFemale);
        this.genderMale = findViewById(R.id.genderMale);
        this.patientHeightInFeetAndInches = findViewById(R.id.patientHeightInFeetAndInches);
        this.patientHeightInCentimeters = findViewById(R.id.patientHeightInCentimeters);
        this.patientProfileSaveButton = findViewById(R.id.patientProfileSaveButton);
        this.patientNutritionistId = findViewById(R.id.patientNutritionistId);
        this.patientProfileProgressBar = findViewById(R.id.patientProfileProgressBar);

        //Setting invisible
        this.patientFoodConsistencyLevel4.setVisibility(View.GONE);
        this.patientFoodConsistencyLevel5.setVisibility(View.GONE);
        this.patientFoodConsistencyLevel6.setVisibility(View.GONE);

        // Feet-to-centimetres sync: whenever a key event reaches the feet field, its current
        // number is converted. For example, 5.5 × 30.48 = 167.64, rounded to 0 places gives
        // "168.0". Empty or "0" is skipped, and text that is not a number, such as a lone ".",
        // leaves the centimetres as they are.
        this.patientHeightInFeetAndInches.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // The null check guards getText. "" and "0" are skipped so clearing the field or
                // typing a zero does not overwrite centimetres.
                if (ProfileActivity.this.patientHeightInFeetAndInches.getText() != null &&
                        !ProfileActivity.this.patientHeightInFeetAndInches.getText().toString().equalsIgnoreCase("") &&
                        !ProfileActivity.this.patientHeightInFeetAndInches.getText().toString().equalsIgnoreCase("0")) {
                    try {
                        // Input is read as decimal feet, not feet and inches: "5.6" means 5.6 ft,
                        // and 5.6 × 30.48 = 170.688 becomes "171.0".
                        double heightInCentimeter = Utils.round(Double.parseDouble(ProfileActivity.this.patientHeightInFeetAndInches.getText().toString()) * 30.48, 0);
                        // setText is not a key event, so the centimetre listener does not fire in
                        // turn and the two fields do not loop.
                        ProfileActivity.this.patientHeightInCentimeters.setText(String.valueOf(heightInCentimeter));
                    } catch (NumberFormatException e) {
                        // Partial text such as a lone "." is not a number yet
                    }
                }
                // Returning false leaves the event unconsumed, so the field still handles the key
                // itself.
                return false;
            }
        });

        // Reverse sync from centimetres to feet, with the same skip rules as the feet listener.
        this.patientHeightInCentimeters.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (ProfileActivity.this.patientHeightInCentimeters.getText() != null &&
                        !ProfileActivity.this.patientHeightInCentimeters.getText().toString().equalsIgnoreCase("") &&
                        !ProfileActivity.this.patientHeightInCentimeters.getText().toString().equalsIgnoreCase("0")) {
                    try {
                        // 0.0328084 feet per centimetre, rounded to one place. For example, 170 ×
                        // 0.0328084 = 5.577… gives "5.6".
                        double heightInFeet = Utils.round(Double.parseDouble(ProfileActivity.this.patientHeightInCentimeters.getText().toString()) * 0.0328084, 1);
                        ProfileActivity.this.patientHeightInFeetAndInches.setText(String.valueOf(heightInFeet));
                    } catch (NumberFormatException e) {
                        // Partial text such as a lone "." is not a number yet
                    }
                }
                return false;
            }
        });

        // Hidden until a save or load shows it.
        this.patientProfileProgressBar.setVisibility(View.GONE);

        // One queue per screen, bound to this activity's context.
        this.requestQueue = Volley.newRequestQueue(this);

        this.patientProfileSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap starts a separate request. Nothing here blocks a second tap while one
                // is in flight.
                ProfileActivity.this.savePatientProfile();
            }
        });

        // Runs after the listeners are attached. Cached heights are shown exactly as stored,
        // without conversion.
        this.loadPatientProfile();

        //Setting these values invisible
        this.patientActivityLevel4.setVisibility(View.GONE);
        this.patientActivityLevel5.setVisibility(View.GONE);
        this.patientFoodConsistencyLevel4.setVisibility(View.GONE);
        this.patientFoodConsistencyLevel5.setVisibility(View.GONE);
        this.patientFoodConsistencyLevel6.setVisibility(View.GONE);
    }

    /**
     * Gathers the form into strings, builds a Patient, and sends everything as query parameters of
     * a POST. The cached patient changes only in the success callback.
     */
    private void savePatientProfile() {
        // Stays visible until one of the response callbacks, or the catch block, hides it.
        this.patientProfileProgressBar.setVisibility(View.VISIBLE);
        Log.i(tag, "Saving patient record");

        // ObjectCache.user must be set before saving, because its user id is the first query
        // parameter.
        User user = ObjectCache.user;

        String userId = String.valueOf(user.getUserId());
        String name = Utils.getValueFromField(this.patientFullName.getText());
        String email = Utils.getValueFromField(this.patientEmail.getText());
        String age = Utils.getValueFromField(this.patientAge.getText());
        String weight = Utils.getValueFromField(this.patientWeight.getText());
        // Each box becomes a string flag. loadPatientProfile turns the cached flags back into
        // checked states with Utils.characterToBoolean.
        String activity_level_1 = Utils.isCheckBoxSelected(this.patientActivityLevel1);
        String activity_level_2 = Utils.isCheckBoxSelected(this.patientActivityLevel2);
        String activity_level_3 = Utils.isCheckBoxSelected(this.patientActivityLevel3);
        String activity_level_4 = Utils.isCheckBoxSelected(this.patientActivityLevel4);
        String activity_level_5 = Utils.isCheckBoxSelected(this.patientActivityLevel5);
        String blood_pressure_level = Utils.getValueFromField(this.patientBloodPressureLevel.getText());
        String blood_sugar_level = Utils.getValueFromField(this.patientBloodSugarLevel.getText());
        String cholesterol_level = Utils.getValueFromField(this.patientCholestrolLevel.getText());
        String food_consistency_level_1 = Utils.isCheckBoxSelected(this.patientFoodConsistencyLevel1);
        String food_consistency_level_2 = Utils.isCheckBoxSelected(this.patientFoodConsistencyLevel2);
        String food_consistency_level_3 = Utils.isCheckBoxSelected(this.patientFoodConsistencyLevel3);
        String food_consistency_level_4 = Utils.isCheckBoxSelected(this.patientFoodConsistencyLevel4);
        String food_consistency_level_5 = Utils.isCheckBoxSelected(this.patientFoodConsistencyLevel5);
        String food_consistency_level_6 = Utils.isCheckBoxSelected(this.patientFoodConsistencyLevel6);

        // Stays empty when neither radio button is checked, and is then sent as an empty value.
        String gender = "";
        if (genderMale.isChecked()) gender = "Male";
        else if (genderFemale.isChecked()) gender = "Female";

        String height_in_cm = Utils.getValueFromField(this.patientHeightInCentimeters.getText());
        String height_in_feet = Utils.getValueFromField(this.patientHeightInFeetAndInches.getText());
        String hospital_id = Utils.getValueFromField(this.hospitalId.getText());
        String nutritionist_id = Utils.getValueFromField(this.patientNutritionistId.getText());

        // The built Patient is captured by the response listener and cached only if the server
        // does not report failure.
        Patient patient = new Patient();
        patient.setName(name);
        patient.setEmail(email);
        // An empty age becomes "0" in both the Patient and the URL, because age is reassigned
        // before encoding. Text that is not an integer, such as "25.5", throws
        // NumberFormatException here, before any request is queued.
        if (age.equalsIgnoreCase("")) age = "0";
        patient.setAge(Integer.parseInt(age));
        patient.setWeight(weight);
        patient.setActivityLevel1(activity_level_1);
        patient.setActivityLevel2(activity_level_2);
        patient.setActivityLevel3(activity_level_3);
        patient.setActivityLevel4(activity_level_4);
        patient.setActivityLevel5(activity_level_5);
        patient.setBloodPressureLevel(blood_pressure_level);
        patient.setBloodSugarLevel(blood_sugar_level);
        patient.setCholestrolLevel(cholesterol_level);
        patient.setFoodConsistencyLevel1(food_consistency_level_1);
        patient.setFoodConsistencyLevel2(food_consistency_level_2);
        patient.setFoodConsistencyLevel3(food_consistency_level_3);
        patient.setFoodConsistencyLevel4(food_consistency_level_4);
        patient.setFoodConsistencyLevel5(food_consistency_level_5);
        patient.setFoodConsistencyLevel6(food_consistency_level_6);
        patient.setGender(gender);
        patient.setHeightInCetimeter(height_in_cm);
        patient.setHeightInFeet(height_in_feet);
        patient.setHospitalId(hospital_id);
        patient.setNutritionistId(nutritionist_id);

        // The prefix from newPatientApiUrl() is joined directly to "user_id=", with no separator
        // added here. Every value goes through encodeQueryValue, so spaces, "&" and "=" in user
        // input cannot split parameters.
        String url = ObjectCache.newPatientApiUrl()+ "user_id="+encodeQueryValue(userId)+
                "&name="+encodeQueryValue(name)+
                "&email="+encodeQueryValue(email)+
                "&age="+encodeQueryValue(age)+
                "&weight="+encodeQueryValue(weight)+
                "&activity_level_1="+encodeQueryValue(activity_level_1)+
                "&activity_level_2="+encodeQueryValue(activity_level_2)+
                "&activity_level_3="+encodeQueryValue(activity_level_3)+
                "&activity_level_4="+encodeQueryValue(activity_level_4)+
                "&activity_level_5="+encodeQueryValue(activity_level_5)+
                "&blood_pressure_level="+encodeQueryValue(blood_pressure_level)+
                "&blood_sugar_level="+encodeQueryValue(blood_sugar_level)+
                "&cholesterol_level="+encodeQueryValue(cholesterol_level)+
                "&food_consistency_level_1="+encodeQueryValue(food_consistency_level_1)+
                "&food_consistency_level_2="+encodeQueryValue(food_consistency_level_2)+
                "&food_consistency_level_3="+encodeQueryValue(food_consistency_level_3)+
                "&food_consistency_level_4="+encodeQueryValue(food_consistency_level_4)+
                "&food_consistency_level_5="+encodeQueryValue(food_consistency_level_5)+
                "&food_consistency_level_6="+encodeQueryValue(food_consistency_level_6)+
                "&gender="+encodeQueryValue(gender)+
                "&height_in_cm="+encodeQueryValue(height_in_cm)+
                "&height_in_feet="+encodeQueryValue(height_in_feet)+
                "&hospital_id="+encodeQueryValue(hospital_id)+
                "&nutritionist_id="+encodeQueryValue(nutritionist_id)+
                "&height_in_cm="+encodeQueryValue(height_in_cm)+
                "&height_in_feet="+encodeQueryValue(height_in_feet);

        // Logs only the base URL, not the query holding the patient's values.
        Log.i(ProfileActivity.tag, "Patient URL: "+ ObjectCache.newPatientApiUrl());

        // The body is null, so all data travels in the query string. The response must be a JSON
        // object.
        JsonObjectRequest savePatientRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i(ProfileActivity.tag, "Response received: "+ response.toString());

                            // A missing "status" key throws JSONException, which the catch below
                            // reports as not saved.
                            String status = response.getString("status");

                            // The comparison ignores case. Any other status, including an
                            // unexpected one, is treated as success.
                            if (status.equalsIgnoreCase("Failed"))
                                Utils.displayInfo(ProfileActivity.this.getApplicationContext(), "Could not save patient profile");
                            else {
                                Utils.displayInfo(ProfileActivity.this.getApplicationContext(), "Patient profile saved successfully.");
                                // Replacing the shared cache means the next loadPatientProfile
                                // shows what was just saved.
                                ObjectCache.patient = patient;
                            }

                            ProfileActivity.this.patientProfileProgressBar.setVisibility(View.GONE);
                        } catch (Exception exception) {
                            Utils.displayInfo(ProfileActivity.this.getApplicationContext(), "Patient profile not saved");
                            ProfileActivity.this.patientProfileProgressBar.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utils.displayInfo(ProfileActivity.this.getApplicationContext(), "Error occurred! Patient profile not saved");
                        Log.i(ProfileActivity.tag, "Error while saving patient profile: "+ error.getMessage());
                        ProfileActivity.this.patientProfileProgressBar.setVisibility(View.GONE);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Log.i(ProfileActivity.tag, "Setting headers");
                return new HashMap<String, String>();
            }
        };

        this.requestQueue.add(savePatientRequest);

    }

    /**
     * URLEncoder uses form encoding, which turns spaces into "+". Those are rewritten as "%20",
     * while a literal "+" was already encoded as "%2B" and is not affected. For example, "Ann Lee"
     * becomes "Ann%20Lee" and "a+b" becomes "a%2Bb". String.valueOf makes a null value the text
     * "null".
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException exception) {
            // UTF-8 is always supported by the Java platform, so this is not expected in practice.
            // It is rethrown unchecked so callers need no throws clause.
            throw new IllegalStateException(exception);
        }
    }

    /**
     * Each field is filled inside its own try. A null value or a failing converter skips only that
     * field. If ObjectCache.patient is null, every setter throws and the form stays blank without
     * an error.
     */
    private void loadPatientProfile() {
        this.patientProfileProgressBar.setVisibility(View.VISIBLE);

        Patient patient = ObjectCache.patient;

        try { this.patientFullName.setText(patient.getName()); } catch (Exception exception) {/*Do nothing*/}
        try { this.patientEmail.setText(patient.getEmail()); } catch (Exception exception) {/*Do nothing*/}
        // Concatenation turns the int age into text, so a saved empty age shows as "0".
        try { this.patientAge.setText(patient.getAge()+""); } catch (Exception exception) {/*Do nothing*/}
        try { this.patientWeight.setText(patient.getWeight()); } catch (Exception exception) {/*Do nothing*/}
        try { this.hospitalId.setText(patient.getHospitalId()); } catch (Exception exception) {/*Do nothing*/}
        try { this.patientActivityLevel1.setChecked(Utils.characterToBoolean(patient.getActivityLevel1())); } catch (Exception exception) {/*Do nothing*/}
        try { this.patientActivityLevel2.setChecked(Utils.characterToBoolean(patient.getActivityLevel2())); } catch (Exception exception) {/*Do nothing*/}
        try { this.patientActivityLevel3.setChecked(Utils.characterToBoolean(patient.getActivityLevel3())); } catch (Exception exception) {/*Do nothing*/}
        try { this.patientActivityLevel4.setChecked(Utils.characterToBoolean(patient.getActivityLevel4())); } catch (Exception exception) {/*Do nothing*/}
        try { this.patientActivityLevel5.setChecked(Utils.characterToBoolean(patient.getActivityLevel5())); } catch (Exception exception) {/*Do nothing*/}
        try { this.patientFoodConsistencyLevel1.setChecked(Utils.characterToBoolean(patient.getFoodConsistencyLevel1())); } catch (Exception exception) {/*Do nothing*/}
        try { this.patientFoodConsistencyLevel2.setChecked(Utils.characterToBoolean(patient.getFoodConsistencyLevel2())); } catch (Exception exception) {/*Do nothing*/}
        try { this.patientFoodConsistencyLevel3.setChecked(Utils.characterToBoolean(patient.getFoodConsistencyLevel3())); } catch (Exception exception) {/*Do nothing*/}
        try { this.patientFoodConsistencyLevel4.setChecked(Utils.characterToBoolean(patient.getFoodConsistencyLevel4())); } catch (Exception exception) {/*Do nothing*/}
        try { this.patientFoodConsistencyLevel5.setChecked(Utils.characterToBoolean(patient.getFoodConsistencyLevel5())); } catch (Exception exception) {/*Do nothing*/}
        try { this.patientFoodConsistencyLevel6.setChecked(Utils.characterToBoolean(patient.getFoodConsistencyLevel6())); } catch (Exception exception) {/*Do nothing*/}
        try { this.patientBloodPressureLevel.setText(patient.getBloodPressureLevel()); } catch (Exception exception) {/*Do nothing*/}
        try { this.patientBloodSugarLevel.setText(patient.getBloodSugarLevel()); } catch (Exception exception) {/*Do nothing*/}
        try { this.patientCholestrolLevel.setText(patient.getCholestrolLevel()); } catch (Exception exception) {/*Do nothing*/}

        try {
            // Matching ignores case. Any other value, including "", leaves both radio buttons as
            // they were.
            if (patient.getGender().equalsIgnoreCase("Male")) this.genderMale.setChecked(true);
            else if (patient.getGender().equalsIgnoreCase("Female")) this.genderFemale.setChecked(true);
        } catch (Exception exception) {/*Do nothing*/}

        try { this.patientNutritionistId.setText(patient.getNutritionistId()); } catch (Exception exception) {/*Do nothing*/}
        // Stored heights are shown as saved. No conversion runs, because setText does not fire the
        // key listeners.
        try { this.patientHeightInFeetAndInches.setText(patient.getHeightInFeet()); } catch (Exception exception) {/*Do nothing*/}
        try { this.patientHeightInCentimeters.setText(patient.getHeightInCetimeter()); } catch (Exception exception) {/*Do nothing*/}

        // Loading is synchronous, so the bar is only visible for the length of this call.
        this.patientProfileProgressBar.setVisibility(View.GONE);
    }


}
