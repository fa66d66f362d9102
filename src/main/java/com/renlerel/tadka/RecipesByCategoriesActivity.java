/*
 * Shows one category as two tabs, recipes and videos, each a fragment given the intent's
 * category_id under the key id. The intent's category_name titles the action bar, ContainerLoader
 * is run against binding.container, and the image extra picks the tab that opens first.
 */
package com.renlerel.tadka;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import adapters.ViewPagerAdapter;

import base.BaseCompatActivity;

import common.TabsPagerBinding;

import core.ContainerLoader;

import fragments.CategoryRecipesFragment;
import fragments.CategoryVideosFragment;

import util.Utils;

public class RecipesByCategoriesActivity extends BaseCompatActivity {

    public TabsPagerBinding binding;
    public String categoryId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        binding = TabsPagerBinding.inflate(getLayoutInflater());
        setContentView(binding.root);

        App app = App.getInstance();

        new ContainerLoader(this).load(binding.container);
        String categoryName = getIntent().getStringExtra("category_name");
        categoryId = getIntent().getStringExtra("category_id");
        getSupportActionBar().setTitle(categoryName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        binding.tabLayout.setupWithViewPager(binding.viewPager);

        // Defaults to false; when true the pager opens on the Videos tab, index 1.
        boolean addMode = getIntent().getBooleanExtra("image", false);
        ViewPager pager = binding.viewPager;
        ViewPagerAdapter myViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        CategoryRecipesFragment frag = new CategoryRecipesFragment();
        Bundle receiptBundle = new Bundle();
        // param1 is 1 for the recipes fragment and 2 for the videos fragment; each gets its own
        // Bundle carrying the same category id.
        receiptBundle.putInt("param1", 1);
        receiptBundle.putString("id", categoryId);
        Utils.log("fragmentid=" + categoryId);
        frag.setArguments(receiptBundle);
        myViewPagerAdapter.addFragment(frag, "Recipes");

        CategoryVideosFragment videosFrag = new CategoryVideosFragment();
        receiptBundle = new Bundle();
        receiptBundle.putInt("param1", 2);
        receiptBundle.putString("id", categoryId);
        Utils.log("fragmentid=" + categoryId);
        videosFrag.setArguments(receiptBundle);
        myViewPagerAdapter.addFragment(videosFrag, "Videos");

        pager.setAdapter(myViewPagerAdapter);
        // A limit of 2 covers both pages, so neither fragment is torn down when switching tabs.
        pager.setOffscreenPageLimit(2);

        for(int i=0; i< binding.tabLayout.getTabCount(); i++) {
            // The tab layout's first child is the strip of tab views in tab order; each gets 10
            // pixels left and right before requestLayout.
            View tab = ( (ViewGroup) binding.tabLayout.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            p.setMargins(10, 0, 10, 0);
            tab.requestLayout();
        }

        // Without the image extra the pager stays on its first page, Recipes.
        if (addMode) binding.viewPager.setCurrentItem(1);

    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Back handling runs first; the parent's up result is then returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
