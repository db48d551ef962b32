// Stand-in for p2ptransdk, the camera maker's native P2P SDK (p2ptran.sdk: JNI, not served). Written
// from how the project's code calls it, not from the SDK: handles are longs naming Java objects;
// a reader is a queue of frames (message code, user data, bytes); the LAN search is a UDP probe;
// a client logs in to the camera over TCP and its sessions exchange the byte frames the project
// writes and reads. Its counterpart on the camera side is StandInCamera. Decoding, MP4 and fisheye
// members are plain no-ops that return what callers need from their input.
package p2ptran.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

public class p2ptransdk {
    // message kinds on the client's TCP link (see StandInCamera)
    static final int LINK_LOGIN = 1;
    static final int LINK_LOGIN_REPLY = 2;
    static final int LINK_COMMAND = 3;
    static final int LINK_COMMAND_REPLY = 4;
    static final int LINK_SESSION_OPEN = 5;
    static final int LINK_SESSION_DATA = 6;
    static final byte[] SEARCH_PROBE = "P2PSCAN".getBytes(StandardCharsets.US_ASCII);

    static final AtomicLong nextHandle = new AtomicLong(1);
    static final Map<Long, Object> objects = new ConcurrentHashMap<>();
    /** uid -> "host:port" of each camera that answered a LAN search */
    static final Map<String, String> found = new ConcurrentHashMap<>();
    static volatile String searchAddr = "0.0.0.0";
    static volatile int searchPort;
    static volatile DatagramSocket searchSocket;
    static volatile long searchReader;

    static final class Frame {
        final int msg;
        final int userData;
        final byte[] data;

        Frame(int msg, int userData, byte[] data) {
            this.msg = msg;
            this.userData = userData;
            this.data = data;
        }
    }

    static final class Reader {
        final ConcurrentLinkedQueue<Frame> frames = new ConcurrentLinkedQueue<>();
    }

    static final class Client {
        long reader;
        String uid;
        String user;
        String password;
        Socket socket;
        DataOutputStream out;
        final Map<Long, Session> sessions = new ConcurrentHashMap<>();
    }

    static final class Session {
        long client;
        long reader;
    }

    static final class SearchSession {
        long reader;
        String uid;
    }

    static long put(Object o) {
        long h = nextHandle.getAndIncrement();
        objects.put(h, o);
        return h;
    }

    static <T> T get(long handle, Class<T> type) {
        Object o = objects.get(handle);
        return type.isInstance(o) ? type.cast(o) : null;
    }

    static void post(long reader, int msg, int userData, byte[] data) {
        Reader r = get(reader, Reader.class);
        if (r != null) r.frames.add(new Frame(msg, userData, data));
    }

    static byte[] fixedString(String s, int size) {
        byte[] out = new byte[size];
        byte[] raw = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(raw, 0, out, 0, Math.min(raw.length, size - 1));
        return out;
    }

    static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    // ---- setup, NAT, search ----

    public static int InitP2P(String param) {
        return 0;
    }

    public static int InitFrameDecoderLib() {
        return 0;
    }

    public static int P2PNATClientStart(long reader) {
        return 0;
    }

    public static int P2PNATSetType(int type) {
        return 0;
    }

    public static int P2PNATSetLocalAddr(int index, String ip) {
        return 0;
    }

    public static int P2PNATSetDetectParam(int count, int timeout) {
        return 0;
    }

    public static int P2PNATDetect() {
        return 0;
    }

    public static int P2PSetLocalAddr(int index, String ip, int port) {
        return 0;
    }

    public static int P2PSetSearchAddr(String ip, int port) {
        searchAddr = ip;
        return 0;
    }

