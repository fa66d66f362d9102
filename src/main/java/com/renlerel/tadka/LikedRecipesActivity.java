/*
 * Hosts two tabs of liked items, recipes and videos, each a fragment given the same sort flag from
 * the launching intent. The intent's title extra becomes the action bar title, and the up arrow
 * acts like back.
 */
package com.renlerel.tadka;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import adapters.ViewPagerAdapter;

import base.BaseCompatActivity;

import common.TabsPagerBinding;

import fragments.LikedRecipesFragment;
import fragments.LikedVideosFragment;

public class LikedRecipesActivity extends BaseCompatActivity {

    public TabsPagerBinding binding;
    public boolean showRecentFirst;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        binding = TabsPagerBinding.inflate(getLayoutInflater());
        setContentView(binding.root);

        App app = App.getInstance();
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        binding.tabLayout.setupWithViewPager(binding.viewPager);

        // A missing extra defaults to true, so recent items come first unless the caller passes
        // false.
        showRecentFirst = getIntent().getBooleanExtra("recent", true);
        ViewPager pager = binding.viewPager;
        ViewPagerAdapter myViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        LikedRecipesFragment frag = new LikedRecipesFragment();
        Bundle receiptBundle = new Bundle();
        // param1 tells the fragments apart, 1 for recipes and 2 for videos; each fragment gets its
        // own Bundle so they do not share arguments.
        receiptBundle.putInt("param1", 1);
        receiptBundle.putBoolean("recent", showRecentFirst);
        frag.setArguments(receiptBundle);
        myViewPagerAdapter.addFragment(frag, "Recipes");

        LikedVideosFragment videosFrag = new LikedVideosFragment();
        receiptBundle = new Bundle();
        receiptBundle.putInt("param1", 2);
        receiptBundle.putBoolean("recent", showRecentFirst);
        videosFrag.setArguments(receiptBundle);
        myViewPagerAdapter.addFragment(videosFrag, "Videos");

        pager.setAdapter(myViewPagerAdapter);
        // A limit of 2 covers both pages, so neither fragment is destroyed when the other tab is
        // shown.
        pager.setOffscreenPageLimit(2);

        for(int i=0; i< binding.tabLayout.getTabCount(); i++) {
            // The tab layout's first child is the strip holding one view per tab in tab order;
            // each gets 10 pixels of margin left and right, and requestLayout applies it.
            View tab = ( (ViewGroup) binding.tabLayout.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            p.setMargins(10, 0, 10, 0);
            tab.requestLayout();
        }

        binding.viewPager.setCurrentItem(0);

    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Back handling runs first, then the parent's up result is returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
