/*
 * Splash screen that checks microphone access, installs the database on a background thread and
 * then opens the category list. Without the permission it asks for it and waits for the answer
 * instead of loading.
 */
package com.dalsalio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dalsalio.database.DatabaseHelper;

public class LoadingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        //Ask permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Only RECORD_AUDIO is checked, but storage write is asked for in the same dialog;
            // request code 1 is not checked when the answer arrives.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            // The answer comes to onRequestPermissionsResult.
        } else {
            new Thread() {
                public void run() {
                    try {
                        super.run();
                        // create database
                        DatabaseHelper db = new DatabaseHelper(LoadingActivity.this);
                        // Runs off the main thread; the 500 ms sleep keeps the splash up at least
                        // that long.
                        db.createdatabase();
                        sleep(500);
                    } catch (Exception e) {
                        System.out.println("EXc=" + e);
                    } finally {
                        // In finally, so the list opens and the splash closes even when database
                        // creation throws.
                        Intent it = new Intent(LoadingActivity.this, ListCategoryActivity.class);
                        startActivity(it);
                        LoadingActivity.this.finish();
                    }
                }

            }.start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Once the microphone is granted, onCreate runs again and installs the database. If it is
        // refused, or the request is cancelled, the screen closes.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only grantResults[0], the microphone, decides; the storage answer is ignored.
            recreate();
        } else {
            finish();
        }
    }
}
