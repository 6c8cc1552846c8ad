/*
 * Reuses the favourites screen and changes only the header and where the rows come from:
 * getListPhrase returns this category's phrases instead of the favourites, and the title is read
 * from the starting intent.
 */
package com.dalsalio;

import android.view.View;
import android.widget.TextView;

import com.dalsalio.model.Phrase;

import java.util.ArrayList;

/**
 * A category's phrases, in the favourites screen's rows. Started with the extras "category_id"
 * and "category_name".
 */
public class DetailCategoryActivity extends FavouriteActivity {

    @Override
    protected void initView() {
        super.initView();
        // Unlike the favourites screen, this one keeps the header's way to the favourites.
        btnFavourite.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.header_title)).setText(getIntent().getStringExtra("category_name"));
    }

    @Override
    protected ArrayList<Phrase> getListPhrase() {
        // getIntExtra falls back to 0, so a start without category_id asks for category 0.
        return db.getPhraseByCategoryId(getIntent().getIntExtra("category_id", 0));
    }
}
