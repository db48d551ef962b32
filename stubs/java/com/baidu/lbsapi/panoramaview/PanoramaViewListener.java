// Stand-in for the Baidu Panorama SDK's PanoramaViewListener (the SDK is not served by any registry).
package com.baidu.lbsapi.panoramaview;

public interface PanoramaViewListener {
    void onCustomMarkerClick(String key);

    void onDescriptionLoadEnd(String json);

    void onLoadPanoramaBegin();

    void onLoadPanoramaEnd(String json);

    void onLoadPanoramaError(String error);

    void onMessage(String msgName, int msgType);

    void onMoveStart();

    void onMoveEnd();
}
