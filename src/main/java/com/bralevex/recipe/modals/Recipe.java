/*
 * Holds one recipe as strings; the getters and the single setter just read and write the public
 * fields.
 */
package com.bralevex.recipe.modals;

/**
 * A recipe as stored under "recipes" and "recipe_of_week". The database fills the public fields
 * by name; category_name is set once the category lookup answers.
 */
public class Recipe {

    /**
     * A member missing from the stored record leaves its field null.
     */
    public String recipe_id, title, img_url, time, steps, category, category_name;

    /**
     * The mapping creates the object through this no-argument constructor before it sets any
     * field, so the constructor must stay.
     */
    public Recipe() {

    }

    public String getRecipe_id() {
        return recipe_id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getTime() {
        return time;
    }

    public String getSteps() {
        return steps;
    }

    public String getCategory() {
        return category;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }
}
