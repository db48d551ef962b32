// Stand-in for the tracking platform's fence methods: fence groups (getGeoFenceGroup, addGeoFenceGroup,
// updateGeoFenceGroup, deleteGeoFenceGroup), circle fences (getGeozoneInfo, GetGeoSetInfo, SaveGeozone,
// DeleteGeozone), the devices a fence watches (SaveGeoAlarmSet) and the device tree the assignment screen and the
// device picker read (GetOrganize, GetDeviceByOrgId, GetOrgAndDevice, from the platform's device table). Groups and
// fences are seeded from fences.json and kept in memory; every answer is computed from them. Group methods answer
// 10000 on success, the others 0, as the screens read them.
package com.fennovel.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FenceApis {
    /** Success code of the group methods (getGeoFenceGroup, getGeozoneInfo, add/update/deleteGeoFenceGroup). */
    static final int GROUP_OK = 10000;
    /** A request that names no existing group or fence, or leaves a required value empty. */
    static final int NOT_FOUND = 5004;
    static final int BAD_PARAMS = 10003;

    public final JsonObject data;
    private final StandInPlatform platform;
    private int nextId = 9000;

    FenceApis(StandInPlatform platform) {
        this.platform = platform;
        data = StandInPlatform.seed("fences.json");
    }

    static FenceApis register(StandInPlatform p) {
        FenceApis apis = new FenceApis(p);
        p.handlers.put("getGeoFenceGroup", apis::groups);
        p.handlers.put("addGeoFenceGroup", apis::addGroup);
        p.handlers.put("updateGeoFenceGroup", apis::updateGroup);
        p.handlers.put("deleteGeoFenceGroup", apis::deleteGroup);
        p.handlers.put("getGeozoneInfo", apis::zonesOfGroup);
        p.handlers.put("GetGeoSetInfo", apis::geoSetInfo);
        p.handlers.put("SaveGeozone", apis::saveZone);
        p.handlers.put("DeleteGeozone", apis::deleteZone);
        p.handlers.put("SaveGeoAlarmSet", apis::saveAlarmSet);
        p.handlers.put("GetOrganize", apis::organize);
        p.handlers.put("GetDeviceByOrgId", apis::deviceByOrgId);
        p.handlers.put("GetOrgAndDevice", apis::orgAndDevice);
        return apis;
    }

    /** The group requests carry no user id: they are the last logged-in account's, else the first account's. */
    private String currentUser() {
        synchronized (platform.sessions) {
            String last = "";
            for (String userId : platform.sessions.values()) {
                last = userId;
            }
            return last.isEmpty() ? platform.data.getAsJsonArray("accounts").get(0).getAsJsonObject()
                    .getAsJsonObject("user").get("id").getAsString() : last;
        }
    }

    JsonArray groupList() {
        return data.getAsJsonArray("groups");
    }

    JsonArray fenceList() {
        return data.getAsJsonArray("fences");
    }

    JsonObject group(String id) {
        for (JsonElement element : groupList()) {
            if (DeviceApis.str(element.getAsJsonObject(), "id").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject fence(String id) {
        for (JsonElement element : fenceList()) {
            if (DeviceApis.str(element.getAsJsonObject(), "id").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A fence found by its name, for tests and the start command. */
    public JsonObject fenceNamed(String name) {
        for (JsonElement element : fenceList()) {
            if (DeviceApis.str(element.getAsJsonObject(), "name").equals(name)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject groups(Map<String, String> params) {
        String userId = currentUser();
        JsonArray list = new JsonArray();
        for (JsonElement element : groupList()) {
            JsonObject group = element.getAsJsonObject();
            if (DeviceApis.str(group, "userId").equals(userId)) {
                JsonObject out = new JsonObject();
                out.addProperty("id", DeviceApis.str(group, "id"));
                out.addProperty("organizeName", DeviceApis.str(group, "organizeName"));
                out.addProperty("defaultGroup", DeviceApis.str(group, "defaultGroup"));
                out.addProperty("createdBy", userId);
                list.add(out);
            }
        }
        return StandInPlatform.reply(GROUP_OK, list);
    }

    private JsonObject addGroup(Map<String, String> params) {
        String name = params.getOrDefault("organizeName", "");
        if (name.isEmpty()) {
            return StandInPlatform.reply(BAD_PARAMS, null);
        }
        JsonObject group = new JsonObject();
        group.addProperty("id", String.valueOf(nextId++));
        group.addProperty("userId", currentUser());
        group.addProperty("organizeName", name);
        group.addProperty("defaultGroup", "false");
        groupList().add(group);
        return StandInPlatform.reply(GROUP_OK, null);
    }

    private JsonObject updateGroup(Map<String, String> params) {
        JsonObject group = group(params.getOrDefault("id", ""));
        String name = params.getOrDefault("organizeName", "");
        if (group == null) {
            return StandInPlatform.reply(NOT_FOUND, null);
        }
        if (name.isEmpty()) {
            return StandInPlatform.reply(BAD_PARAMS, null);
        }
        group.addProperty("organizeName", name);
        return StandInPlatform.reply(GROUP_OK, null);
    }

    /** A group goes with its fences; the default group stays. */
    private JsonObject deleteGroup(Map<String, String> params) {
        String id = params.getOrDefault("id", "");
        JsonObject group = group(id);
        if (group == null || "true".equals(DeviceApis.str(group, "defaultGroup"))) {
            return StandInPlatform.reply(NOT_FOUND, null);
        }
        groupList().remove(group);
        for (int i = fenceList().size() - 1; i >= 0; i--) {
            if (DeviceApis.str(fenceList().get(i).getAsJsonObject(), "groupId").equals(id)) {
                fenceList().remove(i);
            }
        }
        return StandInPlatform.reply(GROUP_OK, null);
    }

    /** The fences of a group, as GeozoneInfo: each with its geometry as a JSON string. */
    private JsonObject zonesOfGroup(Map<String, String> params) {
        String groupId = params.getOrDefault("orgId", "");
        JsonArray result = new JsonArray();
        for (JsonElement element : fenceList()) {
            JsonObject fence = element.getAsJsonObject();
            if (!DeviceApis.str(fence, "groupId").equals(groupId)) {
                continue;
            }
            JsonObject point = new JsonObject();
            point.addProperty("lat", fence.get("lat").getAsDouble());
            point.addProperty("lng", fence.get("lng").getAsDouble());
            JsonArray points = new JsonArray();
            points.add(point);
            JsonObject geom = new JsonObject();
            geom.addProperty("type", "circle");
            geom.add("point", points);
            geom.addProperty("radius", fence.get("radius").getAsString());
            JsonObject geoJson = new JsonObject();
            geoJson.addProperty("title", DeviceApis.str(fence, "name"));
            geoJson.addProperty("scale", DeviceApis.str(fence, "scale"));
            geoJson.addProperty("geozId", DeviceApis.str(fence, "id"));
            geoJson.addProperty("fenId", DeviceApis.str(fence, "id"));
            geoJson.addProperty("userId", DeviceApis.str(fence, "userId"));
            geoJson.add("geom", geom);
            JsonObject entry = new JsonObject();
            entry.addProperty("id", DeviceApis.str(fence, "id"));
            entry.addProperty("geoname", DeviceApis.str(fence, "name"));
            entry.addProperty("geofenceGroupId", groupId);
            entry.addProperty("createType", "0");
            entry.addProperty("geojson", geoJson.toString());
            result.add(entry);
        }
        JsonObject info = new JsonObject();
        info.add("result", result);
        info.addProperty("pageSize", String.valueOf(result.size()));
        info.addProperty("totalPage", "1");
        info.addProperty("currentPage", "1");
        return StandInPlatform.reply(GROUP_OK, info);
    }

    /** A fence as GEOBean: centre point, radius, group and the devices it watches with the alarm type. */
    JsonObject toGeoBean(JsonObject fence) {
        JsonObject out = new JsonObject();
        out.addProperty("fenceId", DeviceApis.str(fence, "id"));
        out.addProperty("fenName", DeviceApis.str(fence, "name"));
        out.addProperty("orgId", DeviceApis.str(fence, "groupId"));
        out.addProperty("type", "circle");
        out.addProperty("radius", fence.get("radius").getAsDouble());
        out.addProperty("scale", DeviceApis.str(fence, "scale"));
        out.addProperty("createType", "0");
        out.addProperty("speedThreshold", DeviceApis.str(fence, "speedThreshold"));
        out.addProperty("speedDuration", DeviceApis.str(fence, "speedDuration"));
        JsonObject point = new JsonObject();
        point.addProperty("lat", fence.get("lat").getAsDouble());
        point.addProperty("lng", fence.get("lng").getAsDouble());
        JsonArray points = new JsonArray();
        points.add(point);
        out.add("points", points);
        JsonArray configure = new JsonArray();
        for (JsonElement imei : fence.getAsJsonArray("imeis")) {
            JsonObject device = new JsonObject();
            device.addProperty("imei", imei.getAsString());
            device.addProperty("status", DeviceApis.str(fence, "alarmType"));
            configure.add(device);
        }
        out.add("configureList", configure);
        return out;
    }

    /** The user's fences; only those watching imei when given; only geoId when given. */
    private JsonObject geoSetInfo(Map<String, String> params) {
        String userId = params.getOrDefault("userId", "");
        String imei = params.getOrDefault("imei", "");
        String geoId = params.getOrDefault("geoId", "");
        JsonArray list = new JsonArray();
        for (JsonElement element : fenceList()) {
            JsonObject fence = element.getAsJsonObject();
            if (!DeviceApis.str(fence, "userId").equals(userId)) {
                continue;
            }
            if (!geoId.isEmpty() && !DeviceApis.str(fence, "id").equals(geoId)) {
                continue;
            }
            if (!imei.isEmpty() && !imeisOf(fence).contains(imei)) {
                continue;
            }
            list.add(toGeoBean(fence));
        }
        return StandInPlatform.reply(StandInPlatform.OK, list);
    }

    static List<String> imeisOf(JsonObject fence) {
        List<String> imeis = new ArrayList<>();
        for (JsonElement imei : fence.getAsJsonArray("imeis")) {
            imeis.add(imei.getAsString());
        }
        return imeis;
    }

    /** A new fence (empty geoId) or a change of one; a new fence also takes its devices. */
    private JsonObject saveZone(Map<String, String> params) {
        String userId = params.getOrDefault("userId", "");
        String name = params.getOrDefault("geoName", "");
        String groupId = params.getOrDefault("orgId", "");
        double radius;
        double lat;
        double lng;
        try {
            radius = Double.parseDouble(params.getOrDefault("radius", ""));
            lat = Double.parseDouble(params.getOrDefault("lat", ""));
            lng = Double.parseDouble(params.getOrDefault("lng", ""));
        } catch (NumberFormatException e) {
            return StandInPlatform.reply(BAD_PARAMS, null);
        }
        if (name.isEmpty() || radius <= 0 || group(groupId) == null) {
            return StandInPlatform.reply(BAD_PARAMS, null);
        }
        String geoId = params.getOrDefault("geoId", "");
        JsonObject fence;
        if (geoId.isEmpty()) {
            fence = new JsonObject();
            fence.addProperty("id", String.valueOf(nextId++));
            fence.addProperty("userId", userId);
            fence.add("imeis", new JsonArray());
            fenceList().add(fence);
            setDevices(fence, params.getOrDefault("imeis", ""), params.getOrDefault("cancelImeis", ""));
        } else {
            fence = fence(geoId);
            if (fence == null) {
                return StandInPlatform.reply(NOT_FOUND, null);
            }
        }
        fence.addProperty("name", name);
        fence.addProperty("groupId", groupId);
        fence.addProperty("lat", lat);
        fence.addProperty("lng", lng);
        fence.addProperty("radius", radius);
        fence.addProperty("scale", params.getOrDefault("scale", "16"));
        fence.addProperty("alarmType", params.getOrDefault("alarmType", "in,out"));
        fence.addProperty("speedThreshold", params.getOrDefault("speedThreshold", ""));
        fence.addProperty("speedDuration", params.getOrDefault("speedDuration", ""));
        return StandInPlatform.reply(StandInPlatform.OK, null);
    }

    private JsonObject deleteZone(Map<String, String> params) {
        JsonObject fence = fence(params.getOrDefault("geoId", ""));
        if (fence == null) {
            return StandInPlatform.reply(NOT_FOUND, null);
        }
        fenceList().remove(fence);
        return StandInPlatform.reply(StandInPlatform.OK, null);
    }

    /** imeis "-1" means every device of the fence's user less cancelImeis; else the comma list. */
    private void setDevices(JsonObject fence, String imeis, String cancelImeis) {
        List<String> chosen = new ArrayList<>();
        if ("-1".equals(imeis)) {
            List<String> cancel = Arrays.asList(cancelImeis.split(","));
            for (JsonObject device : platform.devices.devicesOf(DeviceApis.str(fence, "userId"), "")) {
                String imei = DeviceApis.str(device, "imei");
                if (!cancel.contains(imei)) {
                    chosen.add(imei);
                }
            }
        } else {
            for (String imei : imeis.split(",")) {
                if (!imei.isEmpty() && !chosen.contains(imei)) {
                    chosen.add(imei);
                }
            }
        }
        JsonArray list = new JsonArray();
        chosen.forEach(list::add);
        fence.add("imeis", list);
    }

    private JsonObject saveAlarmSet(Map<String, String> params) {
        JsonObject fence = fence(params.getOrDefault("geoId", ""));
        if (fence == null) {
            return StandInPlatform.reply(NOT_FOUND, null);
        }
        setDevices(fence, params.getOrDefault("imeis", ""), params.getOrDefault("cancelImeis", ""));
        return StandInPlatform.reply(StandInPlatform.OK, null);
    }

    /** A device as OrganizeDetail reads it. */
    private JsonObject toDetail(JsonObject device) {
        JsonObject detail = platform.devices.detail(device);
        JsonObject out = new JsonObject();
        out.addProperty("imei", DeviceApis.str(device, "imei"));
        out.addProperty("deviceName", DeviceApis.str(device, "deviceName"));
        out.addProperty("userId", DeviceApis.str(device, "userId"));
        out.addProperty("vehicleIcon", DeviceApis.str(detail, "icon"));
        out.addProperty("mcType", DeviceApis.str(detail, "mcType"));
        out.addProperty("isBatchSendIns", DeviceApis.str(detail, "isBatchSendIns"));
        out.addProperty("status", "NORMAL");
        out.addProperty("shutDownStatus", "NORMAL");
        out.addProperty("appFlag", "1");
        return out;
    }

    private JsonObject organizes(String userId, String keyword, boolean withDevices) {
        List<JsonObject> devices = platform.devices.devicesOf(userId, keyword);
        JsonArray list = new JsonArray();
        for (JsonElement element : platform.devices.data.getAsJsonArray("organizes")) {
            JsonObject org = element.getAsJsonObject();
            if (!DeviceApis.str(org, "userId").equals(userId)) {
                continue;
            }
            JsonArray inOrg = new JsonArray();
            for (JsonObject device : devices) {
                if (DeviceApis.str(device, "orgId").equals(DeviceApis.str(org, "id"))) {
                    inOrg.add(toDetail(device));
                }
            }
            if (withDevices && inOrg.size() == 0) {
                continue;
            }
            JsonObject out = new JsonObject();
            out.addProperty("id", DeviceApis.str(org, "id"));
            out.addProperty("userId", userId);
            out.addProperty("organizeName", DeviceApis.str(org, "organizeName"));
            out.addProperty("total", String.valueOf(inOrg.size()));
            if (withDevices) {
                out.add("devList", inOrg);
            }
            list.add(out);
        }
        return StandInPlatform.reply(StandInPlatform.OK, list);
    }

    private JsonObject organize(Map<String, String> params) {
        return organizes(params.getOrDefault("userId", ""), "", false);
    }

    /** The keyword's devices, grouped; only groups holding one. */
    private JsonObject orgAndDevice(Map<String, String> params) {
        return organizes(params.getOrDefault("userId", ""), params.getOrDefault("keyword", ""), true);
    }

    private JsonObject deviceByOrgId(Map<String, String> params) {
        String orgId = params.getOrDefault("orgId", "");
        JsonArray list = new JsonArray();
        for (JsonElement element : platform.devices.data.getAsJsonArray("devices")) {
            JsonObject device = element.getAsJsonObject();
            if (DeviceApis.str(device, "orgId").equals(orgId)) {
                list.add(toDetail(device));
            }
        }
        return StandInPlatform.reply(StandInPlatform.OK, list);
    }
}
