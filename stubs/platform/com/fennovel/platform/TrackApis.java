// Stand-in platform, tracking area: a device's position now or its points in a time window (GetLocation), the
// fences of a device (GetGeoSetInfo) and the account's device groups (GetOrganize, GetDeviceByOrgId,
// GetOrgAndDevice). A device with a route in track.json moves one point of it every stepSeconds from the
// platform's start (then starts the route again), so polling shows it moving; GetCarDetail reports the same
// position. The other fields of a device come from MapApis' GetCarDetail.
package com.fennovel.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class TrackApis {
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final JsonObject seed;
    private final StandInPlatform.Handler carDetail;
    private final long start = System.currentTimeMillis();
    private final long stepMillis;

    private TrackApis(JsonObject seed, StandInPlatform.Handler carDetail) {
        this.seed = seed;
        this.carDetail = carDetail;
        this.stepMillis = seed.get("stepSeconds").getAsLong() * 1000L;
    }

    /** Registers after MapApis, whose GetCarDetail gives the devices' other fields. */
    static void register(StandInPlatform p) {
        TrackApis apis = new TrackApis(StandInPlatform.seed("track.json"), p.handlers.get("GetCarDetail"));
        p.handlers.put("GetCarDetail", apis::carDetail);
        p.handlers.put("GetLocation", apis::location);
        p.handlers.put("GetGeoSetInfo", apis::geoSetInfo);
        p.handlers.put("GetOrganize", apis::organize);
        p.handlers.put("GetDeviceByOrgId", apis::deviceByOrgId);
        p.handlers.put("GetOrgAndDevice", apis::orgAndDevice);
    }

    private JsonArray route(String imei) {
        JsonObject routes = seed.getAsJsonObject("routes");
        return routes.has(imei) ? routes.getAsJsonArray(imei) : null;
    }

    /** The route step at this time (0 at the platform's start). */
    private long step(long time) {
        return Math.max(0, (time - start) / stepMillis);
    }

    private static double[] point(JsonArray route, long step) {
        JsonArray p = route.get((int) (step % route.size())).getAsJsonArray();
        return new double[]{p.get(0).getAsDouble(), p.get(1).getAsDouble()};
    }

    /** Compass heading in degrees from a to b. */
    private static int heading(double[] a, double[] b) {
        double deg = Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
        return (int) Math.round((deg + 360) % 360);
    }

    private static String format(long time) {
        return new SimpleDateFormat(TIME).format(new Date(time));
    }

    private static long parse(String text, long otherwise) {
        try {
            return new SimpleDateFormat(TIME).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return otherwise;
        }
    }

    /** The device's detail, with its position now when it has a route. */
    private JsonObject carDetail(Map<String, String> params) {
        JsonObject reply = carDetail.answer(params);
        JsonArray route = route(params.getOrDefault("imei", ""));
        if (route != null && reply.has("data")) {
            JsonObject data = reply.getAsJsonObject("data");
            long now = System.currentTimeMillis();
            double[] at = point(route, step(now));
            data.addProperty("lat", String.format(java.util.Locale.US, "%.5f", at[0]));
            data.addProperty("lng", String.format(java.util.Locale.US, "%.5f", at[1]));
            data.addProperty("gpsTime", format(start + step(now) * stepMillis));
        }
        return reply;
    }

    /**
     * Start and end both empty: the last position. Otherwise also the points passed in that window
     * (up to now) as gpsPoint. fenceAlarmVOList names the device's fences the position is inside.
     */
    private JsonObject location(Map<String, String> params) {
        String imei = params.getOrDefault("imei", "");
        JsonObject detail = carDetail(params);
        if (!detail.has("data")) {
            return detail;
        }
        JsonObject device = detail.getAsJsonObject("data");
        long now = System.currentTimeMillis();
        JsonObject location = new JsonObject();
        for (String key : new String[]{"imei", "lat", "lng", "acc", "accFlag", "posType", "status", "idling",
                "idelTiem", "icon", "direction", "gpsSpeedTransferOfUnit", "speedType", "gpsNum", "mcType"}) {
            if (device.has(key)) {
                location.add(key, device.get(key));
            }
        }
        location.addProperty("gpsSpeed", device.has("speed") ? device.get("speed").getAsString() : "0");
        location.addProperty("time", device.has("gpsTime") ? device.get("gpsTime").getAsString() : format(now));
        location.addProperty("currentTime", format(now));
        location.addProperty("locDesc", "");
        JsonArray route = route(imei);
        if (route != null) {
            long step = step(now);
            location.addProperty("direction", String.valueOf(heading(point(route, step - 1 < 0 ? 0 : step - 1), point(route, step))));
            String from = params.getOrDefault("startTime", "");
            String to = params.getOrDefault("endTime", "");
            if (!from.isEmpty() || !to.isEmpty()) {
                long first = step(parse(from, start));
                long last = Math.min(step, step(parse(to, now)));
                JsonArray points = new JsonArray();
                for (long k = first; k <= last; k++) {
                    long time = start + k * stepMillis;
                    if (time < parse(from, start)) {
                        continue;
                    }
                    double[] at = point(route, k);
                    JsonObject track = new JsonObject();
                    track.addProperty("lat", at[0]);
                    track.addProperty("lng", at[1]);
                    track.addProperty("gpsTime", format(time));
                    track.addProperty("direction", heading(point(route, Math.max(0, k - 1)), at));
                    track.addProperty("gpsSpeed", device.has("speed") ? device.get("speed").getAsDouble() : 0);
                    points.add(track);
                }
                location.add("gpsPoint", points);
            }
        }
        JsonArray alarms = new JsonArray();
        double lat = Double.parseDouble(location.get("lat").getAsString());
        double lng = Double.parseDouble(location.get("lng").getAsString());
        for (JsonObject fence : fencesOf(imei)) {
            JsonObject centre = fence.getAsJsonArray("points").get(0).getAsJsonObject();
            if (metres(lat, lng, centre.get("lat").getAsDouble(), centre.get("lng").getAsDouble()) <= fence.get("radius").getAsDouble()) {
                JsonObject alarm = new JsonObject();
                alarm.addProperty("geoId", fence.get("fenceId").getAsString());
                alarms.add(alarm);
            }
        }
        location.add("fenceAlarmVOList", alarms);
        return StandInPlatform.reply(StandInPlatform.OK, location);
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        return 6371000 * Math.hypot(dLat, dLng);
    }

    private java.util.List<JsonObject> fencesOf(String imei) {
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray("fences")) {
            if (element.getAsJsonObject().get("imei").getAsString().equals(imei)) {
                found.add(element.getAsJsonObject());
            }
        }
        return found;
    }

    private JsonObject geoSetInfo(Map<String, String> params) {
        String userId = params.getOrDefault("userId", "");
        String name = params.getOrDefault("fenName", "");
        JsonArray found = new JsonArray();
        for (JsonObject fence : fencesOf(params.getOrDefault("imei", ""))) {
            if (fence.get("userId").getAsString().equals(userId) && fence.get("fenName").getAsString().contains(name)) {
                found.add(fence.deepCopy());
            }
        }
        return StandInPlatform.reply(StandInPlatform.OK, found);
    }

    /** A group's device as a row of the group list (name, imei, icon, state). */
    private JsonObject member(String imei) {
        JsonObject reply = carDetail.answer(java.util.Collections.singletonMap("imei", imei));
        if (!reply.has("data")) {
            return null;
        }
        JsonObject device = reply.getAsJsonObject("data");
        JsonObject row = new JsonObject();
        row.addProperty("imei", imei);
        row.add("deviceName", device.get("deviceName"));
        row.add("userId", device.get("userId"));
        row.add("mcType", device.get("mcType"));
        row.addProperty("vehicleIcon", device.has("icon") ? device.get("icon").getAsString() : "");
        row.add("isBatchSendIns", device.get("isBatchSendIns"));
        return row;
    }

    private JsonObject group(JsonObject organize, String keyword) {
        JsonObject group = new JsonObject();
        group.add("id", organize.get("id"));
        group.add("userId", organize.get("userId"));
        group.add("organizeName", organize.get("organizeName"));
        JsonArray devices = new JsonArray();
        for (JsonElement imei : organize.getAsJsonArray("imeis")) {
            JsonObject row = member(imei.getAsString());
            if (row != null && (keyword == null || row.get("imei").getAsString().contains(keyword)
                    || row.get("deviceName").getAsString().toLowerCase().contains(keyword.toLowerCase()))) {
                devices.add(row);
            }
        }
        group.add("devList", devices);
        group.addProperty("total", String.valueOf(devices.size()));
        return group;
    }

    private JsonObject organize(Map<String, String> params) {
        JsonArray groups = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("organizes")) {
            if (element.getAsJsonObject().get("userId").getAsString().equals(params.getOrDefault("userId", ""))) {
                JsonObject group = group(element.getAsJsonObject(), null);
                group.remove("devList");
                groups.add(group);
            }
        }
        return StandInPlatform.reply(StandInPlatform.OK, groups);
    }

    private JsonObject deviceByOrgId(Map<String, String> params) {
        for (JsonElement element : seed.getAsJsonArray("organizes")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(params.getOrDefault("orgId", ""))) {
                return StandInPlatform.reply(StandInPlatform.OK, group(element.getAsJsonObject(), null).get("devList"));
            }
        }
        return StandInPlatform.reply(StandInPlatform.OK, new JsonArray());
    }

    /** The groups holding devices whose name or imei has the keyword, each with just those devices. */
    private JsonObject orgAndDevice(Map<String, String> params) {
        JsonArray groups = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("organizes")) {
            if (element.getAsJsonObject().get("userId").getAsString().equals(params.getOrDefault("userId", ""))) {
                JsonObject group = group(element.getAsJsonObject(), params.getOrDefault("keyword", ""));
                if (group.getAsJsonArray("devList").size() > 0) {
                    groups.add(group);
                }
            }
        }
        return StandInPlatform.reply(StandInPlatform.OK, groups);
    }
}
