/*
 * Serializable icon entry holding an image source string and a selection flag, read and set
 * through plain getters and setters.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

public class IconBean implements Serializable{

    private String iconSrc;
    private boolean isSelect;

    public String getIconSrc() {
        return iconSrc;
    }

    public void setIconSrc(String iconSrc) {
        this.iconSrc = iconSrc;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

}
