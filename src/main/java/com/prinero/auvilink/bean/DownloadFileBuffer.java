package com.prinero.auvilink.bean;

/**
 * One received chunk of a file download, queued from the stream thread to the writer thread.
 */
public class DownloadFileBuffer {
    public String name;
    public int isFinish;
    public int downloadType;
    public int fileType;
    public byte[] data;
    /**
     * The chunk is data[offset, offset + dataLength). The array is held as passed, so the sender
     * must not refill it while the chunk is queued.
     */
    public int offset;
    public int dataLength;

    public DownloadFileBuffer(String name, int isFinish, int downloadType, int fileType, byte[] data, int offset, int dataLength) {
        this.name = name;
        this.isFinish = isFinish;
        this.downloadType = downloadType;
        this.fileType = fileType;
        this.data = data;
        this.offset = offset;
        this.dataLength = dataLength;
    }
}
