// Stand-in platform, playback area: a device's stored positions of past days (playback.json, each day given as
// days before the platform's start so the dates stay recent) and what is computed from them: the points in a
// time range (TrackByTime), the places it stood still (GetStopFlag: zero speed for stopMinutes or longer), the
// trips split at those stops (SegmentPage, SegmentByDay), the days of a month with mileage
// (getMailageFlagByMonth), the driving-behaviour events in a range (queryDrivignBehavior) and how many days of
// track a device keeps (QueryLocusQueryRange).
package com.fennovel.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PlaybackApis {
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY = "yyyy-MM-dd";
    private static final Map<String, String> POS_TYPES = new LinkedHashMap<>();

    static {
        POS_TYPES.put("gps", "1");
        POS_TYPES.put("lbs", "2");
        POS_TYPES.put("wifi", "3");
        POS_TYPES.put("beacon", "5");
    }

    /** One stored position. */
    static class Point {
        long time;
        double lat;
        double lng;
        double speed;
        String posType;
        String addr;
    }

    /** A run of points: a trip, or a stop. */
    static class Run {
        final List<Point> points = new ArrayList<>();

        Point first() {
            return points.get(0);
        }

        Point last() {
            return points.get(points.size() - 1);
        }
    }

    private final JsonObject seed;
    private final long stopMillis;
    /** Each device's positions, oldest first. */
    private final Map<String, List<Point>> history = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> behaviour = new LinkedHashMap<>();

    private PlaybackApis(JsonObject seed) {
        this.seed = seed;
        this.stopMillis = seed.get("stopMinutes").getAsLong() * 60000L;
        for (Map.Entry<String, JsonElement> device : seed.getAsJsonObject("history").entrySet()) {
            List<Point> points = new ArrayList<>();
            for (JsonElement element : device.getValue().getAsJsonArray()) {
                JsonObject day = element.getAsJsonObject();
                String date = daysAgo(day.get("daysAgo").getAsInt());
                for (JsonElement p : day.getAsJsonArray("points")) {
                    JsonArray row = p.getAsJsonArray();
                    Point point = new Point();
                    point.time = parse(date + " " + row.get(0).getAsString());
                    point.lat = row.get(1).getAsDouble();
                    point.lng = row.get(2).getAsDouble();
                    point.speed = row.get(3).getAsDouble();
                    point.posType = row.get(4).getAsString();
                    point.addr = row.size() > 5 ? row.get(5).getAsString() : "";
                    points.add(point);
                }
            }
            points.sort((a, b) -> Long.compare(a.time, b.time));
            history.put(device.getKey(), points);
        }
        for (Map.Entry<String, JsonElement> device : seed.getAsJsonObject("behaviour").entrySet()) {
            List<JsonObject> events = new ArrayList<>();
            for (JsonElement element : device.getValue().getAsJsonArray()) {
                JsonObject event = element.getAsJsonObject();
                JsonObject info = new JsonObject();
                info.addProperty("alarmValue", event.get("alarmValue").getAsString());
                info.addProperty("pushTime", daysAgo(event.get("daysAgo").getAsInt()) + " " + event.get("time").getAsString());
                info.addProperty("lat", event.get("lat").getAsString());
                info.addProperty("lng", event.get("lng").getAsString());
                events.add(info);
            }
            behaviour.put(device.getKey(), events);
        }
    }

    static void register(StandInPlatform p) {
        PlaybackApis apis = new PlaybackApis(StandInPlatform.seed("playback.json"));
        p.handlers.put("QueryLocusQueryRange", apis::locusQueryRange);
        p.handlers.put("TrackByTime", apis::trackByTime);
        p.handlers.put("GetStopFlag", apis::stopFlag);
        p.handlers.put("queryDrivignBehavior", apis::drivingBehaviour);
        p.handlers.put("SegmentPage", apis::segmentPage);
        p.handlers.put("SegmentByDay", apis::segmentByDay);
        p.handlers.put("getMailageFlagByMonth", apis::mileageFlagByMonth);
    }

    private static String daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat(DAY, Locale.ENGLISH).format(calendar.getTime());
    }

    private static long parse(String text) {
        try {
            return new SimpleDateFormat(TIME, Locale.ENGLISH).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(time);
    }

    private List<Point> points(String imei) {
        return history.getOrDefault(imei, Collections.emptyList());
    }

    /** The device's points from begin to end (both included), oldest first. */
    private List<Point> inRange(String imei, long begin, long end) {
        List<Point> found = new ArrayList<>();
        for (Point point : points(imei)) {
            if (point.time >= begin && point.time <= end) {
                found.add(point);
            }
        }
        return found;
    }

    private static double metres(Point a, Point b) {
        double dLat = Math.toRadians(b.lat - a.lat);
        double dLng = Math.toRadians(b.lng - a.lng) * Math.cos(Math.toRadians((a.lat + b.lat) / 2));
        return 6371000 * Math.hypot(dLat, dLng);
    }

    private static int heading(Point a, Point b) {
        double deg = Math.toDegrees(Math.atan2(b.lng - a.lng, b.lat - a.lat));
        return (int) Math.round((deg + 360) % 360);
    }

    /**
     * The points split into stops (zero speed from the first such point to the next moving one, at
     * least stopMinutes) and trips between them. A trip starts at the point it leaves from and ends
     * at the point of the stop that follows it.
     */
    private List<Run> runs(List<Point> points, boolean stops) {
        List<Run> trips = new ArrayList<>();
        List<Run> still = new ArrayList<>();
        Run trip = null;
        int i = 0;
        while (i < points.size()) {
            Point point = points.get(i);
            if (point.speed > 0) {
                if (trip == null) {
                    trip = new Run();
                    if (i > 0) {
                        trip.points.add(points.get(i - 1));
                    }
                }
                trip.points.add(point);
                i++;
                continue;
            }
            int j = i;
            while (j + 1 < points.size() && points.get(j + 1).speed <= 0) {
                j++;
            }
            long leaves = j + 1 < points.size() ? points.get(j + 1).time : points.get(j).time;
            if (trip != null) {
                trip.points.add(point);
            }
            if (leaves - point.time >= stopMillis) {
                Run stop = new Run();
                stop.points.addAll(points.subList(i, j + 1));
                still.add(stop);
                if (trip != null) {
                    trips.add(trip);
                    trip = null;
                }
            } else if (trip != null) {
                trip.points.addAll(points.subList(i + 1, j + 1));
            }
            i = j + 1;
        }
        if (trip != null && trip.points.size() > 1) {
            trips.add(trip);
        }
        return stops ? still : trips;
    }

    private JsonObject locusQueryRange(Map<String, String> params) {
        return StandInPlatform.reply(StandInPlatform.OK, seed.get("keepDays"));
    }

    private JsonObject trackByTime(Map<String, String> params) {
        String imei = params.getOrDefault("imei", "");
        String type = POS_TYPES.get(params.getOrDefault("posType", ""));
        List<Point> points = inRange(imei, parse(params.get("beginTime")), parse(params.get("endTime")));
        JsonArray tracks = new JsonArray();
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            if (type != null && !type.equals(point.posType)) {
                continue;
            }
            JsonObject track = new JsonObject();
            track.addProperty("lat", point.lat);
            track.addProperty("lng", point.lng);
            track.addProperty("gpsTime", format(point.time, TIME));
            track.addProperty("gpsSpeed", point.speed);
            track.addProperty("gpsSpeedTransferOfUnit", String.valueOf((int) point.speed));
            track.addProperty("direction", i == 0 ? 0 : heading(points.get(i - 1), point));
            track.addProperty("posType", point.posType);
            track.addProperty("addr", point.addr);
            tracks.add(track);
        }
        return StandInPlatform.reply(StandInPlatform.OK, tracks);
    }

    private JsonObject stopFlag(Map<String, String> params) {
        List<Point> points = inRange(params.getOrDefault("imei", ""), parse(params.get("beginTime")), parse(params.get("endTime")));
        JsonArray stops = new JsonArray();
        for (Run stop : runs(points, true)) {
            JsonObject item = new JsonObject();
            item.addProperty("lat", stop.first().lat);
            item.addProperty("lng", stop.first().lng);
            item.addProperty("startTime", format(stop.first().time, TIME));
            item.addProperty("endTime", format(stop.last().time, TIME));
            item.addProperty("durSecond", String.valueOf((stop.last().time - stop.first().time) / 1000));
            item.addProperty("addr", stop.first().addr);
            stops.add(item);
        }
        return StandInPlatform.reply(StandInPlatform.OK, stops);
    }

    private JsonObject drivingBehaviour(Map<String, String> params) {
        long begin = parse(params.get("beginTime"));
        long end = parse(params.get("endTime"));
        Map<String, Integer> counts = new LinkedHashMap<>();
        JsonArray infos = new JsonArray();
        for (JsonObject event : behaviour.getOrDefault(params.getOrDefault("imei", ""), Collections.emptyList())) {
            long time = parse(event.get("pushTime").getAsString());
            if (time >= begin && time <= end) {
                infos.add(event.deepCopy());
                counts.merge(event.get("alarmValue").getAsString(), 1, Integer::sum);
            }
        }
        JsonObject bean = new JsonObject();
        for (String value : new String[]{"harshAccelerate", "harshBrake", "harshTurn", "harshLaneChange", "crash",
                "vehicleDrifting", "vehicleRolling", "vehicleAngleAbnormality"}) {
            bean.addProperty(value + "Num", String.valueOf(counts.getOrDefault(value, 0)));
        }
        bean.add("alarmInfoList", infos);
        return StandInPlatform.reply(10000, bean);
    }

    private JsonObject segment(String imei, Run trip) {
        double metres = 0;
        for (int i = 1; i < trip.points.size(); i++) {
            metres += metres(trip.points.get(i - 1), trip.points.get(i));
        }
        long seconds = (trip.last().time - trip.first().time) / 1000;
        JsonObject segment = new JsonObject();
        segment.addProperty("imei", imei);
        segment.addProperty("startTime", format(trip.first().time, TIME));
        segment.addProperty("endTime", format(trip.last().time, TIME));
        segment.addProperty("startLat", String.valueOf(trip.first().lat));
        segment.addProperty("startLng", String.valueOf(trip.first().lng));
        segment.addProperty("endLat", String.valueOf(trip.last().lat));
        segment.addProperty("endLng", String.valueOf(trip.last().lng));
        segment.addProperty("startAddr", trip.first().addr);
        segment.addProperty("endAddr", trip.last().addr);
        segment.addProperty("runTimeSecond", seconds);
        segment.addProperty("distance", Math.round(metres) / 1000.0);
        segment.addProperty("distanceTransferOfUnit", String.format(Locale.ENGLISH, "%.2f km", metres / 1000));
        segment.addProperty("avgSpeed", seconds == 0 ? 0 : Math.round(metres / seconds * 3.6));
        return segment;
    }

    private JsonObject segments(String imei, List<Run> trips) {
        JsonArray list = new JsonArray();
        double distance = 0;
        for (Run trip : trips) {
            JsonObject segment = segment(imei, trip);
            distance += segment.get("distance").getAsDouble();
            list.add(segment);
        }
        JsonObject segments = new JsonObject();
        segments.add("segment", list);
        segments.addProperty("distance", distance);
        return StandInPlatform.reply(StandInPlatform.OK, segments);
    }

    /** All the device's trips, newest first, a page at a time (pageNo from 1). */
    private JsonObject segmentPage(Map<String, String> params) {
        String imei = params.getOrDefault("imei", "");
        List<Run> trips = runs(points(imei), false);
        Collections.reverse(trips);
        int page = Integer.parseInt(params.getOrDefault("pageNo", "1"));
        int size = Integer.parseInt(params.getOrDefault("pageSize", "10"));
        int from = Math.min(trips.size(), (page - 1) * size);
        return segments(imei, trips.subList(from, Math.min(trips.size(), from + size)));
    }

    /** The trips that start on that day, in the order they were driven. */
    private JsonObject segmentByDay(Map<String, String> params) {
        String imei = params.getOrDefault("imei", "");
        String date = params.getOrDefault("date", "");
        List<Run> trips = new ArrayList<>();
        for (Run trip : runs(points(imei), false)) {
            if (format(trip.first().time, DAY).equals(date)) {
                trips.add(trip);
            }
        }
        return segments(imei, trips);
    }

    /** The days of the month ("yyyy-MM") on which the device drove, each as "yyyy-MM-dd 00:00:00". */
    private JsonObject mileageFlagByMonth(Map<String, String> params) {
        String imei = params.getOrDefault("imei", "");
        String month = params.getOrDefault("month", "");
        List<String> days = new ArrayList<>();
        for (Run trip : runs(points(imei), false)) {
            String day = format(trip.first().time, DAY);
            if (day.startsWith(month + "-") && !days.contains(day)) {
                days.add(day);
            }
        }
        JsonArray list = new JsonArray();
        for (String day : days) {
            JsonObject bean = new JsonObject();
            bean.addProperty("atDay", day + " 00:00:00");
            list.add(bean);
        }
        return StandInPlatform.reply(StandInPlatform.OK, list);
    }
}
