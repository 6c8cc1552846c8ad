/*
 * Shows the user's favourite phrases as expandable rows in a scroll view, each with its text, a
 * favourite toggle and four audio buttons. initData fills the list from getListPhrase() and gives
 * each row its index. Tapping a row header expands that row, collapses the previous one and plays
 * the phrase through the single shared MediaPlayer. The record button captures the microphone into
 * one shared file, which the play-recording button replays, while the slow button plays the phrase
 * asset through a SoundPool at 0.7 speed. Play all chains rows: each MediaPlayer completion
 * advances currentPos, and a PlayAll task taps the next row header.
 */
package com.dalsalio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.dalsalio.customview.ImageViewTouch;
import com.dalsalio.model.Phrase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Favourite
 */
public class FavouriteActivity extends BaseActivity {
    /**
     * Holds the rows returned by getListPhrase(). Each row's index is also its child index
     * in listFavouriteCategory.
     */
    private LinearLayout listFavouriteCategory;
    /**
     * Phrases shown, in row order; filled once in initData.
     */
    private ArrayList<Phrase> list;
    /**
     * Microphone recorder, rebuilt by initRecorder before every recording because the info handler
     * releases it.
     */
    private MediaRecorder myRecorder;
    /**
     * One player shared by every row, for phrase sounds and for replaying the recording, so
     * starting one sound stops the other.
     */
    private MediaPlayer myPlayer;
    /**
     * One recording path for all rows; opening a row deletes the file, so a replay only finds a
     * recording made since the last row was opened.
     */
    private String outputFile = null;
    /**
     * Header and panel of the row currently expanded; both stay null until the first row is
     * opened.
     */
    private RelativeLayout showBefore = null;
    private LinearLayout hideBefore = null;
    private ScrollView scrollView;
    /**
     * Duration in ms of the last phrase started by playSound, 0 before any; the next recording is
     * capped at twice this.
     */
    private int lenghtSound = 0;

