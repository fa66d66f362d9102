package com.renlerel.tadka;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;

/**
 * The main screen: the Latest, Trending, Categories and Menu tabs over a pager that only the tabs
 * move, and a search action. A dish id handed on by a splash screen's deep link opens that dish.
 */
public class MainActivity extends AppCompatActivity {

    static final String[] TITLES = {"Latest", "Trending", "Categories", "Menu"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        NonSwipeableViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new LatestFragment();
                    case 1:
                        return new TrendingFragment();
                    case 2:
                        return new CategoryFragment();
                    default:
                        return new MenuFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // Every tab stays built, so a tab's first load waits only for it to become visible.
        pager.setOffscreenPageLimit(TITLES.length - 1);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(pager);

        String dishId = getIntent().getStringExtra("id");
        if (dishId != null) {
            Intent intent = new Intent(this, DishDetailActivity.class);
            intent.putExtra("id", dishId);
            intent.putExtra("title", getIntent().getStringExtra("title"));
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            startActivity(new Intent(this, SearchActivity.class).putExtra("title", "Search"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
