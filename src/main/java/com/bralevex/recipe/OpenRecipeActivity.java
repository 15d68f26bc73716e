/*
 * Displays one recipe from the starting Intent. Title, time, category and steps go straight into
 * text views, and Glide loads the image from img_url.
 */
package com.bralevex.recipe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Shows the recipe it is started with, from the extras that the list and the header send.
 */
public class OpenRecipeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_recipe);
        // An absent extra comes back as null, and setText(null) shows an empty view rather than
        // failing.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.title)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.time)).setText(intent.getStringExtra("time"));
        ((TextView) findViewById(R.id.category)).setText(intent.getStringExtra("category"));
        ((TextView) findViewById(R.id.steps)).setText(intent.getStringExtra("steps"));
        // Glide keeps both the downloaded and the resized image on disk, crops to fill the view,
        // and shows the placeholder until loading ends.
        Glide.with(this)
                .load(intent.getStringExtra("img_url"))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.placeholder)
                .into((ImageView) findViewById(R.id.image));
    }
}
