// Stand-in for the dashcam on its Wi-Fi (a device that can't be had here), on the test class path. Its SD card is a
// folder of files it made; it serves that folder the ways the app reaches a camera, all on loopback ports:
// - HTTP (the HTTP cameras): /cgi-bin/Config.cgi?action=dir|del (XML list, delete, "/" written as "$"),
//   /app/getfilelist and /app/deletefile (JSON list, delete), and the files themselves (with byte ranges);
// - UDP on the same port number: "jimi" is answered with the FTP port and the photo and video folders;
// - FTP (the FTP-sync cameras): the served Apache FtpServer on the same folder, user admin/admin.
// address() is what the app's "camera_host" setting takes to point the app at it.
package com.fennovel.dashcam;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInDashcam {
    /** Folders of the card: photos and videos, as the camera names them in its answers. */
    public static final String PHOTO_DIR = "/SD/Photo";
    public static final String VIDEO_DIR = "/SD/DCIM";

    /** The SD card. */
    public final File card;
    private final HttpServer http;
    private final DatagramSocket udp;
    private final FtpServer ftp;
    private final int ftpPort;
    /** Every HTTP request received, as path?query, oldest first. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Every FTP command received (e.g. "RETR /SD/Photo/x.jpg"), oldest first. */
    public final List<String> ftpCommands = Collections.synchronizedList(new ArrayList<>());

    public StandInDashcam() throws Exception {
        card = Files.createTempDirectory("dashcam-card").toFile();
        new File(card, PHOTO_DIR).mkdirs();
        new File(card, VIDEO_DIR).mkdirs();

        HttpServer server = null;
        DatagramSocket socket = null;
        while (socket == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            try {
                socket = new DatagramSocket(server.getAddress().getPort(), InetAddress.getByName("127.0.0.1"));
            } catch (BindException busy) {
                server.stop(0);
            }
        }
        http = server;
        udp = socket;
        http.createContext("/", this::handle);
        http.start();

        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager userManager = users.createUserManager();
        BaseUser admin = new BaseUser();
        admin.setName("admin");
        admin.setPassword("admin");
        admin.setHomeDirectory(card.getAbsolutePath());
        List<Authority> rights = new ArrayList<>();
        rights.add(new WritePermission());
        admin.setAuthorities(rights);
        userManager.save(admin);
        factory.setUserManager(userManager);
        Map<String, Ftplet> ftplets = new HashMap<>();
        ftplets.put("record", new DefaultFtplet() {
            @Override
            public FtpletResult beforeCommand(FtpSession session, FtpRequest request) {
                ftpCommands.add(request.getArgument() == null ? request.getCommand() : request.getCommand() + " " + request.getArgument());
                return FtpletResult.DEFAULT;
            }
        });
        factory.setFtplets(ftplets);
        ftp = factory.createServer();
        ftp.start();
        ftpPort = factory.getListener("default").getPort();

        Thread answerer = new Thread(this::answerUdp, "dashcam-udp");
        answerer.setDaemon(true);
        answerer.start();
    }

    /** host:port, the value of the app's "camera_host" setting. */
    public String address() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public int ftpPort() {
        return ftpPort;
    }

    /** Records a file on the card (path from the card's root, e.g. "/SD/Photo/x.jpg"). */
    public File addFile(String path, byte[] content) throws IOException {
        File file = new File(card, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    public boolean has(String path) {
        return new File(card, path).isFile();
    }

    public void stop() {
        http.stop(0);
        udp.close();
        ftp.stop();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        Map<String, String> params = params(query);
        try {
            if (path.equals("/cgi-bin/Config.cgi") && "dir".equals(params.get("action"))) {
                send(exchange, 200, "text/xml", cgiList(params));
            } else if (path.equals("/cgi-bin/Config.cgi") && "del".equals(params.get("action"))) {
                boolean deleted = delete(params.getOrDefault("property", "").replace("$", "/"));
                send(exchange, deleted ? 200 : 404, "text/plain", deleted ? "0\nOK\n" : "709\n?\n");
            } else if (path.equals("/app/getfilelist")) {
                send(exchange, 200, "application/json", jsonList());
            } else if (path.equals("/app/deletefile")) {
                boolean deleted = delete(params.getOrDefault("file", ""));
                JsonObject reply = new JsonObject();
                reply.addProperty("result", deleted ? 0 : 1);
                send(exchange, deleted ? 200 : 404, "application/json", reply.toString());
            } else {
                sendFile(exchange, new File(card, path));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /** The card's folder for "Photo" or "DCIM", page by page (count from from), newest first. */
    private String cgiList(Map<String, String> params) {
        String dir = "Photo".equals(params.get("property")) ? PHOTO_DIR : VIDEO_DIR;
        List<File> files = files(dir);
        int from = Integer.parseInt(params.getOrDefault("from", "0"));
        int count = Integer.parseInt(params.getOrDefault("count", String.valueOf(files.size())));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DCIM>\n");
        for (int i = from; i < Math.min(files.size(), from + count); i++) {
            File file = files.get(i);
            xml.append("<file><name>").append(dir).append('/').append(file.getName()).append("</name>")
                    .append("<format time=\"").append(seconds(file)).append("\">all</format>")
                    .append("<size>").append(file.length()).append("</size>")
                    .append("<time>").append(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(file.lastModified()))
                    .append("</time></file>\n");
        }
        return xml.append("</DCIM>\n").toString();
    }

    /** Both folders as the JSON cameras give them: type 1 photos, 2 videos; size in kB, times in seconds. */
    private String jsonList() {
        JsonArray info = new JsonArray();
        String[] dirs = {PHOTO_DIR, VIDEO_DIR};
        for (int t = 0; t < dirs.length; t++) {
            JsonArray files = new JsonArray();
            for (File file : files(dirs[t])) {
                JsonObject entry = new JsonObject();
                entry.addProperty("name", dirs[t] + "/" + file.getName());
                entry.addProperty("type", t + 1);
                entry.addProperty("size", file.length() / 1000);
                entry.addProperty("createtime", file.lastModified() / 1000);
                entry.addProperty("duration", t == 0 ? 0 : seconds(file));
                files.add(entry);
            }
            JsonObject folder = new JsonObject();
            folder.addProperty("folder", dirs[t]);
            folder.addProperty("count", files.size());
            folder.add("files", files);
            info.add(folder);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 0);
        reply.add("info", info);
        return reply.toString();
    }

    private List<File> files(String dir) {
        File[] found = new File(card, dir).listFiles(File::isFile);
        List<File> files = new ArrayList<>();
        if (found != null) {
            Collections.addAll(files, found);
        }
        files.sort((a, b) -> b.getName().compareTo(a.getName()));
        return files;
    }

    /** A video's length: the stand-in's videos play one second per kB. */
    private static long seconds(File file) {
        return file.length() / 1000;
    }

    private boolean delete(String path) {
        File file = new File(card, path);
        return path.length() > 0 && inside(file) && file.isFile() && file.delete();
    }

    private boolean inside(File file) {
        try {
            return file.getCanonicalPath().startsWith(card.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /** A file of the card, from the byte a "Range: bytes=N-" asks for. */
    private void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!inside(file) || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        long from = range == null ? 0 : Long.parseLong(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        long length = file.length() - from;
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(from == 0 ? 200 : 206, length == 0 ? -1 : length);
        try (OutputStream out = exchange.getResponseBody(); RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(from);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    /** Answers "jimi" with where its FTP server is and which folders hold photos and videos. */
    private void answerUdp() {
        byte[] buffer = new byte[1000];
        while (!udp.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                udp.receive(request);
                if (!"jimi".equals(new String(request.getData(), 0, request.getLength(), StandardCharsets.UTF_8))) {
                    continue;
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("port", String.valueOf(ftpPort));
                reply.addProperty("version", 9);
                reply.addProperty("photo_dirs", PHOTO_DIR);
                reply.addProperty("video_dirs", VIDEO_DIR);
                byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
                udp.send(new DatagramPacket(bytes, bytes.length, request.getSocketAddress()));
            } catch (IOException closed) {
                return;
            }
        }
    }
}
