/*
 * Screen that only inflates activity_about_stroke4; whatever it shows is fixed in that layout, and
 * no code here sets or reads views.
 */
package com.renrorix.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renrorix.R;

public class AboutStrokeActivity4 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_stroke4);
    }
}
