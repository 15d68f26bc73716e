/*
 * Shows two swipeable pages, each a RecipesFragment built with its pager position. The fragment
 * manager owns the fragments, and the adapter only creates the ones that are missing.
 */
package com.bralevex.recipe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.bralevex.recipe.Recipes.RecipesFragment;

/**
 * The start: two pages of recipes, a grid (position 0) and a list (position 1).
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only for a position whose fragment is not
                // already held by the fragment manager.
                return new RecipesFragment(position);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }
}
