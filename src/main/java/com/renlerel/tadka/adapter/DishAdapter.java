/*
 * Each row's kind comes from the runtime class of its list entry: getItemViewType picks a view
 * type, onCreateViewHolder inflates its layout, and onBindViewHolder fills it and sets the tap
 * that opens the player, the dish details or a browser. The list is shared with the screen, which
 * adds pages and calls notifyDataSetChanged itself. The scroll listener set up in the constructor
 * asks for the next page through onLoadMoreListener.
 */
package com.renlerel.tadka.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlerel.tadka.App;
import com.renlerel.tadka.DishDetailActivity;
import com.renlerel.tadka.OnLoadMoreListener;
import com.renlerel.tadka.R;
import com.renlerel.tadka.VideoPlayerActivity;
import com.renlerel.tadka.dish.Dish;
import com.renlerel.tadka.dish.Item;
import com.renlerel.tadka.dish.Video;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Binds the mixed lists of the dish screens: a Dish is a recipe row, a Video a video row, a View an
 * ad view made by AdFactory, an Item the server's ad card, and null the loading row at the end. Once the list
 * shows its last few rows while not loading, onLoadMoreListener is called and loading is set; the
 * screen clears it when the next page has arrived.
 */
public class DishAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Video and Dish entries both get TYPE_DISH, so they share the adapter_dish layout and
     * DishHolder.
     */
    static final int TYPE_DISH = 0, TYPE_AD = 1, TYPE_ITEM = 2, TYPE_LOADING = 3;
    /**
     * Rows left below the last visible one when the next page is asked for.
     */
    static final int VISIBLE_THRESHOLD = 2;

    final Context context;
    /**
     * The screen's own list, kept by reference: the screen's changes show only after it notifies
     * the adapter.
     */
    final List<Object> items;
    final App app;
    public OnLoadMoreListener onLoadMoreListener;
    /**
     * Set by the scroll listener just before onLoadMoreListener runs, and set back to false by the
     * owner once a page arrives; while true, scrolling asks for nothing more.
     */
    public boolean loading;

    public DishAdapter(Context context, List<Object> items, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
        this.app = App.getInstance();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The list must use a LinearLayoutManager, or a subclass of it, or this cast fails
                // on the first scroll.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // With 11 rows, last visible position 9 gives 9 + 2 = 11 >= 11 and asks for more,
                // while position 8 gives 10 and does not; an empty list never asks. loading is set
                // even with no listener, so it then stays true until reset.
                if (!loading && getItemCount() > 0 && lastVisible + VISIBLE_THRESHOLD >= getItemCount()) {
                    loading = true;
                    if (onLoadMoreListener != null)
                        onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // null is tested first; anything that is not a View or an Item, Video included, falls
        // through to TYPE_DISH.
        Object item = items.get(position);
        if (item == null)
            return TYPE_LOADING;
        if (item instanceof View)
            return TYPE_AD;
        if (item instanceof Item)
            return TYPE_ITEM;
        return TYPE_DISH;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only dish rows get a DishHolder; the other kinds use a plain Holder whose itemView is
        // the layout root, which binding later casts to FrameLayout for an ad and ImageView for an
        // Item.
        switch (viewType) {
            case TYPE_AD:
                return new Holder(inflater.inflate(R.layout.adapter_ad, parent, false));
            case TYPE_ITEM:
                return new Holder(inflater.inflate(R.layout.adapter_item, parent, false));
            case TYPE_LOADING:
                return new Holder(inflater.inflate(R.layout.adapter_loading, parent, false));
            default:
                return new DishHolder(inflater.inflate(R.layout.adapter_dish, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof Video) {
            final Video video = (Video) item;
            ((DishHolder) holder).bind(video.name, video.categoryName, video.views, app.getBaseUrl() + "uploads/" + video.image);
            // Holders are reused between rows, so every bind sets a new listener that replaces the
            // one from the row shown before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, VideoPlayerActivity.class);
                    intent.putExtra("id", video.id);
                    intent.putExtra("name", video.name);
                    // The count is sent with its suffix already added: views "120" arrives as "120
                    // views".
                    intent.putExtra("views", video.views + " views");
                    intent.putExtra("description", video.description);
                    intent.putExtra("youtubeId", video.youtubeId);
                    context.startActivity(intent);
                }
            });
        } else if (item instanceof Dish) {
            final Dish dish = (Dish) item;
            ((DishHolder) holder).bind(dish.name, dish.categoryName, dish.views, app.getBaseUrl() + "uploads/" + dish.image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, DishDetailActivity.class);
                    intent.putExtra("id", dish.id);
                    intent.putExtra("title", dish.name);
                    context.startActivity(intent);
                }
            });
        } else if (item instanceof View) {
            // An ad view can only have one parent: it moves to the row that now shows it.
            View adView = (View) item;
            FrameLayout container = (FrameLayout) holder.itemView;
            // If the ad already sits in this row, nothing changes; otherwise the row drops any ad
            // it held for an earlier position, and the ad leaves its old row before it is added
            // here.
            if (adView.getParent() != container) {
                container.removeAllViews();
                if (adView.getParent() != null)
                    ((ViewGroup) adView.getParent()).removeView(adView);
                container.addView(adView);
            }
        } else if (item instanceof Item) {
            final Item ad = (Item) item;
            // Picasso fills the row's ImageView from the Item's url, showing the loading drawable
            // until it arrives or if it fails.
            Picasso.with(context).load(ad.url)
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.loading)
                    .into((ImageView) holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // summary is parsed as a URI and handed to whatever app handles ACTION_VIEW
                    // for it.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.summary)));
                }
            });
        }
    }

    /**
     * Plain holder for ad, Item and loading rows; the loading row is never bound.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    static final class DishHolder extends Holder {
        final ImageView image;
        final TextView name, category, views;

        DishHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            category = itemView.findViewById(R.id.category);
            views = itemView.findViewById(R.id.views);
        }

        /**
         * Picasso cancels any earlier load into the same ImageView, so a reused holder shows this
         * row's image and not the previous one's.
         */
        void bind(String name, String category, String views, String imageUrl) {
            this.name.setText(name);
            this.category.setText(category);
            // Adds " views" to the raw count, so "120" shows as "120 views".
            this.views.setText(views + " views");
            Picasso.with(itemView.getContext()).load(imageUrl)
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.loading)
                    .into(image);
        }
    }
}
