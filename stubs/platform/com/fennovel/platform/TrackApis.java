// Stand-in platform, tracking area: a device's position now or its points in a time window (GetLocation), from the
// platform's device table (DeviceApis): a device with a route moves along it, so polling shows it moving, and the
// points of a window are the route's steps in it. The fences a position is inside come from the fence area
// (FenceApis).
package com.fennovel.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class TrackApis {
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final StandInPlatform platform;
    private final DeviceApis devices;

    private TrackApis(StandInPlatform platform) {
        this.platform = platform;
        this.devices = platform.devices;
    }

    static void register(StandInPlatform p) {
        p.handlers.put("GetLocation", new TrackApis(p)::location);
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

    /**
     * Start and end both empty: the last position. Otherwise also the points passed in that window
     * (up to now) as gpsPoint. fenceAlarmVOList names the device's fences the position is inside.
     */
    private JsonObject location(Map<String, String> params) {
        String imei = params.getOrDefault("imei", "");
        JsonObject known = devices.device(imei);
        if (known == null || devices.lastFix(known) == null) {
            return StandInPlatform.reply(MapApis.NO_DEVICE, null);
        }
        JsonObject device = devices.detail(known);
        long start = devices.start;
        long stepMillis = devices.stepMillis;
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
        location.addProperty("lastTime", device.has("hbTime") ? device.get("hbTime").getAsString() : format(now));
        location.addProperty("currentTime", format(now));
        location.addProperty("locDesc", "");
        JsonArray route = devices.route(known);
        if (route != null) {
            long step = devices.step(now);
            location.addProperty("direction", String.valueOf(heading(DeviceApis.point(route, step - 1 < 0 ? 0 : step - 1), DeviceApis.point(route, step))));
            String from = params.getOrDefault("startTime", "");
            String to = params.getOrDefault("endTime", "");
            if (!from.isEmpty() || !to.isEmpty()) {
                long first = devices.step(parse(from, start));
                long last = Math.min(step, devices.step(parse(to, now)));
                JsonArray points = new JsonArray();
                for (long k = first; k <= last; k++) {
                    long time = start + k * stepMillis;
                    if (time < parse(from, start)) {
                        continue;
                    }
                    double[] at = DeviceApis.point(route, k);
                    JsonObject track = new JsonObject();
                    track.addProperty("lat", at[0]);
                    track.addProperty("lng", at[1]);
                    track.addProperty("gpsTime", format(time));
                    track.addProperty("direction", heading(DeviceApis.point(route, Math.max(0, k - 1)), at));
                    track.addProperty("gpsSpeed", device.has("speed") ? device.get("speed").getAsDouble() : 0);
                    points.add(track);
                }
                location.add("gpsPoint", points);
            }
        }
        JsonArray alarms = new JsonArray();
        double lat = Double.parseDouble(location.get("lat").getAsString());
        double lng = Double.parseDouble(location.get("lng").getAsString());
        for (com.google.gson.JsonElement element : platform.fences.fenceList()) {
            JsonObject fence = element.getAsJsonObject();
            if (FenceApis.imeisOf(fence).contains(imei) && metres(lat, lng, fence.get("lat").getAsDouble(),
                    fence.get("lng").getAsDouble()) <= fence.get("radius").getAsDouble()) {
                JsonObject alarm = new JsonObject();
                alarm.addProperty("geoId", fence.get("id").getAsString());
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
}
