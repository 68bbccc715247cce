/*
 * Shows the food held in ObjectCache.selectedFood as an image, title, meal types and rendered
 * recipe text.
 */
package com.renrorix.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.renrorix.R;
import com.renrorix.entity.Food;
import com.renrorix.util.ObjectCache;

public class FoodDetailsActivity extends AppCompatActivity {

    private ImageView fdFoodImage;
    private TextView fdFoodTitle;
    private TextView fdMealType;
    private TextView fdRecipeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_details);

        fdFoodImage = findViewById(R.id.fdFoodImage);
        fdFoodTitle = findViewById(R.id.fdFoodTitle);
        fdMealType = findViewById(R.id.fdMealType);
        fdRecipeText = findViewById(R.id.fdRecipeText);

        loadFoodDetails();
    }

    private void loadFoodDetails() {
        // selectedFood must be set before this screen starts, because the title line below reads
        // it outside any try.
        Food food = ObjectCache.selectedFood;
        try {
            // Picasso loads the image asynchronously and shows the loading drawable until it
            // arrives; anything thrown here is logged and the text fields are still filled.
            Picasso.get()
                    .load(food.getImage())
                    .placeholder(R.drawable.loading)
                    .into(fdFoodImage);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        fdFoodTitle.setText(food.getTitle());
        fdMealType.setText(food.getMealType());
        try {
            // The recipe is HTML and is rendered into styled text; if rendering throws, the field
            // is left blank.
            fdRecipeText.setText(Html.fromHtml(food.getRecipe()));
        }
        catch (Exception ex) {
            fdRecipeText.setText("");
        }
    }
}
