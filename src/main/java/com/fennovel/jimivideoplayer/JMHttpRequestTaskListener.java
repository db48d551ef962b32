package com.fennovel.jimivideoplayer;

/**
 * Reply of a request sent with JMVideoStreamPlayer.sendAsyncRequest.
 */
public interface JMHttpRequestTaskListener {

    /**
     * Reports whether the request succeeded, with its status code and body.
     */
    void onCustomMsgHandler(boolean isOK, long statusCode, String body);
}
