/*
 * Backs the home ListView with a category list held by reference. getView inflates item_category
 * only when no recycled row is offered, then sets the name and thumbnail every time, so a reused
 * row always shows its new category.
 */
package com.dalsalio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsalio.R;
import com.dalsalio.model.Category;

import java.util.ArrayList;

/**
 * The home list's rows: each category's thumbnail and English name.
 */
public class CategoryAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Category> listCategory;

    public CategoryAdapter(Context context, ArrayList<Category> listCategory) {
        this.mContext = context;
        this.listCategory = listCategory;
    }

    @Override
    public int getCount() {
        return listCategory.size();
    }

    @Override
    public Object getItem(int i) {
        return listCategory.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The table id rather than the position, so an item click's id argument identifies the
        // category itself.
        return listCategory.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_category, viewGroup, false);
        }
        Category category = listCategory.get(i);
        ((TextView) view.findViewById(R.id.category_name)).setText(category.getEnglish());
        // The thumbnail column names a drawable.
        ((ImageView) view.findViewById(R.id.category_thumbnail)).setImageResource(mContext.getResources()
                .getIdentifier(category.getThumbnail(), "drawable", mContext.getPackageName()));
        return view;
    }
}
