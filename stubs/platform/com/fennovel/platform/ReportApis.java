// Stand-in platform, reports and vehicle data area: a device's ignition periods (getIgnitionReport), its mileage
// per day (getMileageInDay) and its fuel readings (getFuelReport) over a time range, all computed from the
// positions the platform holds (time, place, ACC state, fuel level), and its latest OBD reading
// (getObdRealTimeData), for the devices of the platform's device table. Seeded from reports.json; state in memory.
package com.fennovel.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class ReportApis {
    /** The OBD call answers its data with this code. */
    static final int OBD_OK = 10000;

    private final JsonArray devices = StandInPlatform.seed("reports.json").getAsJsonArray("devices");
    private final DeviceApis table;

    private ReportApis(DeviceApis table) {
        this.table = table;
    }

    static void register(StandInPlatform p) {
        ReportApis apis = new ReportApis(p.devices);
        p.handlers.put("getIgnitionReport", apis::ignitionReport);
        p.handlers.put("getMileageInDay", apis::mileageInDay);
        p.handlers.put("getFuelReport", apis::fuelReport);
        p.handlers.put("getObdRealTimeData", apis::obdRealTimeData);
    }

    /** The stored data of the device with this IMEI, when it is this user's, or null. */
    private JsonObject device(Map<String, String> params) {
        JsonObject owned = table.device(params.getOrDefault("imei", ""));
        if (owned == null || !DeviceApis.str(owned, "userId").equals(params.getOrDefault("userId", ""))) {
            return null;
        }
        for (JsonElement element : devices) {
            if (element.getAsJsonObject().get("imei").getAsString().equals(params.get("imei"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static long time(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text.trim()).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    /** The device's positions from the start minute to the end minute (both taken whole), oldest first. */
    private List<JsonObject> positions(Map<String, String> params) {
        List<JsonObject> found = new ArrayList<>();
        JsonObject device = device(params);
        long start = time(params.get("startTime"), "yyyy-MM-dd HH:mm");
        long end = time(params.get("endTime"), "yyyy-MM-dd HH:mm");
        if (device == null || start < 0 || end < 0) {
            return found;
        }
        for (JsonElement element : device.getAsJsonArray("positions")) {
            long t = time(element.getAsJsonObject().get("time").getAsString(), "yyyy-MM-dd HH:mm:ss");
            if (t >= start && t < end + 60000) {
                found.add(element.getAsJsonObject());
            }
        }
        found.sort((a, b) -> a.get("time").getAsString().compareTo(b.get("time").getAsString()));
        return found;
    }

    private static long millis(JsonObject position) {
        return time(position.get("time").getAsString(), "yyyy-MM-dd HH:mm:ss");
    }

    private static String day(JsonObject position) {
        return position.get("time").getAsString().substring(0, 10);
    }

    /** Great-circle distance between two positions, in km. */
    private static double km(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(a.get("lat").getAsDouble());
        double lat2 = Math.toRadians(b.get("lat").getAsDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.get("lng").getAsDouble() - a.get("lng").getAsDouble());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0088 * Math.asin(Math.sqrt(h));
    }

    /** The page asked for ("page" from 1, "pageSize" rows) of a list. */
    private static <T> List<T> page(List<T> list, Map<String, String> params) {
        int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
        int size = Math.max(1, Integer.parseInt(params.getOrDefault("pageSize", "200")));
        int from = Math.min(list.size(), (page - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    private static String duration(long millis, String hour, String minute, String second) {
        long s = millis / 1000;
        return (s / 3600) + hour + String.format(Locale.ENGLISH, "%02d", s / 60 % 60) + minute
                + String.format(Locale.ENGLISH, "%02d", s % 60) + second;
    }

    /**
     * An ignition period runs from a position with ACC on after one with ACC off (or the first of the range) to the
     * next position with ACC off (or the last of the range). Each period counts on the day it started.
     */
    private JsonObject ignitionReport(Map<String, String> params) {
        List<JsonObject> positions = positions(params);
        List<JsonObject> periods = new ArrayList<>();
        Map<String, Long> perDay = new LinkedHashMap<>();
        JsonObject on = null;
        for (int i = 0; i < positions.size(); i++) {
            JsonObject p = positions.get(i);
            boolean accOn = "1".equals(p.get("acc").getAsString());
            if (accOn && on == null) {
                on = p;
            }
            if (on != null && (!accOn || i == positions.size() - 1)) {
                long length = millis(p) - millis(on);
                JsonObject period = new JsonObject();
                period.addProperty("startTime", on.get("time").getAsString());
                period.addProperty("endTime", p.get("time").getAsString());
                period.addProperty("ignition", duration(length, ":", ":", ""));
                periods.add(period);
                perDay.merge(day(on), length, Long::sum);
                on = null;
            }
        }
        JsonObject data = new JsonObject();
        if (!periods.isEmpty()) {
            JsonArray list = new JsonArray();
            page(periods, params).forEach(list::add);
            JsonArray total = new JsonArray();
            for (Map.Entry<String, Long> entry : perDay.entrySet()) {
                JsonObject day = new JsonObject();
                day.addProperty("date", entry.getKey());
                day.addProperty("ignition", duration(entry.getValue(), "h", "min", "s"));
                total.add(day);
            }
            data.add("ignitionList", list);
            data.add("total", total);
        }
        return StandInPlatform.reply(StandInPlatform.OK, data);
    }

    /** Each day's distance: the sum of the distances between that day's consecutive positions. */
    private JsonObject mileageInDay(Map<String, String> params) {
        List<JsonObject> positions = positions(params);
        Map<String, Double> perDay = new LinkedHashMap<>();
        for (int i = 0; i < positions.size(); i++) {
            JsonObject p = positions.get(i);
            double km = i > 0 && day(positions.get(i - 1)).equals(day(p)) ? km(positions.get(i - 1), p) : 0;
            perDay.merge(day(p), km, Double::sum);
        }
        List<JsonObject> days = new ArrayList<>();
        for (Map.Entry<String, Double> entry : perDay.entrySet()) {
            JsonObject day = new JsonObject();
            day.addProperty("date", entry.getKey());
            day.addProperty("total", String.format(Locale.ENGLISH, "%.2fkm", entry.getValue()));
            days.add(day);
        }
        JsonArray list = new JsonArray();
        page(days, params).forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("list", list);
        return StandInPlatform.reply(StandInPlatform.OK, data);
    }

    /**
     * The fuel readings of the range, newest first, and its totals: what was added (rises), what was used (drops),
     * what remains (the last reading) and the distance driven.
     */
    private JsonObject fuelReport(Map<String, String> params) {
        List<JsonObject> positions = positions(params);
        JsonObject data = new JsonObject();
        if (positions.isEmpty()) {
            return StandInPlatform.reply(StandInPlatform.OK, data);
        }
        double refuel = 0;
        double used = 0;
        double km = 0;
        List<JsonObject> readings = new ArrayList<>();
        for (int i = 0; i < positions.size(); i++) {
            JsonObject p = positions.get(i);
            if (i > 0) {
                double change = p.get("fuel").getAsDouble() - positions.get(i - 1).get("fuel").getAsDouble();
                refuel += Math.max(0, change);
                used += Math.max(0, -change);
                km += km(positions.get(i - 1), p);
            }
            JsonObject reading = new JsonObject();
            reading.addProperty("oil", String.format(Locale.ENGLISH, "%.1fL", p.get("fuel").getAsDouble()));
            reading.addProperty("time", p.get("time").getAsString());
            readings.add(0, reading);
        }
        JsonArray oilList = new JsonArray();
        page(readings, params).forEach(oilList::add);
        JsonObject total = new JsonObject();
        total.addProperty("totalRefuel", String.format(Locale.ENGLISH, "%.1fL", refuel));
        total.addProperty("totalConsumption", String.format(Locale.ENGLISH, "%.1fL", used));
        total.addProperty("remain", readings.get(0).get("oil").getAsString());
        total.addProperty("totalMileage", String.format(Locale.ENGLISH, "%.2fkm", km));
        data.add("total", total);
        data.add("oilList", oilList);
        return StandInPlatform.reply(StandInPlatform.OK, data);
    }

    /** The device's latest OBD reading, as a list of one; none for a device without OBD data. */
    private JsonObject obdRealTimeData(Map<String, String> params) {
        JsonObject device = device(params);
        JsonArray list = new JsonArray();
        if (device != null && device.has("obd")) {
            list.add(device.getAsJsonObject("obd").deepCopy());
        }
        JsonObject reply = StandInPlatform.reply(OBD_OK, list);
        reply.addProperty("result", "success");
        return reply;
    }
}
