package com.renrorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renrorix.activity.FoodActivity;
import com.renrorix.activity.FoodDetailsActivity;
import com.renrorix.util.ObjectCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FoodTest {

    @Before
    public void setUp() throws Exception {
        App.reset();
    }

    /** Opens the meals from the dashboard and picks the meal of that row. */
    private static Activity food(Activity dashboard, int meal) {
        Activity meals = App.open(dashboard, 5);
        ((ListView) meals.findViewById(R.id.mealsMenuListView)).performItemClick(null, meal, meal);
        return App.next(meals);
    }

    /** A dashboard whose patient saved activity level 3 and food consistency level 3 in the profile. */
    private static Activity dashboardOfActivityAndConsistencyLevel3() {
        Activity dashboard = App.dashboard();
        Activity profile = App.open(dashboard, 1);
        ((CheckBox) profile.findViewById(R.id.patientActivityLevel3)).setChecked(true);
        ((CheckBox) profile.findViewById(R.id.patientFoodConsistencyLevel3)).setChecked(true);
        profile.findViewById(R.id.patientProfileSaveButton).performClick();
        App.waitForToast("Patient profile saved successfully.");
        return dashboard;
    }

    private static ListAdapter foods(Activity food) {
        ListView list = food.findViewById(R.id.foodListView);
        App.waitFor(() -> list.getAdapter() != null);
        return list.getAdapter();
    }

    @Test
    public void mealsStoreTheirCodeAndOpenFoodUnderItsTitle() {
        Activity meals = App.open(App.dashboard(), 5);
        ListView list = meals.findViewById(R.id.mealsMenuListView);
        assertEquals(7, list.getAdapter().getCount());
        String[] codes = {"21", "22", "23", "24", "25", "26", "39"};
        for (int i = 0; i < codes.length; i++) {
            list.performItemClick(null, i, i);
            assertEquals(codes[i], ObjectCache.selectedMeal);
        }
        Activity food = App.next(meals);
        assertTrue(food instanceof FoodActivity);
        assertEquals("Bed Time Recommendations", App.text(food.getWindow().getDecorView(), R.id.foodRecommendationsTextView));
    }

    @Test
    public void foodsMatchingThePatientsLevelsAreListedWithTheirOwnRecipes() {
        ListAdapter foods = foods(food(dashboardOfActivityAndConsistencyLevel3(), 3));
        String[][] expected = {{"Vegetable Soup", "Lunch, Dinner", "Boil the vegetables"},
                {"Rice Kanji", "Lunch", "thin gruel"}, {"Curd Rice", "Lunch, Dinner", "Mash the rice"}};
        assertEquals(expected.length, foods.getCount());
        for (int i = 0; i < expected.length; i++) {
            View row = foods.getView(i, null, null);
            assertEquals(expected[i][0], App.text(row, R.id.foodTitle));
            assertEquals(expected[i][1], App.text(row, R.id.foodMealType));
            row.performClick();
            assertTrue(ObjectCache.selectedFood.getRecipe().contains(expected[i][2]));
        }
    }

    @Test
    public void foodDetailsShowImageTitleMealAndRecipe() {
        Activity food = food(dashboardOfActivityAndConsistencyLevel3(), 3);
        foods(food).getView(0, null, null).performClick();
        Activity details = App.next(food);
        assertTrue(details instanceof FoodDetailsActivity);
        View screen = details.getWindow().getDecorView();
        assertEquals("Vegetable Soup", App.text(screen, R.id.fdFoodTitle));
        assertEquals("Lunch, Dinner", App.text(screen, R.id.fdMealType));
        assertTrue(App.text(screen, R.id.fdRecipeText).startsWith("Ingredients: carrot"));
        ImageView image = details.findViewById(R.id.fdFoodImage);
        App.waitFor(() -> {
            Drawable drawable = image.getDrawable();
            return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 64;
        });
        assertEquals(ObjectCache.baseUrl + "images/vegetable_soup.png", ObjectCache.selectedFood.getImage());
    }

    @Test
    public void mealsWithoutRecommendationsAreReported() {
        Activity dashboard = App.dashboard();
        food(dashboard, 2);
        App.waitForToast("Food recommendations not available");
        food(dashboard, 1);
        App.waitForToast("No food recommendations available based on the Patient profile");
    }
}
