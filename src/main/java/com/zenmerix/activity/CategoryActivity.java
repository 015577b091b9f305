package com.zenmerix.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zenmerix.adapter.CategoryListAdapter;

/**
 * Shows the subcategories of a getsubcatebycateid reply (the "data" extra) under the category's
 * name (the "title" extra); a tap leads to the subcategory's videos.
 */
public class CategoryActivity extends CategoryMain {

    @Override
    protected String getToolbarTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    protected RecyclerView.Adapter createAdapter(Intent intent) {
        return new CategoryListAdapter(this, parseCategories(intent.getStringExtra("data")));
    }
}
