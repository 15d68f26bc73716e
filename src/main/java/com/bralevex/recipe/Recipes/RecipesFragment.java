/*
 * Shows recipes from Firebase Realtime Database under a featured recipe-of-the-week header.
 * onCreateView picks a grid for position 0, with 2 or 4 columns by orientation, and a vertical
 * list otherwise. onActivityCreated then opens the database and a Volley queue, starts the weekly
 * listener, binds a RecipesAdapter to the shared feed list and subscribes to the newest recipes by
 * key. Each added recipe first has its category name fetched over HTTP, and only then is it
 * inserted at the top of feed, so list order follows response order. onDestroyView detaches both
 * listeners and stops the queue.
 */
package com.bralevex.recipe.Recipes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.bralevex.recipe.EndlessRecyclerOnScrollListener;
import com.bralevex.recipe.OpenRecipeActivity;
import com.bralevex.recipe.R;
import com.bralevex.recipe.modals.Recipe;

import java.util.ArrayList;
import java.util.Random;

public class RecipesFragment extends Fragment {


    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView recyclerView;
     LinearLayoutManager layoutManager;
   RecipesAdapter adapter;

    /**
     * Shared with the adapter by reference; every change here is followed by the matching adapter
     * notify call, and rows are added at index 0.
     */
    ArrayList<Recipe> feed = new ArrayList<Recipe>();
    /**
     * Counts onChildAdded calls; it is only logged.
     */
    int nbr_recipes = 0;


    private DatabaseReference posts;
    private FirebaseDatabase mFirebaseInstance;
    private Query postsQuery;
    private ChildEventListener postsListener;
    private ValueEventListener weekListener;
    private RequestQueue requestQueue;

    /**
     * 0 selects the grid here and the square card layout in the adapter.
     */
    int position;
    private ProgressBar progressBar;
    private TextView EndMsg;
    int i;
    /**
     * Featured recipe, set by each weekly snapshot and null before the first one.
     */
    Recipe recipeW;

    ImageView imageW;
    TextView titleW, timeW, categoryW;


    public RecipesFragment() {

    }

