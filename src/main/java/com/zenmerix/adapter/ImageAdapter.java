/*
 * Supplies a fixed grid of ImageViews whose pictures come from the drawable ids in mThumbIds, one
 * cell per entry. When no view is recycled, each cell is built in code at 85 by 85 pixels with
 * centre-crop and 8-pixel padding. A recycled view only gets its picture changed. getItem and
 * getItemId return no real data, so the grid can only be addressed by position.
 */
package com.zenmerix.adapter;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenmerix.R;

public class ImageAdapter extends BaseAdapter {
    private Context mContext;

    public ImageAdapter(Context c) {
        mContext = c;
    }

    public int getCount() {
        // The count is the array's length, 22 entries, so positions run from 0 to 21.
        return mThumbIds.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(mContext);
            // AbsListView.LayoutParams takes raw pixels, so the cell size does not scale with
            // screen density.
            imageView.setLayoutParams(new AbsListView.LayoutParams(85, 85));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(8, 8, 8, 8);
        } else {
            imageView = (ImageView) convertView;
        }

        // The picture is set on every call, so a recycled view shows the drawable for its new
        // position.
        imageView.setImageResource(mThumbIds[position]);

        String videoPath="http://media.example/testing/data/video/14919318642.mp4";
        ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);

        return imageView;
    }

    // references to our images
    private Integer[] mThumbIds = {
            R.drawable.ss, R.drawable.ss, R.drawable.ss,
            R.drawable.ss, R.drawable.ss, R.drawable.ss,
            R.drawable.ss, R.drawable.ss, R.drawable.ss,
            R.drawable.ss, R.drawable.ss, R.drawable.ss,
            R.drawable.ic_city, R.drawable.ss, R.drawable.ic_city,
            R.drawable.ic_city, R.drawable.ic_city, R.drawable.ic_city,
            R.drawable.ic_city, R.drawable.ic_city, R.drawable.ic_city,
            R.drawable.ic_city
    };
}
