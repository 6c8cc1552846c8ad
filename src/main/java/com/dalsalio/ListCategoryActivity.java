/*
 * Lists every phrase category from the database and opens DetailCategoryActivity with the tapped
 * category's id and English name. initView connects the list's item clicks to this activity, and
 * initData loads the categories into a CategoryAdapter, so the tapped position indexes the same
 * list.
 */
package com.dalsalio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dalsalio.adapter.CategoryAdapter;
import com.dalsalio.customview.SafeClickListView;
import com.dalsalio.database.DatabaseHelper;
import com.dalsalio.model.Category;

import java.util.ArrayList;

/**
 * List category activity
 */
public class ListCategoryActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private SafeClickListView lv;
    private CategoryAdapter adapter;
    private ArrayList<Category> listCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isHome = true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_list_category);
        super.initView();
        lv = (SafeClickListView) findViewById(R.id.list_category);
        lv.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // A new helper on the application context is assigned to the inherited db before the
        // categories are read.
        db= new DatabaseHelper(getApplicationContext());
        listCategory = db.getAllCategory();
        adapter = new CategoryAdapter(this, listCategory);
        lv.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        LearningApplication.getInstance().countClickAtListCategory++;

        // The counter lives on the application, so it persists across screens; every fifth
        // category tap, e.g. the 5th and 10th, loads an interstitial.
        if ((LearningApplication.getInstance().countClickAtListCategory % 5L) == 0) {
            loadInterstitialAd();
        }

        Intent it = new Intent(this, DetailCategoryActivity.class);
        // Position i indexes listCategory directly, which matches the adapter built from it.
        it.putExtra("category_id", listCategory.get(i).getId());
        it.putExtra("category_name", listCategory.get(i).getEnglish());
        startActivity(it);
    }
}
