/*
 * Feeds a RecyclerView from a list of Recipe objects. A null entry becomes a loading row with a
 * spinner, and any other entry becomes a recipe card showing title, time, category and an image
 * loaded by Glide. The position given to the constructor picks the card layout: 0 uses the square
 * item layout and any other value uses the regular one. Tapping a card reads that row's recipe at
 * click time and starts OpenRecipeActivity with its fields as extras. The list is held by
 * reference, so the caller changes it and must send the matching notify calls.
 */
package com.bralevex.recipe.Recipes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralevex.recipe.OpenRecipeActivity;
import com.bralevex.recipe.R;
import com.bralevex.recipe.modals.Recipe;

import java.util.ArrayList;

public class RecipesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    Context context;
    private String[] bgColors;
    /**
     * This empty list is replaced by the constructor argument, and getItemCount still guards
     * against that argument being null.
     */
    ArrayList<Recipe> datasource = new ArrayList<Recipe>();
    ViewHolder viewHolder;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Layout selector taken from the constructor; 0 picks the square card layout, which the
     * fragment pairs with its grid.
     */
    int pos;


    public RecipesAdapter(Context context, ArrayList<Recipe> recipes,int position) {
        this.context = context;
        this.datasource = recipes;
        this.pos=position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        // Only the two types from getItemViewType reach this method, so one branch always assigns
        // a holder.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());

        if (viewType == VIEW_TYPE_ITEM){
            if (pos==0){
                itemView = mInflater.inflate(R.layout.item_recipe_square, parent, false);
            viewHolder = new ViewHolder(itemView);
            }else {
                itemView = mInflater.inflate(R.layout.item_recipe, parent, false);
                viewHolder = new ViewHolder(itemView);
            }


        }else if (viewType==VIEW_TYPE_LOADING){
            itemView = mInflater.inflate(R.layout.loading, parent, false);
            viewHolder = new LoadingViewHolder(itemView);
        }


        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // A null element marks a loading placeholder. For example, the list [r1, r2, null] yields
        // types 0, 0, 1.
        return datasource.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override


    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder's class, not the position, decides which binding runs, so it matches the
        // layout chosen in onCreateViewHolder.
        if (holder instanceof ViewHolder) {
            ViewHolder userViewHolder = (ViewHolder) holder;
            userViewHolder.title.setText(datasource.get(position).getTitle());
            userViewHolder.time.setText(datasource.get(position).getTime());
            userViewHolder.category.setText(datasource.get(position).getCategory_name());
            // The image comes from the disk cache or the network, never the memory cache, and the
            // placeholder shows until it loads.
            Glide.with(context)
                    .load(datasource.get(position).getImg_url())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .centerCrop()
                    .placeholder(R.drawable.placeholder)
                    .skipMemoryCache(true)
                    .into(userViewHolder.logo);

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of throwing.
        if (datasource!=null) {
            return datasource.size();
        }else return 0;


    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public LoadingViewHolder(View item) {
            super(item);
            progressBar = item.findViewById(R.id.progressBar);
            // The spinner tint is applied once per holder here, not on every bind.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP);
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView logo;
        TextView title, time,category;

        public ViewHolder(View v) {
            super(v);
            logo =  v.findViewById(R.id.image);
            title =  v.findViewById(R.id.title);
            time =  v.findViewById(R.id.time);
            category = v.findViewById(R.id.category);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, not bind time, so the intent uses the
                    // tapped row even after inserts at index 0 have moved it.
                    int position = getAdapterPosition();
                    // The holder can report NO_POSITION while it is being removed or before
                    // layout; returning avoids indexing the list with -1.
                    if (position == RecyclerView.NO_POSITION) return;
                    Intent intent =new Intent(context, OpenRecipeActivity.class);
                    intent.putExtra("wid",datasource.get(position).getRecipe_id());
                    intent.putExtra("title",datasource.get(position).getTitle());
                    intent.putExtra("img_url",datasource.get(position).getImg_url());
                    intent.putExtra("time",datasource.get(position).getTime());
                    intent.putExtra("steps",datasource.get(position).getSteps());
                    intent.putExtra("category",datasource.get(position).getCategory_name());

                    context.startActivity(intent);

                }
            });
        }

    }


}
