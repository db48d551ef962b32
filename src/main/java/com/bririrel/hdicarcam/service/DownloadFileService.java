/*
 * A started service that serves one camera, chosen by device id, and turns EventBus events into
 * camera requests. A file list request goes out as a 12-byte command 2148 on the reader channel's
 * session. "start_download" sends a batch of up to 20 queued names from DownloadManager2. Progress
 * and success events are posted again as "event_file_download". Once every file of a batch has
 * succeeded, the next batch is sent, videos before photos, and when both queues are empty
 * downloading is cleared. batchSize and batchDone track the batch in flight.
 */
package com.bririrel.hdicarcam.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.SparseArray;

import app.camera.CameraUtils;
import app.download.DownloadManager2;
import app.event.EventMessage;
import app.log.CameraLog;
import app.stream.ByteWriter;
import app.stream.CameraItem;
import app.stream.DeviceRegistry;

import de.greenrobot.event.EventBus;

import p2ptran.sdk.p2ptransdk;

/**
 * Runs while a camera is logged in (JJCarCamera starts it with "device_id"): opens the camera's
 * file session, asks for file list pages, sends the queued download batches and reports their
 * progress as "event_file_download".
 */
public class DownloadFileService extends Service {
    public static final String TAG = "DownloadFileService";
    public String deviceId;
    /**
     * Number of names in the batch last sent; batchDone counts its success events up to this
     * number.
     */
    public int batchSize;
    public int batchDone;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here and unregistering in onDestroy limits event handling to the service's
        // lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command replaces deviceId, so the latest start decides which camera the
        // events go to.
        deviceId = intent.getStringExtra("device_id");
        CameraUtils.getStreamPosition(deviceId);
        CameraLog.debug(TAG, "file session open: " + deviceId);
        EventBus.getDefault().post(new EventMessage("event_download_service_start"));
        // START_NOT_STICKY: if the process is killed, the system does not restart the service by
        // itself.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        CameraUtils.stopRecording(deviceId);
        super.onDestroy();
    }

    public void onEvent(EventMessage event) {
        CameraItem camera = DeviceRegistry.findDevice(deviceId);
        // Events that arrive while the device is not in the registry are ignored.
        if (camera == null) {
            return;
        }
        if ("event_file_list_request".equals(event.action)) {
            // Request 2148: file type (0 video, 1 photo) and page; the camera answers 2149.
            ByteWriter w = new ByteWriter(12);
            w.writeInt(2148);
            w.writeInt(event.extras.getInt("event_file_list_request_type"));
            w.writeInt(event.extras.getInt("event_file_list_request_page"));
            p2ptransdk.P2PSessionSend(camera.readerChannel.session, w.buffer, w.position);
        } else if ("start_download".equals(event.action)) {
            // event.code 2 selects the photo queue; any other code selects videos.
            sendBatch(camera, event.code == 2);
        } else if ("com.auvilink.download.progress".equals(event.action)) {
            postProgress(event.extras);
        } else if ("com.auvilink.download.success".equals(event.action)) {
            postProgress(event.extras);
            // The next batch goes out only when batchDone reaches batchSize; a batch of 20 names
            // needs 20 success events.
            if (++batchDone >= batchSize) {
                DownloadManager2 manager = DownloadManager2.getInstance();
                if (!manager.videoDownloadList.isEmpty()) {
                    sendBatch(camera, false);
                } else if (!manager.photoDownloadList.isEmpty()) {
                    sendBatch(camera, true);
                } else {
                    // The only place downloading is cleared: a batch has finished and both queues
                    // are empty.
                    manager.downloading = false;
                }
            }
        }
    }

    /**
     * Sends the next batch of queued names (photos are file type 1, videos 0).
     */
    public void sendBatch(CameraItem camera, boolean photo) {
        DownloadManager2 manager = DownloadManager2.getInstance();
        // A batch holds at most 20 names: 45 queued videos give size 20, and 3 give size 3.
        int size = Math.min(20, photo ? manager.photoDownloadList.size() : manager.videoDownloadList.size());
        // With an empty queue nothing is sent and the counters of the previous batch stay as they
        // are.
        if (size == 0) {
            return;
        }
        SparseArray<String> batch = photo ? manager.takePhotoBatch() : manager.takeVideoBatch();
        SparseArray<String> names = new SparseArray<>();
        // Copies entries 0 to size-1 of the taken batch into a fresh array with the same keys.
        for (int i = 0; i < size; i++) {
            names.put(i, batch.get(i));
        }
        manager.downloading = true;
        batchSize = size;
        batchDone = 0;
        // File type 1 for photos and 0 for videos, the same values the 2148 list request uses.
        camera.readerChannel.sendRequest(photo ? 1 : 0, names, 0, 0);
    }

    public void postProgress(Bundle extras) {
        EventMessage msg = new EventMessage("event_file_download");
        msg.code = extras.getInt("file_type");
        msg.title = extras.getString("file_name", "");
        Bundle bundle = new Bundle();
        // Fields are renamed for listeners: file_accum_length becomes "download.progress.length",
        // file_type goes into code, and file_name into title (empty when absent).
        bundle.putInt("download.progress.length", extras.getInt("file_accum_length"));
        bundle.putString("file_path", extras.getString("file_path"));
        msg.extras = bundle;
        EventBus.getDefault().post(msg);
    }
}
