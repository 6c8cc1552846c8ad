/*
 * Keeps a static handle on the running Application, set in onCreate, so code without a Context can
 * reach the click counters; getInstance returns null until onCreate has run.
 */
package com.dalsalio;

import android.app.Application;

public class LearningApplication extends Application {
    private static LearningApplication instance;

    /**
     * Item clicks on the home list and on phrase rows, counted over the app's life to pace the
     * interstitials.
     */
    public long countClickAtListCategory, countClickAtListPhrase;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static LearningApplication getInstance() {
        return instance;
    }
}
