/*
 * Downloads files and file lists from a device over a session of a native P2P SDK. A reader thread
 * in run pulls frames and parses them by command code. File-list and delete replies are turned
 * into EventBus events. Download chunks are queued in a ConcurrentLinkedQueue and written to
 * storage by a separate DataWorker thread through processBuffer. Both threads share the position
 * and writedSize counters and the stopped flag. The expected order of calls is createReader, then
 * start, then sendRequest (it needs a live session), and finally stop.
 */
package app.stream;

import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import app.event.EventMessage;
import app.log.CameraLog;
import app.storage.FileStore;
import app.util.LogUtils2;

import com.prinero.auvilink.bean.DownloadFileBuffer;
import com.prinero.auvilink.bean.MyFileBean;
import com.prinero.auvilink.bean.MyPhotoFileBean;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.concurrent.ConcurrentLinkedQueue;

import p2ptran.sdk.p2ptransdk;

public class StreamDownloader implements Runnable  {
    /**
     * Size of the single receive buffer in frameReader; every incoming frame is copied into this
     * same buffer, which is rewound before each frame.
     */
    private static final int RX_PACKET_LEN = 2150400;
    /**
     * The sizes of photoIds and videoIds decide how many result ints run reads from a delete
     * reply; both are replaced with empty arrays once that reply is handled.
     */
    public SparseArray<String> photoIds;
    public SparseArray<String> videoIds;
    /**
     * Hand-off between the two threads: run adds one entry per download chunk and DataWorker polls
     * it, so chunks are processed in arrival order.
     */
    public ConcurrentLinkedQueue<DownloadFileBuffer> bufferQueue;
    public DataWorker worker;
    public Thread workerThread;
    public String filePath;
    public ByteReader frameReader;
    public long streamId;
    public long session;
    public long readerHandle;
    /**
     * The run thread sets running to false as it exits; stop polls this flag after joining.
     */
    public boolean running;
    /**
     * Starts as true so that start is allowed; both thread loops end once it becomes true again.
     */
    public boolean stopped;

    /**
     * Sends nothing unless a session exists and ids is non-empty; the request holds a command int,
     * fileType, the id count, writtenSize, the first name, and then every name including the first
     * again, each name in a 32-character field.
     */
    public final void sendRequest(int fileType, SparseArray<String> ids, int writtenSize, int position) {
        if (session == 0)
            return;
        if (ids == null || ids.size() == 0) {
            return;
        }
        // The writtenSize argument becomes position and the position argument becomes writedSize;
        // run compares each chunk offset with position to find the chunk that opens the file.
        this.position = writtenSize;
        this.writedSize = position;
        String fileName = ids.get(0);

        ByteWriter alloc = new ByteWriter(1024);
        alloc.writeInt(0x862);
        alloc.writeInt(fileType);
        alloc.writeInt(ids.size());
        alloc.writeInt(writtenSize);
        // For two ids this writes three name fields: ids[0] here, then ids[0] and ids[1] in the
        // loop below.
        alloc.writeString(fileName, 32);

        for (int i=0; i< ids.size(); i++) {
            fileName = ids.get(i);
            alloc.writeString(fileName, 32);
        }
        // Only the first alloc.position bytes of the 1024-byte buffer are sent.
        p2ptransdk.P2PSessionSend(session, alloc.buffer, alloc.position);
        LogUtils2.logMessage(new StringBuilder().append("download SendRequest:").append(ids.size()).append(" type:")
                .append(fileType).append(" writedSize:"), position, "UserStreamItem");
    }


