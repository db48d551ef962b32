/*
 * Adapts Glide to the image picker's ImageLoader interface, so picked images load through Glide
 * with full disk caching; grid images get the default picture as both placeholder and error
 * fallback, while previews get neither.
 */
package com.fennovel.app.common;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennovel.app.R;
import com.lzy.imagepicker.loader.ImageLoader;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity,String path,ImageView imageView, int width, int height) {
        // The width and height arguments are not used; Glide sizes the request from the ImageView
        // itself.
        Glide.with(activity)
                .load(path)
                .error(R.drawable.ic_default_image)   //异常时候显示的图片
                .placeholder(R.drawable.ic_default_image) //加载成功前显示的图片
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    @Override
    public void displayImagePreview(Activity activity,String path,ImageView imageView, int width, int height) {
        Glide.with(activity)
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * Empty body, so the picker's call to clear memory leaves Glide's caches untouched.
     */
    @Override
    public void clearMemoryCache() {
    }
}
