/*
 * Builds the map marker view for a device: an inflated layout with a name label and a rotatable
 * icon, filled in through xUtils @ViewInject after inflation. The four public static bitmaps are
 * made lazily from drawables by the first MarkerView created in the process and shared by every
 * later instance. The icon setters load images through ImageHelper, and the listener variants
 * forward only non-null loaded bitmaps. MarkerViewRefreshCallBack finds the MarkerView that holds
 * the loaded icon.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class MarkerView extends LinearLayout {
    /**
     * Shared across instances and built only while still null, so each drawable is turned into a
     * bitmap once per process, not once per marker.
     */
    public static Bitmap mStaticDevice;
    public static Bitmap mOnlineDevice;
    public static Bitmap mOffineDevice;
    public static Bitmap mIdlingDevice;
    private ImageHelper mImageHelper;
    @ViewInject(R.id.view_marker_text)
    private TextView mDeviceName;
    @ViewInject(R.id.view_marker_img)
    private RotateImageView mDeviceIcon;

    public MarkerView(Context context) {
        super(context);
        initViews(context);
    }

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_home_marker, this);
        // Must run after inflate: the @ViewInject fields are looked up among the children just
        // added, and they stay null until then.
        ViewUtils.inject(this);
        if (mImageHelper == null) {
            mImageHelper = new ImageHelper(context);
        }

        if (mStaticDevice == null) {
            mStaticDevice = drawableToBitmap(getResources().getDrawable(R.drawable.device_home_mark_static2));
        }
        if (mOnlineDevice == null) {
            mOnlineDevice = drawableToBitmap(getResources().getDrawable(R.drawable.device_home_mark_online2));
        }
        if (mOffineDevice == null) {
            mOffineDevice = drawableToBitmap(getResources().getDrawable(R.drawable.device_home_mark_offline2));
        }
        if (mIdlingDevice == null) {
            mIdlingDevice = drawableToBitmap(getResources().getDrawable(R.drawable.device_home_mark_idling));
        }
    }

    /**
     * Draws the drawable at its intrinsic size. Drawables that are not opaque get ARGB_8888 to
     * keep alpha; opaque ones use the smaller RGB_565. A drawable with no intrinsic size reports
     * -1, and Bitmap.createBitmap rejects that size with an IllegalArgumentException.
     */
    static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();   //获取drawable的宽
        int height = drawable.getIntrinsicHeight(); //获取drawable的高
        //获取drawable的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        //创建bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        //创建bitmap画布
        Canvas canvas = new Canvas(bitmap);
        //将drawable内容画到画布中
        drawable.setBounds(0, 0, width, height);
        // setBounds above must come first, or the drawable has empty bounds and draws nothing onto
        // the canvas.
        drawable.draw(canvas);
        return bitmap;
    }

    public void setDvName(int nameResource) {
        mDeviceName.setText(nameResource);
    }

    /**
     * color is a color resource id, resolved as a ColorStateList, not an ARGB value.
     */
    public void setDvName(String text, int color) {
        ColorStateList colorStateList = getResources().getColorStateList(color);
        mDeviceName.setTextColor(colorStateList);
        mDeviceName.setText(text);
    }

    public void setDvNameBackgroud(int backgroudid) {
        mDeviceName.setBackgroundResource(backgroudid);
    }

    public void setIcon(int iconResource) {
        mDeviceIcon.setBackgroundResource(iconResource);
        mImageHelper.loadImage("drawable://" + iconResource, mDeviceIcon);
    }

    public boolean isImageExist(String url){
        return mImageHelper.isImageExist(url);
    }

    public void setIcon(String url) {
        mImageHelper.loadImageOther(url, mDeviceIcon);
    }

    public void setIcon(String url, final SimpleImageLoadingListener imageLoadingListener) {
        // Started, failed and cancelled events are ignored, so imageLoadingListener is called only
        // for a completed load with a non-null bitmap, never on failure.
        mImageHelper.loadImage(url, mDeviceIcon, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (null == loadedImage) {
                    return;
                }
                imageLoadingListener.onLoadingComplete(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }


    public void setIcon(Bitmap bitmap) {
        mDeviceIcon.setImageBitmap(bitmap);
    }

    public void setDegree(int degree) {
        mDeviceIcon.setDegree(degree);
    }

    /**
     * dvNameAdrgb is passed on as a color resource id to setDvName; the text and color are set
     * before the background.
     */
    public void setMarkerContent(String dvName, int nameBgRes, int dvNameAdrgb) {

        setDvName(dvName, dvNameAdrgb);
        setDvNameBackgroud(nameBgRes);
    }

    public interface SimpleImageLoadingListener {
        void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
    }

    /**
     * The same callback for the callers that want the MarkerView holding the icon: the loaded
     * icon's MarkerView is looked up from the icon view.
     */
    public interface MarkerViewRefreshCallBack extends SimpleImageLoadingListener {
        /**
         * Receives the MarkerView found by walking up from the loaded icon view, or null if no
         * MarkerView is among its ancestors.
         */
        void refresh(String path, MarkerView view, Bitmap bitmap);

        @Override
        default void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            View parent = view;
            // Climbs getParent() while the parent is a View. For the icon inside a marker this
            // stops at the enclosing MarkerView; reaching a non-View parent ends the walk with
            // null.
            while (parent != null && !(parent instanceof MarkerView)) {
                parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
            }
            refresh(imageUri, (MarkerView) parent, loadedImage);
        }
    }
}
