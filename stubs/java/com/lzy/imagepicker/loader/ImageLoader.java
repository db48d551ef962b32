// Replacement for jeasonlzy ImagePicker's ImageLoader (com.lzy.imagepicker 0.6.x, not served):
// how the picker screens draw an image; the app supplies it (GlideImageLoader).
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
