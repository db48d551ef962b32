/*
 * Process-wide holder of the picture's flip and mirror bytes, written and read under the
 * instance's lock.
 */
package com.prinero.auvilink.bean;

/**
 * 实时显示画面翻转与镜像
 */
public class MyFlipPicture {
    public FlipPictureResult result = new FlipPictureResult();
    public static MyFlipPicture INSTANCE = new MyFlipPicture();

    public static MyFlipPicture getInstance() {
        return INSTANCE;
    }

    public FlipPictureResult getResult() {
        // Returns a new object with both bytes, so a later setFlip call leaves the caller's values
        // unchanged.
        FlipPictureResult copy = new FlipPictureResult();
        synchronized (this) {
            copy.flip = result.flip;
            copy.mirror = result.mirror;
        }
        return copy;
    }

    /**
     * Flip and mirror are set together under the lock, so getResult sees a consistent pair.
     */
    public void setFlip(byte flip, byte mirror) {
        synchronized (this) {
            result.flip = flip;
            result.mirror = mirror;
        }
    }

    public class FlipPictureResult {
        public byte flip;
        public byte mirror;
    }
}
