// Stand-in for the tracking platform's device-list and search methods (GetOrganizeForDevList,
// GetDeviceByOrgIdForDevList, searchUserList). The devices, their organisations (groups) and the
// sub-accounts are seeded from devices.json and kept in memory; each answer is computed from them:
// a device is offline when its last position is older than offlineAfterMinutes, not activated when
// it never sent one, else running (speed > 0), idling or static.
package com.fennovel.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceApis {
    /** Status codes of the platform: 0 offline, 1 static, 2 running, 3 not activated, 4 idling. */
    static final String OFFLINE = "0";
    static final String STATIC = "1";
    static final String RUNNING = "2";
    static final String INACTIVE = "3";
    static final String IDLING = "4";

    public final JsonObject data;
    /** Last position time of each device (epoch ms) by imei; absent when it never sent one. */
    public final Map<String, Long> positionTimes = new java.util.HashMap<>();
    final long offlineAfterMs;
    private final StandInPlatform platform;

    DeviceApis(StandInPlatform platform) {
        this.platform = platform;
        data = StandInPlatform.seed("devices.json");
        offlineAfterMs = data.get("offlineAfterMinutes").getAsLong() * 60000L;
        long now = System.currentTimeMillis();
        for (JsonElement element : data.getAsJsonArray("devices")) {
            JsonObject device = element.getAsJsonObject();
            if (device.has("positionMinutesAgo")) {
                positionTimes.put(device.get("imei").getAsString(), now - device.get("positionMinutesAgo").getAsLong() * 60000L);
            }
        }
    }

    static DeviceApis register(StandInPlatform p) {
        DeviceApis apis = new DeviceApis(p);
        p.handlers.put("GetOrganizeForDevList", apis::organizeForDevList);
        p.handlers.put("GetDeviceByOrgIdForDevList", apis::deviceByOrgIdForDevList);
        p.handlers.put("searchUserList", apis::searchUserList);
        return apis;
    }

    /** The status code of a device now, from its last position time. */
    String statusOf(JsonObject device) {
        Long time = positionTimes.get(device.get("imei").getAsString());
        if (time == null) {
            return INACTIVE;
        }
        if (System.currentTimeMillis() - time > offlineAfterMs) {
            return OFFLINE;
        }
        if (device.has("speed") && device.get("speed").getAsDouble() > 0) {
            return RUNNING;
        }
        return "1".equals(str(device, "idling")) ? IDLING : STATIC;
    }

    /** state "all", "3" (not activated) or a comma list of status codes, e.g. "1,2,4" online, "0" offline. */
    boolean inState(JsonObject device, String state) {
        return "all".equals(state) || Arrays.asList(state.split(",")).contains(statusOf(device));
    }

    static boolean matches(JsonObject device, String keyword) {
        if (keyword == null || keyword.isEmpty()) {
            return true;
        }
        String key = keyword.toLowerCase(Locale.ROOT);
        return str(device, "deviceName").toLowerCase(Locale.ROOT).contains(key) || str(device, "imei").contains(key);
    }

    List<JsonObject> devicesOf(String userId, String keyword) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("devices")) {
            JsonObject device = element.getAsJsonObject();
            if (str(device, "userId").equals(userId) && matches(device, keyword)) {
                list.add(device);
            }
        }
        return list;
    }

    /** A device as the app's Device entity reads it. */
    JsonObject toDevice(JsonObject device) {
        String status = statusOf(device);
        JsonObject out = new JsonObject();
        out.addProperty("imei", str(device, "imei"));
        out.addProperty("deviceName", str(device, "deviceName"));
        out.addProperty("icon", "automobile");
        out.addProperty("status", status.equals(IDLING) ? STATIC : status);
        out.addProperty("idling", status.equals(IDLING) ? "1" : "0");
        out.addProperty("activationFlag", status.equals(INACTIVE) ? "0" : "1");
        out.addProperty("expireFlag", "1");
        out.addProperty("speedType", "0");
        Long time = positionTimes.get(str(device, "imei"));
        out.addProperty("time", time == null ? "" : String.valueOf(System.currentTimeMillis() - time));
        if (device.has("speed")) {
            out.addProperty("gpsSpeedTransferOfUnit", device.get("speed").getAsString());
        }
        if (time != null) {
            out.addProperty("lat", device.get("lat").getAsString());
            out.addProperty("lng", device.get("lng").getAsString());
        }
        return out;
    }

    private JsonObject organizeForDevList(Map<String, String> params) {
        String state = params.getOrDefault("state", "all");
        String userId = params.getOrDefault("userId", "");
        String keyword = params.getOrDefault("keyword", "");
        List<JsonObject> devices = devicesOf(userId, keyword);
        int online = 0;
        int offline = 0;
        int inactive = 0;
        for (JsonObject device : devices) {
            String status = statusOf(device);
            if (status.equals(OFFLINE)) {
                offline++;
            } else if (status.equals(INACTIVE)) {
                inactive++;
            } else {
                online++;
            }
        }
        JsonArray orgList = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("organizes")) {
            JsonObject org = element.getAsJsonObject();
            if (!str(org, "userId").equals(userId)) {
                continue;
            }
            JsonArray inOrg = new JsonArray();
            for (JsonObject device : devices) {
                if (str(device, "orgId").equals(str(org, "id")) && inState(device, state)) {
                    inOrg.add(toDevice(device));
                }
            }
            // Every group of the user shows in the whole list; a filtered list shows the groups
            // that hold a device it keeps.
            if (inOrg.size() == 0 && !("all".equals(state) && keyword.isEmpty())) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("id", str(org, "id"));
            entry.addProperty("organizeName", str(org, "organizeName"));
            entry.addProperty("total", String.valueOf(inOrg.size()));
            entry.add("deviceInfoList", inOrg);
            orgList.add(entry);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", devices.size());
        answer.addProperty("onlineNum", online);
        answer.addProperty("offlineNum", offline);
        answer.addProperty("inActiveNum", inactive);
        answer.add("orgList", orgList);
        return StandInPlatform.reply(StandInPlatform.OK, answer);
    }

    private JsonObject deviceByOrgIdForDevList(Map<String, String> params) {
        String state = params.getOrDefault("state", "all");
        String orgId = params.getOrDefault("orgId", "");
        JsonArray list = new JsonArray();
        for (JsonObject device : devicesOf(params.getOrDefault("userId", ""), "")) {
            if (str(device, "orgId").equals(orgId) && inState(device, state)) {
                list.add(toDevice(device));
            }
        }
        return StandInPlatform.reply(StandInPlatform.OK, list);
    }

    /** The account and its sub-accounts, below it at any depth, whose name or devices match the keyword. */
    private JsonObject searchUserList(Map<String, String> params) {
        String userId = params.getOrDefault("userId", "");
        String keyword = params.getOrDefault("keyword", "");
        List<JsonObject> accounts = new ArrayList<>();
        JsonObject self = ownAccount(userId);
        if (self != null) {
            accounts.add(self);
        }
        collectSubAccounts(userId, accounts);
        JsonArray found = new JsonArray();
        String key = keyword.toLowerCase(Locale.ROOT);
        for (JsonObject account : accounts) {
            boolean named = !key.isEmpty() && (str(account, "account").toLowerCase(Locale.ROOT).contains(key)
                    || str(account, "nickName").toLowerCase(Locale.ROOT).contains(key));
            if (named || !devicesOf(str(account, "userId"), keyword).isEmpty()) {
                found.add(account);
            }
        }
        return StandInPlatform.reply(StandInPlatform.OK, found);
    }

    private JsonObject ownAccount(String userId) {
        for (JsonElement element : platform.data.getAsJsonArray("accounts")) {
            JsonObject user = element.getAsJsonObject().getAsJsonObject("user");
            if (str(user, "id").equals(userId)) {
                JsonObject account = new JsonObject();
                account.addProperty("userId", userId);
                account.addProperty("type", str(user, "type"));
                account.addProperty("nickName", str(user, "name"));
                account.addProperty("account", str(user, "account"));
                account.addProperty("permission", "1");
                return account;
            }
        }
        return null;
    }

    private void collectSubAccounts(String parentId, List<JsonObject> into) {
        for (JsonElement element : data.getAsJsonArray("subAccounts")) {
            JsonObject sub = element.getAsJsonObject();
            if (str(sub, "parentId").equals(parentId)) {
                JsonObject account = sub.deepCopy();
                account.remove("parentId");
                into.add(account);
                collectSubAccounts(str(sub, "userId"), into);
            }
        }
    }

    static String str(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }
}
