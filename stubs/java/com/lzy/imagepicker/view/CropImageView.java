// Replacement for jeasonlzy ImagePicker's CropImageView (com.lzy.imagepicker 0.6.x, not served):
// only the crop-frame shape the app sets on the picker.
package com.lzy.imagepicker.view;

/**
 * A plain class holding only Style here, unlike the library's, which is a view.
 */
public class CropImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }
}
