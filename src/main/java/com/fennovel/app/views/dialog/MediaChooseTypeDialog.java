/*
 * A bottom-anchored chooser with three options and a cancel entry; the constructor's type picks
 * picture labels for 1 and video labels for any other value. Tapping an option records 1, 2 or 3
 * in eventType, dismisses, and reports that code with the option's visible text to the listener.
 * getEventType returns that last choice, or 2 whenever isSettingEventFlag is false. It also holds
 * a copied media list for callers.
 */
package com.fennovel.app.views.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.entitys.MediaBean;

import java.util.ArrayList;
import java.util.List;

public class MediaChooseTypeDialog extends JMBaseDialogFragment {

    /**
     * @viriable
     */
    private OnMediaChooseTypeListener listener;
    /**
     * Only the four-argument constructor creates this list; after the no-argument constructor it
     * stays null until setAllMediaBeans is called.
     */
    private List<MediaBean> allMediaBeans;
    private LanguageUtil mLanguageUtil = LanguageUtil.getInstance();
    private int type;
    //事件类型 1:所有 2:远程 3:事件
    private int eventType = 1;
    /**
     * 事件拍照或录像
     */
    private boolean isSettingEventFlag;

    public MediaChooseTypeDialog() {
    }

    public MediaChooseTypeDialog(FragmentActivity activity, int type, boolean isSettingEventFlag, OnMediaChooseTypeListener listener) {
        super(activity);
        this.type = type;
        this.isSettingEventFlag = isSettingEventFlag;
        this.listener = listener;
        allMediaBeans = new ArrayList<>();
    }

    public int getEventType() {
        // When isSettingEventFlag is false the stored choice is ignored: after tapping the all
        // option, which sets 1, this still returns 2.
        if (!isSettingEventFlag) return 2;
        return eventType;
    }

    public void setAllMediaBeans(List<MediaBean> allMediaBeans) {
        // Stores a copy, so later changes to the caller's list do not affect it; a null argument
        // throws NullPointerException.
        this.allMediaBeans = new ArrayList<>(allMediaBeans);
    }

    public List<MediaBean> getAllMediaBeans() {
        // Returns the internal list itself, not a copy, so callers can change it.
        return allMediaBeans;
    }

    @Override
    public void initView(JMBaseDialogFragment dialog, View view) {

        TextView allView = view.findViewById(R.id.all);
        TextView remoteView = view.findViewById(R.id.remote);
        TextView eventView = view.findViewById(R.id.event);
        TextView closeView = view.findViewById(R.id.close);

        // Type 1 gives picture labels; every other value, including 0, gives video labels.
        if (type == 1) {
            allView.setText(mLanguageUtil.getString("album_all_picture"));
            remoteView.setText(mLanguageUtil.getString("remote_photograph"));
            eventView.setText(mLanguageUtil.getString("album_event_photo"));
        } else {
            allView.setText(mLanguageUtil.getString("album_all_video"));
            remoteView.setText(mLanguageUtil.getString("remote_video"));
            eventView.setText(mLanguageUtil.getString("album_event_video"));
        }

        closeView.setText(mLanguageUtil.getString("common_cancel_text"));


        setOnClick(closeView, integer -> dismiss());

        // Each handler sets eventType before dismissing so getEventType reflects the tap; the
        // listener is called without a null check, so one must have been given to the constructor.
        setOnClick(allView, integer -> {
            eventType = 1;
            dismiss();
            listener.onMediaChooseType(eventType, allView.getText().toString());
        });
        setOnClick(remoteView, integer -> {
            eventType = 2;
            dismiss();
            listener.onMediaChooseType(eventType, remoteView.getText().toString());
        });
        setOnClick(eventView, integer -> {
            eventType = 3;
            dismiss();
            listener.onMediaChooseType(eventType, eventView.getText().toString());

        });
    }

    @Override
    public void setWindowStyle(Window window) {
        window.setGravity(Gravity.BOTTOM);
    }


    @Override
    public void onCancel(JMBaseDialogFragment dialog) {

    }

    @Override
    public void onDismiss(JMBaseDialogFragment dialog) {

    }

    @Override
    public int bindLayout() {
        return R.layout.dialog_mediaz_choose_type;
    }

    @Override
    public int bindTheme() {
        return R.style.UpdateEmailDialogStyle;
    }

    public interface OnMediaChooseTypeListener {
        void onMediaChooseType(int eventType, String str);
    }
}
