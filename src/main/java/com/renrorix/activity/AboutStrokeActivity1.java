/*
 * Detail screen that inflates its own layout and fills a single text view with the HTML-formatted
 * about_1_content string.
 */
package com.renrorix.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renrorix.R;

public class AboutStrokeActivity1 extends AppCompatActivity{

    private TextView aboutStroke1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_stroke1);

        aboutStroke1 = findViewById(R.id.aboutStroke1);
        // The lookup must follow setContentView, and fromHtml renders the resource's tags as
        // styling.
        aboutStroke1.setText(Html.fromHtml(getString(R.string.about_1_content)));
    }
}
