/*
 * Runs a LAN device scan through the native SDK five times, 500 ms apart, logging each attempt; an
 * interrupted sleep is printed and scanning goes on.
 */
package app.camera;

import app.log.CameraLog;

import p2ptran.sdk.p2ptransdk;

public final class LanSearchTask implements Runnable {

    @Override
    public final void run() {
        for (int i = 0; i < 5; ++i) {
            p2ptransdk.P2PClientScan(0);
            CameraLog.debug("CamUtils", "searchCount:" + i);

            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
