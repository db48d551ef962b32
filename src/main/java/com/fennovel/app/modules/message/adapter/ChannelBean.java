/*
 * Holds a channel number and whether that channel is selected; ChooseCameraAdapter lists these.
 */
package com.fennovel.app.modules.message.adapter;

public class ChannelBean {

    public boolean isSel;

    public int num;

    public ChannelBean(boolean isSel, int num) {
        this.isSel = isSel;
        this.num = num;
    }

    public ChannelBean() {}
}
