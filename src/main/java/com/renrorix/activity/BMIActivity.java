/*
 * Computes body mass index from a weight and a height in feet typed into two fields, then shows
 * the value with a coloured category label. On start it fills both fields from the cached patient
 * and computes once. Any failure there, such as no cached patient, is swallowed so the screen
 * still opens with empty fields. Key events in either field recompute quietly, while the button
 * runs the same calculation with validation, so missing or bad input produces a warning through
 * Utils.displayWarning.
 */
package com.renrorix.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renrorix.R;
import com.renrorix.entity.Patient;
import com.renrorix.util.ObjectCache;
import com.renrorix.util.Utils;

public class BMIActivity extends AppCompatActivity {
    private EditText bmiWeight;
    private EditText bmiHeight;
    private Button calculateBMI;
    private TextView yourBMI,bmiStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmi);

        bmiWeight = findViewById(R.id.bmiWeight);
        bmiHeight = findViewById(R.id.bmiHeight);
        calculateBMI = findViewById(R.id.calculateBMI);
        yourBMI = findViewById(R.id.yourBMI);
        bmiStatus = findViewById(R.id.bmiStatus);

        // If ObjectCache.patient is null, the first getter call throws and the catch skips both
        // the prefill and the first calculation.
        try {
            Patient patient = ObjectCache.patient;
            bmiWeight.setText(patient.getWeight());
            bmiHeight.setText(patient.getHeightInFeet());

            // Passing false keeps this opening calculation silent when the cached values are empty
            // or zero.
            calculateBodyMassIndex(false);
        } catch (Exception e) {
            //ignore
        }

        bmiWeight.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                calculateBodyMassIndex(false);
                // Returning false leaves the key unconsumed, so the EditText still receives it and
                // edits its text.
                return false;
            }
        });

        bmiHeight.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                calculateBodyMassIndex(false);
                return false;
            }
        });

        // Only this path passes true, so only an explicit tap reports missing or non-numeric
        // input.
        calculateBMI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculateBodyMassIndex(true);
            }
        });
    }

    /**
     * When hasToValidate is true, empty or "0" input shows a warning. When it is false, the method
     * silently returns. Text that is not a number is handled the same way.
     */
    private void calculateBodyMassIndex(boolean hasToValidate) {
        // Inputs are rejected by exact text: only an empty field or the single character 0 stops
        // here, while values such as 00 go on to the parse step.
        if(hasToValidate) {
            if (bmiWeight.getText() == null || bmiWeight.getText().toString().equalsIgnoreCase("")
                    || bmiWeight.getText().toString().equalsIgnoreCase("0")) {
                Utils.displayWarning(getApplicationContext(), "Please enter Weight");
                return;
            } else if (bmiHeight.getText() == null || bmiHeight.getText().toString().equalsIgnoreCase("")
                    || bmiHeight.getText().toString().equalsIgnoreCase("0")) {
                Utils.displayWarning(getApplicationContext(), "Please enter Height");
                return;
            }
        } else if(bmiWeight.getText().toString().equalsIgnoreCase("")
            || bmiWeight.getText().toString().equalsIgnoreCase("0")) {
            return;
        } else if(bmiHeight.getText() == null || bmiHeight.getText().toString().equalsIgnoreCase("")
            || bmiHeight.getText().toString().equalsIgnoreCase("0")) {
            return;
        }

        double weight;
        double height;
        // Both values are parsed in one block, so one bad field aborts the whole calculation and
        // leaves the previous result on screen.
        try {
            weight = Double.parseDouble(bmiWeight.getText().toString());
            height = Double.parseDouble(bmiHeight.getText().toString());
        } catch (NumberFormatException e) {
            if(hasToValidate)
                Utils.displayWarning(getApplicationContext(), "Please enter Weight and Height as numbers");
            return;
        }

        // height is entered in feet
        double heightInCentimeter = 30.48 * height;
        double heightInMeter = heightInCentimeter * 0.01;
        double heightInMeterSquare = heightInMeter * heightInMeter;
        double bmiIndex = Utils.round((weight / heightInMeterSquare),1);
        yourBMI.setText("Your BMI Index is " + bmiIndex);

        // Categories are checked from lowest upward, each with its own text colour, and the label
        // and colour change only when a branch matches.
        if(bmiIndex < 18.5) {
            bmiStatus.setText("Underweight");
            bmiStatus.setTextColor(Color.parseColor("#000000"));
        } else if(bmiIndex >= 18.5 && bmiIndex <= 24.9) {
            bmiStatus.setText("Healthy Weight");
            bmiStatus.setTextColor(Color.parseColor("#66bb6a"));
        } else if(bmiIndex >= 25.0 && bmiIndex <= 29.9) {
            bmiStatus.setText("Overweight");
            bmiStatus.setTextColor(Color.parseColor("#fbc02d"));
        } else if(bmiIndex >= 30.0 && bmiIndex <= 34.9) {
            bmiStatus.setText("Obese");
            bmiStatus.setTextColor(Color.parseColor("#ff8f00"));
        } else if(bmiIndex >= 35.0 && bmiIndex <= 39.9) {
            bmiStatus.setText("Severely Obese");
            bmiStatus.setTextColor(Color.parseColor("#f4511e"));
        } else if(bmiIndex >= 40.0) {
            bmiStatus.setText("Morbidly Obese");
            bmiStatus.setTextColor(Color.parseColor("#7e57c2"));
        }
    }
}
