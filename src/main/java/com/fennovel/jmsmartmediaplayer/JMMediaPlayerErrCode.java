/*
 * Integer error codes for the media player: zero means success, and negative values mark failures
 * grouped by area, with open and play errors near -1, video decoding at -100, audio and microphone
 * at -200 and recording at -300.
 */
package com.fennovel.jmsmartmediaplayer;

public class JMMediaPlayerErrCode {
    /*Video*/
    /*No Error*/
    public static int JM_MEDIA_ERR_NO_ERR = 0;
    /* Error */
    public static int JM_MEDIA_ERR_URL_INVALID = -1;
    public static int JM_MEDIA_ERR_PATH_INVALID = -2;
    public static int JM_MEDIA_ERR_OPEN_FAILED = -3;
    public static int JM_MEDIA_ERR_PLAY_ABNORMAL = -4;
    /* Decode */
    public static int JM_MEDIA_ERR_VIDEO_DECODE_FAILED = -100;

    /*Audio*/
    /* Decode */
    public static int JM_MEDIA_ERR_AUDIO_DECODE_FAILED = -200;
    public static int JM_MEDIA_ERR_MICROPHONE_AUTHORITY = -201;
    public static int JM_MEDIA_ERR_MICROPHONE_INIT = -202;

    /*Record*/
    public static int JM_MEDIA_ERR_RECORD_NO_PLAY = -300;
    public static int JM_MEDIA_ERR_RECORD_RECORDING = -301;
    public static int JM_MEDIA_ERR_RECORD_INIT = -301;

}
