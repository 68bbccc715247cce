/*
 * Shows an introductory screen whose body text comes from an HTML-formatted string resource, under
 * a collapsing toolbar that carries the activity's title. Three buttons each launch one of the
 * detail screens AboutStrokeActivity1, AboutStrokeActivity2 and AboutStrokeActivity3 with an
 * explicit intent, passing no data and expecting no result. All views are looked up once in
 * onCreate, after setContentView has inflated the layout that holds their ids.
 */
package com.renrorix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.renrorix.R;

public class AboutStrokeActivity extends AppCompatActivity {

    private TextView aboutStroke;
    private Button about1,about2,about3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_stroke);
        Toolbar toolbar = findViewById(R.id.toolbar);

        aboutStroke = findViewById(R.id.aboutStroke);
        about1 = findViewById(R.id.about1);
        about2 = findViewById(R.id.about2);
        about3 = findViewById(R.id.about3);
        setContent();

        setSupportActionBar(toolbar);
        CollapsingToolbarLayout toolBarLayout = findViewById(R.id.toolbar_layout);
        // The title is set on the collapsing layout, which shows it in both its expanded and
        // collapsed states.
        toolBarLayout.setTitle(getTitle());

        // Each button opens its own detail screen on top of this one, and Back returns here.
        about1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AboutStrokeActivity.this,AboutStrokeActivity1.class));
            }
        });
        about2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AboutStrokeActivity.this,AboutStrokeActivity2.class));
            }
        });

        about3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AboutStrokeActivity.this,AboutStrokeActivity3.class));
            }
        });
    }

    private void setContent() {
        // Html.fromHtml parses the tags in the string resource into styled spans, so the markup
        // appears as formatting rather than literal text.
        aboutStroke.setText(Html.fromHtml(getString(R.string.stroke_content)));

    }
}
