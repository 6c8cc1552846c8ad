/*
 * Holds the start-up path that every test shares. launch gives every sound a fixed length, runs
 * LoadingActivity through creation and answers its permission request if it made one. It then
 * waits for LoadingActivity to finish and builds the home screen that it started. follow turns a
 * screen's last started intent into the next live activity, and start only prints the category
 * names.
 */
package com.dalsalio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;

import com.dalsalio.model.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;

/**
 * Starts the app on its host, Robolectric: mvn -B test -Dtest=StartApp. The host's part is the
 * user's yes to the first launch's permission prompt and a duration for every sound; then
 * LoadingActivity runs as the launcher starts it, and the home screen it opens is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    static final int SOUND_MS = 1500;

    static ListCategoryActivity launch() throws InterruptedException {
        // Every data source reports SOUND_MS, which PhraseBookTest's timing relies on; it is set
        // before any screen is built.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        LoadingActivity loading = controller.get();
        PermissionsRequest asked = shadowOf(loading).getLastRequestedPermission();
        // Null means LoadingActivity requested nothing, and the wait below starts at once.
        if (asked != null) {
            // The first launch shows the prompt for the microphone, and goes on when the user says yes.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(loading).getNextStartedActivity().getAction());
            assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            loading.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            // Runs whatever handling of the grant was posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            loading = controller.get();
        }
        // Its thread installs the database, then starts the home screen and finishes.
        for (int i = 0; i < 200 && !loading.isFinishing(); i++) {
            // At most 200 × 25 ms = 5 s; after that the loop gives up and follow runs anyway.
            Thread.sleep(25);
        }
        return follow(loading, ListCategoryActivity.class);
    }

    /** Builds the screen that the given one started last, which must be of the given class. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Idling first delivers any pending start; getNextStartedActivity then removes the intent,
        // so each started screen can be followed once.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup runs create, start, post-create and resume, so BaseActivity.onPostCreate has set
        // play-all's visibility before the test looks.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void start() throws InterruptedException {
        ListView list = launch().findViewById(R.id.list_category);
        System.out.println("Home screen:");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("  " + ((Category) list.getAdapter().getItem(i)).getEnglish());
        }
    }
}
