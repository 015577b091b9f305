/*
 * Plays a list of videos passed in as JSON and shows them in a scrolling list under the player.
 * onCreate parses the "data" extra into HomeModel objects in homeModels, starts the first one in
 * the VideoView and hands the same list to a HomeAdapter. changeVideo(position) later switches the
 * VideoView to another entry of that list and shows a ProgressDialog until the first frame renders
 * or an error occurs. The BetterVideoCallback methods have empty bodies.
 */
package com.zenmerix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenmerix.R;
import com.zenmerix.adapter.HomeAdapter;
import com.zenmerix.model.HomeModel;
import com.halilibo.bettervideoplayer.BetterVideoCallback;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryVideoPlay_Activity extends AppCompatActivity implements BetterVideoCallback {

    private static final String TAG = CategoryVideoPlay_Activity.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private TextView mainTitleTextView, subTitleTextView;
    private static final String TEST_URL = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4";
    VideoView videoView;
    /**
     * Filled once in onCreate and shared by the player, the adapter and changeVideo, so positions
     * in the list and in the adapter refer to the same entries.
     */
    private List<HomeModel> homeModels = new ArrayList<>();
    /**
     * Read from the "k" extra; the library screen in HomeActivity sends 1.
     */
    private int k;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_video_play);

        mainTitleTextView = (TextView) findViewById(R.id.maintitle);
        subTitleTextView = (TextView) findViewById(R.id.subtitle);

        Intent intent = getIntent();
        videoView = (VideoView) findViewById(R.id.videoView1);

        String json = intent.getStringExtra("data");
        // If the "k" extra is absent, k is 0.
        k = intent.getIntExtra("k", 0);
        try {
            // A null or malformed "data" extra throws JSONException here, which leaves homeModels
            // empty, so nothing plays and the list is empty.
            JSONObject jsonObject = new JSONObject(json);
            Log.d(TAG, json);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String id = object.getString("id");
                String title = object.getString("vidoetitle");
                String videoUrl = object.getString("videopath");
                // optString returns an empty string when the description or duration key is
                // missing, while the getString and getInt calls throw and end the loop; entries
                // added before that point are kept.
                String description = object.optString("decription");
                String time = object.optString("duration");
                int fav = object.getInt("status");
                boolean isFav;
                if (k != 1) {
                    fav = object.getInt("status");
                }
                // Only a status of exactly 1 marks the video as a favourite; any other number,
                // such as 0 or 2, gives false.
                if (fav == 1)
                    isFav = true;
                else
                    isFav = false;

                HomeModel homeModel = new HomeModel(title, time, id, videoUrl, isFav, description);
                homeModels.add(homeModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Guards the get(0) calls, so an empty list starts no playback and leaves the main title
        // unchanged.
        if (homeModels.size() > 0) {
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(Uri.parse(homeModels.get(0).getUrl()));
            videoView.start();
            // Only the title is shown for the first video, while changeVideo also appends the
            // duration.
            mainTitleTextView.setText(homeModels.get(0).getTitle());
        }


        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerviewhome);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        HomeAdapter homeAdapter = new HomeAdapter(this, homeModels);
        mRecyclerView.setAdapter(homeAdapter);
        homeAdapter.notifyDataSetChanged();

    }

    /**
     * Switches playback to the entry at position in homeModels, builds a fresh MediaController and
     * player listeners, and updates the title.
     */
    public void changeVideo(int position) {
        try {
            // Dismisses any dialog still open from an earlier switch before replacing the
            // reference, so a quick second switch does not leave the first dialog on screen.
            if (progressDialog != null)
                progressDialog.dismiss();
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
            // Each space in the URL becomes %20 before parsing; for example "a b.mp4" becomes
            // "a%20b.mp4".
            videoView.setVideoURI(Uri.parse(homeModels.get(position).getUrl().replaceAll(" ", "%20")));
            videoView.start();
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // The dialog closes only when the first video frame renders; returning false
                    // leaves the info event unhandled by this listener.
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        progressDialog.dismiss();
                    }
                    return false;
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Closes the dialog on a playback error as well; returning false leaves
                    // VideoView's own error handling to run.
                    progressDialog.dismiss();
                    return false;
                }
            });


            // A title "Intro" with time "5:00" is shown as "Intro 5:00".
            mainTitleTextView.setText(homeModels.get(position).getTitle() + " " + homeModels.get(position).getTime());

        } catch (Exception e) {
        }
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

    }

    @Override
    public void onToggleControls(BetterVideoPlayer player, boolean isShowing) {

    }
}