    /**
     * Returns 0 without doing anything when already started, otherwise the new session handle; the
     * readerHandle argument is stored in streamId and becomes the first argument of
     * P2PCreateSession.
     */
    public long start(String streamId, long readerHandle, int handle, PlaybackListener listener) {
        if (!stopped)
            return 0;
        this.streamId = readerHandle;

        // Builds a twelve-byte payload of three ints that is passed to the session create call
        // with length 12.
        ByteWriter writer = new ByteWriter(12);
        writer.writeInt(2);
        writer.writeInt(0);
        writer.writeInt(0);

        // drain frames left over from a previous session
        for (;;) {
            // Uses the readerHandle field set by createReader, so createReader has to run first.
            long frame = p2ptransdk.P2PReaderGetFrame(this.readerHandle);
            if (frame == 0)
                break;
        }
        this.session = p2ptransdk.P2PCreateSession(this.streamId, 5, this.readerHandle, writer.buffer, 12, 50, 200);
        // The flags are flipped before the run thread starts; otherwise its loop would see stopped
        // and exit at once.
        this.running = true;
        this.stopped = false;
        this.runThread = new Thread(this);
        this.runThread.start();
        this.worker = new DataWorker();
        this.workerThread = new Thread(this.worker);
        // The lock on workerThread is held from start until wait releases it, and DataWorker.run
        // first takes the same lock to notify, so that notify cannot fire before wait and start
        // returns only once the worker is running.
        synchronized (this.workerThread) {
            this.workerThread.start();
            try {
                this.workerThread.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        CameraLog.info("VKTransfer", "UserStreamItem--> UserStreamItem start");
        return this.session;
    }

    /**
     * Starts in the stopped state with no session, reader or thread, and with zeroed counters.
     */
    public StreamDownloader() {
        this.photoIds = new SparseArray<>();
        this.videoIds = new SparseArray<>();
        this.frameReader = new ByteReader(RX_PACKET_LEN);
        new Mp4Muxer();
        this.bufferQueue = new ConcurrentLinkedQueue<>();
        this.session = 0L;
        this.streamId = 0L;
        this.readerHandle = 0L;
        this.running = false;
        this.stopped = true;
        this.runThread = null;
        this.writedSize = 0;
        this.position = 0;
    }

    /**
     * Always returns 0; the native reader handle is kept in the field for start and run.
     */
    public int createReader() {
        this.readerHandle = p2ptransdk.P2PCreateReader();
        return 0;
    }

    /**
     * Does nothing when already stopped; otherwise it joins the run thread, waits for running to
     * drop, interrupts the worker, which wakes from its timed wait and leaves its loop because
     * stopped is set, and only then deletes the session.
     */
    public void stop() {
        if (this.stopped)
            return;
        this.stopped = true;
        try {
            this.runThread.join();
            while (this.running)
                Thread.sleep(10L);

        } catch (InterruptedException iex) {
        }
        if (this.workerThread != null)
            try {
                this.workerThread.interrupt();
            } catch (Exception iex) {
            }
        if (this.session != 0) {
            p2ptransdk.P2PDeleteObject(this.session);
            this.session = 0L;
        }
        CameraLog.info("VKTransfer", "UserStreamItem--> UserStreamItem stop");
    }

    @Override
    public void run() {
        while (!this.stopped) {
            boolean isSuccess = true;
            // A zero frame means nothing is available; isSuccess becomes false and the loop sleeps
            // 10 ms before polling again.
            long frame = p2ptransdk.P2PReaderGetFrame(this.readerHandle);
            if (frame == 0)
                isSuccess = false;
            else {
                int length = p2ptransdk.P2PFrameGetLength(frame);
                // Rewinding makes parsing start at the frame's first byte; every frame begins with
                // the command int followed by one int that is skipped.
                this.frameReader.rewind();
                p2ptransdk.P2PFrameGetData(frame, this.frameReader.data, length);
                int cmd = this.frameReader.readInt();
                this.frameReader.readInt();
                CameraLog.debug("UserStreamItem", "HandleStream: cmd:" + cmd + "  " + this.frameReader.data.length);

                // A download chunk header is read in this order: file type, status, offset, data
                // length, timestamp, sequence, stage, then a 32-character name, followed by the
                // payload.
                if (cmd == 0x863) { //手机下载
                    int fileDownloadStatue = 0;
                    int offset = 0;
                    int fileType = this.frameReader.readInt();
                    fileDownloadStatue = this.frameReader.readInt();//fileDownloadStatue
                    offset = this.frameReader.readInt();//offset
                    int dataLength = this.frameReader.readInt();//datalength
                    int timeSamp = this.frameReader.readInt();//timeSamp
                    int seq = this.frameReader.readInt();//seq
                    int stage = this.frameReader.readInt();//stage
                    String strName = this.frameReader.readString(0x20);//strName
                    // A status of 3 queues nothing and, through isSuccess, makes the loop pause 10
                    // ms.
                    if (fileDownloadStatue == 3) {
                        CameraLog.debug("UserStreamItem", strName + " fileDownloadStatue:"
                                + fileDownloadStatue);
                        isSuccess = false;
                    } else {
                        long currentTimeMillis = System.currentTimeMillis();

                        // the first chunk of a download opens the target file
                        if (offset == this.position) {
                            this.writedSize = offset;
                            CameraLog.debug("UserStreamItem", "createFileOutputStream: " + fileType + "  " + strName);
                            String localName = new File(strName).getName();
                            // The local file name is the last path element of the name from the
                            // device, placed under the FileStore path for its type.
                            this.filePath = FileStore.getPath(localName, fileType);
                            int writedSize = this.writedSize;
                            File file = new File(FileStore.getPath(localName, fileType));
                            // With writedSize 4096 the file is cut to 4096 bytes and writing
                            // resumes at byte 4096; with 0 a new FileOutputStream is opened, which
                            // empties any existing file.
                            if (writedSize > 0) {
                                // resume: keep what is already written and continue after it
                                try {
                                    FileStore.randomAccessFile = new RandomAccessFile(file, "rw");
                                    FileStore.fileChannel = FileStore.randomAccessFile.getChannel();
                                    FileChannel channel = FileStore.fileChannel;
                                    long size = writedSize;
                                    channel.truncate(size);
                                    FileStore.randomAccessFile.seek(size);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    FileStore.fileOutputStream = new FileOutputStream(file);
                                    FileStore.bufferedOutputStream = new BufferedOutputStream(FileStore.fileOutputStream);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The payload is read with the length from the header and queued together
                        // with the header fields.
                        byte[] tempBuff = this.frameReader.readBytes(dataLength);
                        DownloadFileBuffer downloadFileBuffer = new DownloadFileBuffer(strName, dataLength, fileDownloadStatue, fileType,
                                tempBuff, offset, dataLength);
                        bufferQueue.add(downloadFileBuffer);

                        // Wakes the worker at once; without this it would find the chunk only
                        // after its 100 ms timed wait ends.
                        DataWorker.wake(this.worker);
                        p2ptransdk.P2PReaderFreeFrame(frame);
                    }
                } else if (cmd == 2149) {
                    // A file-list reply holds four header ints, a length table, a duration table
                    // and a list of names.
                    int allFileCount = this.frameReader.readInt(); //totalcount
                    int nCount = this.frameReader.readInt();
                    int totalPage = this.frameReader.readInt();
                    int fileType = this.frameReader.readInt();
                    CameraLog.debug("UserStreamItem", "download file list: " + allFileCount + " " + nCount + " " + totalPage + " " + fileType);
                    // special count value signals the end of the query
                    if(allFileCount == 1223486)
                    {
                        EventMessage msg = new EventMessage("event_stop_query");
                        EventBus.getDefault().post(msg);
                        p2ptransdk.P2PReaderFreeFrame(frame);
                    }
                    else {
                        SparseIntArray fileLengthList = new SparseIntArray();
                        // The length and duration tables each have 20 int slots and only nCount
                        // are used; for nCount 5 the readBytes call skips the remaining 15 ints,
                        // or 60 bytes.
                        for (int k = 0; k < nCount ; k++) {
                            int fileLength = this.frameReader.readInt(); //fileLength  文件长度
                            CameraLog.debug("UserStreamItem", "HandleStream:fileLength:   " + fileLength);
                            fileLengthList.put(k, fileLength);
                        }
                        this.frameReader.readBytes((20 - nCount) * 4);

                        SparseIntArray fileDurationList = new SparseIntArray();
                        for (int k = 0; k < nCount ; k++) {
                            int fileDurationList1Int = this.frameReader.readInt();
                            CameraLog.debug("UserStreamItem", "HandleStream:fileDurationList:   " + fileDurationList1Int);
                            fileDurationList.put(k, fileDurationList1Int);
                        }
                        this.frameReader.readBytes((20 - nCount) * 4);

                        SparseArray<String> fileNames = new SparseArray<>();
                        for (int k = 0; k < nCount; k++) {
                            String string = this.frameReader.readString(32);
                            CameraLog.debug("UserStreamItem", "HandleStream:strName: " + string);
                            fileNames.put(k, string);
                        }

                        // A positive total stores the page in the photo bean for type 1 and in the
                        // other bean for any other type; a total of zero or less resets that bean
                        // instead.
                        if (allFileCount > 0) {
                            if (fileType == 1) {
                                MyPhotoFileBean.getInstance().setFileList(totalPage, allFileCount, nCount, fileType, fileNames, fileLengthList, fileDurationList);
                            } else {
                                MyFileBean.getInstance().setFileList(totalPage, allFileCount, nCount, fileType, fileNames, fileLengthList, fileDurationList);
                            }
                        } else {
                            if (fileType == 1) {
                                MyPhotoFileBean.getInstance().reset();
                            } else {
                                MyFileBean.getInstance().reset();
                            }
                        }

                        // The list event is posted whether the page was stored or the bean was
                        // reset.
                        EventMessage msg = new EventMessage("userStreamItem");
                        Bundle bundle = new Bundle();
                        bundle.putInt("all_file_count", allFileCount);
                        bundle.putInt("total_page", totalPage);
                        bundle.putInt("file_type", fileType);
                        bundle.putInt("nCount", nCount);
                        msg.extras = bundle;
                        EventBus.getDefault().post(msg);
                        p2ptransdk.P2PReaderFreeFrame(frame);
                    }
                } else {
                    if (cmd == 2194){
                        //找到删除文件的列表并删除上次查询列表保存的文件引用
                        int[] delPhotoResult = new int[photoIds.size()];
                        for(int i = 0 ; i < photoIds.size() ; i++){
                            int result = this.frameReader.readInt();
                            Log.d("UserStreamItem", i + "delPhotoResult HandleStream: " + result);
                            delPhotoResult[i] = result;
                        }
                        this.frameReader.readBytes((20 - photoIds.size()) * 4);

                        int[] delVideoResult = new int[videoIds.size()];
                        for(int i = 0 ; i < videoIds.size() ; i++){
                            int result = this.frameReader.readInt();
                            Log.d("UserStreamItem", i + "delVideoResult HandleStream: " + result);
                            delVideoResult[i] = result;
                        }
                        // The id arrays are emptied, so the next delete reply is read against
                        // whatever ids are added afterwards.
                        photoIds = new SparseArray<>();
                        videoIds = new SparseArray<>();

                        EventMessage msg = new EventMessage("event_file_delete");
                        Bundle bundle = new Bundle();
                        bundle.putIntArray("file_delete_photo", delPhotoResult);
                        bundle.putIntArray("file_delete_video", delVideoResult);
                        msg.extras = bundle;
                        EventBus.getDefault().post(msg);
                    }

                    // Delete replies and any unrecognised command are freed here without further
                    // parsing.
                    p2ptransdk.P2PReaderFreeFrame(frame);
                }
            }
            // After a handled frame the loop polls again immediately; only an empty poll or a
            // status-3 chunk causes the 10 ms sleep.
            if (isSuccess)
                continue;
            try {
                Thread.sleep(10L);
            } catch (InterruptedException iex) {
            }
        }
        // Reached only after stopped is set.
        this.running = false;
    }

    /**
     * Consumer thread that drains bufferQueue and writes each chunk through processBuffer, so disk
     * writes happen off the receive thread.
     */
    public class DataWorker implements Runnable {
        DataWorker() {}

        /**
         * The wait is capped at 100 ms so the stopped flag is rechecked even if no wake arrives;
         * interruption from stop is caught and just ends the wait.
         */
        public final void waitForData() {
            synchronized (this) {
                try {
                    wait(100L);
                } catch (InterruptedException iex) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }

        public final void notifyWaiters() {
            synchronized (this) {
                notifyAll();
                return;
            }
        }

        @Override
        public void run() {
            // Signals start, which is blocked waiting on this same monitor.
            synchronized (workerThread) {
                workerThread.notifyAll();
            }
            while (!stopped) {
                DownloadFileBuffer buffer = StreamDownloader.this.bufferQueue.poll();
                if (buffer != null) {
                    processBuffer(buffer);
                    continue;
                }
                waitForData();
            }

        }

        /**
         * Static helper that run calls after queueing a chunk.
         */
        public static void wake(StreamDownloader.DataWorker worker) {
            worker.notifyWaiters();
        }
    }

    /**
     * Runs on the worker thread; it hands the chunk to FileStore, telling it whether position is
     * nonzero, adds the chunk length to writedSize, and posts either a progress event or a success
     * event.
     */
    public final void processBuffer(DownloadFileBuffer buffer) {
        int isFinish = buffer.isFinish;
        int downloadType = buffer.downloadType;
        int fileType = buffer.fileType;
        String name = buffer.name;
        int offset = buffer.offset;
        int dataLength = buffer.dataLength;
        byte[] result = buffer.data;

        // a chunk that was not stored is not counted, so the file is never reported complete
        if (FileStore.receiveData(this.position != 0, result, dataLength)) {
            this.writedSize += dataLength;
        }

        // A downloadType of 2 closes the file, resets position and posts the final total; for
        // example, a download resumed at 4096 that receives chunks of 1000 and 500 bytes reports
        // 5596 and then resets writedSize to 0.
        if (downloadType == 2) {
            FileStore.close();
            this.position = 0;

            EventMessage msg = new EventMessage("com.auvilink.download.success");
            Bundle bundle = new Bundle();
            bundle.putString("file_path", this.filePath);
            bundle.putString("file_name", name);
            bundle.putInt("file_pos", offset);
            bundle.putInt("file_status", downloadType);
            bundle.putInt("file_type", fileType);
            bundle.putInt("file_accum_length", this.writedSize);
            msg.extras = bundle;
            EventBus.getDefault().post(msg);
            this.writedSize = 0;
        } else {
            // Any other value posts the running total, so listeners can show progress counted from
            // the resume point.
            EventMessage msg = new EventMessage("com.auvilink.download.progress");
            Bundle bundle = new Bundle();
            bundle.putString("file_path", this.filePath);
            bundle.putString("file_name", name);
            bundle.putInt("file_accum_length", this.writedSize);
            msg.extras = bundle;
            EventBus.getDefault().post(msg);
        }
    }

    public Thread runThread;
    /**
     * Byte count for the current file, including the bytes that were already present when a resume
     * began.
     */
    public int writedSize;
    /**
     * The offset that the opening chunk must carry; processBuffer also reads it to decide whether
     * the chunk is part of a resumed write.
     */
    public int position;
}
