/*
 * Shared base for the app's screens. onCreate creates the interstitial, then calls the initView
 * and initData hooks in that order, so subclasses extend those hooks rather than onCreate. The
 * header views and the database helper stay null until their hook has run. onPostCreate comes
 * after the whole creation, including any subclass onCreate, so a flag set there still decides
 * whether play-all is shown. onClick answers only the favourite button.
 */
package com.dalsalio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalsalio.database.DatabaseHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The screens' common part: the header's favourite and play-all buttons, the database and the
 * interstitial. Subclasses set their layout in initView() before calling super.initView().
 */
public class BaseActivity extends Activity implements View.OnClickListener {
    /**
     * Set by the home screen after onCreate; it has nothing to play.
     */
    protected boolean isHome = false;
    protected DatabaseHelper db;
    protected ImageView btnFavourite;
    protected ImageView btnPlay;
    protected InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made before the hooks so they may already use it; nothing is requested until
        // loadInterstitialAd is called.
        mInterstitialAd = new InterstitialAd(this);
        initView();
        initData();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        btnPlay.setVisibility(isHome ? View.INVISIBLE : View.VISIBLE);
    }

    protected void initView() {
        btnFavourite = (ImageView) findViewById(R.id.btn_favourite);
        btnPlay = (ImageView) findViewById(R.id.btn_playall);
        // Both ids must exist in every subclass layout: findViewById returns null otherwise, and
        // these listener calls throw.
        btnFavourite.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
    }

    protected void initData() {
        db = new DatabaseHelper(this);
    }

    protected void loadInterstitialAd() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_favourite) {
            startActivity(new Intent(this, FavouriteActivity.class));
        }
    }

    protected void showAlertMessage(String message, String title) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
