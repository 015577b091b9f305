// Stand-in for the BetterVideoPlayer library, which no registry here serves: only the members the app uses.
package com.halilibo.bettervideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * A view that hands the playing on to Android's VideoView; its preparation, completion and
 * errors reach the callback.
 */
public class BetterVideoPlayer extends FrameLayout {
    private final VideoView videoView;
    private BetterVideoCallback callback;

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCallback(BetterVideoCallback callback) {
        this.callback = callback;
    }

    /**
     * Unlike the library's player, this stub draws no controls and never reports onPaused,
     * onBuffering or onToggleControls; only preparing, prepared, started, completion and errors
     * reach the callback.
     */
    public void setSource(Uri source) {
        final BetterVideoPlayer player = this;
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                callback.onPrepared(player);
                videoView.start();
                callback.onStarted(player);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                callback.onCompletion(player);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                callback.onError(player, new Exception("Playback error " + what + "/" + extra));
                return true;
            }
        });
        callback.onPreparing(this);
        videoView.setVideoURI(source);
    }
}