    @SuppressLint("ValidFragment")
    public RecipesFragment(int position) {
        Log.e("pos const", position + "");
        this.position = position;
        // A recreated fragment gets its arguments back.
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        setArguments(arguments);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_home, container, false);
        recyclerView = rootview.findViewById(R.id.recyclerview);
        titleW = rootview.findViewById(R.id.title);
        categoryW = rootview.findViewById(R.id.category);
        timeW = rootview.findViewById(R.id.time);
        imageW = rootview.findViewById(R.id.image);
        progressBar = rootview.findViewById(R.id.progressBar);
        EndMsg = rootview.findViewById(R.id.EndMsg);
        recyclerView.setNestedScrollingEnabled(false);
        // The arguments override the field, so a fragment recreated through the no-argument
        // constructor keeps its position.
        if (getArguments() != null) position = getArguments().getInt("position");
        Log.e("pos ", position + "");
        // Portrait uses 2 columns with 2dp spacing; landscape uses 4 columns with 3dp spacing.
        if (position == 0) {
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mLayoutManager = new GridLayoutManager(getContext(), 2);
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(2), true));
            } else {
                mLayoutManager = new GridLayoutManager(getContext(), 4);
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, dpToPx(3), true));
            }


        } else
            mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        return rootview;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFirebaseInstance = FirebaseDatabase.getInstance();
        posts = mFirebaseInstance.getReference("recipes");
        requestQueue = Volley.newRequestQueue(getContext());
        // Needs mFirebaseInstance and requestQueue, so it must run after the two lines above.
        getRecipeOfTheWeek();
        // The adapter is set before the child listener is attached, because category responses
        // insert rows and notify it.
        adapter = new RecipesAdapter(getActivity(), feed,position);
        recyclerView.setAdapter(adapter);
       load_data_first();

        adapter.notifyDataSetChanged();
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // On every scroll event, in any direction, the spinner is hidden and the end
                // message is shown.
                progressBar.setVisibility(View.GONE);
                EndMsg.setVisibility(View.VISIBLE);

            }

            @Override
            public void onLoadMore(int current_page) {

                try {
                    String last_idR = feed.get(0).getRecipe_id();
                } catch (Exception e) {
                }
            }
        });


        imageW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // recipeW stays null until the recipe of the week arrives, so taps before then do
                // nothing.
                if (recipeW != null) {
                    Intent intent = new Intent(getContext(), OpenRecipeActivity.class);
                    intent.putExtra("wid", recipeW.getRecipe_id());
                    intent.putExtra("title", recipeW.getTitle());
                    intent.putExtra("img_url", recipeW.getImg_url());
                    intent.putExtra("time", recipeW.getTime());
                    intent.putExtra("steps", recipeW.getSteps());
                    intent.putExtra("category", recipeW.getCategory_name());

                    getActivity().startActivity(intent);
                }

            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops what onActivityCreated started; a new view starts it again.
        postsQuery.removeEventListener(postsListener);
        mFirebaseInstance.getReference("recipe_of_week").removeEventListener(weekListener);
        // Stopping halts the queue's dispatchers; onActivityCreated creates a new queue for the
        // next view.
        requestQueue.stop();
    }

      /*GET ALL RECIPES*/


    public void load_data_first() {
        Random rand = new Random();
        // nextInt(100) gives 0 to 99, so the limit ranges from 50 to 149. For example, a draw of
        // 37 requests the 87 highest keys.
        int nbr = rand.nextInt(100) + 50;
        postsQuery = posts.orderByKey().limitToLast(nbr);
        // Firebase calls onChildAdded once for each child already in the window, then again for
        // each child added later.
        postsListener = postsQuery.addChildEventListener(new ChildEventListener() {


            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
                Recipe rep = dataSnapshot.getValue(Recipe.class);
                nbr_recipes++;
                Log.i("nbr_recipes", "nbr_recipes : " + nbr_recipes);
                // The recipe is not added to feed here. getCategoryName adds it after the category
                // response arrives, and it never appears if that request fails.
                getCategoryName(rep);

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {
                // Rows are matched by recipe id against the snapshot key, and only the first match
                // is replaced. The replacement keeps the row's category name.
                for (int i = 0; i < feed.size(); i++) {
                    // A change to a recipe still waiting for its category response finds no row
                    // and is dropped.
                    if (feed.get(i).getRecipe_id().equals(dataSnapshot.getKey())) {
                        Recipe changed = dataSnapshot.getValue(Recipe.class);
                        changed.setCategory_name(feed.get(i).getCategory_name());
                        feed.set(i,changed);
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

                // As with changes, a removal that arrives before the category response finds no
                // row. That response later inserts the recipe anyway.
                if (feed.size() > 0) {
                    for (int i = 0; i < feed.size(); i++) {
                        if (feed.get(i).getRecipe_id().equals(dataSnapshot.getKey())) {
                            // The item is removed before notifyItemRemoved, with the same index,
                            // so the adapter sees the new size.
                            feed.remove(i);
                            adapter.notifyItemRemoved(i);
                            break;
                        }
                    }

                }

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    public void load_data_more(String url) {

    }

    private int dpToPx(int dp) {
        Resources r = getResources();
        // Rounds dp times the screen density. For example, 3dp at density 2.0 gives 6px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }


    /*GET RECIPE OF THE WEEK*/

    public void getRecipeOfTheWeek() {
        // Fires once with the current value and again on every change; each firing refreshes the
        // header and sends a new category request.
        weekListener = mFirebaseInstance.getReference("recipe_of_week").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                recipeW = dataSnapshot.getValue(Recipe.class);
                titleW.setText(recipeW.getTitle());
                timeW.setText(recipeW.getTime());

                // The category node holds the name as a JSON string at
                // categories/<category>/category_name.json under the base URL resource.
                String url = getString(R.string.link) + "categories/" + recipeW.getCategory() + "/category_name.json";
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.e("responseW", response);
                                // The quotes of the JSON string body are dropped, as in getCategoryName.
                                recipeW.setCategory_name(response.substring(1, response.length() - 1));
                                categoryW.setText(recipeW.getCategory_name());
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
                // A 60-second timeout with 0 retries, so each category lookup is tried exactly
                // once.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueue.add(stringRequest);

                // Uses the same Glide options as the adapter's cards, so the header image is
                // cached on disk only.
                Glide.with(getContext())
                        .load(recipeW.getImg_url())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .centerCrop()
                        .placeholder(R.drawable.placeholder)
                        .skipMemoryCache(true)
                        .into(imageW);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value

            }
        });


    }

    /*Recipe : Get Category Name*/

    public void getCategoryName(final Recipe recipe) {
        // Same URL form as the weekly lookup; the category id comes from the recipe.
        String urlC = getString(R.string.link) + "categories/" + recipe.getCategory() + "/category_name.json";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlC,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        // Removes the first and last characters. For example, the body "Desserts"
                        // with its quotes becomes Desserts. This needs a body at least two
                        // characters long.
                        String category_name = response.substring(1, response.length() - 1);
                        recipe.setCategory_name(category_name);
                        // Inserting at 0 with notifyItemInserted(0) shows the most recent response
                        // first, whatever its key order.
                        feed.add(0, recipe);
                        adapter.notifyItemInserted(0);


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the error is only logged, and the recipe is not shown.
                Log.i("alex error ", error.toString());
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Gives grid cells offsets so each column ends up the same width while the gaps add up to the
     * spacing value.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Assumes every item spans one column, so position modulo span count gives the column.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // For span 2 and spacing 4: column 0 gets left 4, right 2, and column 1 gets left
                // 2, right 4. The inner gap is 2 + 2 = 4, matching both outer edges.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing; every row gets bottom spacing, so vertical
                // gaps are not doubled.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // For span 2 and spacing 4: column 0 gets left 0, right 2, and column 1 gets left
                // 2, right 0. This leaves the outer edges flush and a 4px inner gap.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Without edges, rows after the first get top spacing, so there is no space above
                // the first row.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }


}
