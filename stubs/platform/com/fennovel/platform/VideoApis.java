// Stand-in platform, live and history video area: the live stream address of a camera channel
// (GetLiveStreamUrl), the history list of a day asked of the device by an instruction and then collected
// (GetHistoryVideoListToSendIns, GetHistoryVideoListRoundRobin), the pull address of one recorded file
// (GetHistoryVideoPullStreamUrl), the intercom address (getTelephoneUrl) and the signalling server's address
// (getSignalingServiceInfo). Stream addresses point at this machine (the platform's own host and port); the native
// player stand-ins play any stream address. A device that is offline or inactive in the device table gets code
// 30039 and is not asked (its online state is MediaApis' getDeviceStatus); its channels are those of its cameras in
// the table. Seeded from videos.json (the files on each camera's storage, each recorded a number of days ago, named
// CH<channel>_<begin>.mp4 as the camera names them); instructions are kept in memory until collected.
package com.fennovel.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URI;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

class VideoApis {
    /** These calls answer 10000 when done, as the video screens expect. */
    static final int DONE = 10000;
    /** The device is offline: the screen waits for it to come online (getDeviceStatus). */
    static final int DEVICE_OFFLINE = 30039;
    /** The device has no camera. */
    static final int NO_CAMERA = 30043;
    /** No instruction with that id was sent. */
    static final int NO_INSTRUCTION = 10010;
    /** No file recorded over that time. */
    static final int NO_FILE = 10011;

    private final StandInPlatform platform;
    /** The recorded files of each camera, by imei. */
    private final JsonObject files = StandInPlatform.seed("videos.json").getAsJsonObject("files");
    /** The history lists the devices answered, by instruction id. */
    private final Map<String, JsonArray> instructions = new HashMap<>();

    private VideoApis(StandInPlatform platform) {
        this.platform = platform;
        for (Map.Entry<String, JsonElement> camera : files.entrySet()) {
            for (JsonElement element : camera.getValue().getAsJsonArray()) {
                JsonObject file = element.getAsJsonObject();
                String day = LocalDate.now().minusDays(file.remove("daysAgo").getAsInt()).toString();
                file.addProperty("beginTime", day + " " + file.get("beginTime").getAsString());
                file.addProperty("endTime", day + " " + file.get("endTime").getAsString());
                file.addProperty("fileName", "CH" + file.get("channel").getAsString() + "_"
                        + file.get("beginTime").getAsString().replaceAll("[- :]", "") + ".mp4");
            }
        }
    }

    static void register(StandInPlatform p) {
        VideoApis apis = new VideoApis(p);
        p.handlers.put("GetLiveStreamUrl", apis::liveStreamUrl);
        p.handlers.put("GetHistoryVideoListToSendIns", apis::historyListToSendIns);
        p.handlers.put("GetHistoryVideoListRoundRobin", apis::historyListRoundRobin);
        p.handlers.put("GetHistoryVideoPullStreamUrl", apis::historyPullStreamUrl);
        p.handlers.put("getTelephoneUrl", apis::telephoneUrl);
        p.handlers.put("getSignalingServiceInfo", params -> StandInPlatform.reply(StandInPlatform.OK, new JsonPrimitive(apis.hostPort())));
    }

    /** This machine's address as the platform is reached: "host:port". */
    private String hostPort() {
        URI base = URI.create(platform.baseUrl());
        return base.getHost() + ":" + base.getPort();
    }

    /** The device of the table when it has cameras, else null. */
    private JsonObject camera(String imei) {
        JsonObject device = platform.devices.device(imei);
        return device != null && device.has("cameras") ? device : null;
    }

    /** A channel of the device's cameras, else null. */
    private static String channel(JsonObject camera, Map<String, String> params) {
        String channel = params.getOrDefault("channel", "");
        for (JsonElement element : camera.getAsJsonArray("cameras")) {
            if (DeviceApis.str(element.getAsJsonObject(), "channel").equals(channel)) {
                return channel;
            }
        }
        return null;
    }

    /** The files recorded on the device's storage. */
    private JsonArray filesOf(String imei) {
        return files.has(imei) ? files.getAsJsonArray(imei) : new JsonArray();
    }