    /**
     * Pool for slow playback, replaced on each slow tap; streamID is its last stream, so the other
     * buttons can stop it.
     */
    private SoundPool sp;
    private int streamID = 0;
    /**
     * Index of the row last opened; Play all starts or resumes from here.
     */
    private int currentPos = 0;
    /**
     * True while Play all runs; toggled by the playall button and read by the completion listener
     * and the delayed step.
     */
    boolean isPlayAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts loading the inherited interstitial so that it can be shown when the user leaves
        // with Back.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("0158A575E0952062D3473CBB4D49BC10")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        mInterstitialAd.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recorder, player and pool so the microphone and decoders are freed when the
        // screen goes away.
        if (myRecorder != null) {
            myRecorder.release();
            myRecorder = null;
        }
        if (myPlayer != null) {
            myPlayer.release();
            myPlayer = null;
        }
        if (sp != null) {
            sp.release();
            sp = null;
        }
    }

    @Override
    protected void initView() {
        isHome = false;
        // setContentView must come before super.initView() and the findViewById calls below, which
        // look views up in this layout.
        setContentView(R.layout.activity_favourite);
        super.initView();

        listFavouriteCategory = (LinearLayout) findViewById(R.id.list_favourite_category);
        scrollView = (ScrollView) findViewById(R.id.scroll_favourite);
        // The inherited header favourite button is hidden; each row has its own toggle.
        btnFavourite.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {
        super.initData();
        // The player must exist before rows are built, since every row's sound buttons use it.
        myPlayer = new MediaPlayer();
        list = getListPhrase();
        // Row index i is passed as pos, so a row's place in list matches its child index, which
        // Play all relies on.
        for (int i = 0; i < list.size(); i++) {
            addItemToList(list.get(i), i);
        }

        // Set after the rows is fine because listeners read outputFile only when tapped;
        // initRecorder needs it for setOutputFile.
        outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/recordSound.m4a";
        initRecorder();
    }

    /**
     * The phrases this screen lists as rows.
     */
    protected ArrayList<Phrase> getListPhrase() {
        return db.getListFavourite();
    }

    /**
     * MediaRecorder needs the source set before the format, and the format before the encoder and
     * output file. The recorder it replaces is released first.
     */
    private void initRecorder() {
        if (myRecorder != null)
            myRecorder.release();
        myRecorder = new MediaRecorder();
        myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        myRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
        myRecorder.setOutputFile(outputFile);
    }

    /**
     * Set view
     *
     * @param phrase
     * @param pos
     */
    @SuppressLint("InflateParams")
    private void addItemToList(final Phrase phrase, final int pos) {
        // Inflates one item_detail row with no parent; the addView at the end attaches it.
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.item_detail, null, false);
        final TextView tvEnglish = (TextView) v.findViewById(R.id.item_tv);
        // This local btnFavourite shadows the inherited header field hidden in initView.
        final ImageView btnFavourite = (ImageView) v.findViewById(R.id.detail_favourite);
        final TextView tvNFemale = (TextView) v.findViewById(R.id.detail_tv1);
        final TextView tvPFemale = (TextView) v.findViewById(R.id.detail_tv2);
        final ImageViewTouch btnRecorder = (ImageViewTouch) v.findViewById(R.id.detail_btn_recorder);
        final ImageViewTouch btnPlayRecorder = (ImageViewTouch) v.findViewById(R.id.detail_btn_play_recorder);
        final ImageViewTouch btnPlaySlow = (ImageViewTouch) v.findViewById(R.id.detail_btn_play_slow);
        final ImageViewTouch btnPlaySound = (ImageViewTouch) v.findViewById(R.id.detail_btn_play_sound);
        final RelativeLayout detail_show = (RelativeLayout) v.findViewById(R.id.detail_show);
        final LinearLayout detail_hide = (LinearLayout) v.findViewById(R.id.detail_hide);

        tvEnglish.setText(phrase.getEnglish());
        tvNFemale.setText(phrase.getTransNFemale());
        tvPFemale.setText(phrase.getTransPFemale());
        // A favourite flag of 1 shows the filled icon, any other value the empty one.
        if (phrase.getFavorite() == 1) {
            btnFavourite.setImageResource(R.drawable.favourite_btn);
        } else {
            btnFavourite.setImageResource(R.drawable.unfavourite);
        }
        /**
         * Click favourite button
         */
        btnFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag in memory and in the database together, so the icon and the next
                // load agree; unfavouriting leaves the row on screen.
                if (phrase.getFavorite() != 1) {
                    phrase.setFavorite(1);
                    db.updateFavouriteFlg(phrase.getId(), 1);
                    btnFavourite.setImageResource(R.drawable.favourite_btn);
                } else {
                    phrase.setFavorite(0);
                    db.updateFavouriteFlg(phrase.getId(), 0);
                    btnFavourite.setImageResource(R.drawable.unfavourite);
                }
            }
        });

        detail_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter lives on the application; every 16th header tap, e.g. the 16th and
                // 32nd, loads an interstitial.
                LearningApplication.getInstance().countClickAtListPhrase++;

                if ((LearningApplication.getInstance().countClickAtListPhrase % 16L) == 0) {
                    loadInterstitialAd();
                }

                // Remembering this row lets Play all continue from it.
                currentPos = pos;
                // Collapses and unhighlights the previously open row, so only one row is expanded
                // at a time.
                if (showBefore != null && hideBefore != null) {
                    hideBefore.setVisibility(View.GONE);
                    showBefore.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
                detail_hide.setVisibility(View.VISIBLE);
                detail_show.setBackgroundColor(getResources().getColor(R.color.detail_item_selected));
                showBefore = detail_show;
                hideBefore = detail_hide;

                // The recording is discarded on each open, so replay on this row falls into the
                // alert until the user records again.
                new File(outputFile).delete();
                playSound(phrase, btnPlaySound);
            }
        });

        /**
         * Click btn1 RECORD
         */
        btnRecorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording runs in stages: a start cue plays, its completion starts the recorder,
                // and the recorder's info callback ends the take with an end cue.
                btnRecorder.setImageResource(R.drawable.recording_btn);
                MediaPlayer mediaPlayer = new MediaPlayer();
                AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.record_start);
                if (afd == null)
                    return;

                try {
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    // The descriptor is closed once setDataSource holds it; prepare and start
                    // follow.
                    afd.close();
                    mediaPlayer.prepare();
                    mediaPlayer.start();

                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Releases the cue player, then rebuilds the recorder, because the
                            // previous one was released in onInfo.
                            mp.release();
                            try {
                                initRecorder();
                                myRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                                    @Override
                                    public void onInfo(MediaRecorder mr, int what, int extra) {
                                        // The only limit set here is the duration cap; on any info
                                        // event the icon resets and the recorder is released.
                                        btnRecorder.setImageResource(R.drawable.record_btn);
                                        mr.release();

                                        MediaPlayer mediaPlayerEnd = new MediaPlayer();
                                        AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.record_end);
                                        if (afd == null)
                                            return;

                                        try {
                                            mediaPlayerEnd.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                                            afd.close();
                                            // The end cue releases its own player when it
                                            // finishes.
                                            mediaPlayerEnd.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mp) {
                                                    mp.release();
                                                }
                                            });
                                            mediaPlayerEnd.prepare();
                                            mediaPlayerEnd.start();
                                        } catch (Exception e) {
                                        }
                                        // Re-enabled here, so a new recording can start only after
                                        // the previous one ended.
                                        btnRecorder.setEnabled(true); // enable button
                                    }
                                });
                                // Caps the take at twice the phrase length: a 1500 ms phrase
                                // allows 3000 ms. While lenghtSound is still 0 the cap is 0, which
                                // MediaRecorder treats as no limit.
                                myRecorder.setMaxDuration(lenghtSound * 2);
                                myRecorder.prepare();
                                myRecorder.start();
                                // Disabled while recording, so a second tap can't start another
                                // recorder.
                                btnRecorder.setEnabled(false); // disable button
                            } catch (IllegalStateException e) {
                                // A failed start restores the icon and the button, so the user can
                                // try again.
                                btnRecorder.setImageResource(R.drawable.record_btn);
                                btnRecorder.setEnabled(true);
                                e.printStackTrace();
                            } catch (IOException e) {
                                btnRecorder.setImageResource(R.drawable.record_btn);
                                btnRecorder.setEnabled(true);
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * Click btn2 PLAY
         */
        btnPlayRecorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Stop sound actual
                    if (myPlayer != null && myPlayer.isPlaying()) {
                        // Stops the phrase player and any slow stream, so the recording plays
                        // alone.
                        myPlayer.stop();
                    }
                    if (sp != null) {
                        sp.stop(streamID);
                    }
                    // start new sound
                    myPlayer.reset();
                    myPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    myPlayer.setVolume(1, 1);
                    // The reset above returns the player to idle, which setDataSource requires
                    // after a stop.
                    myPlayer.setDataSource(outputFile);

                    // The empty listener replaces the Play all listener set by playSound, so
                    // finishing a recording never advances Play all.
                    myPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {

                        }
                    });

                    myPlayer.prepare();
                    myPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A missing recording makes setDataSource or prepare throw, and that ends here
                    // as the alert.
                    showAlertMessage("Please record your voice first!", "Message");
                }
            }
        });

        /**
         * Click btn3 Play slow
         */
        btnPlaySlow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop sound actual
                if (myPlayer != null && myPlayer.isPlaying()) {
                    // Stops the normal-speed player so the slow version doesn't overlap it.
                    myPlayer.stop();
                }
                // A new pool is made on each tap, and the last one is released. play() waits for
                // the load-complete callback, because load() is asynchronous.
                if (sp != null) {
                    sp.release();
                }
                sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                try {
                    String recordSoundPath = phrase.getVoice();
                    // The voice name gets a suffix: a voice of hello becomes
                    // audio_files/hello_f.m4a in assets.
                    recordSoundPath += "_f.m4a";

                    AssetFileDescriptor assetFileDescriptor = FavouriteActivity.this.getAssets().openFd("audio_files/" + recordSoundPath);
                    final int soundId = sp.load(assetFileDescriptor, 1);
                    assetFileDescriptor.close();
                    sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            // Rate 0.7 plays at 70% speed with no loop; streamID is kept so PLAY
                            // and playSound can stop this stream. A SoundPool stream fires no
                            // MediaPlayer completion, so Play all does not advance from here.
                            streamID = sp.play(soundId, 1, 1, 1, 0, 0.7f);

                        }
                    });
                } catch (Exception e) {
                }
            }
        });

        /**
         * Click btn4 Sound
         */
        btnPlaySound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replays the phrase at normal speed without reopening the row, so the recording
                // file is kept.
                playSound(phrase, btnPlaySound);
            }
        });
        listFavouriteCategory.addView(v);
    }


    /**
     * Play the phrase sound at normal speed
     */
    private void playSound(Phrase phrase, ImageViewTouch imageViewTouch) {

        // Stops both players first so one sound plays at a time; reset then returns myPlayer to
        // idle for a new source.
        if (myPlayer != null && myPlayer.isPlaying()) {
            myPlayer.stop();
        }
        if (sp != null) {
            sp.stop(streamID);
        }
        myPlayer.reset();
        myPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        myPlayer.setVolume(1, 1);
        try {
            String recordSoundPath = phrase.getVoice();
            recordSoundPath += "_f.m4a";
            // Same asset path scheme as the slow button.
            AssetFileDescriptor assetFileDescriptor = FavouriteActivity.this.getAssets().openFd("audio_files/" + recordSoundPath);
            myPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            myPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // In Play all mode, each finished phrase opens the next row after a 600 ms
                    // pause, unless Play all is switched off or the screen closed meanwhile. After
                    // the last row, clicking btnPlay switches Play all off, and the cursor
                    // returns to 0.
                    if (isPlayAll) {
                        currentPos++;
                        if (currentPos < listFavouriteCategory.getChildCount()) {
                            // next is copied into a final local, so the delayed step opens the row
                            // chosen now even if currentPos changes during the 600 ms.
                            final int next = currentPos;
                            listFavouriteCategory.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isPlayAll && !isDestroyed())
                                        new PlayAll().execute(next);
                                }
                            }, 600);
                        } else {
                            btnPlay.performClick();
                            currentPos = 0;
                        }
                    }
                }
            });

            myPlayer.prepare();
            // Duration is read after prepare, once it is known; it later caps the recording
            // length.
            lenghtSound = myPlayer.getDuration();
            myPlayer.start();
        } catch (Exception e) {
            // If the asset fails to load, start and completion never happen, so Play all stops
            // advancing at this row.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the playall button is handled here; other ids go to the base class call above.
        if (v.getId() == R.id.btn_playall) {
            isPlayAll = !isPlayAll;
            if (isPlayAll) {
                btnPlay.setImageResource(R.drawable.stop);
                // Starts from currentPos, the last row opened or 0; with no rows, 0 < 0 fails and
                // only the icon goes back to play.
                if (currentPos < listFavouriteCategory.getChildCount()) {
                    new PlayAll().execute(currentPos);
                } else
                    btnPlay.setImageResource(R.drawable.play);
            } else {
                btnPlay.setImageResource(R.drawable.play);
            }
        }
    }

    /**
     * Finds a row's header from its index, then taps it on the UI thread, reusing the tap path:
     * expand, discard the recording and play, whose completion schedules the next step.
     */
    private class PlayAll extends AsyncTask<Integer, Void, Void> {
        int pos;
        RelativeLayout show_view;

        @Override
        protected Void doInBackground(Integer... params) {
            // pos is kept for the scroll offset in onPostExecute.
            pos = params[0];
            show_view = (RelativeLayout) listFavouriteCategory.getChildAt(params[0])
                    .findViewById(R.id.detail_show);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            show_view.performClick();
            // The scroll target multiplies the header's bottom by the index, treating rows as
            // equal in height: a bottom of 200 px at pos 3 scrolls to 600.
            scrollView.scrollTo(0, show_view.getBottom() * pos);
        }
    }
}
