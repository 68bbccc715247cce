/*
 * Shows a fixed list of seven meal slots with icons and, when a row is tapped, stores that slot's
 * code string in the shared ObjectCache.selectedMeal field and then starts FoodActivity. The code
 * is written before the new screen is started, so it is already set when FoodActivity opens.
 */
package com.renrorix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.renrorix.R;
import com.renrorix.adapter.MealsListAdapter;
import com.renrorix.util.ObjectCache;
import com.renrorix.util.Utils;

/**
 * 1. Load meals schedule on the page
 * 2. Handle logic to click on each meal
 */
public class MealsActivity extends AppCompatActivity {

    private ListView mealsMenuListView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meals);

        this.progressBar = findViewById(R.id.mealsProgressBar);
        this.mealsMenuListView = findViewById(R.id.mealsMenuListView);

        // The list is filled synchronously, so the progress bar can be hidden as soon as this
        // returns.
        this.loadMenuSchedule();

        progressBar.setVisibility(View.GONE);
    }

    private void loadMenuSchedule() {
        //Prepare list view data
        String[] title = {"Bed Coffee", "Breakfast", "Mid Morning", "Lunch", "Snacks", "Dinner", "Bed Time"};
        // Keep the title and icon arrays the same length and order: the click handler's switch
        // assumes row 0 is "Bed Coffee" through row 6 "Bed Time".
        Integer[] icon = {R.drawable.meals_bed_coffee_icon, R.drawable.meals_breakfast_icon, R.drawable.meals_mid_morning_icon,
                R.drawable.meals_lunch_icon, R.drawable.meals_snacks_icon, R.drawable.meals_dinner_icon, R.drawable.meals_bed_time_icon};

        //display list view
        MealsListAdapter mealsListAdapter = new MealsListAdapter(this, icon, title);
        mealsMenuListView.setAdapter(mealsListAdapter);

        mealsMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                Log.i("MealsActivity", "Selected Index: " + i);
                // i is the tapped row's position. For example, tapping "Lunch" (position 3) stores
                // "24" and opens the food screen. A position outside 0–6 matches no case and does
                // nothing.
                switch (i) {
                    case 0:
                        ObjectCache.selectedMeal = "21";
                        loadFoodRecommendations();
                        break;
                    case 1:
                        ObjectCache.selectedMeal = "22";
                        loadFoodRecommendations();
                        break;
                    case 2:
                        ObjectCache.selectedMeal = "23";
                        loadFoodRecommendations();
                        break;
                    case 3:
                        ObjectCache.selectedMeal = "24";
                        loadFoodRecommendations();
                        break;
                    case 4:
                        ObjectCache.selectedMeal = "25";
                        loadFoodRecommendations();
                        break;
                    case 5:
                        ObjectCache.selectedMeal = "26";
                        loadFoodRecommendations();
                        break;
                    case 6:
                        ObjectCache.selectedMeal = "39";
                        loadFoodRecommendations();
                        break;
                }
            }
        });
    }

    /**
     * Shows the loading message through Utils.displayInfo and starts FoodActivity on top of this
     * screen, which stays on the back stack.
     */
    private void loadFoodRecommendations() {
        Utils.displayInfo(getApplicationContext(), "Loading food recommendations...");

        Intent loadFoodRecommendationActivity = new Intent(this, FoodActivity.class);
        startActivity(loadFoodRecommendationActivity);
    }

}
