// Stand-in for the tracking platform's sensor settings of a device: the analog / serial / digital inputs and fuel
// tanks (GET sensor/getDeviceSensorInfo, POST sensor/updateDeviceSensorInfo with a JSON body), the fuel readings
// (sensor/listMultiOilData), the fuel wires (getDeviceWireSensor / setDeviceWireSensor), the sensors heard by the
// device (getCurrentSensorInfo, refreshed by sendPushCommend) and its Bluetooth sensors (getDeviceSensor /
// setDeviceSensor). Seeded from sensors.json and kept in memory by imei, so a change shows on the next read.
package com.fennovel.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public class SensorApis {
    static final int DONE = 10000;
    /** A body or list that is not the JSON the method takes. */
    static final int BAD_DATA = 10003;

    final JsonObject data;

    SensorApis() {
        data = StandInPlatform.seed("sensors.json");
    }

    static SensorApis register(StandInPlatform p) {
        SensorApis apis = new SensorApis();
        p.pages.put("/sensor/getDeviceSensorInfo", params -> apis.sensorInfo(params).toString());
        p.pages.put("/sensor/updateDeviceSensorInfo", params -> apis.updateSensorInfo(params).toString());
        p.pages.put("/sensor/listMultiOilData", params -> apis.list("multiOil", params.getOrDefault("imei", "")).toString());
        p.handlers.put("getDeviceWireSensor", params -> apis.list("wireSensors", params.getOrDefault("imei", "")));
        p.handlers.put("setDeviceWireSensor", params -> apis.setList("wireSensors", params));
        p.handlers.put("getCurrentSensorInfo", params -> apis.list("currentSensors", params.getOrDefault("imei", "")));
        p.handlers.put("sendPushCommend", params -> StandInPlatform.reply(DONE, null));
        p.handlers.put("getDeviceSensor", params -> apis.list("btSensors", params.getOrDefault("imei", "")));
        p.handlers.put("setDeviceSensor", params -> apis.setList("btSensors", params));
        return apis;
    }

    /** The stored settings of a device (its inputs and tanks); a device never set has none. */
    public JsonObject sensorInfo(String imei) {
        JsonObject all = data.getAsJsonObject("sensorInfo");
        if (!all.has(imei)) {
            JsonObject info = new JsonObject();
            info.addProperty("imei", imei);
            info.add("oilInfos", new JsonArray());
            all.add(imei, info);
        }
        return all.getAsJsonObject(imei);
    }

    private JsonObject sensorInfo(Map<String, String> params) {
        return StandInPlatform.reply(StandInPlatform.OK, sensorInfo(params.getOrDefault("imei", "")).deepCopy());
    }

    private JsonObject updateSensorInfo(Map<String, String> params) {
        JsonObject body;
        try {
            body = JsonParser.parseString(params.getOrDefault("body", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return StandInPlatform.reply(BAD_DATA, null);
        }
        if (!body.has("imei") || body.get("imei").isJsonNull()) {
            return StandInPlatform.reply(BAD_DATA, null);
        }
        data.getAsJsonObject("sensorInfo").add(body.get("imei").getAsString(), body);
        return StandInPlatform.reply(StandInPlatform.OK, null);
    }

    /** The stored list of one kind for a device (e.g. "wireSensors"), empty when none. */
    public JsonArray list(String kind, String imei, boolean create) {
        JsonObject all = data.getAsJsonObject(kind);
        if (!all.has(imei) && create) {
            all.add(imei, new JsonArray());
        }
        return all.has(imei) ? all.getAsJsonArray(imei) : new JsonArray();
    }

    private JsonObject list(String kind, String imei) {
        return StandInPlatform.reply(DONE, list(kind, imei, false).deepCopy());
    }

    /** Replaces the whole list of a device with the request's "data", a JSON array ("" clears it). */
    private JsonObject setList(String kind, Map<String, String> params) {
        String imei = params.getOrDefault("imei", "");
        String json = params.getOrDefault("data", "");
        JsonArray list = new JsonArray();
        if (!json.isEmpty()) {
            try {
                JsonElement parsed = JsonParser.parseString(json);
                if (!parsed.isJsonArray()) {
                    return StandInPlatform.reply(BAD_DATA, null);
                }
                list = parsed.getAsJsonArray();
            } catch (RuntimeException e) {
                return StandInPlatform.reply(BAD_DATA, null);
            }
        }
        data.getAsJsonObject(kind).add(imei, list);
        return StandInPlatform.reply(DONE, null);
    }
}
