/*
 * Plays one video, whose address comes in the "url" intent extra, in the BetterVideoPlayer view
 * from the layout, and leaves the screen when playback ends. Every other player callback has an
 * empty body.
 */
package com.zenmerix.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zenmerix.R;
import com.halilibo.bettervideoplayer.BetterVideoCallback;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;

public class LibraryVideoPlayActivity extends AppCompatActivity implements BetterVideoCallback {


    private BetterVideoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_library_video_play);

        player = (BetterVideoPlayer)findViewById(R.id.videoplayer);
        String url=getIntent().getStringExtra("url");
        // Registering this activity as the callback is what lets onCompletion close the screen
        // when the video ends.
        player.setCallback(this);
        player.setSource(Uri.parse(url));
    }


    @Override
    public void onStarted(BetterVideoPlayer player) {

    }

    @Override
    public void onPaused(BetterVideoPlayer player) {

    }

    @Override
    public void onPreparing(BetterVideoPlayer player) {

    }

    @Override
    public void onPrepared(BetterVideoPlayer player) {

    }

    @Override
    public void onBuffering(int percent) {

    }

    @Override
    public void onError(BetterVideoPlayer player, Exception e) {

    }

    @Override
    public void onCompletion(BetterVideoPlayer player) {
        // Calls the superclass back handling directly, so the end of playback leaves the screen
        // the same way the back key does. This class does not override onBackPressed.
        super.onBackPressed();
    }

    @Override
    public void onToggleControls(BetterVideoPlayer player, boolean isShowing) {

    }
}
