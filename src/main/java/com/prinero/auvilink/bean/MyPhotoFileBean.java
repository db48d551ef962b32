package com.prinero.auvilink.bean;

/**
 * The last page of the camera's photo list.
 */
public class MyPhotoFileBean extends MyFileBean {
    public static MyPhotoFileBean INSTANCE = new MyPhotoFileBean();

    /**
     * getInstance returns whatever INSTANCE holds, so every caller shares that one page.
     */
    public static MyPhotoFileBean getInstance() {
        return INSTANCE;
    }
}
