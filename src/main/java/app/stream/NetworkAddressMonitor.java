/*
 * Every two seconds while not stopped, works out the phone's current IPv4 address, preferring
 * Wi-Fi and falling back to other interfaces. When the address differs from the last one, it
 * points the P2P SDK at it, restarts NAT detection and broadcasts a client reset intent. context
 * must be set before run, because the no-argument constructor leaves it null.
 */
package app.stream;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.net.wifi.WifiManager;

import app.log.CameraLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import p2ptran.sdk.p2ptransdk;

public class NetworkAddressMonitor
        implements Runnable
{

    public Context context = null;
    /**
     * Starts empty, so the first address found always counts as a change.
     */
    public String localIp = new String();
    public boolean stopped = true;
    public Thread thread = null;
    public Handler handler;
    public long readerHandle;

    public NetworkAddressMonitor()
    {
    }

    public NetworkAddressMonitor(Handler handler, Context context)
    {
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void run()
    {
        while (!stopped)
        {
            //连接WIFI的IP地址
            int ipAddress = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress();
            String ip = String.format("%d.%d.%d.%d", ipAddress & 0x000000FF, ipAddress >> 8 & 0x000000FF, ipAddress >> 16 & 0x000000FF, ipAddress >> 24 & 0x000000FF);

            boolean isIp = ip.isEmpty() || ip.equals("0.0.0.0") ? true : false;
            if (isIp)
            {
                ip = null;
                try
                {
                    //其他网卡的IPv4地址
                    Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
                    while (nifs.hasMoreElements())
                    {
                        NetworkInterface nif = nifs.nextElement();
                        boolean virtual = nif.isVirtual();
                        String name = nif.getName();
                        boolean p2p = nif.isPointToPoint();
                        Enumeration<InetAddress> addresses = nif.getInetAddresses();
                        while (addresses.hasMoreElements())
                        {
                            InetAddress addr = addresses.nextElement();
                            // Keeps the last up, non-loopback, non-point-to-point IPv4 address
                            // seen, so when there are several candidates the final one in
                            // enumeration order wins.
                            if (nif.isUp() && !addr.isLoopbackAddress() && addr instanceof Inet4Address && !p2p)
                            {
                                ip = addr.getHostAddress().toString();
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                }
            }

            //检查IP地址是否更新，先前没有连接或者地址改变
            if ((ip != null) && (!localIp.equalsIgnoreCase(ip)))
            {
                //当前手机没有连接wifi情况下
                if (isIp)
                {
                    p2ptransdk.P2PSetSearchAddr("0.0.0.0", 0);
                }
                else
                {
                    p2ptransdk.P2PSetSearchAddr(ip, 0);
                }

                // When no address was found at all, ip is null, this block is skipped and localIp
                // keeps its old value.
                localIp = ip;
                p2ptransdk.P2PSetLocalAddr(0, ip, 0);
                p2ptransdk.P2PNATSetLocalAddr(0, localIp);
                // The SDK receives the new local address and detection parameters before
                // P2PNATDetect is started.
                p2ptransdk.P2PNATSetDetectParam(3, 2000);

                // 开始NAT探测
                p2ptransdk.P2PNATDetect();
                Intent intent = new Intent("com.auvilink.resetclient");
                context.sendBroadcast(intent);
                CameraLog.debug("debug", "strIP:" + ip);
            }

            try
            {
                // The sleep also paces retries when the interface scan throws, since that
                // exception is ignored.
                Thread.sleep(2 * 1000);
            }
            catch (InterruptedException e)
            {
            }
        }
    }
}
