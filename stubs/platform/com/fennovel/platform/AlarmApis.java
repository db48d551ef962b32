// Stand-in platform, alarms area: the alarm list (GetAlarmInfo, DeleteAlarms), which alarm types a user lists
// (GetAlarmType, SetAlarmType), which types are pushed to the app (GetAppSet, SetAppSet, SetAppSetAll), the
// message settings with do-not-disturb hours (GetConfigure, SetConfigure) and a dashcam's alarm video upload
// settings (getAlertSetting, saveAlertSetting). Seeded from alarms.json; changes are kept in memory.
package com.fennovel.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class AlarmApis {
    /** The code the dashcam settings calls answer with when done. */
    static final int DVR_OK = 10000;

    private final JsonObject seed = StandInPlatform.seed("alarms.json");
    private final List<JsonObject> alarms = new ArrayList<>();
    /** Per user, the alarm type ids switched off in the list filter. */
    private final Map<String, Set<String>> typesOff = new HashMap<>();
    private DeviceApis devices;

    static void register(StandInPlatform p) {
        new AlarmApis().put(p);
    }

    private void put(StandInPlatform p) {
        devices = p.devices;
        for (JsonElement alarm : seed.getAsJsonArray("alarms")) {
            alarms.add(alarm.getAsJsonObject());
        }
        p.handlers.put("GetAlarmInfo", this::getAlarmInfo);
        p.handlers.put("DeleteAlarms", this::deleteAlarms);
        p.handlers.put("GetAlarmType", this::getAlarmType);
        p.handlers.put("SetAlarmType", this::setAlarmType);
        p.handlers.put("GetAppSet", params -> StandInPlatform.reply(StandInPlatform.OK, seed.getAsJsonArray("appSet").deepCopy()));
        p.handlers.put("SetAppSet", this::setAppSet);
        p.handlers.put("SetAppSetAll", this::setAppSetAll);
        p.handlers.put("GetConfigure", params -> StandInPlatform.reply(StandInPlatform.OK, seed.getAsJsonObject("configure").deepCopy()));
        p.handlers.put("SetConfigure", this::setConfigure);
        p.handlers.put("getAlertSetting", this::getAlertSetting);
        p.handlers.put("saveAlertSetting", this::saveAlertSetting);
    }

    /** The user's alarms of the types they list, matching the keyword (IMEI or name), newest first, one page. */
    private synchronized JsonObject getAlarmInfo(Map<String, String> params) {
        String userId = params.getOrDefault("userId", "");
        String keyword = params.getOrDefault("keyword", "").toLowerCase();
        Set<String> off = typesOff.getOrDefault(userId, new HashSet<>());
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject alarm : alarms) {
            if (!alarm.get("userId").getAsString().equals(userId) || off.contains(alarm.get("status").getAsString())) {
                continue;
            }
            if (!keyword.isEmpty() && !alarm.get("imei").getAsString().contains(keyword)
                    && !alarm.get("devName").getAsString().toLowerCase().contains(keyword)) {
                continue;
            }
            found.add(alarm);
        }
        found.sort((a, b) -> b.get("pushTime").getAsString().compareTo(a.get("pushTime").getAsString()));
        int page = Integer.parseInt(params.getOrDefault("pageNo", "1"));
        int size = Integer.parseInt(params.getOrDefault("pageSize", "10"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            // The device's model and whether it uploads media of its alarms come from the device table.
            JsonObject alarm = found.get(i).deepCopy();
            JsonObject device = devices.device(alarm.get("imei").getAsString());
            for (String field : new String[]{"mcType", "settingEventFlag"}) {
                alarm.addProperty(field, device == null ? "" : DeviceApis.str(devices.detail(device), field));
            }
            data.add(alarm);
        }
        return StandInPlatform.reply(StandInPlatform.OK, data);
    }

    /** ids is a comma list (a trailing comma is fine); empty clears all of the user's alarms. */
    private synchronized JsonObject deleteAlarms(Map<String, String> params) {
        String userId = params.getOrDefault("userId", "");
        Set<String> ids = new HashSet<>(Arrays.asList(params.getOrDefault("ids", "").split(",")));
        boolean all = params.getOrDefault("ids", "").isEmpty();
        alarms.removeIf(alarm -> alarm.get("userId").getAsString().equals(userId)
                && (all || ids.contains(alarm.get("id").getAsString())));
        return StandInPlatform.reply(StandInPlatform.OK, null);
    }

    private synchronized JsonObject getAlarmType(Map<String, String> params) {
        Set<String> off = typesOff.getOrDefault(params.getOrDefault("userId", ""), new HashSet<>());
        JsonArray data = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("alarmTypes")) {
            JsonObject type = element.getAsJsonObject().deepCopy();
            type.addProperty("alarmConfig", off.contains(type.get("id").getAsString()) ? "0" : "1");
            data.add(type);
        }
        return StandInPlatform.reply(StandInPlatform.OK, data);
    }

    /** ids and flags are parallel comma lists; flag "0" takes the type out of the user's list. */
    private synchronized JsonObject setAlarmType(Map<String, String> params) {
        String[] ids = params.getOrDefault("ids", "").split(",");
        String[] flags = params.getOrDefault("flags", "").split(",");
        Set<String> off = typesOff.computeIfAbsent(params.getOrDefault("userId", ""), k -> new HashSet<>());
        for (int i = 0; i < ids.length && i < flags.length; i++) {
            if ("0".equals(flags[i])) {
                off.add(ids[i]);
            } else {
                off.remove(ids[i]);
            }
        }
        return StandInPlatform.reply(StandInPlatform.OK, null);
    }

    /** configureId carries the new setting, "1" pushed or "0" not; the answer is the setting's id. */
    private synchronized JsonObject setAppSet(Map<String, String> params) {
        JsonObject type = find(seed.getAsJsonArray("appSet"), "id", params.getOrDefault("id", ""));
        if (type == null) {
            return StandInPlatform.reply(StandInPlatform.UNKNOWN_METHOD, null);
        }
        String setting = "1".equals(params.get("configureId")) ? "1" : "0";
        type.addProperty("appConfig", setting);
        type.addProperty("configureId", setting);
        return StandInPlatform.reply(StandInPlatform.OK, new JsonPrimitive(setting));
    }

    private synchronized JsonObject setAppSetAll(Map<String, String> params) {
        String setting = "1".equals(params.get("flag")) ? "1" : "0";
        for (JsonElement type : seed.getAsJsonArray("appSet")) {
            type.getAsJsonObject().addProperty("appConfig", setting);
            type.getAsJsonObject().addProperty("configureId", setting);
        }
        return StandInPlatform.reply(StandInPlatform.OK, null);
    }

    private synchronized JsonObject setConfigure(Map<String, String> params) {
        JsonObject configure = seed.getAsJsonObject("configure");
        for (String key : new String[]{"message", "dayall", "startTime", "endTime", "sound", "shock", "language", "timeZones", "isltAuto"}) {
            if (params.containsKey(key)) {
                configure.addProperty(key, params.get(key));
            }
        }
        return StandInPlatform.reply(StandInPlatform.OK, null);
    }

    private synchronized JsonObject getAlertSetting(Map<String, String> params) {
        JsonObject setting = seed.getAsJsonObject("alertSettings").getAsJsonObject(params.getOrDefault("imei", ""));
        return StandInPlatform.reply(DVR_OK, setting == null ? new JsonObject() : setting.deepCopy());
    }

    /** Stores one alarm type's upload switch, channels and file type for the device. */
    private synchronized JsonObject saveAlertSetting(Map<String, String> params) {
        JsonObject setting = seed.getAsJsonObject("alertSettings").getAsJsonObject(params.getOrDefault("imei", ""));
        if (setting == null) {
            return StandInPlatform.reply(StandInPlatform.UNKNOWN_METHOD, null);
        }
        JsonArray values = setting.getAsJsonArray("dvrSettingValue");
        JsonObject value = find(values, "alarmType", params.getOrDefault("alarmType", ""));
        if (value == null) {
            value = new JsonObject();
            value.addProperty("alarmType", params.getOrDefault("alarmType", ""));
            values.add(value);
        }
        value.addProperty("sendInsSwitch", params.getOrDefault("sendInsSwitch", "0"));
        value.addProperty("sendInsChanner", params.getOrDefault("sendInsChanner", ""));
        value.addProperty("attachmentTypes", params.getOrDefault("attachmentTypes", "2"));
        return StandInPlatform.reply(DVR_OK, null);
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().has(key) && element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
