/*
 * Wraps Glide to load a URL into an ImageView, caching all versions on disk, either with loading
 * and failure images chosen by the caller or with the app's default pair; a null ImageView raises
 * IllegalArgumentException before Glide is called.
 */
package com.fennovel.app.common;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennovel.app.R;

/**
 * @Desc 图片加载工具类，封装各种不同加载方式
 */
public class ImageLoaderUtils {

    public static void display(Context context, ImageView imageView, String url, int loadingImgResId, int loadfailResId) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }

        Glide.with(context).load(url)
                .placeholder(loadingImgResId)
                .error(loadfailResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public static void display(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }

        Glide.with(context).load(url)
                .placeholder(R.drawable.ic_image_loading)
                .error(R.drawable.ic_image_loadfail)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }
    
    /**
     * Has no body, so it neither cancels a pending load nor frees the view's image.
     */
    public static void clear(ImageView imageView){
    }
}
