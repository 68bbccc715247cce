/*
 * Fills three text views with the id, name and phone of the nutritionist held in
 * ObjectCache.nutritionist when the screen is created.
 */
package com.renrorix.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renrorix.R;
import com.renrorix.entity.Nutritionist;
import com.renrorix.util.ObjectCache;

public class NutritionistActivity extends AppCompatActivity {

    private TextView idField;
    private TextView nameField;
    private TextView phoneField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutritionist);

        this.idField = findViewById(R.id.idField);
        this.nameField = findViewById(R.id.nameField);
        this.phoneField = findViewById(R.id.phoneField);

        loadNutritionistInformation();
    }

    private void loadNutritionistInformation() {
        // Reads the shared cached object, so it must be filled before this screen starts.
        Nutritionist nutritionist = ObjectCache.nutritionist;

        this.idField.setText(nutritionist.getId());
        this.nameField.setText(nutritionist.getName());
        this.phoneField.setText(nutritionist.getPhone());
    }
}
