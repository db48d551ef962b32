package com.fennovel.app.remote;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennovel.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
    Context mContext;
    List<String> mUrls;
    ImageLoader mImageLoader;

    public ImageAdapter(Context context, List<String> urls, ImageLoader loader) {
        mContext = context;
        mUrls = urls;
        mImageLoader = loader;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero items, so the widget shows nothing instead of failing.
        return mUrls == null ? 0 : mUrls.size();
    }

    @Override
    public String getItem(int position) {
        return mUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so an id follows the list order rather than the URL.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ImageView imageView = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.remote_browser_photo_item, null);
        String url = getItem(position);
        // The loader's completion callback re-enables the view; a failed or cancelled load leaves
        // it disabled.
        imageView.setEnabled(false);
        mImageLoader.displayImage(!url.toLowerCase().startsWith("http") && !url.toLowerCase().startsWith("file://") ? "file://" + url : url, imageView,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        view.setEnabled(true);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
        return imageView;
    }
}
