/*
 * Callback through which native code delivers server responses for a channel.
 */
package com.fennovel.jmordercorekit;

import com.fennovel.jmordercorekit.Model.JMOrderResponseInfo;

public interface JMOrderCameraRecvCmdListener {
    void didOrderCoreCameraRecvCmd(JMOrderResponseInfo info);
}
