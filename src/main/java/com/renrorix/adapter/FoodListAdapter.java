/*
 * Lists foods from four parallel arrays indexed by position, with the titles as the adapter's
 * items. Each row's image loads asynchronously through Picasso. Tapping a row copies that
 * position's four values into a new Food, stores it in ObjectCache.selectedFood and starts
 * FoodDetailsActivity with an intent that carries no extras, so the shared field is what holds the
 * choice.
 */
package com.renrorix.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorix.R;
import com.renrorix.activity.FoodDetailsActivity;
import com.renrorix.entity.Food;
import com.renrorix.util.ObjectCache;
import com.squareup.picasso.Picasso;

/**
 * A row per recommended food: its image, title and meal names, matched by index. Tapping a row
 * opens its details with the recipe.
 */
public class FoodListAdapter extends ArrayAdapter<String> {

    private final Activity activity;
    private final String[] image;
    private final String[] title;
    private final String[] meal;
    private final String[] recipe;

    public FoodListAdapter(Activity activity, String[] image, String[] title, String[] meal, String[] recipe) {
        super(activity, R.layout.food_list_item, title);
        this.activity = activity;
        this.image = image;
        this.title = title;
        this.meal = meal;
        this.recipe = recipe;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View rowView = activity.getLayoutInflater().inflate(R.layout.food_list_item, parent, false);
        // The loading drawable shows until Picasso finishes fetching the address in
        // image[position].
        Picasso.get().load(image[position]).placeholder(R.drawable.loading)
                .into((ImageView) rowView.findViewById(R.id.foodImage));
        ((TextView) rowView.findViewById(R.id.foodTitle)).setText(title[position]);
        ((TextView) rowView.findViewById(R.id.foodMealType)).setText(meal[position]);
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is final so this listener can capture it; the Food is built when the
                // row is tapped, not when it is drawn.
                Food food = new Food();
                food.setImage(image[position]);
                food.setTitle(title[position]);
                food.setMealType(meal[position]);
                food.setRecipe(recipe[position]);
                ObjectCache.selectedFood = food;
                activity.startActivity(new Intent(activity, FoodDetailsActivity.class));
            }
        });
        return rowView;
    }
}
