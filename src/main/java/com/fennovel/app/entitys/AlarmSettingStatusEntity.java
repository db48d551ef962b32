/*
 * On/off switches for alarm types and per-event video upload, mostly int fields where 1 means on
 * and 0 off. uploadVideo, rearviewMirrorAlarm and geozoneAlarm are private and go through plain
 * getters and setters, while the other fields are public. SWITCH nests a DriveAndDMSInfo block.
 */
package com.fennovel.app.entitys;

public class AlarmSettingStatusEntity {
    /**
     * 0 关闭，1 ：打开
     */
    public int sos;
    /**
     * 0 关闭，1 ：打开
     */
    public int drive;//驾驶行为报警
    /**
     * 0 关闭，1 ：打开
     */
    public int overSpeed;//超速报警
    /**
     * 1：打开，0：关闭
     */
    public int geozoneAlarm_in;
    /**
     * 1：打开，0：关闭
     */
    public int geozoneAlarm_out;
    /**
     * 0 关闭，1 ：打开
     */

    private int geozoneAlarm;//双向围栏报警
    /**
     * 同意，0不同意
     */
    public int openFlag;
    /**
     * 0：未设置，1：高清，2：流畅
     */
    private int uploadVideo;

    /**
     * No value meanings are given for this field; like uploadVideo and geozoneAlarm it is private,
     * so callers use the accessors below.
     */
    private int rearviewMirrorAlarm;

    /**
     * 是否上传急转弯视频，1：是，0：否
     */
    public int uploadSharpTurnVideo;

    /**
     * 是否上传急加速视频，1：是，0：否
     */
    public int uploadAccelerationVideo;

    /**
     * 是否上传急减速视频，1：是，0：否
     */
    public int uploadDecelerationVideo;

    /**
     * 是否上传碰撞视频，1：是，0：否
     */
    public int uploadCrashVideo;


    /**
     * 是否上传电子围栏视频，1：是，0：否
     */
    public int uploadGeoVideo;

    /**
     * 是否上传SOS视频，1：是，0：否
     */
    public int uploadSosVideo;

    /**
     * Nested DriveAndDMSInfo block, null until assigned.
     */
    public DriveAndDMSInfo SWITCH;


    /**
     * Codes per the field comment: 0 not set, 1 high definition, 2 smooth.
     */
    public int getUploadVideo() {
        return uploadVideo;
    }

    public void setUploadVideo(int uploadVideo) {
        this.uploadVideo = uploadVideo;
    }

    public int getRearviewMirrorAlarm() {
        return rearviewMirrorAlarm;
    }

    public void setRearviewMirrorAlarm(int rearviewMirrorAlarm) {
        this.rearviewMirrorAlarm = rearviewMirrorAlarm;
    }

    public int getGeozoneAlarm() {
        return geozoneAlarm;
    }

    /**
     * Stores the value as given; no range check, so codes other than 0 and 1 pass through.
     */
    public void setGeozoneAlarm(int geozoneAlarm) {
        this.geozoneAlarm = geozoneAlarm;
    }

}
