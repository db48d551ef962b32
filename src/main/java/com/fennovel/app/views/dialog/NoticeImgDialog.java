/*
 * Loads one image into a ShapeableImageView through ImageLoaderUtils from the URL given by
 * setImgUrl when the view is built, with a close view that dismisses the dialog. The URL starts
 * empty and must be set before initView runs to take effect.
 */
package com.fennovel.app.views.dialog;

import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.imageview.ShapeableImageView;
import com.fennovel.app.R;
import com.fennovel.app.common.ImageLoaderUtils;

public class NoticeImgDialog extends JMBaseDialogFragment {

    /**
     *
     * @variable
     */
    private String imgUrl = "";

    public NoticeImgDialog() {
    }

    public NoticeImgDialog(FragmentActivity activity) {
        super(activity);
    }

    public void setImgUrl(String url) {
        imgUrl = url;
    }

    @Override
    public void initView(JMBaseDialogFragment dialog, View view) {

        ShapeableImageView mImg = view.findViewById(R.id.img);
        // Uses the base class's mActivity as the loading context.
        ImageLoaderUtils.display(mActivity, mImg, imgUrl);
        setOnClick(R.id.close, integer -> dismiss());
    }

    @Override
    public int bindLayout() {
        return R.layout.dialog_notice_img;
    }

    @Override
    public void onCancel(JMBaseDialogFragment dialog) {

    }

    @Override
    public void onDismiss(JMBaseDialogFragment dialog) {

    }

    @Override
    public int bindTheme() {
        return R.style.ChooseDataDialogStyle;
    }

    @Override
    public void setWindowStyle(Window window) {

    }
}
