package com.bralevex.recipe;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

public class MainActivityTest extends AppRun {

    @Test
    public void listsEachRecipeWithItsCategoryAndTheRecipeOfTheWeekInTheHeader() throws Exception {
        View page = page(launch(), 0);
        waitUntil(() -> rows(page).size() == 2);
        assertEquals(new HashSet<>(Arrays.asList("Leek soup | 40 min | Soups", "Baked cod | 25 min | Fish")),
                new HashSet<>(rows(page)));
        assertEquals("Baked cod", text(page, R.id.title));
        assertEquals("25 min", text(page, R.id.time));
    }
}
