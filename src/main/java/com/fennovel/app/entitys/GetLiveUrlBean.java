/*
 * Live stream reply with a video type and stream url.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

public class GetLiveUrlBean {
    public String videoType;//视频类型(1:直播 2:回放 3:对讲)
    public String liveStreamUrl;

    private String supportMultiChannelLive; //是否支持多通道直播 0 支持  1 不支持

    /**
     * The flag is inverted: "0" means supported and any other number means not. Empty gives false.
     */
    public boolean isSupportMultiChannelLive() {
        if (TextUtils.isEmpty(supportMultiChannelLive)) {
            return false;
        } else {
            return Integer.parseInt(supportMultiChannelLive) == 0;
        }
    }
}
