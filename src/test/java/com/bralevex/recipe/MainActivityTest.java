/*
 * Exercises the whole app against the local server. Each test serves the test data (sometimes only
 * after launch, to see the empty state), drives MainActivity through Robolectric and waits on what
 * the views show. It then checks row texts, layout managers and spacing, updates after the JSON
 * file is edited, and the intents that taps start.
 */
package com.bralevex.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.NetworkDispatcher;
import com.bralevex.recipe.Recipes.RecipesFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.Callable;

public class MainActivityTest extends AppRun {

    @Test
    public void listsEachRecipeWithItsCategoryAndTheRecipeOfTheWeekInTheHeader() throws Exception {
        serve();
        // Counts live Volley NetworkDispatcher threads. Only the rise after launch is compared, so
        // threads left over from earlier tests don't count.
        Callable<Long> volley = () -> Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
        long before = volley.call();
        View page = page(launch().get(), 0);
        // Waits for both the row count and the header's category text before checking.
        waitUntil(() -> rows(page).size() == 2 && text(page, R.id.category).length() > 0);
        assertEquals(2 * 4, volley.call() - before); // a queue of 4 threads for each page
        // Compared as sets, since the order of the rows is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("Leek soup | 40 min | Soups", "Baked cod | 25 min | Fish")),
                new HashSet<>(rows(page)));
        // Read from the page root, these ids find the header's views, which show the recipe of the
        // week.
        assertEquals("Baked cod | 25 min | Fish", shown(page));
    }

    @Test
    public void page0IsAGridOfSquareCardsAndPage1AListOfRows() throws Exception {
        serve();
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        RecyclerView grid = page(activity, 0).findViewById(R.id.recyclerview);
        RecyclerView list = page(activity, 1).findViewById(R.id.recyclerview);
        waitUntil(() -> grid.getChildCount() == 2 && list.getChildCount() > 0);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) grid.getChildAt(0)).getOrientation());
        assertEquals(false, list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) list.getChildAt(0)).getOrientation());

        // 2dp at density 1, outer edges included; then 4px without them, and a second row's top.
        View second = grid.findViewHolderForAdapterPosition(1).itemView;
        Rect offsets = new Rect();
        grid.getItemDecorationAt(0).getItemOffsets(offsets, second, grid, null);
        // Position 1 is the second of two columns, so its offsets are left 1, top 2, right 2,
        // bottom 2.
        assertEquals(new Rect(1, 2, 2, 2), offsets);
        RecipesFragment fragment = (RecipesFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The decoration is an inner class, so it has to be built through a fragment instance.
        fragment.new GridSpacingItemDecoration(2, 4, false).getItemOffsets(offsets = new Rect(), second, grid, null);
        // The same card with spacing 4 and no edges gets only left 2, since the first row has no
        // top offset.
        assertEquals(new Rect(2, 0, 0, 0), offsets);
        fragment.new GridSpacingItemDecoration(1, 4, false).getItemOffsets(offsets = new Rect(), second, grid, null);
        // With one span, position 1 is the second row, so it gets the 4 px top offset.
        assertEquals(new Rect(0, 4, 0, 0), offsets);

        // Adds the landscape qualifier. recreate then rebuilds the activity under it, giving the
        // grid four spans while page 1 stays linear.
        RuntimeEnvironment.setQualifiers("+land");
        activity = controller.recreate().get();
        RecyclerView landscape = page(activity, 0).findViewById(R.id.recyclerview);
        assertEquals(4, ((GridLayoutManager) landscape.getLayoutManager()).getSpanCount());
        assertEquals(false, ((RecyclerView) page(activity, 1).findViewById(R.id.recyclerview)).getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void followsChangesOnTheServer() throws Exception {
        serve();
        ActivityController<MainActivity> controller = launch();
        waitUntil(() -> rows(page(controller.get(), 0)).size() == 2);
        // The old pages of a recreated activity stop listening.
        View page = page(controller.recreate().get(), 0);
        waitUntil(() -> rows(page).size() == 2 && text(page, R.id.category).length() > 0);
        // Rewrites the served file: it renames a, deletes b and makes a the recipe of the week.
        // The server rereads the file on every request, so the next poll sees the change.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(database.toPath())));
        data.getJSONObject("recipes").getJSONObject("a").put("title", "Leek and potato soup");
        data.getJSONObject("recipes").remove("b");
        data.put("recipe_of_week", data.getJSONObject("recipes").getJSONObject("a"));
        Files.write(database.toPath(), data.toString().getBytes());
        waitUntil(() -> rows(page).equals(Collections.singletonList("Leek and potato soup | 40 min | Soups"))
                && shown(page).equals("Leek and potato soup | 40 min | Soups"));
        // One more second of looper time lets a later poll run inside the test, so any error it
        // raises fails the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void tappingACardOrTheHeaderOpensThatRecipe() throws Exception {
        MainActivity activity = launch().get();
        View page = page(activity, 0);
        // With nothing served yet, tapping the header image starts no activity.
        page.findViewById(R.id.image).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        serve();
        RecyclerView grid = page.findViewById(R.id.recyclerview);
        waitUntil(() -> grid.getChildCount() == 2 && text(page, R.id.category).length() > 0);
        page.findViewById(R.id.image).performClick();
        Intent header = shadowOf(activity).getNextStartedActivity();
        // The recipe key travels as "wid"; the header holds recipe b, Baked cod, in category Fish.
        assertEquals("b", header.getStringExtra("wid"));
        assertEquals("Fish", header.getStringExtra("category"));

        RecyclerView.ViewHolder card = grid.findViewHolderForAdapterPosition(0);
        card.itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OpenRecipeActivity.class.getName(), intent.getComponent().getClassName());
        // Card order is not fixed, so the expected key follows from the card's title.
        assertEquals(text(card.itemView, R.id.title).equals("Baked cod") ? "b" : "a", intent.getStringExtra("wid"));
        // Both recipes in the test data share this image URL, so either card passes.
        assertEquals("http://localhost:9000/none.png", intent.getStringExtra("img_url"));
        View opened = Robolectric.buildActivity(OpenRecipeActivity.class, intent).setup().get().getWindow().getDecorView();
        assertEquals(shown(card.itemView), shown(opened));
        assertEquals(intent.getStringExtra("wid").equals("a") ? "Boil leeks." : "Bake the cod.", text(opened, R.id.steps));
    }

    @Test
    public void theListHidesTheProgressBarAndShowsTheEndMessageOnScroll() throws Exception {
        View page = page(launch().get(), 1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.EndMsg).getVisibility());
        serve();
        // Once the data is in, the end message appears and the progress bar must be gone.
        waitUntil(() -> page.findViewById(R.id.EndMsg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.progressBar).getVisibility());
    }
}
