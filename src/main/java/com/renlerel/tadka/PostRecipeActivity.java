/*
 * Shows the post-recipe layout titled "Post your recipe" and enables the action bar's up arrow,
 * which goes to the parent the manifest names (MainActivity).
 */
package com.renlerel.tadka;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class PostRecipeActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_recipe);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Post your recipe");
    }
}
