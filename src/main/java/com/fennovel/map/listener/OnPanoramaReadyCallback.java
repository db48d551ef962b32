/*
 * Redeclares the six Baidu PanoramaViewListener callbacks with unchanged signatures: panorama load
 * begin, end and error, description load, custom marker click and message events.
 */
package com.fennovel.map.listener;

import com.baidu.lbsapi.panoramaview.PanoramaViewListener;

/**
 * description：全景图相关事件监听
 */
public interface OnPanoramaReadyCallback extends PanoramaViewListener
{
    @Override
    void onCustomMarkerClick(String key);

    @Override
    void onDescriptionLoadEnd(String json);

    @Override
    void onLoadPanoramaBegin();

    @Override
    void onLoadPanoramaEnd(String json);

    @Override
    void onLoadPanoramaError(String error);

    @Override
    void onMessage(String msgName, int msgType);
}
