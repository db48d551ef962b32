// Stand-in for the tracking platform's device table, which every area of the API reads and writes, and its
// device-list and search methods (GetOrganizeForDevList, GetDeviceByOrgIdForDevList, searchUserList). The devices
// (with their fields as the map and menus read them, over the seed's defaults), their organisations (groups) and
// the sub-accounts are seeded from devices.json and kept in memory; each answer is computed from them: a device is
// offline when its last position is older than offlineAfterMinutes, not activated when it never sent one, else
// running (speed > 0), idling or static. A device with a route moves one point of it every stepSeconds from the
// platform's start (then starts the route again), sending a position each step.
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
    final long start = System.currentTimeMillis();
    final long stepMillis;
    private final StandInPlatform platform;

    DeviceApis(StandInPlatform platform) {
        this.platform = platform;
        data = StandInPlatform.seed("devices.json");
        offlineAfterMs = data.get("offlineAfterMinutes").getAsLong() * 60000L;
        stepMillis = data.get("stepSeconds").getAsLong() * 1000L;
        long now = start;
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

    /** The device with this imei, or null. */
    public JsonObject device(String imei) {
        for (JsonElement element : data.getAsJsonArray("devices")) {
            if (str(element.getAsJsonObject(), "imei").equals(imei)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The route step at this time (0 at the platform's start). */
    long step(long time) {
        return Math.max(0, (time - start) / stepMillis);
    }

    /** The device's route, or null when it stands where its seed puts it. */
    JsonArray route(JsonObject device) {
        return device.has("route") ? device.getAsJsonArray("route") : null;
    }

    static double[] point(JsonArray route, long step) {
        JsonArray p = route.get((int) (step % route.size())).getAsJsonArray();
        return new double[]{p.get(0).getAsDouble(), p.get(1).getAsDouble()};
    }

    /** The time of the device's last position, null when it never sent one; one on its route sends one each step. */
    Long lastFix(JsonObject device) {
        Long time = positionTimes.get(str(device, "imei"));
        if (time != null && route(device) != null && time >= start) {
            return start + step(System.currentTimeMillis()) * stepMillis;
        }
        return time;
    }

    /** The device's position now: its point on its route, else where its seed puts it. */
    double[] position(JsonObject device) {
        JsonArray route = route(device);
        return route != null ? point(route, step(System.currentTimeMillis()))
                : new double[]{device.get("lat").getAsDouble(), device.get("lng").getAsDouble()};
    }

    /** Not offline and activated. */
    boolean online(String imei) {
        JsonObject device = device(imei);
        String status = device == null ? OFFLINE : statusOf(device);
        return !OFFLINE.equals(status) && !INACTIVE.equals(status);
    }

    /** The status code of a device now, from its last position time. */
    String statusOf(JsonObject device) {
        Long time = lastFix(device);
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

    public List<JsonObject> devicesOf(String userId, String keyword) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("devices")) {
            JsonObject device = element.getAsJsonObject();
            if (str(device, "userId").equals(userId) && matches(device, keyword)) {
                list.add(device);
            }
        }
        return list;
    }

    /**
     * A device as the map, its detail and the menus read it (Device, DeviceDetail): its fields over the defaults,
     * with its state and, once it sent one, its position now.
     */
    public JsonObject detail(JsonObject device) {
        JsonObject out = data.getAsJsonObject("defaults").deepCopy();
        for (Map.Entry<String, JsonElement> field : device.entrySet()) {
            out.add(field.getKey(), field.getValue().deepCopy());
        }
        for (String internal : new String[]{"route", "cameras", "positionMinutesAgo", "lat", "lng"}) {
            out.remove(internal);
        }
        String status = statusOf(device);
        out.addProperty("status", status.equals(IDLING) ? STATIC : status);
        out.addProperty("idling", status.equals(IDLING) ? "1" : "0");
        out.addProperty("activationFlag", status.equals(INACTIVE) ? "0" : "1");
        out.addProperty("speed", RUNNING.equals(status) ? out.get("speed").getAsString() : "0");
        out.addProperty("gpsSpeedTransferOfUnit", out.get("speed").getAsString());
        out.addProperty("distanceTransferOfUnit", str(out, "distance"));
        Long time = lastFix(device);
        out.addProperty("time", time == null ? "" : String.valueOf(System.currentTimeMillis() - time));
        if (time != null) {
            double[] at = position(device);
            out.addProperty("lat", String.format(Locale.US, "%.5f", at[0]));
            out.addProperty("lng", String.format(Locale.US, "%.5f", at[1]));
            String when = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date(time));
            out.addProperty("gpsTime", when);
            out.addProperty("hbTime", when);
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
                    inOrg.add(detail(device));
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
                list.add(detail(device));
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

    JsonObject ownAccount(String userId) {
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

    void collectSubAccounts(String parentId, List<JsonObject> into) {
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

    public static String str(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }
}
