/*
 * Shows library tutorials in a grid and opens a tapped one in LibraryVideoPlayActivity. onCreate
 * parses the "data" extra into three static lists of titles, durations and video paths that share
 * indexes, and builds a CustomGrid over them. At the same time an AsyncTask grabs one frame from a
 * fixed video URL with MediaMetadataRetriever and, when done, gives the grid a new CustomGrid that
 * uses that frame. onDestroy empties the lists.
 */
package com.zenmerix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenmerix.R;
import com.zenmerix.adapter.CustomGrid;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LibraryActivity extends AppCompatActivity {

    GridView gridview;
    ImageView img;
    Bitmap bitmap = null;
    /**
     * Static, so these lists outlive an activity instance; a new screen starts empty only if
     * onDestroy has cleared them.
     */
    static ArrayList<String> bitmap_array = new ArrayList<>();
    static ArrayList<String> title_array = new ArrayList<>();
    static ArrayList<String> duration_array = new ArrayList<>();

    /**
     * Index i here matches index i in title_array and duration_array, and grid positions follow
     * the same order.
     */
    static ArrayList<String> videopathArrayList = new ArrayList<>();
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);

        // The frame is fetched off the UI thread; the grid takes it when it arrives.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                try {
                    // Every grid cell receives this one frame, taken from a fixed URL.
                    return retriveVideoFrameFromVideo("http://media.example/testing/app/data/video/14919318642.mp4");
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap frame) {
                // gridview is still null if parsing failed before findViewById ran, and a null
                // frame keeps the first adapter.
                if (frame != null && gridview != null)
                    gridview.setAdapter(new CustomGrid(LibraryActivity.this, title_array, frame, duration_array));
            }
        }.execute();

        Intent intent = getIntent();
        String response = intent.getStringExtra("data");
        Log.d("Response", response.toString());
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optJSONArray returns null when "data" is missing or not an array; the length call
            // then throws and the Throwable catch leaves the grid without an adapter.
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // A missing "id", title, path or duration throws and stops the loop, keeping
                // earlier entries in all three lists.
                object.getString("id");
                String title = object.getString("tutorial_title");
                title_array.add(title);
                String url = object.getString("videopath");
                videopathArrayList.add(url);
                String time = object.getString("duration");
                duration_array.add(time);
            }

            gridview = (GridView) findViewById(R.id.gridview);

            // Uses the bitmap field, which stays null until the background task assigns it;
            // onPostExecute later swaps in an adapter with the retrieved frame.
            gridview.setAdapter(new CustomGrid(this, title_array, bitmap, duration_array));

            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {
                    Intent intent = new Intent(getApplicationContext(), LibraryVideoPlayActivity.class);
                    // Looks up the path by the tapped position, which works because titles and
                    // paths were added in the same order.
                    intent.putExtra("url", videopathArrayList.get(position));
                    startActivity(intent);

                }
            });


        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LibraryActivity.super.onBackPressed();
            }
        });


    }

    /**
     * Loads the remote video, keeps a frame in the bitmap field and returns it; any failure is
     * rethrown as a Throwable with the original message appended.
     */
    public Bitmap retriveVideoFrameFromVideo(String videoPath)
            throws Throwable {

        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // The overload taking a header map (an empty one here) exists from API 14; older
            // versions use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);
            // With no time argument, the retriever picks a representative frame itself.
            bitmap = mediaMetadataRetriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
            throw new Throwable(
                    "Exception in retriveVideoFrameFromVideo(String videoPath)"
                            + e.getMessage());

        } finally {
            // Runs on success and on failure, so the retriever is always released.
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static lists so the next LibraryActivity does not append to this one's
        // entries.
        title_array.clear();
        // keep the parallel lists aligned with the titles
        duration_array.clear();
        videopathArrayList.clear();
    }
}
