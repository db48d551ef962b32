// Stand-in platform, dashcam media area: the cameras of a dashcam (getCameraList), the photo and video commands
// (sendCommand, followed with getResult), the days with media (getMediaCenterCalendar), the media of a time span
// (getMediaCenterFileList), the older page-by-page photo list (getFileList), deleting media (deleteFiles) and the
// wake state (getDeviceStatus). The stand-in plays the dashcam's part: an online device answers a photo command with
// a small JPEG and a video command with a small MJPEG AVI clip (one frame a second of the asked length), both made
// here and served at /media/<file>; the new file is in the device's media from then on. A device that is offline in
// the platform's device table gets code 10120 and nothing is taken; its cameras are the table's. Seeded from media.json (times are days before
// today, an alarm's media at the alarm's time); changes are kept in memory.
package com.fennovel.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

class MediaApis {
    /** The list, calendar, camera and status calls answer success with this code. */
    static final int LIST_OK = 10000;
    /** The device is offline: no photo or video can be taken. */
    static final int DEVICE_OFFLINE = 10120;
    static final int NO_SUCH_COMMAND = 10121;

    private final StandInPlatform platform;
    private final JsonObject seed = StandInPlatform.seed("media.json");
    private final List<JsonObject> media = new ArrayList<>();
    /** sendCommand id -> the file the device took for it. */
    private final Map<String, JsonObject> results = new HashMap<>();
    private int nextId = 7001;

    private MediaApis(StandInPlatform platform) {
        this.platform = platform;
    }

    static void register(StandInPlatform p) {
        MediaApis apis = new MediaApis(p);
        for (Map.Entry<String, JsonElement> text : apis.seed.getAsJsonObject("languagePack").entrySet()) {
            p.data.getAsJsonObject("languagePack").add(text.getKey(), text.getValue());
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (JsonElement element : apis.seed.getAsJsonArray("media")) {
            JsonObject s = element.getAsJsonObject();
            // An alarm's media is taken at the alarm's time ("at"), the rest on a day before today.
            String createAt;
            if (s.has("at")) {
                createAt = s.get("at").getAsString();
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, -s.get("daysAgo").getAsInt());
                createAt = day.format(calendar.getTime()) + " " + s.get("time").getAsString();
            }
            apis.take(s.get("imei").getAsString(), s.get("mediaType").getAsString(), s.get("camera").getAsInt(),
                    s.has("seconds") ? s.get("seconds").getAsInt() : 0, createAt, s.get("event").getAsString());
        }
        p.handlers.put("getCameraList", apis::cameraList);
        p.handlers.put("getDeviceStatus", apis::deviceStatus);
        p.handlers.put("sendCommand", apis::sendCommand);
        p.handlers.put("getResult", apis::result);
        p.handlers.put("getMediaCenterCalendar", apis::calendar);
        p.handlers.put("getMediaCenterFileList", apis::fileList);
        p.handlers.put("getFileList", apis::pagedFileList);
        p.handlers.put("deleteFiles", apis::deleteFiles);
    }

    /** The device takes a photo (mediaType "1") or a clip of the given seconds ("2"); the file is served from now on. */
    private synchronized JsonObject take(String imei, String mediaType, int camera, int seconds, String createAt, String event) {
        int id = nextId++;
        boolean photo = "1".equals(mediaType);
        String name = imei + "_" + id + (photo ? ".jpg" : ".avi");
        byte[] bytes = photo ? jpeg(id) : avi(id, Math.max(1, seconds));
        platform.files.put("/media/" + name, bytes);
        JsonObject file = new JsonObject();
        file.addProperty("id", String.valueOf(id));
        file.addProperty("fileKey", name);
        file.addProperty("imei", imei);
        file.addProperty("mediaType", mediaType);
        file.addProperty("camera", camera);
        file.addProperty("createAt", createAt);
        file.addProperty("updateAt", createAt);
        file.addProperty("file", "media/" + name);
        file.addProperty("type", event.isEmpty() ? "0" : "1");
        file.addProperty("eventTypeName", event);
        file.addProperty("fsize", String.valueOf(bytes.length));
        file.addProperty("qiliuIs", 3);
        if (!photo) {
            file.addProperty("shootTime", String.valueOf(seconds));
        }
        media.add(file);
        return file;
    }

    /** The file's address on this platform (known once the server runs). */
    private String url(JsonObject file) {
        return platform.baseUrl() + file.get("file").getAsString();
    }

    /** The file as the app's MediaBean reads it. */
    private JsonObject out(JsonObject file) {
        JsonObject bean = file.deepCopy();
        bean.remove("file");
        bean.addProperty("url", url(file));
        return bean;
    }

