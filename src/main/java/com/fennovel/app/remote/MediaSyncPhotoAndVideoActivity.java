package com.fennovel.app.remote;

import android.os.Bundle;

import com.fennovel.app.R;
import com.fennovel.app.modules.NewBaseActivity;
import com.fennovel.jmsmartutils.controller.JMBasePresenter;
import com.fennovel.jmsmartutils.controller.JMBaseView;
import com.fennovel.smartframe.enums.TopBarType;

/**
 * The FTP camera's photos or videos (FileSyncFragment, given this screen's extras); a folder opened in the list
 * is pushed on top of it and back returns to the list before.
 */
public class MediaSyncPhotoAndVideoActivity extends NewBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the FragmentManager restores the fragment itself. Adding it again would
        // stack a second list.
        if (savedInstanceState == null) {
            FileSyncFragment fragment = new FileSyncFragment();
            // The extras are copied so that adding "videoPath" does not change the Intent's own
            // Bundle.
            Bundle bundle = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            // Video mode reads its folders from "videoPath" when the camera named none.
            if (!bundle.containsKey("videoPath")) {
                bundle.putStringArray("videoPath", fragment.VIDEO_PATHS);
            }
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.media_sync_content, fragment).commit();
        }
    }

    /**
     * The tag serves as both the fragment tag and the back-stack name. Back pops this fragment and
     * shows the list it replaced.
     */
    public void pushFragment(FileSyncFragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.media_sync_content, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    @Override
    protected JMBasePresenter<JMBaseView> createPresenter() {
        return null;
    }

    @Override
    protected TopBarType getTopBarType() {
        return TopBarType.None;
    }

    @Override
    public void initNavigationBar() {
    }

    @Override
    protected int getRootLayoutResID() {
        return R.layout.activity_media_sync_photo_and_video;
    }
}
