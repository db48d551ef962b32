// Stand-in platform, dashcam feature settings area: the video/alarm switches of a device
// (getAlarmAndVideoStatus, enabledAlarmOrVideo) and its typed settings such as LED, SOUND, SOS, CRASH and
// the geofence videos (getCarSettingStatus, enabledCarSettingStatus, enabledCarSettingStatusx,
// enabledCarSettingStatusAssistance). Seeded per device from camera-settings.json; changes are kept in memory.
// A device seeded with "answers" refuses every change with that code, as a device that doesn't take it.
package com.fennovel.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

class CameraSettingApis {
    private final JsonObject devices = StandInPlatform.seed("camera-settings.json").getAsJsonObject("devices");

    static void register(StandInPlatform p) {
        new CameraSettingApis().put(p);
    }

    private void put(StandInPlatform p) {
        p.handlers.put("getAlarmAndVideoStatus", this::getAlarmAndVideoStatus);
        p.handlers.put("enabledAlarmOrVideo", this::enabledAlarmOrVideo);
        p.handlers.put("getCarSettingStatus", this::getCarSettingStatus);
        p.handlers.put("enabledCarSettingStatus", params -> setProperties(params, params.getOrDefault("settingProperty", "")));
        p.handlers.put("enabledCarSettingStatusx", this::enabledCarSettingStatusx);
        p.handlers.put("enabledCarSettingStatusAssistance",
                params -> setProperties(params, "ASSISTANCE=" + params.getOrDefault("settingValue", "")));
    }

    /** The device's settings; a device not in the seed starts with none. */
    private JsonObject device(Map<String, String> params) {
        String imei = params.getOrDefault("imei", "");
        if (!devices.has(imei)) {
            JsonObject device = new JsonObject();
            device.add("switches", new JsonObject());
            device.add("properties", new JsonObject());
            devices.add(imei, device);
        }
        return devices.getAsJsonObject(imei);
    }

    private static int answers(JsonObject device) {
        return device.has("answers") ? device.get("answers").getAsInt() : StandInPlatform.OK;
    }

    /** All switches of the device under SWITCH, "1" on and "0" off. */
    private synchronized JsonObject getAlarmAndVideoStatus(Map<String, String> params) {
        JsonObject status = new JsonObject();
        status.add("SWITCH", device(params).getAsJsonObject("switches").deepCopy());
        return StandInPlatform.reply(StandInPlatform.OK, status);
    }

    /** Sets one switch (type) to flag. */
    private synchronized JsonObject enabledAlarmOrVideo(Map<String, String> params) {
        JsonObject device = device(params);
        if (answers(device) != StandInPlatform.OK) {
            return StandInPlatform.reply(answers(device), null);
        }
        device.getAsJsonObject("switches").addProperty(params.getOrDefault("type", ""), params.getOrDefault("flag", ""));
        return StandInPlatform.reply(StandInPlatform.OK, new JsonPrimitive(""));
    }

    /** The properties of one setting type; with switchType, that switch's state goes in result. */
    private synchronized JsonObject getCarSettingStatus(Map<String, String> params) {
        JsonObject device = device(params);
        String type = params.getOrDefault("settingType", "");
        JsonArray list = new JsonArray();
        JsonObject properties = device.getAsJsonObject("properties").getAsJsonObject(type);
        if (properties != null) {
            for (Map.Entry<String, JsonElement> property : properties.entrySet()) {
                JsonObject entity = new JsonObject();
                entity.addProperty("imei", params.getOrDefault("imei", ""));
                entity.addProperty("settingType", type);
                entity.addProperty("settingProperty", property.getKey());
                entity.addProperty("settingValue", property.getValue().getAsString());
                entity.addProperty("enabledFlag", 1);
                list.add(entity);
            }
        }
        JsonObject reply = StandInPlatform.reply(StandInPlatform.OK, list);
        String switchType = params.getOrDefault("switchType", "");
        if (!switchType.isEmpty()) {
            JsonElement state = device.getAsJsonObject("switches").get(switchType);
            reply.addProperty("result", state == null ? "0" : state.getAsString());
        }
        return reply;
    }

    /** Sets the properties and, when given, an upload switch (switchType to switchFlag). */
    private synchronized JsonObject enabledCarSettingStatusx(Map<String, String> params) {
        JsonObject reply = setProperties(params, params.getOrDefault("settingProperty", ""));
        String switchType = params.getOrDefault("switchType", "");
        if (reply.get("code").getAsInt() == StandInPlatform.OK && !switchType.isEmpty()) {
            device(params).getAsJsonObject("switches").addProperty(switchType, params.getOrDefault("switchFlag", ""));
        }
        return reply;
    }

    /** Stores "KEY=v,KEY=v" under the request's setting type (ASSISTANCE for the assistance call). */
    private synchronized JsonObject setProperties(Map<String, String> params, String settingProperty) {
        JsonObject device = device(params);
        if (answers(device) != StandInPlatform.OK) {
            return StandInPlatform.reply(answers(device), null);
        }
        String type = params.getOrDefault("settingType", "ASSISTANCE");
        JsonObject all = device.getAsJsonObject("properties");
        if (!all.has(type)) {
            all.add(type, new JsonObject());
        }
        for (String pair : settingProperty.split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                all.getAsJsonObject(type).addProperty(kv[0], kv[1]);
            }
        }
        return StandInPlatform.reply(StandInPlatform.OK, new JsonPrimitive(""));
    }
}
