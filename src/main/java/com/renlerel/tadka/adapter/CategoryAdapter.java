/*
 * A RecyclerView adapter that shows a list of categories, each with a remote icon and its title.
 * Tapping a row opens CategoryActivity with that category's id and title as extras. Icons load
 * through Picasso from the app's base URL plus "categories/" and the icon path, with the launcher
 * icon shown while loading and on error. The list is public and held by reference, so its contents
 * at bind and click time decide what is shown and opened.
 */
package com.renlerel.tadka.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlerel.tadka.App;
import com.renlerel.tadka.CategoryActivity;
import com.renlerel.tadka.R;
import com.renlerel.tadka.dish.Category;
import com.squareup.picasso.Picasso;

import java.util.List;

public final class CategoryAdapter extends RecyclerView.Adapter {
    public List<Category> categories;
    Context context;
    App app;

    /**
     * Holds the row's views, looked up once when it is inflated; category is reassigned on each
     * bind.
     */
    public final class CategoryViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        ImageView icon;
        FrameLayout layout;
        public final TextView name;
        public Category category;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            icon = itemView.findViewById(R.id.icon);
            layout = itemView.findViewById(R.id.layout);
            name = itemView.findViewById(R.id.name);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder)holder;
        categoryViewHolder.category = categories.get(position);
        // No separator is added before "categories/". With a base URL ending in "/" and iconPath
        // "soup.png", the request path ends in "categories/soup.png".
        Picasso.with(context).load(this.app.getBaseUrl()+"categories/"+categories.get(position).iconPath)
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(categoryViewHolder.icon);
        // The position is kept on the view so the click handler can find its category
        categoryViewHolder.layout.setTag(position);
        categoryViewHolder.name.setText(categories.get(position).title);
        // A new listener is set on every bind, replacing the one from the row's previous position.
        categoryViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is read back from the tag, so it reflects the latest bind. The list
                // must still hold that index at click time, or get() throws
                // IndexOutOfBoundsException.
                int pos=Integer.parseInt(view.getTag().toString());
                Intent intent = new Intent(context, CategoryActivity.class);
                intent.putExtra("id", categories.get(pos).id);
                intent.putExtra("title", categories.get(pos).title);
                context.startActivity(intent);
            }
        });
    }

    public CategoryAdapter(List<Category> categories, Context context) {
        this.categories = categories;
        this.context=context;
        // The App singleton is used only for its base URL when binding.
        app=App.getInstance();
    }

    @Override
    public final int getItemCount() {
        // Reads the live list size, so changes to categories appear only after the adapter is
        // notified.
        return categories.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_category, parent, false);
        CategoryViewHolder categoryHolder = new CategoryViewHolder(view);
        return categoryHolder;
    }

}
