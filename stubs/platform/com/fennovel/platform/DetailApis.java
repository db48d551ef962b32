// Stand-in for the tracking platform's device-detail methods: GetDeviceInfo / UpdateDeviceInfo (name, SIM, icon,
// driver, vehicle and installation of a device), the account's drivers and vehicles (getDriverList, addDriver,
// getVehicleList, addVehicle) and the installation photos (/jimi/uploadH5, /jimi/delFile). The details, drivers
// and vehicles are seeded from details.json and kept in memory, so an update shows on the next read.
package com.fennovel.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class DetailApis {
    /** The replies of the driver and vehicle methods count 10000 as done. */
    static final int DONE = 10000;
    /** No device with this imei. */
    static final int NO_DEVICE = 20001;
    /** The fields UpdateDeviceInfo writes, in the request's names. */
    static final String[] FIELDS = {"deviceName", "vehicleNumber", "driverName", "driverPhone", "icon", "sim", "vin",
            "vehicleBrand", "vehicleModel", "installTime", "installAddress", "installCompany", "installPosition",
            "installPersonnel", "installImage", "driverNo", "driverId", "vehicleId"};

    private final StandInPlatform platform;
    final JsonObject data;
    /** The installation photos received, by stored name: the imei and the size in bytes. */
    public final Map<String, String[]> photos = new LinkedHashMap<>();
    private int nextId = 1;

    DetailApis(StandInPlatform platform) {
        this.platform = platform;
        data = StandInPlatform.seed("details.json");
    }

    static DetailApis register(StandInPlatform p) {
        DetailApis apis = new DetailApis(p);
        p.handlers.put("GetDeviceInfo", apis::deviceInfo);
        p.handlers.put("UpdateDeviceInfo", apis::updateDeviceInfo);
        p.handlers.put("getDriverList", params -> apis.accountList("drivers", params));
        p.handlers.put("getVehicleList", params -> apis.accountList("vehicles", params));
        p.handlers.put("addDriver", apis::addDriver);
        p.handlers.put("addVehicle", apis::addVehicle);
        p.pages.put("/jimi/uploadH5", apis::upload);
        p.pages.put("/jimi/delFile", apis::delFile);
        return apis;
    }

    /** The stored details of a device, made empty on first use. */
    public JsonObject details(String imei) {
        JsonObject all = data.getAsJsonObject("details");
        if (!all.has(imei)) {
            all.add(imei, new JsonObject());
        }
        return all.getAsJsonObject(imei);
    }

    private JsonObject deviceInfo(Map<String, String> params) {
        String imei = params.getOrDefault("imei", "");
        JsonObject device = platform.devices.device(imei);
        if (device == null) {
            return StandInPlatform.reply(NO_DEVICE, null);
        }
        JsonObject info = new JsonObject();
        // The fields the screen reads without a null check get a value first; the details overwrite them.
        for (String field : new String[]{"simStatus", "accStatus", "locDesc", "icon", "allIcon", "sim", "mcType",
                "expiration", "jimiCloud"}) {
            info.addProperty(field, "");
        }
        JsonObject now = platform.devices.detail(device);
        info.addProperty("imei", imei);
        info.addProperty("deviceName", DeviceApis.str(device, "deviceName"));
        info.addProperty("lat", DeviceApis.str(now, "lat"));
        info.addProperty("lng", DeviceApis.str(now, "lng"));
        for (String field : new String[]{"mcType", "icon", "accFlag", "electQuantity", "hasTag", "macAddress", "speedType",
                "gpsSpeedTransferOfUnit", "hbTime"}) {
            info.addProperty(field, DeviceApis.str(now, field));
        }
        info.addProperty("locationTime", DeviceApis.str(now, "gpsTime"));
        String status = platform.devices.statusOf(device);
        info.addProperty("activationFlag", DeviceApis.INACTIVE.equals(status) ? "0" : "1");
        info.addProperty("status", DeviceApis.OFFLINE.equals(status) || DeviceApis.INACTIVE.equals(status) ? 0
                : DeviceApis.RUNNING.equals(status) ? 2 : 1);
        info.addProperty("idling", DeviceApis.IDLING.equals(status) ? "1" : "0");
        info.addProperty("jimiCloud", platform.baseUrl() + "jimi/files/");
        for (Map.Entry<String, JsonElement> entry : details(imei).entrySet()) {
            info.add(entry.getKey(), entry.getValue().deepCopy());
        }
        return StandInPlatform.reply(StandInPlatform.OK, info);
    }

    private JsonObject updateDeviceInfo(Map<String, String> params) {
        String imei = params.getOrDefault("imei", "");
        JsonObject device = platform.devices.device(imei);
        if (device == null) {
            return StandInPlatform.reply(NO_DEVICE, null);
        }
        JsonObject details = details(imei);
        for (String field : FIELDS) {
            if (params.containsKey(field)) {
                details.addProperty(field, params.get(field));
            }
        }
        // The name and the icon are also the device's in the lists and on the map.
        for (String field : new String[]{"deviceName", "icon"}) {
            device.addProperty(field, params.getOrDefault(field, DeviceApis.str(device, field)));
        }
        return StandInPlatform.reply(StandInPlatform.OK, null);
    }

    /** The user's drivers or vehicles, as one group under the user's account. */
    private JsonObject accountList(String kind, Map<String, String> params) {
        String userId = params.getOrDefault("userId", "");
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray(kind)) {
            if (userId.equals(DeviceApis.str(element.getAsJsonObject(), "userId"))) {
                list.add(element.deepCopy());
            }
        }
        JsonArray groups = new JsonArray();
        if (list.size() > 0) {
            JsonObject group = new JsonObject();
            group.addProperty("account", account(userId));
            group.add("list", list);
            groups.add(group);
        }
        return StandInPlatform.reply(DONE, groups);
    }

    private String account(String userId) {
        for (JsonElement element : platform.data.getAsJsonArray("accounts")) {
            JsonObject entry = element.getAsJsonObject();
            if (userId.equals(entry.getAsJsonObject("user").get("id").getAsString())) {
                return entry.get("account").getAsString();
            }
        }
        return userId;
    }

    private JsonObject addDriver(Map<String, String> params) {
        JsonObject driver = new JsonObject();
        driver.addProperty("userId", params.getOrDefault("userId", ""));
        driver.addProperty("id", "D" + (nextId++));
        for (String field : new String[]{"driverNo", "driverName", "idCard", "phone"}) {
            driver.addProperty(field, params.getOrDefault(field, ""));
        }
        data.getAsJsonArray("drivers").add(driver);
        return StandInPlatform.reply(DONE, null);
    }

    private JsonObject addVehicle(Map<String, String> params) {
        JsonObject vehicle = new JsonObject();
        vehicle.addProperty("userId", params.getOrDefault("userId", ""));
        vehicle.addProperty("id", "V" + (nextId++));
        for (String field : new String[]{"plateNo", "vin", "brand", "model"}) {
            vehicle.addProperty(field, params.getOrDefault(field, ""));
        }
        data.getAsJsonArray("vehicles").add(vehicle);
        return StandInPlatform.reply(DONE, null);
    }

    /** A multipart upload of one photo; the reply's data is a JSON string holding the stored name. */
    private String upload(Map<String, String> params) {
        String body = params.getOrDefault("body", "");
        if (body.isEmpty()) {
            return StandInPlatform.reply(10003, null).toString();
        }
        String name = params.getOrDefault("imei", "") + "/" + params.getOrDefault("fileName", "photo");
        photos.put(name, new String[]{params.getOrDefault("imei", ""), String.valueOf(body.length())});
        JsonObject stored = new JsonObject();
        stored.addProperty("fileName", name);
        JsonObject reply = StandInPlatform.reply(StandInPlatform.OK, null);
        reply.addProperty("data", stored.toString());
        return reply.toString();
    }

    private String delFile(Map<String, String> params) {
        boolean removed = photos.remove(params.getOrDefault("key", "")) != null;
        return StandInPlatform.reply(removed ? StandInPlatform.OK : 10003, null).toString();
    }
}
