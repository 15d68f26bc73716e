/*
 * Turns scrolling near the end of a list into numbered page requests. Each onScrolled call reads
 * the item count and the last visible position from the layout manager given at construction. The
 * subclass's onLoadMore then receives 2, 3, and so on.
 */
package com.bralevex.recipe;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore with the next page number when the last rows of the list come into view, once
 * for each new batch of rows. The layout manager is a LinearLayoutManager or a GridLayoutManager.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    // How many rows before the end count as "the last rows".
    private int visibleThreshold = 2;
    private int current_page = 1;
    private int previousTotal = 0;

    private RecyclerView.LayoutManager mLayoutManager;

    public EndlessRecyclerOnScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int totalItemCount = mLayoutManager.getItemCount();
        // A layout manager that is not a LinearLayoutManager or a subclass of it fails here with
        // ClassCastException.
        int lastVisibleItem = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        // With 20 rows, this fires once the last visible position reaches 17. previousTotal then
        // becomes 20, which blocks repeats until rows are added.
        if (totalItemCount > previousTotal && lastVisibleItem + visibleThreshold >= totalItemCount - 1) {
            previousTotal = totalItemCount;
            current_page++;
            onLoadMore(current_page);
        }
    }

    public abstract void onLoadMore(int current_page);
}
