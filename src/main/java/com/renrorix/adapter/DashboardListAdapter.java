/*
 * Builds the dashboard's menu rows from three parallel arrays, indexed by position. The titles
 * also serve as the adapter's items, so getCount and getItem follow the titles array.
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
 * A dashboard row per title: its icon, title and description, matched by index.
 */
public class DashboardListAdapter extends ArrayAdapter<String> {

    private final Activity activity;
    private final Integer[] icon;
    private final String[] title;
    private final String[] description;

    public DashboardListAdapter(Activity activity, Integer[] icon, String[] title, String[] description) {
        super(activity, R.layout.dashboard_list_item, title);
        this.activity = activity;
        this.icon = icon;
        this.title = title;
        this.description = description;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The passed-in view is not reused; a new row is inflated on each call. icon and
        // description must be at least as long as title, or an index past their end throws.
        View rowView = activity.getLayoutInflater().inflate(R.layout.dashboard_list_item, parent, false);
        ((ImageView) rowView.findViewById(R.id.dashboardIcon)).setImageResource(icon[position]);
        ((TextView) rowView.findViewById(R.id.dashboardTitle)).setText(title[position]);
        ((TextView) rowView.findViewById(R.id.dashboardDescription)).setText(description[position]);
        return rowView;
    }
}
