/*
 * Checks RecipesAdapter and EndlessRecyclerOnScrollListener on a bare RecyclerView in a plain
 * Activity. The list holds null entries, which the adapter draws as loading rows. Scrolling is
 * driven by scrollToPosition followed by idling the main looper.
 */
package com.bralevex.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;

import com.bralevex.recipe.Recipes.RecipesAdapter;
import com.bralevex.recipe.modals.Recipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecipeListTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Starts with twenty null entries; one test grows the list later by adding more.
     */
    private final ArrayList<Recipe> recipes = new ArrayList<>(Collections.nCopies(20, (Recipe) null));
    private final RecyclerView list = new RecyclerView(activity);
    /**
     * The listener and the RecyclerView share this manager, so the listener reads the positions
     * that are actually laid out.
     */
    private final LinearLayoutManager manager = new LinearLayoutManager(activity);

    private void show() {
        list.setLayoutManager(manager);
        list.setAdapter(new RecipesAdapter(activity, recipes, 1));
        activity.setContentView(list);
        // Runs the pending layout so the rows exist as children.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNullEntryIsALoadingRowWithAGreenSpinner() {
        show();
        ProgressBar spinner = (ProgressBar) list.getChildAt(0);
        assertEquals(R.id.progressBar, spinner.getId());
        assertTrue(spinner.isIndeterminate());
        assertEquals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP), spinner.getIndeterminateDrawable().getCurrent().getColorFilter());
    }

    @Test
    public void theEndOfTheListAsksForTheNextPageOncePerBatch() {
        final List<Integer> pages = new ArrayList<>();
        list.addOnScrollListener(new EndlessRecyclerOnScrollListener(manager) {
            @Override
            public void onLoadMore(int current_page) {
                pages.add(current_page);
            }
        });
        show();
        // Only the top rows are laid out at first, so no page has been asked for yet.
        assertEquals(Collections.emptyList(), pages);
        scrollTo(19);
        scrollTo(0);
        scrollTo(19);
        // At 19, 20 rows is more than 0 and 19 + 2 >= 19, so page 2 fires and previousTotal
        // becomes 20. The second visit fails the check, since 20 > 20 is false.
        assertEquals(Collections.singletonList(2), pages);
        recipes.addAll(Collections.nCopies(20, (Recipe) null));
        list.getAdapter().notifyItemRangeInserted(20, 20);
        scrollTo(39);
        // Forty rows is more than 20 and 39 + 2 >= 39, so page 3 fires.
        assertEquals(List.of(2, 3), pages);
    }

    private void scrollTo(int position) {
        list.scrollToPosition(position);
        // scrollToPosition only requests a layout; idling performs it and delivers onScrolled.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
