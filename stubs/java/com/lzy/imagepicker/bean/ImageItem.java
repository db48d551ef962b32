// Replacement for jeasonlzy ImagePicker's ImageItem (com.lzy.imagepicker 0.6.x, not served):
// one picked image, passed between screens as a Serializable; two items are the same image when
// their paths are equal.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String name;
    public String path;
    public long size;
    public String mimeType;
    public long addTime;

    @Override
    public boolean equals(Object o) {
        if (o instanceof ImageItem) {
            ImageItem item = (ImageItem) o;
            return this.path == null ? item.path == null : this.path.equals(item.path);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
