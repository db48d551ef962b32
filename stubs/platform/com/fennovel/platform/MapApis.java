// Stand-in platform, home map area: the devices of an account inside the visible map (GetCarList), a device's
// detail (GetCarDetail), the token of a share link (GetDeviceinfoDes) and its page (/api/share), the address of a
// point (/getAddress), the H5 home map page (/api/index) and the H5 single-device page (/api/locationIndex), all from
// the platform's device table (DeviceApis).
package com.fennovel.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.fennovel.app.common.Des;

import java.util.Map;

public class MapApis {
    public static final int NO_DEVICE = 20001;

    private final DeviceApis devices;

    private MapApis(DeviceApis devices) {
        this.devices = devices;
    }

    static void register(StandInPlatform p) {
        MapApis apis = new MapApis(p.devices);
        p.handlers.put("GetCarList", apis::carList);
        p.handlers.put("GetCarDetail", apis::carDetail);
        p.handlers.put("GetDeviceinfoDes", apis::deviceinfoDes);
        p.pages.put("/getAddress", apis::address);
        p.pages.put("/api/index", apis::indexPage);
        p.pages.put("/api/locationIndex", apis::locationPage);
        p.pages.put("/api/share", apis::sharePage);
    }

    private static double number(Map<String, String> params, String key) {
        try {
            return Double.parseDouble(params.getOrDefault(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** All-zero bounds (the first request after showing) ask for every device of the account that has a position. */
    private JsonObject carList(Map<String, String> params) {
        String userId = params.getOrDefault("userId", "");
        double neLat = number(params, "neLat");
        double neLng = number(params, "neLng");
        double swLat = number(params, "swLat");
        double swLng = number(params, "swLng");
        boolean all = neLat == 0 && neLng == 0 && swLat == 0 && swLng == 0;
        JsonArray found = new JsonArray();
        for (JsonObject device : devices.devicesOf(userId, "")) {
            if (devices.lastFix(device) == null) {
                continue;
            }
            double[] at = devices.position(device);
            if (all || (at[0] >= Math.min(swLat, neLat) && at[0] <= Math.max(swLat, neLat)
                    && at[1] >= Math.min(swLng, neLng) && at[1] <= Math.max(swLng, neLng))) {
                found.add(devices.detail(device));
            }
        }
        return StandInPlatform.reply(StandInPlatform.OK, found);
    }

    private JsonObject carDetail(Map<String, String> params) {
        JsonObject device = devices.device(params.getOrDefault("imei", ""));
        return device == null ? StandInPlatform.reply(NO_DEVICE, null) : StandInPlatform.reply(StandInPlatform.OK, devices.detail(device));
    }

    /** The token is the device and the link's end time, DES-encrypted with the platform's key. */
    private JsonObject deviceinfoDes(Map<String, String> params) {
        String imei = params.getOrDefault("imei", "");
        if (devices.device(imei) == null) {
            return StandInPlatform.reply(NO_DEVICE, null);
        }
        long hours = (long) number(params, "validhour");
        long until = System.currentTimeMillis() + hours * 3600000L;
        try {
            // Asked without the hours, the token holds the device alone and the link's own validhour counts.
            String token = new Des(StandInPlatform.DES_KEY).encrypt(params.containsKey("validhour") ? imei + "," + until : imei);
            return StandInPlatform.reply(StandInPlatform.OK, new JsonPrimitive(token));
        } catch (Exception e) {
            return StandInPlatform.reply(NO_DEVICE, null);
        }
    }

    /** The address of the nearest device within about 1 km, else the point's coordinates. */
    private String address(Map<String, String> params) {
        double lat = number(params, "lat");
        double lng = number(params, "lng");
        String address = String.format("%.5f, %.5f", lat, lng);
        double best = 0.01;
        for (JsonElement element : devices.data.getAsJsonArray("devices")) {
            JsonObject device = element.getAsJsonObject();
            if (devices.lastFix(device) == null) {
                continue;
            }
            double[] at = devices.position(device);
            double d = Math.hypot(at[0] - lat, at[1] - lng);
            if (d < best && device.has("address")) {
                best = d;
                address = device.get("address").getAsString();
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0");
        reply.addProperty("msg", address);
        return reply.toString();
    }

    /** The page of a shared link (deviceinfo, from GetDeviceinfoDes): the device's position until the link's end time. */
    private String sharePage(Map<String, String> params) {
        String[] info;
        try {
            info = new Des(StandInPlatform.DES_KEY).decrypt(params.getOrDefault("deviceinfo", "")).split(",");
        } catch (Exception e) {
            info = new String[0];
        }
        JsonObject device = info.length > 0 ? devices.device(info[0]) : null;
        if (device == null) {
            return "<html><body><p>This link is not valid</p></body></html>";
        }
        if (info.length == 2 && System.currentTimeMillis() > Long.parseLong(info[1])) {
            return "<html><body><p>This link has expired</p></body></html>";
        }
        JsonObject detail = devices.detail(device);
        return "<html><body><h1>" + DeviceApis.str(detail, "deviceName").replace("<", "&lt;") + "</h1><p>"
                + DeviceApis.str(detail, "lat") + ", " + DeviceApis.str(detail, "lng") + "</p><p>"
                + DeviceApis.str(detail, "gpsTime") + "</p></body></html>";
    }

    /** The platform's H5 home map is its own; this plain page lists the account's devices, each tapped through the bridge. */
    private String indexPage(Map<String, String> params) {
        StringBuilder html = new StringBuilder("<html><body><h1>Devices</h1><ul>");
        for (JsonObject device : devices.devicesOf(params.getOrDefault("subUserId", params.getOrDefault("userId", "")), "")) {
            JsonObject detail = devices.detail(device);
            html.append("<li><a onclick=\"JimiApp.clickDevice('").append(DeviceApis.str(detail, "imei")).append("','")
                    .append(DeviceApis.str(detail, "deviceName").replace("'", "\\'")).append("','")
                    .append(DeviceApis.str(detail, "icon")).append("','").append(DeviceApis.str(detail, "lat")).append("','")
                    .append(DeviceApis.str(detail, "lng")).append("')\">").append(DeviceApis.str(detail, "deviceName"))
                    .append("</a></li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    /** The platform's H5 single-device map is its own; this plain page shows the device asked for, tapped through the bridge. */
    private String locationPage(Map<String, String> params) {
        JsonObject device = devices.device(params.getOrDefault("imei", ""));
        if (device == null) {
            return "<html><body><p>No such device</p></body></html>";
        }
        JsonObject detail = devices.detail(device);
        String name = DeviceApis.str(detail, "deviceName");
        return "<html><body><a onclick=\"JimiApp.clickDevice('" + DeviceApis.str(detail, "imei") + "','"
                + name.replace("'", "\\'") + "','" + DeviceApis.str(detail, "icon") + "')\">" + name.replace("<", "&lt;")
                + "</a></body></html>";
    }
}
