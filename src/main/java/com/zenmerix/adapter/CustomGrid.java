package com.zenmerix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerix.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid where every cell shows a title, a duration and the same shared bitmap.
 */
public class CustomGrid extends BaseAdapter
{
    private Context mContext;

    /**
     * Imageid is static and shared by every CustomGrid; duration_array belongs to each instance.
     */
    private static ArrayList<String> Imageid=new ArrayList<>();
    private ArrayList<String> duration_array=new ArrayList<>();
    private ArrayList<String> title_array = new ArrayList<>();
    Bitmap bitmap;
    ImageView imageView;



    public CustomGrid(Context mContext,ArrayList<String> title_array, Bitmap bitmap,
                      ArrayList<String> duration_array) {
        this.mContext = mContext;
        this.bitmap=bitmap;
        this.title_array=title_array;
        this.duration_array=duration_array;

    }

    @Override
    public int getCount() {

        // The count follows title_array. duration_array needs at least as many entries, or get(i)
        // throws.
        return title_array.size();
    }

    @Override
    public Object getItem(int i)
    {
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater gridInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView;

        // A cell is inflated only when no view is passed in. Text and image are set on every
        // call, so a recycled cell shows its new row.
        if (view == null) {

            gridView = gridInflater.inflate(R.layout.grid_single, null);

        } else {
            gridView = view;
        }

        // set value into textview
        TextView durationTextView = (TextView) gridView
                .findViewById(R.id.grid_text);
        TextView titleTextView = (TextView) gridView
                .findViewById(R.id.grid_text_title);
        // This field keeps the image view of the most recently bound cell.
        // retriveVideoFrameFromVideo draws into it.
        imageView = (ImageView) gridView
                .findViewById(R.id.grid_image);
        durationTextView.setText(duration_array.get(i));
        titleTextView.setText(title_array.get(i));

        imageView.setImageBitmap(bitmap);

        return gridView;
    }


    /**
     * Grabs one frame from the video and shows it in the last bound cell. Any failure is
     * rethrown as a Throwable carrying the original message.
     */
    public Bitmap retriveVideoFrameFromVideo(String videoPath)
            throws Throwable {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // From Ice Cream Sandwich on, the overload with a header map is used. An empty map
            // adds no headers.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);
             bitmap = mediaMetadataRetriever.getFrameAtTime();
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Throwable(
                    "Exception in retriveVideoFrameFromVideo(String videoPath)"
                            + e.getMessage());

        } finally {
            // The retriever is released on both the success and the failure path.
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }


}
