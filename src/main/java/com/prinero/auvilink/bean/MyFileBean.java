/*
 * Keeps one page of a camera file list in a process-wide singleton. setFileList replaces the
 * counts and builds FileBean entries keyed 0 to count-1, reset empties the page, and getPageResult
 * hands the current array to readers. All three are synchronized on the instance; MyPhotoFileBean
 * extends it, which gives a second instance with its own state.
 */
package com.prinero.auvilink.bean;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.bririrel.sdk.FileBean;

/**
 * The last page of the camera's video list (MyPhotoFileBean holds the photo list).
 */
public class MyFileBean {
    public static MyFileBean INSTANCE = new MyFileBean();
    public int totalPage;
    public int totalCount;
    public int count;
    public int fileType;
    public SparseArray<FileBean> files = new SparseArray<>();

    public static MyFileBean getInstance() {
        return INSTANCE;
    }

    public synchronized void setFileList(int totalPage, int totalCount, int count, int fileType, SparseArray<String> names,
                                         SparseIntArray lengths, SparseIntArray durations) {
        this.totalPage = totalPage;
        this.totalCount = totalCount;
        this.count = count;
        this.fileType = fileType;
        // A new array rather than clear(), so an array that getPageResult handed out earlier is
        // not emptied.
        this.files = new SparseArray<>();
        // Reads keys 0 to count-1 from the three sparse arrays, so count 3 gives keys 0, 1 and 2.
        // A missing name gives null, and a missing length or duration gives 0.
        for (int i = 0; i < count; i++) {
            FileBean bean = new FileBean();
            bean.name = names.get(i);
            bean.length = lengths.get(i);
            bean.duration = durations.get(i);
            this.files.put(i, bean);
        }
    }

    public synchronized void reset() {
        this.totalPage = 0;
        this.totalCount = 0;
        this.count = 0;
        this.files = new SparseArray<>();
    }

    /**
     * Returns the files of the last page; the copy is taken under the lock.
     */
    public synchronized PageResult getPageResult() {
        PageResult result = new PageResult();
        // The PageResult shares this array; because setFileList and reset assign a new array, the
        // array the caller holds keeps its entries.
        result.files = this.files;
        return result;
    }

    public static class PageResult {
        public SparseArray<FileBean> files;
    }
}
