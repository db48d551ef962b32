// Stand-in for the dashcam on Wi-Fi that p2ptransdk talks to (the maker's camera and its firmware
// are not available): it answers LAN search probes over UDP and one client link over TCP, both on
// loopback, and serves its own folder of files it made (photo/ and video/) on download sessions:
// the file list (2148 -> 2149), downloads (0x862 -> 0x863 chunks) and deletes (2193 -> 2194),
// in the frame layouts app.stream.StreamDownloader reads and JJCarCamera writes.
package p2ptran.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StandInCamera {
    public static final int PAGE_SIZE = 20;
    static final int CHUNK = 64 * 1024;

    public final String uid;
    public final String password;
    public final File folder;
    final DatagramSocket search;
    final ServerSocket server;

    /** Makes folder/photo and folder/video with a few files, then listens on loopback. */
    public StandInCamera(File folder, String uid, String password) throws IOException {
        this.uid = uid;
        this.password = password;
        this.folder = folder;
        makeFiles(new File(folder, "photo"), "IMG", ".jpg", 2, 3000);
        makeFiles(new File(folder, "video"), "MOV", ".mp4", 3, 200000);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        search = new DatagramSocket(new InetSocketAddress(loopback, 0));
        server = new ServerSocket(0, 5, loopback);
        start(this::answerSearch, "camera-search");
        start(this::acceptLinks, "camera-link");
    }

    /** The UDP port the LAN search probes must go to. */
    public int searchPort() {
        return search.getLocalPort();
    }

    public File folderOf(int fileType) {
        return new File(folder, fileType == 1 ? "photo" : "video");
    }

    public void close() {
        search.close();
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
    }

    static void start(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    static void makeFiles(File dir, String prefix, String ext, int count, int size) throws IOException {
        dir.mkdirs();
        for (int i = 1; i <= count; i++) {
            byte[] data = new byte[size + i];
            for (int k = 0; k < data.length; k++) data[k] = (byte) (k * 31 + i);
            try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%s_%04d%s", prefix, i, ext)))) {
                out.write(data);
            }
        }
    }

    void answerSearch() {
        byte[] buf = new byte[64];
        while (!search.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                search.receive(p);
                if (!Arrays.equals(Arrays.copyOf(p.getData(), p.getLength()), p2ptransdk.SEARCH_PROBE)) continue;
                ByteBuffer reply = p2ptransdk.le(100);
                reply.put(p2ptransdk.fixedString(uid, 64));
                reply.put(p2ptransdk.fixedString(server.getInetAddress().getHostAddress(), 32));
                reply.putInt(server.getLocalPort());
                search.send(new DatagramPacket(reply.array(), 100, p.getSocketAddress()));
            } catch (IOException e) {
                // closed
            }
        }
    }

    void acceptLinks() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                start(() -> serve(s), "camera-client");
            } catch (IOException e) {
                // closed
            }
        }
    }

    void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                int kind = in.readInt();
                long id = in.readLong();
                int msg = in.readInt();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                if (kind == p2ptransdk.LINK_LOGIN) {
                    String pwd = p2ptransdk.cString(Arrays.copyOfRange(data, 128, 192));
                    ByteBuffer r = p2ptransdk.le(28);
                    if (!password.equals(pwd)) {
                        r.putInt(2);
                    } else {
                        // result, then capability shorts (1, channels, buffer count, local buffer)
                        // and 16 capability bytes; byte 4 = 2 is a dashcam ("0")
                        r.putInt(1).putShort((short) 1).putShort((short) 1).putShort((short) 40).putShort((short) 40);
                        byte[] caps = new byte[16];
                        caps[4] = 2;
                        r.put(caps);
                    }
                    write(out, p2ptransdk.LINK_LOGIN_REPLY, 0, 0, r.array());
                } else if (kind == p2ptransdk.LINK_SESSION_DATA && data.length >= 4) {
                    ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                    int cmd = b.getInt();
                    if (cmd == 2148) {
                        sendList(out, id, b.getInt(), b.getInt());
                    } else if (cmd == 0x862) {
                        sendFiles(out, id, b);
                    } else if (cmd == 2193) {
                        deleteFiles(out, id, b);
                    }
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    static void write(DataOutputStream out, int kind, long id, int msg, byte[] data) throws IOException {
        synchronized (out) {
            out.writeInt(kind);
            out.writeLong(id);
            out.writeInt(msg);
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        }
    }

    List<File> files(int fileType) {
        File[] all = folderOf(fileType).listFiles(File::isFile);
        List<File> list = new ArrayList<>(all == null ? new ArrayList<>() : Arrays.asList(all));
        list.sort((a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    /** Page (from 1) of the folder: counts, then 20 length slots, 20 duration slots and the names. */
    void sendList(DataOutputStream out, long session, int fileType, int page) throws IOException {
        List<File> all = files(fileType);
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        List<File> part = all.subList(Math.min(from, all.size()), Math.min(from + PAGE_SIZE, all.size()));
        ByteBuffer b = p2ptransdk.le(8 + 16 + PAGE_SIZE * 8 + part.size() * 32);
        b.putInt(2149).putInt(0);
        b.putInt(all.size()).putInt(part.size()).putInt((all.size() + PAGE_SIZE - 1) / PAGE_SIZE).putInt(fileType);
        for (int i = 0; i < PAGE_SIZE; i++) b.putInt(i < part.size() ? (int) part.get(i).length() : 0);
        for (int i = 0; i < PAGE_SIZE; i++) b.putInt(0);
        for (File f : part) b.put(p2ptransdk.fixedString(f.getName(), 32));
        write(out, p2ptransdk.LINK_SESSION_DATA, session, 0, b.array());
    }

    /** Each named file in chunks; the first starts at the offset asked for, status 2 marks a file's last chunk. */
    void sendFiles(DataOutputStream out, long session, ByteBuffer b) throws IOException {
        int fileType = b.getInt();
        int count = b.getInt();
        int offset = b.getInt();
        b.position(b.position() + 32);
        for (int i = 0; i < count; i++) {
            byte[] raw = new byte[32];
            b.get(raw);
            String name = p2ptransdk.cString(raw);
            File f = new File(folderOf(fileType), name);
            byte[] data = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
            if (data == null) {
                write(out, p2ptransdk.LINK_SESSION_DATA, session, 0, chunk(fileType, 3, 0, name, new byte[0], 0, 0));
                continue;
            }
            int pos = Math.min(offset, data.length);
            do {
                int n = Math.min(CHUNK, data.length - pos);
                int status = pos + n >= data.length ? 2 : 1;
                write(out, p2ptransdk.LINK_SESSION_DATA, session, 0, chunk(fileType, status, pos, name, data, pos, n));
                pos += n;
            } while (pos < data.length);
            offset = 0;
        }
    }

    static byte[] chunk(int fileType, int status, int offset, String name, byte[] data, int from, int n) {
        ByteBuffer c = p2ptransdk.le(8 + 28 + 32 + n);
        c.putInt(0x863).putInt(0);
        c.putInt(fileType).putInt(status).putInt(offset).putInt(n);
        c.putInt((int) (System.currentTimeMillis() / 1000)).putInt(0).putInt(0);
        c.put(p2ptransdk.fixedString(name, 32));
        c.put(data, from, n);
        return c.array();
    }

    /** 20 photo name slots then 20 video slots; answers 1 for each file deleted, 0 otherwise. */
    void deleteFiles(DataOutputStream out, long session, ByteBuffer b) throws IOException {
        ByteBuffer r = p2ptransdk.le(8 + 40 * 4);
        r.putInt(2194).putInt(0);
        for (int type : new int[]{1, 0}) {
            for (int i = 0; i < 20; i++) {
                byte[] raw = new byte[32];
                b.get(raw);
                String name = p2ptransdk.cString(raw);
                r.putInt(!name.isEmpty() && new File(folderOf(type), name).delete() ? 1 : 0);
            }
        }
        write(out, p2ptransdk.LINK_SESSION_DATA, session, 0, r.array());
    }
}
