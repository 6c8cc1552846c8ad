/*
 * Drives the app end to end under Robolectric. Each test starts from StartApp.launch, which
 * installs the database and returns the home screen, then reaches other screens through real
 * clicks and follow. It then checks the views, the stored data and the shadowed media objects.
 * Every sound lasts SOUND_MS, so moving the main looper's clock by that amount ends a phrase or a
 * chime. The expected texts and ids come from the installed database: four categories, with
 * phrases 2, 3 and 7 starred.
 */
package com.dalsalio;

import static com.dalsalio.StartApp.SOUND_MS;
import static com.dalsalio.StartApp.follow;
import static com.dalsalio.StartApp.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsalio.database.DatabaseHelper;
import com.dalsalio.model.Phrase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhraseBookTest {

    @Test
    public void launchInstallsTheDatabaseAndHomeListsEveryCategoryInIdOrder() throws Exception {
        ListCategoryActivity home = launch();
        // The file exists only after LoadingActivity has copied the database in, before the home
        // screen opened.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("Arabic.sqlite").exists());
        ListView list = home.findViewById(R.id.list_category);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.category_name)).getText().toString());
            // A null drawable here would mean a thumbnail name with no matching drawable.
            assertNotNull(((ImageView) row.findViewById(R.id.category_thumbnail)).getDrawable());
        }
        assertEquals(Arrays.asList("Greetings", "Food", "Travel", "Numbers"), names);
        // isHome hides play-all on the home screen through BaseActivity.onPostCreate.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.btn_playall).getVisibility());
    }

    @Test
    public void categoryClickOpensItsScreenWithItsPhrasesAndTitle() throws Exception {
        ListCategoryActivity home = launch();
        // Position 1 is Food, whose table id 2 must come through as the category_id extra.
        shadowOf((ListView) home.findViewById(R.id.list_category)).performItemClick(1);
        DetailCategoryActivity food = follow(home, DetailCategoryActivity.class);
        assertEquals(2, food.getIntent().getIntExtra("category_id", 0));
        assertEquals("Food", ((TextView) food.findViewById(R.id.header_title)).getText().toString());
        assertEquals(Arrays.asList("Water, please", "The bill, please", "I am hungry"), rowTexts(food));
        // The detail screen turns the favourite button back on, and play-all shows because isHome
        // is false.
        assertEquals(View.VISIBLE, food.findViewById(R.id.btn_favourite).getVisibility());
        assertEquals(View.VISIBLE, food.findViewById(R.id.btn_playall).getVisibility());
    }

    @Test
    public void doubleTapOnACategoryOpensOneScreen() throws Exception {
        ListCategoryActivity home = launch();
        ListView list = home.findViewById(R.id.list_category);
        shadowOf(list).performItemClick(0);
        // Both clicks come at the same clock time, inside SafeClickListView's 600 ms. Because
        // getNextStartedActivity removes each intent, the null that follows proves the second
        // click started nothing.
        shadowOf(list).performItemClick(0);
        assertNotNull(shadowOf(home).getNextStartedActivity());
        assertNull(shadowOf(home).getNextStartedActivity());
        // Moving the looper's clock also moves SystemClock under Robolectric, so a click one
        // second later passes the interval again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(list).performItemClick(0);
        assertNotNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void headerOpensFavouritesWithExactlyTheFavouritePhrases() throws Exception {
        FavouriteActivity favourites = openFavourites();
        // Exactly the three starred phrases, in id order 2, 3, 7.
        assertEquals(Arrays.asList("Good morning", "Thank you", "I am hungry"), rowTexts(favourites));
        assertEquals(View.INVISIBLE, favourites.findViewById(R.id.btn_favourite).getVisibility());
    }

    @Test
    public void starTogglesTheFavouriteFlagBothWays() throws Exception {
        FavouriteActivity favourites = openFavourites();
        ImageView star = row(favourites, 0).findViewById(R.id.detail_favourite);
        // Un-starring row 0, phrase 2, writes the flag at once: the table now lists 3 and 7, and
        // the star shows the unfavourite image.
        star.performClick();
        assertEquals(Arrays.asList(3, 7), favouriteIds());
        assertEquals(R.drawable.unfavourite, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertEquals(Arrays.asList(2, 3, 7), favouriteIds());
        assertEquals(R.drawable.favourite_btn, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void openingARowPlaysItsPhraseAndCollapsesTheRowBefore() throws Exception {
        FavouriteActivity favourites = openFavourites();
        // Read once by reflection; the later isPlaying check shows this same player is reused for
        // the next row.
        MediaPlayer player = ReflectionHelpers.getField(favourites, "myPlayer");
        open(favourites, 0);
        assertTrue(player.isPlaying());
        // Advancing SOUND_MS lets the first phrase end, so the next check passes only if opening
        // row 1 starts playback again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SOUND_MS));
        open(favourites, 1);
        assertTrue(player.isPlaying());
        // Opening a row collapses the one that was open, leaving a single expanded row.
        assertEquals(View.GONE, row(favourites, 0).findViewById(R.id.detail_hide).getVisibility());
        assertEquals(View.VISIBLE, row(favourites, 1).findViewById(R.id.detail_hide).getVisibility());
    }

    @Test
    public void recordingStartsAfterTheChimeWithTwiceThePhraseLengthAndAnInfoEventEndsIt() throws Exception {
        FavouriteActivity favourites = openFavourites();
        open(favourites, 0);
        List<MediaPlayer> chimes = new ArrayList<>();
        // Registered after row 0 is open, so it counts only players made from the record press on:
        // the chime before recording and the one after.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> chimes.add(player));
        ImageView recordButton = row(favourites, 0).findViewById(R.id.detail_btn_recorder);
        recordButton.performClick();
        assertEquals(R.drawable.recording_btn, shadowOf(recordButton.getDrawable()).getCreatedFromResId());
        // Recording begins only once the 1500 ms chime has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SOUND_MS));

        MediaRecorder recorder = ReflectionHelpers.getField(favourites, "myRecorder");
        ShadowMediaRecorder shadowRecorder = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowRecorder.getState());
        // Twice the phrase's length: 2 × 1500 = 3000 ms.
        assertEquals(2 * SOUND_MS, shadowRecorder.getMaxDuration());
        assertFalse(recordButton.isEnabled());

        // Fires the max-duration event directly, as the recorder would after 3000 ms; that ends
        // the recording, restores the icon and re-enables the button.
        shadowRecorder.getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        assertEquals(R.drawable.record_btn, shadowOf(recordButton.getDrawable()).getCreatedFromResId());
        assertTrue(recordButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SOUND_MS));
        // Two chimes, one before and one after recording; END is the state a MediaPlayer enters
        // once released.
        assertEquals(2, chimes.size());
        for (MediaPlayer chime : chimes) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(chime).getState());
        }
    }

    @Test
    public void playingBackWithNoRecordingShowsTheAlert() throws Exception {
        FavouriteActivity favourites = openFavourites();
        File recording = new File(Environment.getExternalStorageDirectory(), "recordSound.m4a");
        // As on a device, a missing file can't be opened.
        ShadowMediaPlayer.addException(DataSource.toDataSource(recording.getAbsolutePath()), new IOException("no file"));
        open(favourites, 0);
        // Playback tries to open recordSound.m4a in external storage, the injected IOException
        // makes that fail, and the screen shows an alert instead.
        row(favourites, 0).findViewById(R.id.detail_btn_play_recorder).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Please record your voice first!", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void playAllOpensEachRowInTurnThenStopsAndStopsAtOnceWithNoRows() throws Exception {
        // Runs AsyncTask background work at once on the calling thread, so play-all's steps follow
        // the looper clock that the test advances.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FavouriteActivity favourites = openFavourites();
        ImageView playAll = favourites.findViewById(R.id.btn_playall);
        playAll.performClick();
        assertEquals(R.drawable.stop, shadowOf(playAll.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idle();
        // Each pass advances 1500 + 600 = 2100 ms, the phrase plus the pause before the next row
        // opens, so each check finds exactly one row expanded: 0, then 1, then 2.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                int expected = i == j ? View.VISIBLE : View.GONE;
                assertEquals(expected, row(favourites, j).findViewById(R.id.detail_hide).getVisibility());
            }
            assertEquals(R.drawable.stop, shadowOf(playAll.getDrawable()).getCreatedFromResId());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SOUND_MS + 600));
        }
        assertEquals(R.drawable.play, shadowOf(playAll.getDrawable()).getCreatedFromResId());
        // Switched off in the 600 ms pause after a phrase, it opens no next row.
        playAll.performClick();
        // 1500 + 300 = 1800 ms lands 300 ms into the pause after row 0's phrase, where the
        // stopping click falls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SOUND_MS + 300));
        playAll.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SOUND_MS));
        assertEquals(View.GONE, row(favourites, 1).findViewById(R.id.detail_hide).getVisibility());

        ListCategoryActivity home = launch();
        // Numbers, at position 3, has no phrases, so its play-all goes back to the play icon at
        // once.
        shadowOf((ListView) home.findViewById(R.id.list_category)).performItemClick(3);
        DetailCategoryActivity numbers = follow(home, DetailCategoryActivity.class);
        ImageView emptyPlayAll = numbers.findViewById(R.id.btn_playall);
        emptyPlayAll.performClick();
        assertEquals(R.drawable.play, shadowOf(emptyPlayAll.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void searchPhraseMatchesEnglishOrTransPFemaleAndPagesByOffset() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList(3), ids(db.searchPhrase("Thank", 0)));
        assertEquals(Arrays.asList(3), ids(db.searchPhrase("shukran", 0)));
        assertEquals(Arrays.asList(5, 6), ids(db.searchPhrase("fadliki", 0)));
        // An empty term matches every phrase, so offset 8 skips the first eight and leaves ids 9
        // and 10.
        assertEquals(Arrays.asList(9, 10), ids(db.searchPhrase("", 8)));
    }

    /**
     * Goes in through the header button, as a user would, so BaseActivity.onClick is exercised
     * too.
     */
    private static FavouriteActivity openFavourites() throws Exception {
        ListCategoryActivity home = launch();
        home.findViewById(R.id.btn_favourite).performClick();
        return follow(home, FavouriteActivity.class);
    }

    /**
     * The favourites screen lays its rows out as children of a LinearLayout, not an adapter view,
     * so every row exists at once and a row index is a child index.
     */
    private static LinearLayout rows(FavouriteActivity screen) {
        return screen.findViewById(R.id.list_favourite_category);
    }

    private static View row(FavouriteActivity screen, int i) {
        return rows(screen).getChildAt(i);
    }

    private static void open(FavouriteActivity screen, int i) {
        row(screen, i).findViewById(R.id.detail_show).performClick();
        assertEquals(View.VISIBLE, row(screen, i).findViewById(R.id.detail_hide).getVisibility());
    }

    private static List<String> rowTexts(FavouriteActivity screen) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows(screen).getChildCount(); i++) {
            texts.add(((TextView) row(screen, i).findViewById(R.id.item_tv)).getText().toString());
        }
        return texts;
    }

    /**
     * Reads through a fresh helper, so it sees what is stored rather than what the screen holds.
     */
    private static List<Integer> favouriteIds() {
        return ids(new DatabaseHelper(RuntimeEnvironment.getApplication()).getListFavourite());
    }

    private static List<Integer> ids(List<Phrase> phrases) {
        List<Integer> ids = new ArrayList<>();
        for (Phrase phrase : phrases) {
            ids.add(phrase.getId());
        }
        return ids;
    }
}
