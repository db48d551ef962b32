package com.fennovel.app.entitys;

import com.fennovel.app.modules.device.adapter.DeviceRecordAdapter;

/**
 * 录音消息: a recording listed by GetDownloadWaypoint (stype 0) or a record command sent from this phone and kept in
 * the local message table (stype 1).
 */
public class MessageEntity {
    private int id;
    private String username;
    private String device;
    /** 0 a recording from the server, 1 a record command sent from here. */
    private int stype;
    /** Of a command: -1 sending, 0 sent, 1 failed. */
    private int status;
    /** Of a command: the recording length asked for, in seconds. */
    private int duration;
    private long timestamps;
    private String notes;
    /** The server's key of a recording, for DeleteRecord. */
    private String key;
    /** The recording's file name, also its name in the local cache. */
    private String fname;
    private String downloadRUL;
    /** The recording's length in seconds, as text. */
    private String avinfo;
    /** "1" manual, "2" automatic. */
    private String recordType;
    /**
     * transient, so serialization leaves out these list-row states. They start false on every new
     * object.
     */
    private transient boolean checked;
    private transient boolean playing;
    private transient boolean hasPlayed;
    private transient boolean playNext;
    /**
     * The row view showing this message, so the row can be updated while it plays. Being
     * transient, it is never serialized with the entity.
     */
    private transient DeviceRecordAdapter.ViewHoder holder;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * Decides which fields apply. 1: status and duration. 0: key, fname, avinfo and recordType.
     */
    public int getStype() {
        return stype;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getTimestamps() {
        return timestamps;
    }

    public void setTimestamps(long timestamps) {
        this.timestamps = timestamps;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getKey() {
        return key;
    }

    public String getFname() {
        return fname;
    }

    public String getDownloadRUL() {
        return downloadRUL;
    }

    public void setDownloadRUL(String downloadRUL) {
        this.downloadRUL = downloadRUL;
    }

    /**
     * Seconds as text. Parse it before doing any arithmetic.
     */
    public String getAvinfo() {
        return avinfo;
    }

    /**
     * Text, so compare it with "1" or "2".
     */
    public String getRecordType() {
        return recordType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * Returns the same field as isHasPlayed.
     */
    public boolean hasPlayed() {
        return hasPlayed;
    }

    public boolean isHasPlayed() {
        return hasPlayed;
    }

    public void setHasPlayed(boolean hasPlayed) {
        this.hasPlayed = hasPlayed;
    }

    public boolean isPlayNext() {
        return playNext;
    }

    public void setPlayNext(boolean playNext) {
        this.playNext = playNext;
    }

    public DeviceRecordAdapter.ViewHoder getHolder() {
        return holder;
    }

    public void setHolder(DeviceRecordAdapter.ViewHoder holder) {
        this.holder = holder;
    }
}
