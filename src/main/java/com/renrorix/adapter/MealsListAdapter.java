/*
 * Turns two parallel arrays into meal rows, one icon resource and one title per index, with the
 * titles as the adapter's items and count.
 */
package com.renrorix.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorix.R;

/**
 * A row per meal: its icon and title, matched by index.
 */
public class MealsListAdapter extends ArrayAdapter<String> {

    private final Activity activity;
    private final Integer[] icon;
    private final String[] title;

    public MealsListAdapter(Activity activity, Integer[] icon, String[] title) {
        super(activity, R.layout.meals_list_item, title);
        this.activity = activity;
        this.icon = icon;
        this.title = title;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Each call inflates a new row; icon needs at least as many entries as title, or drawing a
        // later row throws.
        View rowView = activity.getLayoutInflater().inflate(R.layout.meals_list_item, parent, false);
        ((ImageView) rowView.findViewById(R.id.mealIcon)).setImageResource(icon[position]);
        ((TextView) rowView.findViewById(R.id.mealTitle)).setText(title[position]);
        return rowView;
    }
}
