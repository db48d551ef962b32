/*
 * Polls a native P2P reader in a loop and turns two message kinds into app actions: LAN search
 * replies become NearbyDeviceBean messages for the handler, and NAT-type replies configure the
 * SDK. Each payload is copied into a reusable 100000-byte ByteReader, parsed from the start, and
 * then freed back to the SDK.
 */
package app.stream;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.log.CameraLog;

import com.prinero.auvilink.bean.NearbyDeviceBean;

import p2ptran.sdk.p2ptransdk;

public class FrameReader implements Runnable
{
    public static Handler handler;
    public ByteReader frameBuffer = new ByteReader(100000);
    public long frameHandle = 0L;
    public boolean stopped = true;
    public Thread thread = null;
    public Context context;

    /**
     * The handler is stored in a static field, so the most recently constructed reader replaces it
     * for all instances. The context argument is not kept.
     */
    public FrameReader(Handler handler, Context context)
    {
        FrameReader.handler = handler;
    }

    public int readFrame()
    {
        long frameBuffer = p2ptransdk.P2PReaderGetFrame(this.frameHandle);
        if (frameBuffer == 0L)
        {
            // 0 means no frame was waiting, which makes run sleep before polling again.
            return 0;
        }

        int frameLength = p2ptransdk.P2PFrameGetMsg(frameBuffer);
        Message msg = new Message();
        int nNATType;

        // The value from P2PFrameGetMsg is a message type, not a length; the variable is reused
        // for the real length inside each case.
        switch (frameLength)
        {
            case 3:
                frameLength = p2ptransdk.P2PFrameGetLength(frameBuffer);
                // Payloads that do not fit the reusable buffer are skipped, but they are still
                // freed below.
                if (frameLength < 0 || frameLength > this.frameBuffer.data.length)
                {
                    break;
                }
                p2ptransdk.P2PFrameGetData(frameBuffer, this.frameBuffer.data, frameLength);
                // Rewinding is needed because the buffer is reused. The reply is then read as a
                // uuid with length 64 followed by an ip with length 32.
                this.frameBuffer.rewind();

                // 局域网搜索回应
                String uuid = this.frameBuffer.readString(64);
                String ip = this.frameBuffer.readString(32);
                CameraLog.debug("xm", uuid);
                CameraLog.debug("xm", ip);
                msg.what = 1009;
                NearbyDeviceBean bean = new NearbyDeviceBean();
                bean.setDeviceIp(ip);
                bean.setDeviceUid(uuid);
                msg.obj = bean;
                handler.sendMessage(msg);
                break;

            case 7:
                frameLength = p2ptransdk.P2PFrameGetLength(frameBuffer);
                if (frameLength < 0 || frameLength > this.frameBuffer.data.length)
                {
                    break;
                }
                p2ptransdk.P2PFrameGetData(frameBuffer, this.frameBuffer.data, frameLength);
                this.frameBuffer.rewind();
                nNATType = this.frameBuffer.readInt();
                CameraLog.info("NATType", "nNATType: " + nNATType);
                p2ptransdk.P2PNATSetType(nNATType);
                break;

            default:
                break;
        }

        // Any frame obtained, whatever its type, is freed here and reported as 1.
        p2ptransdk.P2PReaderFreeFrame(frameBuffer);
        return 1;
    }

    @Override
    public void run()
    {
        // stopped starts true, so it must be cleared before run is started. Interrupts are
        // swallowed, and the loop keeps going until stopped is set.
        while (!this.stopped)
        {
            try
            {

                int size = readFrame();
                if (size <= 0)
                {
                    Thread.sleep(10L);
                }
            }
            catch (InterruptedException e)
            {
            }

        }
    }
}