    /**
     * Opens the UDP socket that LAN search replies come back to; each reply becomes a frame with
     * message 3 (64-byte uid, 32-byte ip) on the reader, once for each camera at each address it
     * is found at. The probes go to the port given here, unless the setting p2ptran.search.port
     * names another.
     */
    public static int P2PStartSearchClient(long reader, int port) {
        searchReader = reader;
        searchPort = port;
        try {
            final DatagramSocket socket = new DatagramSocket();
            final Map<String, String> reported = new ConcurrentHashMap<>();
            searchSocket = socket;
            Thread t = new Thread(() -> {
                byte[] buf = new byte[512];
                while (!socket.isClosed()) {
                    try {
                        DatagramPacket p = new DatagramPacket(buf, buf.length);
                        socket.receive(p);
                        ByteBuffer in = ByteBuffer.wrap(p.getData(), 0, p.getLength()).order(ByteOrder.LITTLE_ENDIAN);
                        byte[] uid = new byte[64];
                        byte[] ip = new byte[32];
                        in.get(uid).get(ip);
                        int tcpPort = in.getInt();
                        String id = cString(uid);
                        String addr = cString(ip) + ":" + tcpPort;
                        found.put(id, addr);
                        // reported once per address, not on every probe
                        if (addr.equals(reported.put(id, addr))) continue;
                        byte[] data = new byte[96];
                        System.arraycopy(uid, 0, data, 0, 64);
                        System.arraycopy(ip, 0, data, 64, 32);
                        post(searchReader, 3, 0, data);
                    } catch (Exception e) {
                        // socket closed or a short datagram
                    }
                }
            }, "p2p-search");
            t.setDaemon(true);
            t.start();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    static String cString(byte[] b) {
        int n = 0;
        while (n < b.length && b[n] != 0) n++;
        return new String(b, 0, n, StandardCharsets.UTF_8);
    }

    /** Sends one search probe to the search address (setting p2ptran.search.host overrides it). */
    public static int P2PClientScan(int index) {
        DatagramSocket socket = searchSocket;
        if (socket == null) return -1;
        String host = System.getProperty("p2ptran.search.host", searchAddr);
        int port = Integer.getInteger("p2ptran.search.port", searchPort);
        try {
            socket.send(new DatagramPacket(SEARCH_PROBE, SEARCH_PROBE.length, InetAddress.getByName(host), port));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    // ---- readers and frames ----

    public static long P2PCreateReader() {
        return put(new Reader());
    }

    public static long P2PReaderGetFrame(long reader) {
        Reader r = get(reader, Reader.class);
        if (r == null) return 0;
        Frame f = r.frames.poll();
        return f == null ? 0 : put(f);
    }

    public static int P2PReaderGetSize(long reader) {
        Reader r = get(reader, Reader.class);
        return r == null ? 0 : r.frames.size();
    }

    public static int P2PReaderFreeFrame(long frame) {
        objects.remove(frame);
        return 0;
    }

    public static int P2PFrameGetMsg(long frame) {
        Frame f = get(frame, Frame.class);
        return f == null ? 0 : f.msg;
    }

    public static int P2PFrameGetUserData(long frame) {
        Frame f = get(frame, Frame.class);
        return f == null ? 0 : f.userData;
    }

    public static int P2PFrameGetLength(long frame) {
        Frame f = get(frame, Frame.class);
        return f == null ? 0 : f.data.length;
    }

    public static int P2PFrameGetData(long frame, Object buffer, int length) {
        Frame f = get(frame, Frame.class);
        if (f == null || !(buffer instanceof byte[])) return 0;
        byte[] dst = (byte[]) buffer;
        int n = Math.max(0, Math.min(length, Math.min(f.data.length, dst.length)));
        System.arraycopy(f.data, 0, dst, 0, n);
        return n;
    }

    public static int P2PDeleteObject(long handle) {
        Object o = objects.remove(handle);
        if (o instanceof Client) closeLink((Client) o);
        if (o instanceof Session) {
            Client c = get(((Session) o).client, Client.class);
            if (c != null) c.sessions.remove(handle);
        }
        return 0;
    }

    // ---- client, login, commands ----

    public static long P2PCreateClient(long reader, int a, int b, int c, int d) {
        Client client = new Client();
        client.reader = reader;
        return put(client);
    }

    public static long P2PCreateSearchSession(long reader, String uid) {
        SearchSession s = new SearchSession();
        s.reader = reader;
        s.uid = uid;
        return put(s);
    }

    /**
     * Without an address (0.0.0.0 / port 0) the client asks for a search first (state frame 1);
     * the address found then comes through P2PClientSetAddr, which connects.
     */
    public static int P2PClientLogin(long client, int index, String host, int port, int mode, String uid, String user, String password, int type) {
        Client c = get(client, Client.class);
        if (c == null) return -1;
        c.uid = uid;
        c.user = user;
        c.password = password;
        if (port == 0 || "0.0.0.0".equals(host)) {
            post(c.reader, 1, 0, new byte[0]);
        } else {
            P2PClientSetAddr(client, index, host, port);
        }
        return 0;
    }

    /** Looks the uid up among the LAN search replies; found, it posts state frame 2 (64-byte host, port). */
    public static int P2PClientSearch(long searchSession) {
        SearchSession s = get(searchSession, SearchSession.class);
        if (s == null) return -1;
        String addr = found.get(s.uid);
        if (addr == null) {
            P2PClientScan(0);
            return 1;
        }
        int colon = addr.lastIndexOf(':');
        ByteBuffer b = le(68);
        b.put(fixedString(addr.substring(0, colon), 64));
        b.putInt(Integer.parseInt(addr.substring(colon + 1)));
        post(s.reader, 2, 0, b.array());
        return 0;
    }

    public static int P2PClientSetAddr(long client, int index, String host, int port) {
        final Client c = get(client, Client.class);
        if (c == null) return -1;
        closeLink(c);
        Thread t = new Thread(() -> connect(c), "p2p-client");
        t.setDaemon(true);
        t.start();
        return 0;
    }

    static void connect(Client c) {
        String addr = found.get(c.uid);
        try {
            int colon = addr.lastIndexOf(':');
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(addr.substring(0, colon), Integer.parseInt(addr.substring(colon + 1))), 3000);
            synchronized (c) {
                c.socket = socket;
                c.out = new DataOutputStream(socket.getOutputStream());
            }
            // connected straight through: state frame 4, status 2
            post(c.reader, 4, 0, le(4).putInt(2).array());
            byte[] login = new byte[64 * 3];
            System.arraycopy(fixedString(c.uid, 64), 0, login, 0, 64);
            System.arraycopy(fixedString(c.user, 64), 0, login, 64, 64);
            System.arraycopy(fixedString(c.password == null ? "" : c.password, 64), 0, login, 128, 64);
            send(c, LINK_LOGIN, 0, 0, login, login.length);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int kind = in.readInt();
                long id = in.readLong();
                int msg = in.readInt();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                if (kind == LINK_LOGIN_REPLY) {
                    post(c.reader, 5, 0, data);
                } else if (kind == LINK_COMMAND_REPLY) {
                    post(c.reader, msg, 1, data);
                } else if (kind == LINK_SESSION_DATA) {
                    Session s = c.sessions.get(id);
                    if (s != null) post(s.reader, msg, 1, data);
                }
            }
        } catch (Exception e) {
            // link closed: the client is searching again
            post(c.reader, 4, 0, le(4).putInt(1).array());
        }
    }

    static boolean send(Client c, int kind, long id, int msg, byte[] data, int length) {
        synchronized (c) {
            if (c.out == null) return false;
            try {
                int n = data == null ? 0 : Math.max(0, Math.min(length, data.length));
                c.out.writeInt(kind);
                c.out.writeLong(id);
                c.out.writeInt(msg);
                c.out.writeInt(n);
                if (n > 0) c.out.write(data, 0, n);
                c.out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    static void closeLink(Client c) {
        synchronized (c) {
            if (c.socket != null) {
                try {
                    c.socket.close();
                } catch (IOException e) {
                    // already closed
                }
            }
            c.socket = null;
            c.out = null;
        }
    }

    public static int P2PClientSend(long client, int cmd, int flag, byte[] data, int length) {
        Client c = get(client, Client.class);
        return c != null && send(c, LINK_COMMAND, 0, cmd, data, length) ? 0 : -1;
    }

    public static int P2PClientLogout(long client) {
        Client c = get(client, Client.class);
        if (c != null) closeLink(c);
        return 0;
    }

    // ---- sessions ----

    /** Opens a session of the given type on the client's link; what the camera sends on it arrives on reader. */
    public static long P2PCreateSession(long client, int type, long reader, byte[] control, int controlLength, int a, int b) {
        Client c = get(client, Client.class);
        if (c == null) return 0;
        Session s = new Session();
        s.client = client;
        s.reader = reader;
        long h = put(s);
        c.sessions.put(h, s);
        send(c, LINK_SESSION_OPEN, h, type, control, controlLength);
        return h;
    }

    public static int P2PSessionSend(long session, byte[] data, int length) {
        Session s = get(session, Session.class);
        if (s == null) return -1;
        Client c = get(s.client, Client.class);
        return c != null && send(c, LINK_SESSION_DATA, session, 0, data, length) ? 0 : -1;
    }

    // ---- time ----

    /** out[1] = date (year<<16 | month<<8 | day), out[0] = milliseconds of the day. */
    public static int Time2HL(int year, int month, int day, int hour, int minute, int second, int millisecond, int[] out) {
        out[1] = (year << 16) | (month << 8) | day;
        out[0] = ((hour * 3600 + minute * 60 + second) * 1000) + millisecond;
        return 0;
    }

    /** Inverse of Time2HL: high is out[1] there, low is out[0]; fills year..millisecond. */
    public static int HL2Time(int high, int low, int[] out) {
        out[0] = high >>> 16;
        out[1] = (high >> 8) & 0xFF;
        out[2] = high & 0xFF;
        int ms = low % 1000;
        int s = low / 1000;
        out[3] = s / 3600;
        out[4] = (s / 60) % 60;
        out[5] = s % 60;
        if (out.length > 6) out[6] = ms;
        return 0;
    }

    // ---- decoding, audio, MP4: plain stand-ins ----

    public static long P2PCreateFrameDecoder(int type, int a, int size) {
        return put(new Object());
    }

    public static int P2PDeleteFrameDecoder(long decoder) {
        objects.remove(decoder);
        return 0;
    }

    public static int P2PSetYOffset(long decoder, int offset) {
        return 0;
    }

    /** Decodes nothing: returns 0, so callers find no picture or sound to show. */
    public static int P2PFrameDecode(long decoder, byte[] data, int offset, int length) {
        return 0;
    }

    public static int P2PGetResultHeaderLength(long decoder) {
        return 0;
    }

    public static int P2PGetResultHeader(long decoder, Object buffer, int length) {
        return 0;
    }

    public static int P2PGetResultByteData(long decoder, byte[] buffer, int length) {
        return 0;
    }

    public static int P2PReleaseResultData(long decoder) {
        return 0;
    }

    /** Grey picture from the Y plane: each pixel's luma becomes its R, G and B. */
    public static int P2PYUV2RGB(byte[] yuv, int[] rgb, int width, int height) {
        int n = Math.min(width * height, Math.min(yuv.length, rgb.length));
        for (int i = 0; i < n; i++) {
            int y = yuv[i] & 0xFF;
            rgb[i] = 0xFF000000 | (y << 16) | (y << 8) | y;
        }
        return 0;
    }

    /** Passes the samples through unencoded; returns the bytes written to out. */
    public static int AEEncode(long encoder, byte[] in, byte[] out, int length) {
        int n = Math.min(length, Math.min(in.length, out.length));
        System.arraycopy(in, 0, out, 0, n);
        return n;
    }

    public static int MP4AddFrame(long mp4, byte[] data, int length) {
        return 0;
    }

    // ---- fisheye view: plain stand-ins ----

    public static int init(int mode) {
        return 0;
    }

    public static int release() {
        return 0;
    }

    public static long create(int viewType) {
        return put(new VariableInfo());
    }

    public static int delete(long handle) {
        objects.remove(handle);
        return 0;
    }

    public static int setviewangle(long handle, float fov) {
        return 0;
    }

    public static int setcamera(long handle, float x, float y, float z) {
        return 0;
    }

    /** Reports the whole sphere as the allowed view range. */
    public static int getvariables(long handle, VariableInfo info) {
        info.fRxMin = 0;
        info.fRxMax = 180;
        info.fRyMin = -180;
        info.fRyMax = 180;
        return 0;
    }

    public static int updateimage(ImageInfo info, byte[] image) {
        return 0;
    }

    public static int setwin(long handle, int x, int y, int w, int h, float zoom) {
        return 0;
    }

    public static int setview(long handle, float x, float y, float z, float zoom) {
        return 0;
    }

    public static int drawimage(long handle, int transform) {
        return 0;
    }

    public static int drawframe(int x, int y, int w, int h) {
        return 0;
    }

    public static int enablemask(long handle, int mask) {
        return 0;
    }

    public static int setmask(long handle, float a, float b, float c, float d) {
        return 0;
    }
}