    /** channel, imei: the channel's live stream, and whether the camera streams several channels at once. */
    private JsonObject liveStreamUrl(Map<String, String> params) {
        String imei = params.getOrDefault("imei", "");
        JsonObject camera = camera(imei);
        String channel = camera == null ? null : channel(camera, params);
        if (channel == null) {
            return StandInPlatform.reply(NO_CAMERA, null);
        }
        if (!platform.devices.online(imei)) {
            return StandInPlatform.reply(DEVICE_OFFLINE, null);
        }
        JsonObject live = new JsonObject();
        live.addProperty("videoType", "1");
        live.addProperty("liveStreamUrl", "rtmp://" + hostPort() + "/live/" + imei + "_" + channel);
        live.addProperty("supportMultiChannelLive", camera.getAsJsonArray("cameras").size() > 1 ? "0" : "1");
        return StandInPlatform.reply(DONE, live);
    }

    /** channel, date (yyyy-MM-dd), imei, instructionId: the device is asked for the files of that day. */
    private synchronized JsonObject historyListToSendIns(Map<String, String> params) {
        String imei = params.getOrDefault("imei", "");
        JsonObject camera = camera(imei);
        String channel = camera == null ? null : channel(camera, params);
        String date = params.getOrDefault("date", "");
        String id = params.getOrDefault("instructionId", "");
        if (channel == null || id.isEmpty()) {
            return StandInPlatform.reply(NO_CAMERA, null);
        }
        if (!platform.devices.online(imei)) {
            return StandInPlatform.reply(DEVICE_OFFLINE, null);
        }
        JsonArray files = new JsonArray();
        for (JsonElement element : filesOf(imei)) {
            JsonObject file = element.getAsJsonObject();
            if (file.get("channel").getAsString().equals(channel) && file.get("beginTime").getAsString().startsWith(date + " ")) {
                files.add(file.deepCopy());
            }
        }
        instructions.put(id, files);
        return StandInPlatform.reply(DONE, null);
    }

    /** instructionId: the files the device answered, once. */
    private synchronized JsonObject historyListRoundRobin(Map<String, String> params) {
        JsonArray files = instructions.remove(params.getOrDefault("instructionId", ""));
        return files == null ? StandInPlatform.reply(NO_INSTRUCTION, null) : StandInPlatform.reply(DONE, files);
    }

    /** channel, imei, beginTime, endTime, storageType: the stream of the file recorded over that time. */
    private JsonObject historyPullStreamUrl(Map<String, String> params) {
        String imei = params.getOrDefault("imei", "");
        JsonObject camera = camera(imei);
        String channel = camera == null ? null : channel(camera, params);
        if (channel == null) {
            return StandInPlatform.reply(NO_CAMERA, null);
        }
        if (!platform.devices.online(imei)) {
            return StandInPlatform.reply(DEVICE_OFFLINE, null);
        }
        for (JsonElement element : filesOf(imei)) {
            JsonObject file = element.getAsJsonObject();
            if (file.get("channel").getAsString().equals(channel)
                    && file.get("beginTime").getAsString().equals(params.get("beginTime"))
                    && file.get("endTime").getAsString().equals(params.get("endTime"))) {
                JsonObject pull = new JsonObject();
                pull.addProperty("videoType", "2");
                pull.addProperty("historyVideoStreamUrl", "rtmp://" + hostPort() + "/playback/" + imei + "/" + file.get("fileName").getAsString());
                return StandInPlatform.reply(DONE, pull);
            }
        }
        return StandInPlatform.reply(NO_FILE, null);
    }

    /** imei, urlType ("startTalkURL" or "stopTalkURL"): where to send the phone's audio; stopping answers "". */
    private JsonObject telephoneUrl(Map<String, String> params) {
        String imei = params.getOrDefault("imei", "");
        if (camera(imei) == null) {
            return StandInPlatform.reply(NO_CAMERA, null);
        }
        if (!platform.devices.online(imei)) {
            return StandInPlatform.reply(DEVICE_OFFLINE, null);
        }
        String url = "startTalkURL".equals(params.get("urlType")) ? "rtmp://" + hostPort() + "/talk/" + imei : "";
        return StandInPlatform.reply(DONE, new JsonPrimitive(url));
    }
}
