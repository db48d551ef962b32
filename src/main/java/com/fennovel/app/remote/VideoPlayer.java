/*
 * Reads the "path" and "isshowseekbar" extras from the launching intent, builds a full-screen
 * VideoView in code and starts playback at once in onCreate. Completion closes the activity, and
 * onDestroy stops playback. A path containing "://" is parsed as a URI, such as a stream or
 * content URI; any other path is taken as a local file.
 */
package com.fennovel.app.remote;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays one video file or stream, given as the "path" extra, full screen on Android's VideoView;
 * "isshowseekbar" false hides the seek controls (a live stream). It closes when the video ends.
 */
public class VideoPlayer extends Activity {

    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        // Defaults to true, so an intent without this extra gets the seek controls.
        boolean showSeekBar = getIntent().getBooleanExtra("isshowseekbar", true);
        FrameLayout root = new FrameLayout(this);
        mVideoView = new VideoView(this);
        root.addView(mVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        if (showSeekBar) {
            MediaController controller = new MediaController(this);
            controller.setAnchorView(mVideoView);
            mVideoView.setMediaController(controller);
        }
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        mVideoView.setVideoURI(path.contains("://") ? Uri.parse(path) : Uri.fromFile(new java.io.File(path)));
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the playback held by the VideoView, whether the activity closes on completion or
        // in some other way.
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
