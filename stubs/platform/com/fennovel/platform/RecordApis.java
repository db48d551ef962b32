// Stand-in platform, voice recording area: the record command (sendRecordCommand, also reached by the app's
// direct resend URL), the device's recordings page by page, newest first (GetDownloadWaypoint), deleting chosen
// recordings (DeleteRecord) and all of a device's (ClearRecord). An online device answers a record command with a
// new recording of the asked length; one offline in the platform's device table gets code 10009 and nothing is
// recorded. Each recording is a small WAV tone made here and served at /records/<file name>. Seeded from
// records.json; changes are kept in memory.
package com.fennovel.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class RecordApis {
    /** The device is offline: the record command waits until it comes online. */
    static final int DEVICE_OFFLINE = 10009;
    static final int NO_RECORDING = 10011;
    private static final int SAMPLE_RATE = 8000;

    private final StandInPlatform platform;
    private final List<JsonObject> recordings = new ArrayList<>();
    private int nextKey = 1;

    private RecordApis(StandInPlatform platform) {
        this.platform = platform;
    }

    static void register(StandInPlatform p) {
        RecordApis apis = new RecordApis(p);
        JsonObject seed = StandInPlatform.seed("records.json");
        for (Map.Entry<String, JsonElement> text : seed.getAsJsonObject("languagePack").entrySet()) {
            p.data.getAsJsonObject("languagePack").add(text.getKey(), text.getValue());
        }
        for (JsonElement recording : seed.getAsJsonArray("recordings")) {
            apis.add(recording.getAsJsonObject());
        }
        p.handlers.put("sendRecordCommand", apis::sendRecordCommand);
        p.handlers.put("GetDownloadWaypoint", apis::downloadWaypoint);
        p.handlers.put("DeleteRecord", apis::deleteRecord);
        p.handlers.put("ClearRecord", apis::clearRecord);
    }

    /** Keeps a recording and serves its audio: a tone as long as its avinfo seconds. */
    private synchronized void add(JsonObject recording) {
        recording.addProperty("stype", 0);
        recordings.add(recording);
        int seconds = Math.max(1, (int) Math.round(Double.parseDouble(recording.get("avinfo").getAsString())));
        platform.files.put("/records/" + recording.get("fname").getAsString(), wav(seconds));
    }

    /** userId, imei, second: the command's time is the reply; the device's recording is listed from then on. */
    private synchronized JsonObject sendRecordCommand(Map<String, String> params) {
        String imei = params.getOrDefault("imei", "");
        int seconds;
        try {
            seconds = Integer.parseInt(params.getOrDefault("second", ""));
        } catch (NumberFormatException e) {
            return StandInPlatform.reply(NO_RECORDING, null);
        }
        if (!platform.devices.online(imei)) {
            return StandInPlatform.reply(DEVICE_OFFLINE, null);
        }
        long sent = System.currentTimeMillis();
        JsonObject recording = new JsonObject();
        recording.addProperty("key", "rec-" + imei + "-" + nextKey++);
        recording.addProperty("imei", imei);
        recording.addProperty("fname", imei + "_" + (sent + seconds * 1000L) + ".wav");
        recording.addProperty("avinfo", String.valueOf(seconds));
        recording.addProperty("recordType", "1");
        recording.addProperty("timestamps", sent + seconds * 1000L);
        add(recording);
        return StandInPlatform.reply(StandInPlatform.OK, new JsonPrimitive(sent));
    }

    /** userId, imei, pageNo (from 1), pageSize: the device's recordings newest first, with their URLs. */
    private synchronized JsonObject downloadWaypoint(Map<String, String> params) {
        String imei = params.getOrDefault("imei", "");
        int page;
        int size;
        try {
            page = Math.max(1, Integer.parseInt(params.getOrDefault("pageNo", "1")));
            size = Math.max(1, Integer.parseInt(params.getOrDefault("pageSize", "10")));
        } catch (NumberFormatException e) {
            page = 1;
            size = 10;
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject recording : recordings) {
            if (recording.get("imei").getAsString().equals(imei)) {
                mine.add(recording);
            }
        }
        mine.sort((a, b) -> Long.compare(b.get("timestamps").getAsLong(), a.get("timestamps").getAsLong()));
        JsonArray found = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            JsonObject recording = mine.get(i).deepCopy();
            recording.addProperty("downloadRUL", platform.baseUrl() + "records/" + recording.get("fname").getAsString());
            found.add(recording);
        }
        JsonObject reply = StandInPlatform.reply(StandInPlatform.OK, found);
        reply.addProperty("isNullRecord", found.size() == 0);
        return reply;
    }

    /** ids: the keys of the recordings to delete, comma-separated; all must exist. */
    private synchronized JsonObject deleteRecord(Map<String, String> params) {
        List<JsonObject> chosen = new ArrayList<>();
        for (String key : params.getOrDefault("ids", "").split(",")) {
            JsonObject recording = null;
            for (JsonObject candidate : recordings) {
                if (candidate.get("key").getAsString().equals(key)) {
                    recording = candidate;
                }
            }
            if (recording == null) {
                return StandInPlatform.reply(NO_RECORDING, null);
            }
            chosen.add(recording);
        }
        remove(chosen);
        return StandInPlatform.reply(StandInPlatform.OK, null);
    }

    /** imei: deletes every recording of the device. */
    private synchronized JsonObject clearRecord(Map<String, String> params) {
        String imei = params.getOrDefault("imei", "");
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject recording : recordings) {
            if (recording.get("imei").getAsString().equals(imei)) {
                chosen.add(recording);
            }
        }
        remove(chosen);
        return StandInPlatform.reply(StandInPlatform.OK, null);
    }

    private void remove(List<JsonObject> chosen) {
        for (JsonObject recording : chosen) {
            recordings.remove(recording);
            platform.files.remove("/records/" + recording.get("fname").getAsString());
        }
    }

    /** A mono 8-bit PCM WAV of a 440 Hz tone. */
    static byte[] wav(int seconds) {
        int samples = SAMPLE_RATE * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples);
        out.writeBytes("RIFF".getBytes());
        writeInt(out, 36 + samples);
        out.writeBytes("WAVEfmt ".getBytes());
        writeInt(out, 16);
        writeShort(out, 1);
        writeShort(out, 1);
        writeInt(out, SAMPLE_RATE);
        writeInt(out, SAMPLE_RATE);
        writeShort(out, 1);
        writeShort(out, 8);
        out.writeBytes("data".getBytes());
        writeInt(out, samples);
        for (int i = 0; i < samples; i++) {
            out.write((int) (128 + 100 * Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE)));
        }
        return out.toByteArray();
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        writeShort(out, value & 0xFFFF);
        writeShort(out, value >>> 16);
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }
}
