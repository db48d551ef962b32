/*
 * Plays a device's live video one way: onCreate gives the JC400 presenter the intent's server
 * address, IMEI and surface, then starts it. The presenter reports progress through the view
 * callbacks below, which switch a single state label between loading, hidden and failed. Taps on
 * the speaker icon toggle mute, and taps on the state label retry playback. The history-related
 * callbacks always answer as live playback on channel 0.
 */
package com.fennovel.app.modules.simplex;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.NewBaseActivity;
import com.fennovel.app.modules.jc400.VideoPlaybackJC400Presenter;
import com.fennovel.app.modules.jc400.VideoPlaybackJC400View;
import com.fennovel.app.modules.jc450.HistoryVideoBean;
import com.fennovel.jmsmartutils.controller.JMBaseActivity;
import com.fennovel.jmsmartutils.controller.JMBasePresenter;
import com.fennovel.jmsmartutils.controller.JMBaseView;
import com.fennovel.smartframe.enums.TopBarType;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 视频单向 (在线守护): the device's live picture, one way (no talk, no history), through the
 * signalling server whose address MoreOperationActivity got (extras "imei", "playUrl"). The stream
 * logic is the JC400 screen's presenter.
 */
public class OnlineGuardActivity extends NewBaseActivity implements VideoPlaybackJC400View {

    @ViewInject(R.id.online_guard_surface)
    SurfaceView mSurfaceView;
    @ViewInject(R.id.online_guard_state)
    TextView mStateTv;
    @ViewInject(R.id.online_guard_silence)
    ImageView mSilence;

    /**
     * Made lazily in createPresenter; onCreate dereferences it right after super.onCreate, so it
     * must already exist by then.
     */
    private VideoPlaybackJC400Presenter videoPlaybackPresenter;
    /**
     * Starts false (sound on); the presenter can read it through getMute and is told of each
     * change through setMute.
     */
    private boolean isMute;

    @Override
    protected JMBasePresenter<JMBaseView> createPresenter() {
        if (videoPlaybackPresenter == null) {
            videoPlaybackPresenter = new VideoPlaybackJC400Presenter();
        }
        // The double cast through the raw type lets the JC400 presenter be returned as the base
        // presenter type; it is an unchecked cast.
        return (JMBasePresenter<JMBaseView>) (JMBasePresenter) videoPlaybackPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must not be null, so callers have to pass both extras; the address and IMEI
        // are set before startPlay is called.
        videoPlaybackPresenter.setServerAdr(getIntent().getExtras().getString("playUrl"));
        videoPlaybackPresenter.setImei(getIntent().getExtras().getString("imei"));
        videoPlaybackPresenter.setSurface(mSurfaceView, null);
        // The icon starts on the sound-on image to match isMute's default of false.
        mSilence.setImageResource(R.drawable.voice);
        videoPlaybackPresenter.startPlay();
    }

    @Override
    protected void setListener() {
        setOnClick(R.id.online_guard_silence, unit -> {
            // Flips the flag first, so setMute and the icon both get the new state.
            isMute = !isMute;
            videoPlaybackPresenter.setMute(isMute);
            mSilence.setImageResource(isMute ? R.drawable.silence : R.drawable.voice);
        });
        // 播放失败后点击重新加载
        setOnClick(R.id.online_guard_state, unit -> {
            // Taps while the presenter reports playing are ignored.
            if (!videoPlaybackPresenter.isPlay()) {
                videoPlaybackPresenter.startPlay();
            }
        });
    }

    @Override
    protected int getRootLayoutResID() {
        return R.layout.activity_online_guard;
    }

    @Override
    public void initNavigationBar() {
        mNavigation.setNavTitle(mLanguageUtil.getString("video_simplex"));
    }

    @Override
    protected TopBarType getTopBarType() {
        return TopBarType.None;
    }

    @Override
    public void showLoading() {
        // Posted with runOnUiThread so these view callbacks can be called from any thread.
        runOnUiThread(() -> {
            mStateTv.setVisibility(View.VISIBLE);
            mStateTv.setText(mLanguageUtil.getString("public_loading"));
        });
    }

    /**
     * Left empty; only onPlaying hides the state label.
     */
    @Override
    public void videoPlaying() {
    }

    @Override
    public void onDisconnectPlay() {
    }

    @Override
    public void onPlaying() {
        runOnUiThread(() -> mStateTv.setVisibility(View.GONE));
    }

    /**
     * The failure text appears in the state label, which is also the tap target that retries
     * playback.
     */
    @Override
    public void playbackError() {
        runOnUiThread(() -> {
            mStateTv.setVisibility(View.VISIBLE);
            mStateTv.setText(mLanguageUtil.getString("get_real_time_video_fail"));
        });
    }

    @Override
    public JMBaseActivity baseActivity() {
        return this;
    }

    /**
     * Live only: no history video is played, so playback is never treated as ended.
     */
    @Override
    public boolean isPlayHistoryVideo() {
        return false;
    }

    @Override
    public boolean isPlayEnd() {
        return false;
    }

    @Override
    public boolean getMute() {
        return isMute;
    }

    /**
     * Channel 0 is always requested.
     */
    @Override
    public int getChannelNum() {
        return 0;
    }

    /**
     * Ignored, since this screen shows no day list.
     */
    @Override
    public void playbackQueryList(List<HistoryVideoBean> list) {
    }
}
