/*
 * Queues video and photo file names for download and hands them out in batches of at most 20.
 * addVideoList and addPhotoList each run on a new thread, queue the names that are not in the
 * current batch, and post a "start_download" event (code 1 for video, 2 for photo) when
 * downloading is false. takeVideoBatch and takePhotoBatch drain the queues into the reused batch
 * arrays that later add calls check against.
 */
package app.download;

import android.util.Log;
import android.util.SparseArray;

import app.event.EventMessage;

import de.greenrobot.event.EventBus;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloadManager2 {
    /**
     * Lazily created; getInstance checks for null again inside the class lock before creating the
     * instance.
     */
    public static DownloadManager2 instance;
    public int downloadCount = 0;
    public boolean downloading = false;
    /**
     * videoList and photoList hold the current batch, keyed 0 up to size-1; the two queues hold
     * the names waiting for a batch.
     */
    public SparseArray<String> videoList = new SparseArray<>();
    public SparseArray<String> photoList = new SparseArray<>();
    /**
     * These queues are offered to from the threads that the add methods start.
     */
    public Queue<String> videoDownloadList = new ConcurrentLinkedQueue();
    public Queue<String> photoDownloadList = new ConcurrentLinkedQueue();

    public static DownloadManager2 getInstance() {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2();
                }
            }
        }
        return instance;
    }

    public void setDownloading(boolean downloading) {
    }

    /**
     * The list is read by keys 0 up to size-1 on the new thread, so its keys must be exactly those
     * and it must not change until that thread is done. Each name is compared only against
     * videoList, the current batch.
     */
    public void addVideoList(final SparseArray<String> list) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    String filename = list.get(i);
                    boolean contains = false;
                    int j = 0;
                    while (true) {
                        if (j >= DownloadManager2.this.videoList.size()) {
                            break;
                        }
                        String name = DownloadManager2.this.videoList.get(j);
                        if (!filename.equals(name)) {
                            j++;
                        } else {
                            contains = true;
                            break;
                        }
                    }
                    if (!contains) {
                        DownloadManager2.this.videoDownloadList.offer(filename);
                    }
                }
                // The event is posted whenever downloading is false, even if this call queued
                // nothing new.
                if (!DownloadManager2.this.downloading) {
                    EventMessage msg = new EventMessage("start_download");
                    msg.code = 1;
                    EventBus.getDefault().post(msg);
                }
            }
        }).start();
    }

    /**
     * Works like addVideoList, but compares against photoList, feeds photoDownloadList and posts
     * code 2.
     */
    public void addPhotoList(final SparseArray<String> list) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    String filename = list.get(i);
                    Log.d("DownloadManager", "addPhotoDownloadList: " + filename + " " + i);
                    boolean contains = false;
                    int j = 0;
                    while (true) {
                        if (j < DownloadManager2.this.photoList.size()) {
                            String name = DownloadManager2.this.photoList.get(j);
                            if (!filename.equals(name)) {
                                j++;
                            } else {
                                contains = true;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    if (!contains) {
                        DownloadManager2.this.photoDownloadList.offer(filename);
                    }
                }
                if (!DownloadManager2.this.downloading) {
                    EventMessage msg = new EventMessage("start_download");
                    msg.code = 2;
                    EventBus.getDefault().post(msg);
                }
            }
        }).start();
    }

    /**
     * Moves up to 20 names from the photo queue into photoList and returns that same array, so a
     * batch a caller still holds is cleared and refilled by the next call. An empty queue gives an
     * empty array.
     */
    public SparseArray<String> takePhotoBatch() {
        int size = Math.min(20, this.photoDownloadList.size());
        this.photoList.clear();
        for (int i = 0; i < size; i++) {
            // Slots from 0 up to size-1 are filled; the array is cleared first, so no names
            // from an earlier, larger batch remain past size.
            this.photoList.put(i, this.photoDownloadList.poll());
        }
        return this.photoList;
    }

    public SparseArray<String> takeVideoBatch() {
        int size = Math.min(20, this.videoDownloadList.size());
        // Same cap of 20 as the photo batch, and the array is cleared first too.
        this.videoList.clear();
        for (int i = 0; i < size; i++) {
            this.videoList.put(i, this.videoDownloadList.poll());
        }
        return this.videoList;
    }
}
