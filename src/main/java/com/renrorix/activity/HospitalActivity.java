/*
 * Fills the hospital id, name and address fields once, from the cached nutritionist, when the
 * screen is created.
 */
package com.renrorix.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renrorix.R;
import com.renrorix.entity.Nutritionist;
import com.renrorix.util.ObjectCache;

public class HospitalActivity extends AppCompatActivity {

    private TextView hospitalAddressField;
    private TextView hospitalNameField;
    private TextView hospitalIdField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital);

        hospitalAddressField = findViewById(R.id.hospitalAddressField);
        hospitalNameField = findViewById(R.id.hospitalNameField);
        hospitalIdField = findViewById(R.id.hospitalIdField);

        loadHospitalInformation();
    }

    private void loadHospitalInformation() {
        // ObjectCache.nutritionist must be set before this screen opens; if it is null, the first
        // getter call throws NullPointerException.
        Nutritionist nutritionist = ObjectCache.nutritionist;
        hospitalIdField.setText(nutritionist.getHospitalId());
        hospitalNameField.setText(nutritionist.getHospitalName());
        hospitalAddressField.setText(nutritionist.getHospitalAddress());
    }

}