    /** imei: the dashcam's cameras, as the device table gives them (none for a device without). */
    private JsonObject cameraList(Map<String, String> params) {
        JsonObject device = platform.devices.device(params.getOrDefault("imei", ""));
        return StandInPlatform.reply(LIST_OK, device != null && device.has("cameras") ? device.get("cameras").deepCopy() : new JsonArray());
    }

    /** imei: 1 while the device is awake (online), 0 while it sleeps. */
    private JsonObject deviceStatus(Map<String, String> params) {
        return StandInPlatform.reply(LIST_OK, new JsonPrimitive(platform.devices.online(params.getOrDefault("imei", "")) ? 1 : 0));
    }

    /** userId, imei, camera, type ("1" photo, "2" video), length (s): the id to follow with getResult. */
    private synchronized JsonObject sendCommand(Map<String, String> params) {
        String imei = params.getOrDefault("imei", "");
        if (!platform.devices.online(imei)) {
            // RemotePhotograph reads the code from the data, the media center from the reply.
            return StandInPlatform.reply(DEVICE_OFFLINE, new JsonPrimitive(String.valueOf(DEVICE_OFFLINE)));
        }
        int camera;
        int seconds;
        try {
            camera = Integer.parseInt(params.getOrDefault("camera", "1"));
        } catch (NumberFormatException e) {
            camera = 1;
        }
        try {
            seconds = Integer.parseInt(params.getOrDefault("length", ""));
        } catch (NumberFormatException e) {
            seconds = 1;
        }
        String createAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        JsonObject file = take(imei, "2".equals(params.get("type")) ? "2" : "1", camera, seconds, createAt, "");
        String id = "cmd" + file.get("id").getAsString();
        results.put(id, file);
        return StandInPlatform.reply(StandInPlatform.OK, new JsonPrimitive(id));
    }

