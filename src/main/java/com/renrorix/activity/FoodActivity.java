/*
 * Shows the foods recommended for the meal code in ObjectCache.selectedMeal, filtered against
 * flags on the cached patient. onCreate finds the views, sets a heading from the meal code and
 * starts one GET through a Volley queue owned by this screen. The response listener copies each
 * matching food into four parallel lists and hands them to FoodListAdapter. The progress bar is
 * shown when the request starts and hidden again when the response or the error arrives.
 */
package com.renrorix.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.renrorix.R;
import com.renrorix.adapter.FoodListAdapter;
import com.renrorix.util.ObjectCache;
import com.renrorix.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoodActivity extends AppCompatActivity {
    private static final String tag = "FOOD";
    private TextView foodRecommendations;
    private ListView foodListView;
    private ProgressBar frProgressBar;
    /**
     * Created in onCreate before the first request and stopped in onDestroy; every request of this
     * screen goes through it.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food);
        frProgressBar = findViewById(R.id.frProgressBar);
        foodListView = findViewById(R.id.foodListView);
        // Kept hidden only until loadFoodRecommendations shows it again for the request.
        frProgressBar.setVisibility(View.GONE);
        // Must exist before loadFoodRecommendations runs below, because that call adds its request
        // to this queue.
        requestQueue = Volley.newRequestQueue(this);
        foodRecommendations = findViewById(R.id.foodRecommendationsTextView);
        // Runs after the heading view is found on the line above, since setFoodTitle writes
        // straight into it.
        setFoodTitle();
        loadFoodRecommendations();
    }

    @Override
    protected void onDestroy() {
        // The queue's worker threads are stopped with the screen
        requestQueue.stop();
        super.onDestroy();
    }

    private void setFoodTitle() {
        // selectedMeal is a numeric string, e.g. "24", which parseInt turns into 24 for the
        // switch; a value that is not a decimal integer throws NumberFormatException, and nothing
        // here catches it.
        int selectedMeal = Integer.parseInt(ObjectCache.selectedMeal);
        Log.i(tag, "Selected Meal: " + selectedMeal);
        switch (selectedMeal) {
            case 21: foodRecommendations.setText("Bed Coffee Recommendations");
                break;
            case 22: foodRecommendations.setText("Breakfast Recommendations");
                break;
            case 23: foodRecommendations.setText("Mid Morning Recommendations");
                break;
            case 24: foodRecommendations.setText("Lunch Recommendations");
                break;
            case 25: foodRecommendations.setText("Snacks Recommendations");
                break;
            case 26: foodRecommendations.setText("Dinner Recommendations");
                break;
            case 39: foodRecommendations.setText("Bed Time Recommendations");
                break;
            // Any code without its own case, e.g. 27, gets the generic heading.
            default: foodRecommendations.setText("Food Recommendations");
                break;
        }
    }

    /**
     * Load food recommendations for the selected meal, filtered by the
     * patient's activity level and food consistency level.
     */
    private void loadFoodRecommendations() {
        frProgressBar.setVisibility(View.VISIBLE);
        Log.i(tag, "Loading food recommendations");

        // Although this is a list, the else-if chain adds at most one code, from the first
        // consistency flag equal to "Y" in any case. For example, levels 2 and 4 both "Y" gives
        // [29]. If no flag is set the list stays empty, and then no food can match through
        // consistency.
        List<Integer> foodConstistencyLevels = new ArrayList<Integer>();
        if (ObjectCache.patient.getFoodConsistencyLevel1().equalsIgnoreCase("Y"))
            foodConstistencyLevels.add(28);
        else if (ObjectCache.patient.getFoodConsistencyLevel2().equalsIgnoreCase("Y"))
            foodConstistencyLevels.add(29);
        else if (ObjectCache.patient.getFoodConsistencyLevel3().equalsIgnoreCase("Y"))
            foodConstistencyLevels.add(30);
        else if (ObjectCache.patient.getFoodConsistencyLevel4().equalsIgnoreCase("Y"))
            foodConstistencyLevels.add(31);
        else if (ObjectCache.patient.getFoodConsistencyLevel5().equalsIgnoreCase("Y"))
            foodConstistencyLevels.add(32);
        else if (ObjectCache.patient.getFoodConsistencyLevel6().equalsIgnoreCase("Y"))
            foodConstistencyLevels.add(33);

        // Same pattern for activity: at most one code from 34 to 38, taken from the first level
        // flagged "Y".
        List<Integer> activityLevels = new ArrayList<Integer>();
        if (ObjectCache.patient.getActivityLevel1().equalsIgnoreCase("Y"))
            activityLevels.add(34);
        else if (ObjectCache.patient.getActivityLevel2().equalsIgnoreCase("Y"))
            activityLevels.add(35);
        else if (ObjectCache.patient.getActivityLevel3().equalsIgnoreCase("Y"))
            activityLevels.add(36);
        else if (ObjectCache.patient.getActivityLevel4().equalsIgnoreCase("Y"))
            activityLevels.add(37);
        else if (ObjectCache.patient.getActivityLevel5().equalsIgnoreCase("Y"))
            activityLevels.add(38);

        // The meal code is appended as is, so for selectedMeal "23" the request URL is the food
        // API URL followed by 23.
        String foodApiUrl = ObjectCache.getFoodApiUrl() + ObjectCache.selectedMeal;
        Log.i(tag, "Food Api Request: " + foodApiUrl);

        // Parallel lists: index i in each describes the same food, because the blocks that fill
        // them add to all four together. They are final so the anonymous listener can use them.
        final List<String> foodImageList = new ArrayList<String>();
        final List<String> foodTitleList = new ArrayList<String>();
        final List<String> mealTypeList = new ArrayList<String>();
        final List<String> recipeList = new ArrayList<String>();
        JsonArrayRequest foodApiRequest = new JsonArrayRequest(Request.Method.GET, foodApiUrl, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Volley delivers this on the main thread by default, so the views are
                        // updated directly.
                        Log.i(tag, "Food Api Response: " + response.toString());
                        Log.i(tag, "Selected Meal: " + ObjectCache.selectedMeal);
                        if (response.length() > 0) {
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    // A non-object entry throws here; the outer catch logs it and
                                    // the loop goes on with the next index, so one bad entry does
                                    // not drop the rest.
                                    JSONObject jsonObject = response.getJSONObject(i);

                                    String meal = "";
                                    // Both keys are required: a missing one throws and the whole
                                    // entry is skipped. Values are comma-separated codes, e.g.
                                    // "34,36" splits into "34" and "36".
                                    String activityLevel = jsonObject.getString("activity_level");
                                    String foodConsistencyLevel = jsonObject.getString("food_consistency_level");

                                    String[] activityLevelValues = activityLevel.split(",");
                                    String[] foodConsistencyLevelValues = foodConsistencyLevel.split(",");

                                    // The recipe is optional: a missing key is logged and leaves
                                    // an empty recipe.
                                    String recipe = "";
                                    try {
                                        recipe = jsonObject.getString("recipe");
                                        // A boolean in place of a recipe comes back from getString
                                        // as the text "true" or "false", and it counts as no
                                        // recipe.
                                        if (recipe.equalsIgnoreCase("false") || recipe.equalsIgnoreCase("true"))
                                            recipe = "";
                                    }
                                    catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    // A food is listed when one of its activity levels or one of its
                                    // food consistency levels matches the patient's profile
                                    for (int j = 0; j < activityLevelValues.length; j++) {
                                        // Each part is parsed before it is compared with the
                                        // patient's Integer codes. A spaced or blank part, such as
                                        // " 36" from "34, 36", makes parseInt throw, and the outer
                                        // catch then ends this entry even if an earlier code
                                        // already matched.
                                        if (activityLevels.contains(Integer.parseInt(activityLevelValues[j]))) {
                                            // Untitled foods all fall back to "Unknown", so the
                                            // title check below lists only the first of them.
                                            String title = "Unknown";
                                            try {
                                                title = jsonObject.getString("title");
                                            } catch (Exception ex) {
                                                title = "Unknown";
                                            }

                                            // The image path is taken relative to
                                            // ObjectCache.baseUrl; a missing key gives the default
                                            // food icon under the same base.
                                            String image = ObjectCache.baseUrl + "sites/default/files/default_images/Food Icon.png";
                                            try {
                                                image = ObjectCache.baseUrl + jsonObject.getString("image");
                                            } catch (Exception ex) {
                                                image = ObjectCache.baseUrl + "sites/default/files/default_images/Food Icon.png";
                                            }

                                            try {
                                                JSONArray mealTypes = null;
                                                String mType = "";
                                                List<String> mTypes = new ArrayList<String>();
                                                // Each meal code is mapped through
                                                // Utils.getMealType. Results equal to "N/A" are
                                                // dropped, and a repeated name is kept once, in
                                                // first-seen order.
                                                mealTypes = jsonObject.getJSONArray("meal");
                                                for (int m = 0; m < mealTypes.length(); m++) {
                                                    mType = Utils.getMealType(mealTypes.getString(m));
                                                    if (!mType.equals("N/A")) {
                                                        if (!mTypes.contains(mType)) {
                                                            mTypes.add(mType);
                                                        }
                                                    }
                                                }
                                                // Joining puts ", " before every name, e.g. names A
                                                // and B give ", A, B"; the two leading characters
                                                // are then cut off to leave "A, B". With no names,
                                                // meal stays empty.
                                                for (String m : mTypes) {
                                                    meal += ", " + m;
                                                }
                                                if (meal.startsWith(","))
                                                    meal = meal.substring(2, meal.length());
                                            } catch (Exception ex) {
                                                meal = "";
                                            }

                                            // Titles act as the key: a title already listed,
                                            // whether from this loop, the consistency loop or an
                                            // earlier entry, is not added again. A food that
                                            // matches several codes therefore appears once.
                                            if (!foodTitleList.contains(title)) {
                                                foodImageList.add(image);
                                                foodTitleList.add(title);
                                                mealTypeList.add(meal);
                                                recipeList.add(recipe);
                                            }
                                        }
                                    }

                                    // Same steps as the activity loop, for consistency codes; a
                                    // food already added through activity is stopped by the title
                                    // check.
                                    for (int k = 0; k < foodConsistencyLevelValues.length; k++) {
                                        if (foodConstistencyLevels.contains(Integer.parseInt(foodConsistencyLevelValues[k]))) {
                                            String title = "Unknown";
                                            try {
                                                title = jsonObject.getString("title");
                                            } catch (Exception ex) {
                                                title = "Unknown";
                                            }

                                            String image = ObjectCache.baseUrl + "sites/default/files/default_images/Food Icon.png";
                                            try {
                                                image = ObjectCache.baseUrl + jsonObject.getString("image");
                                            } catch (Exception ex) {
                                                image = ObjectCache.baseUrl + "sites/default/files/default_images/Food Icon.png";
                                            }

                                            try {
                                                JSONArray mealTypes = null;
                                                String mType = "";
                                                List<String> mTypes = new ArrayList<String>();
                                                mealTypes = jsonObject.getJSONArray("meal");
                                                for (int m = 0; m < mealTypes.length(); m++) {
                                                    mType = Utils.getMealType(mealTypes.getString(m));
                                                    if (!mType.equals("N/A")) {
                                                        if (!mTypes.contains(mType)) {
                                                            mTypes.add(mType);
                                                        }
                                                    }
                                                }
                                                for (String m : mTypes) {
                                                    meal += ", " + m;
                                                }
                                                if (meal.startsWith(","))
                                                    meal = meal.substring(2, meal.length());
                                            } catch (Exception ex) {
                                                meal = "";
                                            }

                                            if (!foodTitleList.contains(title)) {
                                                foodImageList.add(image);
                                                foodTitleList.add(title);
                                                mealTypeList.add(meal);
                                                recipeList.add(recipe);
                                            }
                                        }
                                    }
                                }
                                catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            Log.i(tag, "Foods: " + foodImageList.size());
                            // An adapter is set even when nothing matched, which replaces the list
                            // with an empty one.
                            loadFoodRecommendationData(Utils.listToStringArray(foodImageList),
                                    Utils.listToStringArray(foodTitleList),
                                    Utils.listToStringArray(mealTypeList),
                                    Utils.listToStringArray(recipeList));
                            frProgressBar.setVisibility(View.GONE);

                            // A non-empty response in which no food matched the patient's codes.
                            if (foodImageList.size() <= 0) {
                                Utils.displayWarning(getApplicationContext(), "No food recommendations available based on the Patient profile");
                            }
                        }
                        else {
                            // An empty array sets no adapter, so the list keeps whatever it showed
                            // before.
                            Utils.displayInfo(getApplicationContext(), "Food recommendations not available");
                            frProgressBar.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failure: the bar is hidden and the list is left
                        // unchanged.
                        frProgressBar.setVisibility(View.GONE);
                        Utils.displayInfo(getApplicationContext(), "Error loading food recommendations!");
                        error.printStackTrace();
                    }
        });
        requestQueue.add(foodApiRequest);
    }

    private void loadFoodRecommendationData(String[] image, String[] title, String[] meal, String[] recipe) {
        // A new adapter on each call; index i in each array refers to the same food because the
        // source lists grew together.
        FoodListAdapter foodListAdapter = new FoodListAdapter(this, image, title, meal, recipe);
        foodListView.setAdapter(foodListAdapter);
    }

}
