/*
 * Shows the health-record layout and a prompt through Utils.displayInfo asking the user to enter
 * missing records. Nothing is loaded or saved here.
 */
package com.renrorix.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renrorix.R;
import com.renrorix.util.Utils;

public class PatientHealthRecordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_health_record);

        this.init();
    }

    private void init() {
        Utils.displayInfo(getApplicationContext(), "Enter missing health records.");
    }
}
