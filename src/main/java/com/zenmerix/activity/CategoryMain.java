/*
 * Lists categories taken from a JSON reply carried in the launching intent. onCreate sets up the
 * toolbar and a vertical RecyclerView, then calls the overridable getToolbarTitle and
 * createAdapter for the title and the adapter. A subclass such as CategoryActivity changes only
 * those two hooks and keeps the rest of the screen. parseCategories turns the reply's "data" array
 * into CategoryModel items for either adapter.
 */
package com.zenmerix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zenmerix.R;
import com.zenmerix.adapter.CategoryAdapter;
import com.zenmerix.model.CategoryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the categories of a getCategory reply (the "response" extra) with their images; a tap
 * asks for the subcategories and opens CategoryActivity.
 */
public class CategoryMain extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title comes from the overridable hook, so CategoryActivity shows the category name
        // here instead of "Categories".
        toolbar.setTitle(getToolbarTitle());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes straight to AppCompatActivity's back handling, skipping any onBackPressed
                // override in this class or a subclass.
                CategoryMain.super.onBackPressed();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built once, from the launching intent; nothing here replaces it later.
        recyclerView.setAdapter(createAdapter(getIntent()));
    }

    protected String getToolbarTitle() {
        return "Categories";
    }

    protected RecyclerView.Adapter createAdapter(Intent intent) {
        return new CategoryAdapter(this, parseCategories(intent.getStringExtra("response")), 2);
    }

    /**
     * The "data" items of a category reply; a reply that can't be read gives no items.
     */
    protected static List<CategoryModel> parseCategories(String response) {
        // Parsing stops at the first item that can't be read, and items added before it are kept.
        // For example, a bad third item gives a list of two.
        List<CategoryModel> categoryModelList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                categoryModelList.add(new CategoryModel(object.getString("id"), object.getString("categoryname"), object.getString("imagepath")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return categoryModelList;
    }
}
