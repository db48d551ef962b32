/*
 * Plays a device's video in a GLMonitor through JMVideoStreamPlayer. onCreate sets up the SDK
 * once, points its web server at Constant.API_HOST's host and port, then creates the player for
 * the IMEI. With a non-empty "files" list it starts playback of those files, otherwise the live
 * stream. Player callbacks drive a single state label: loading at first, hidden once the stream
 * starts, and a failure or end-of-playback text afterwards. onDestroy stops, detaches and releases
 * the player.
 */
package com.fennovel.app.remote;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.NewBaseActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.jimivideoplayer.JMVideoStreamPlayer;
import com.fennovel.jimivideoplayer.JMVideoStreamPlayerListener;
import com.fennovel.jimivideoplayer.bean.FrameInfo;
import com.fennovel.jimivideoplayer.opengl.GLMonitor;
import com.fennovel.jmsmartutils.controller.JMBasePresenter;
import com.fennovel.jmsmartutils.controller.JMBaseView;
import com.fennovel.smartframe.enums.TopBarType;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 实时视频 (videoType 1, 拨压视频): the device's stream through the JimiVideoPlayer SDK, whose web
 * server is the tracking platform's host. With the "files" extra (the device's recordings, from
 * getVideoplaybackFiles) those files are played back, else the live picture.
 */
public class VideoPlaybackOtherActivity extends NewBaseActivity implements JMVideoStreamPlayerListener {

    @ViewInject(R.id.video_other_monitor)
    GLMonitor mGLMonitor;
    @ViewInject(R.id.video_other_state)
    TextView mStateTv;

    private JMVideoStreamPlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras come from getExtras(); a missing "files" list means live video.
        String imei = getIntent().getExtras().getString("imei");
        ArrayList<String> files = getIntent().getExtras().getStringArrayList("files");

        // The static Initialize and ConfigWebServer calls come before the player is constructed.
        JMVideoStreamPlayer.Initialize();
        // Uri.getPort() returns -1 when API_HOST names no explicit port, and that value is passed
        // on as it is.
        Uri host = Uri.parse(Constant.API_HOST);
        JMVideoStreamPlayer.ConfigWebServer(host.getHost(), host.getPort(), 30);
        mPlayer = new JMVideoStreamPlayer(this, imei, this);
        mPlayer.attachGlMonitor(mGLMonitor);

        mStateTv.setVisibility(View.VISIBLE);
        mStateTv.setText(mLanguageUtil.getString("public_loading"));
        // A null or empty list both mean live video.
        if (files != null && !files.isEmpty()) {
            mNavigation.setNavTitle(mLanguageUtil.getString("history_video"));
            mPlayer.startPlayback(files);
        } else {
            mPlayer.startPlayLive();
        }
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected int getRootLayoutResID() {
        return R.layout.activity_video_playback_other;
    }

    @Override
    public void initNavigationBar() {
        mNavigation.setNavTitle(mLanguageUtil.getString("remote_video_realtime"));
    }

    @Override
    protected TopBarType getTopBarType() {
        return TopBarType.None;
    }

    @Override
    protected JMBasePresenter<JMBaseView> createPresenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop the stream, detach the monitor, then release the player, all before
        // the base class's own onDestroy.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.deattachMonitor();
            mPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onStreamPlayerPlayStatus(int status, String msg) {
        // Views may only be changed on the UI thread, so the update is posted there.
        runOnUiThread(() -> {
            if (status == STREAM_VIDEO_STATUS_START) {
                mStateTv.setVisibility(View.GONE);
            } else if (status >= STREAM_VIDEO_STATUS_ERR_URL_GET) {
                mStateTv.setVisibility(View.VISIBLE);
                mStateTv.setText(mLanguageUtil.getString("get_real_time_video_fail"));
            }
        });
    }

    @Override
    public void onStreamPlayerTalkStatus(int talkStatus, String msg) {
    }

    @Override
    public void onStreamPlayerReceiveFrameInfo(FrameInfo frameInfo) {
    }

    @Override
    public void onStreamPlayerRecordStatus(int recordStatus, String filePath) {
    }

    @Override
    public void onServerReceiveData(String result, int cmd) {
        // Only the end of the whole playback is handled; every other command is ignored.
        if (cmd == STREAM_RECEIVE_CMD_PLAYBACK_ALL_END) {
            runOnUiThread(() -> {
                mStateTv.setVisibility(View.VISIBLE);
                mStateTv.setText(mLanguageUtil.getString("remote_video_playend"));
            });
        }
    }
}