    /** id: status 0 with the file's url once the device has sent it (at once here). */
    private synchronized JsonObject result(Map<String, String> params) {
        JsonObject file = results.get(params.getOrDefault("id", ""));
        if (file == null) {
            return StandInPlatform.reply(NO_SUCH_COMMAND, null);
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", 0);
        result.addProperty("url", url(file));
        result.add("createAt", file.get("createAt"));
        return StandInPlatform.reply(StandInPlatform.OK, result);
    }

    private List<JsonObject> of(String imei, String mediaType) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject file : media) {
            if (file.get("imei").getAsString().equals(imei) && file.get("mediaType").getAsString().equals(mediaType)) {
                list.add(file);
            }
        }
        // Newest first.
        list.sort((a, b) -> b.get("createAt").getAsString().compareTo(a.get("createAt").getAsString()));
        return list;
    }

    /** userId, imei, type, flag ("2": event media left out): each day ("yyyy-M-d") with media. */
    private synchronized JsonObject calendar(Map<String, String> params) {
        boolean noEvents = "2".equals(params.get("flag"));
        Set<String> days = new LinkedHashSet<>();
        for (JsonObject file : of(params.getOrDefault("imei", ""), params.getOrDefault("type", ""))) {
            if (noEvents && "1".equals(file.get("type").getAsString())) {
                continue;
            }
            String[] ymd = file.get("createAt").getAsString().substring(0, 10).split("-");
            days.add(Integer.parseInt(ymd[0]) + "-" + Integer.parseInt(ymd[1]) + "-" + Integer.parseInt(ymd[2]));
        }
        JsonArray data = new JsonArray();
        for (String day : days) {
            JsonObject bean = new JsonObject();
            bean.addProperty("day", day);
            data.add(bean);
        }
        return StandInPlatform.reply(LIST_OK, data);
    }

    /** userId, imei, type, startTime, endTime ("yyyy-MM-dd HH:mm:ss", both included), status: the media in between. */
    private synchronized JsonObject fileList(Map<String, String> params) {
        String start = params.getOrDefault("startTime", "");
        String end = params.getOrDefault("endTime", "");
        JsonArray data = new JsonArray();
        for (JsonObject file : of(params.getOrDefault("imei", ""), params.getOrDefault("type", ""))) {
            String at = file.get("createAt").getAsString();
            if (at.compareTo(start) >= 0 && at.compareTo(end) <= 0) {
                data.add(out(file));
            }
        }
        return StandInPlatform.reply(LIST_OK, data);
    }

    /** userId, imei, type, pageNum, pageSize: one page of the media, newest first. */
    private synchronized JsonObject pagedFileList(Map<String, String> params) {
        List<JsonObject> all = of(params.getOrDefault("imei", ""), params.getOrDefault("type", ""));
        int page;
        int size;
        try {
            page = Math.max(1, Integer.parseInt(params.getOrDefault("pageNum", "1")));
            size = Math.max(1, Integer.parseInt(params.getOrDefault("pageSize", "30")));
        } catch (NumberFormatException e) {
            page = 1;
            size = 30;
        }
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            result.add(out(all.get(i)));
        }
        JsonObject info = new JsonObject();
        info.add("result", result);
        info.addProperty("currentPage", page);
        info.addProperty("pageSize", size);
        info.addProperty("totalRecord", all.size());
        info.addProperty("totalPage", (all.size() + size - 1) / size);
        return StandInPlatform.reply(StandInPlatform.OK, info);
    }

    /** userId, imei, fileKeys and ids (comma lists): those media of the device are deleted. */
    private synchronized JsonObject deleteFiles(Map<String, String> params) {
        String imei = params.getOrDefault("imei", "");
        List<String> keys = Arrays.asList(params.getOrDefault("fileKeys", "").split(","));
        List<String> ids = Arrays.asList(params.getOrDefault("ids", "").split(","));
        media.removeIf(file -> file.get("imei").getAsString().equals(imei)
                && (keys.contains(file.get("fileKey").getAsString()) || ids.contains(file.get("id").getAsString())));
        return StandInPlatform.reply(StandInPlatform.OK, null);
    }

    /** A small picture with the file's number in it. */
    private static byte[] jpeg(int id) {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(40 + id % 5 * 40, 90, 160));
        g.fillRect(0, 0, 64, 48);
        g.setColor(Color.WHITE);
        g.drawString(String.valueOf(id), 8, 28);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A Motion-JPEG AVI of one frame a second. */
    private static byte[] avi(int id, int seconds) {
        List<byte[]> frames = new ArrayList<>();
        for (int i = 0; i < seconds; i++) {
            frames.add(jpeg(id + i));
        }
        ByteArrayOutputStream movi = new ByteArrayOutputStream();
        ByteArrayOutputStream index = new ByteArrayOutputStream();
        int offset = 4;
        int largest = 0;
        for (byte[] frame : frames) {
            int padded = frame.length + (frame.length & 1);
            movi.writeBytes(chunk("00dc", frame));
            index.writeBytes(fourcc("00dc"));
            index.writeBytes(le(0x10, offset, frame.length).array());
            offset += 8 + padded;
            largest = Math.max(largest, frame.length);
        }
        // avih: a second a frame, one stream, 64x48.
        ByteBuffer avih = le(1000000, 0, 0, 0x10, seconds, 0, 1, largest, 64, 48, 0, 0, 0, 0);
        ByteArrayOutputStream strh = new ByteArrayOutputStream();
        strh.writeBytes(fourcc("vids"));
        strh.writeBytes(fourcc("MJPG"));
        strh.writeBytes(le(0, 0, 0, 1, 1, 0, seconds, largest, -1, 0).array());
        strh.writeBytes(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 0).putShort((short) 0)
                .putShort((short) 64).putShort((short) 48).array());
        ByteArrayOutputStream strf = new ByteArrayOutputStream();
        strf.writeBytes(le(40, 64, 48).array());
        strf.writeBytes(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 1).putShort((short) 24).array());
        strf.writeBytes(fourcc("MJPG"));
        strf.writeBytes(le(64 * 48 * 3, 0, 0, 0, 0).array());
        byte[] strl = list("strl", chunk("strh", strh.toByteArray()), chunk("strf", strf.toByteArray()));
        byte[] hdrl = list("hdrl", chunk("avih", avih.array()), strl);
        byte[] moviList = list("movi", movi.toByteArray());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.writeBytes(fourcc("AVI "));
        body.writeBytes(hdrl);
        body.writeBytes(moviList);
        body.writeBytes(chunk("idx1", index.toByteArray()));
        return chunk("RIFF", body.toByteArray());
    }

    private static byte[] fourcc(String code) {
        return code.getBytes(StandardCharsets.US_ASCII);
    }

    private static ByteBuffer le(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int value : values) {
            buffer.putInt(value);
        }
        return buffer;
    }

    private static byte[] chunk(String id, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(fourcc(id));
        out.writeBytes(le(data.length).array());
        out.writeBytes(data);
        if ((data.length & 1) == 1) {
            out.write(0);
        }
        return out.toByteArray();
    }

    private static byte[] list(String type, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.writeBytes(fourcc(type));
        for (byte[] part : parts) {
            body.writeBytes(part);
        }
        return chunk("LIST", body.toByteArray());
    }
}
