/*
 * Uses the test base's server and helpers on the sample file in stubs/data. It waits for the
 * file's three rows and the header category before printing.
 */
package com.bralevex.recipe;

import android.view.View;

import org.junit.Test;

import java.io.File;

/**
 * The start, not a test (surefire runs it only when named): serves stubs/data, launches
 * MainActivity in Robolectric and prints what its first page shows once the recipes are in.
 */
public class ShowScreen extends AppRun {

    @Test
    public void show() throws Exception {
        serve(new File("stubs/data/database.json"));
        View page = page(launch().get(), 0);
        // A sample file with other than three recipes makes waitUntil fail.
        waitUntil(() -> rows(page).size() == 3 && text(page, R.id.category).length() > 0);
        System.out.println("Recipe of the week: " + shown(page));
        for (String row : rows(page)) System.out.println("  " + row);
    }
}
