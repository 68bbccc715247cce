/*
 * Holds one food's image address, title, meal type text and recipe as plain strings;
 * FoodListAdapter fills it on a tap and stores it in ObjectCache.selectedFood.
 */
package com.renrorix.entity;

public class Food {
    private String image, title, mealType, recipe;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMealType() {
        return mealType;
    }

    public void setMealType(String mealType) {
        this.mealType = mealType;
    }

    public String getRecipe() {
        return recipe;
    }

    public void setRecipe(String recipe) {
        this.recipe = recipe;
    }
}
