package com.fennovel.app.protocol;

import com.google.gson.reflect.TypeToken;
import com.fennovel.app.MainApplication;
import com.fennovel.app.common.Functions;
import com.fennovel.app.entitys.AlarmInfo;
import com.fennovel.app.entitys.AlarmReceiveEntity;
import com.fennovel.app.entitys.AlarmTypeEntity;
import com.fennovel.app.entitys.AlertSettingBean;
import com.fennovel.app.entitys.Configure;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.DeviceDetail;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.QueryFastInstructionModel;
import com.fennovel.app.entitys.QueryInstructionLogResult;
import com.fennovel.app.entitys.CountryInfo;
import com.fennovel.app.entitys.NodeInfo;
import com.fennovel.app.entitys.ServiceProvider;
import com.fennovel.app.entitys.UnitOfCapacity;
import com.fennovel.app.entitys.UnitOfMi;
import com.fennovel.app.entitys.UploadLogInfo;
import com.fennovel.app.entitys.DevListData;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.SearchUserData;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.entitys.GEOBean;
import com.fennovel.app.entitys.GeoFenceGroup;
import com.fennovel.app.entitys.GeozoneInfo;
import com.fennovel.app.entitys.Organize;
import com.fennovel.app.entitys.OrganizeDetail;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The platform's API, one entry per name the screens pass to ServiceProcessProxy.Method: a method
 * that builds the request from the caller's arguments, in the order they pass them, and a field of
 * the same name holding the type of the reply (AssistProcessService reads it by name).
 */
public class ServiceApi {

    /** The request of one API call: the platform's method name and the parameters. */
    public static class Bulider {
        private final Map<String, String> data = new HashMap<>();

        public Bulider(String method) {
            data.put("method", method);
            data.put("ver", "1");
        }

        public Bulider put(String key, String value) {
            data.put(key, value == null ? "" : value);
            return this;
        }

        public Map<String, String> getData() {
            return data;
        }
    }

    public static final Type reg_login = new TypeToken<PackageModel<UserInfo>>() {
    }.getType();

    /** account and password, both DES-encrypted by the caller. */
    public Bulider reg_login(String[] args) {
        return new Bulider("login")
                .put("account", args[0])
                .put("password", args[1])
                .put("language", Functions.getLanguage(MainApplication.context))
                .put("timeZones", String.valueOf(Functions.getTimeZone()))
                .put("appType", "0");
    }

    public static final Type AddSuggestion = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** type, content, phone, contacts. */
    public Bulider AddSuggestion(String[] args) {
        return new Bulider("addSuggestion")
                .put("type", args[0])
                .put("content", args[1])
                .put("phone", args[2])
                .put("contacts", args[3]);
    }

    public static final Type GetAlarmInfo = new TypeToken<PackageModel<List<AlarmInfo>>>() {
    }.getType();

    /** userId, page, page size, then a keyword (IMEI or name) or one device's IMEI. */
    public Bulider GetAlarmInfo(String[] args) {
        return new Bulider("GetAlarmInfo")
                .put("userId", args[0])
                .put("pageNo", args[1])
                .put("pageSize", args[2])
                .put("keyword", args[3]);
    }

    public static final Type DeleteAlarms = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** alarm ids, comma-joined ("" = all of the user's alarms), userId. */
    public Bulider DeleteAlarms(String[] args) {
        return new Bulider("DeleteAlarms")
                .put("ids", args[0])
                .put("userId", args[1]);
    }

    public static final Type GetAlarmType = new TypeToken<PackageModel<List<AlarmTypeEntity>>>() {
    }.getType();

    /** userId. */
    public Bulider GetAlarmType(String[] args) {
        return new Bulider("GetAlarmType")
                .put("userId", args[0]);
    }

    public static final Type SetAlarmType = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** type ids and their flags ("1" on, "0" off) as parallel comma lists, userId. */
    public Bulider SetAlarmType(String[] args) {
        return new Bulider("SetAlarmType")
                .put("ids", args[0])
                .put("flags", args[1])
                .put("userId", args[2]);
    }

    public static final Type GetConfigure = new TypeToken<PackageModel<Configure>>() {
    }.getType();

    /** userId. */
    public Bulider GetConfigure(String[] args) {
        return new Bulider("GetConfigure")
                .put("userId", args[0]);
    }

    public static final Type SetConfigure = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** userId, message, dayall (do-not-disturb flag), startTime, endTime, sound, shock, language, timeZones, isltAuto. */
    public Bulider SetConfigure(String[] args) {
        return new Bulider("SetConfigure")
                .put("userId", args[0])
                .put("message", args[1])
                .put("dayall", args[2])
                .put("startTime", args[3])
                .put("endTime", args[4])
                .put("sound", args[5])
                .put("shock", args[6])
                .put("language", args[7])
                .put("timeZones", args[8])
                .put("isltAuto", args[9]);
    }

    public static final Type GetAppSet = new TypeToken<PackageModel<ArrayList<AlarmReceiveEntity>>>() {
    }.getType();

    /** No arguments: the signed-in user's alarm push settings. */
    public Bulider GetAppSet(String[] args) {
        return new Bulider("GetAppSet");
    }

    public static final Type SetAppSet = new TypeToken<PackageModel<String>>() {
    }.getType();

    /** type id, its parent id, and the setting ("1" pushed, "0" not). */
    public Bulider SetAppSet(String[] args) {
        return new Bulider("SetAppSet")
                .put("id", args[0])
                .put("parentId", args[1])
                .put("configureId", args[2]);
    }

    public static final Type SetAppSetAll = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** "1" pushes every alarm type, "0" none. */
    public Bulider SetAppSetAll(String[] args) {
        return new Bulider("SetAppSetAll")
                .put("flag", args[0]);
    }

    public static final Type getAlertSetting = new TypeToken<PackageModel<AlertSettingBean>>() {
    }.getType();

    /** imei. */
    public Bulider getAlertSetting(String[] args) {
        return new Bulider("getAlertSetting")
                .put("imei", args[0]);
    }

    public static final Type saveAlertSetting = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** imei, alarmType, sendInsSwitch ("1"/"0"), sendInsChanner (comma-joined channels), attachmentTypes (0 photo, 1 video, 2 both). */
    public Bulider saveAlertSetting(String[] args) {
        return new Bulider("saveAlertSetting")
                .put("imei", args[0])
                .put("alarmType", args[1])
                .put("sendInsSwitch", args[2])
                .put("sendInsChanner", args[3])
                .put("attachmentTypes", args[4]);
    }

    public static final Type editUser = new TypeToken<PackageModel<UserInfo>>() {
    }.getType();

    /** userId, name, phone, email. */
    public Bulider editUser(String[] args) {
        return new Bulider("editUser")
                .put("userId", args[0])
                .put("name", args[1])
                .put("phone", args[2])
                .put("email", args[3]);
    }

    public static final Type EditPassword = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** phone (the user's), old password, new password. */
    public Bulider EditPassword(String[] args) {
        return new Bulider("EditPassword")
                .put("phone", args[0])
                .put("oldPwd", args[1])
                .put("newPwd", args[2]);
    }

    public static final Type userDelete = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** user id, DES-encrypted password. */
    public Bulider userDelete(String[] args) {
        return new Bulider("userDelete")
                .put("userId", args[0])
                .put("password", args[1]);
    }

    public static final Type GetMyServiceProvider = new TypeToken<PackageModel<List<ServiceProvider>>>() {
    }.getType();

    /** userId. */
    public Bulider GetMyServiceProvider(String[] args) {
        return new Bulider("GetMyServiceProvider")
                .put("userId", args[0]);
    }

    public static final Type uploadLog = new TypeToken<PackageModel<UploadLogInfo>>() {
    }.getType();

    /** userId. */
    public Bulider uploadLog(String[] args) {
        return new Bulider("uploadLog")
                .put("userId", args[0]);
    }

    public static final Type getNodeList = new TypeToken<PackageModel<List<NodeInfo>>>() {
    }.getType();

    public Bulider getNodeList(String[] args) {
        return new Bulider("getNodeList");
    }

    public static final Type updateShowUnit = new TypeToken<PackageModel<UnitOfMi>>() {
    }.getType();

    /** userId, distance unit ("km", "mi" or "nmi"). */
    public Bulider updateShowUnit(String[] args) {
        return new Bulider("updateShowUnit")
                .put("userId", args[0])
                .put("showUnit", args[1]);
    }

    public static final Type updateUnitOfCapacity = new TypeToken<PackageModel<UnitOfCapacity>>() {
    }.getType();

    /** userId, capacity unit ("l" or "g"). */
    public Bulider updateUnitOfCapacity(String[] args) {
        return new Bulider("updateUnitOfCapacity")
                .put("userId", args[0])
                .put("capacity", args[1]);
    }

    public static final Type getCountryList = new TypeToken<PackageModel<List<CountryInfo>>>() {
    }.getType();

    /** the country name filter ("" for all). */
    public Bulider getCountryList(String[] args) {
        return new Bulider("getCountryList")
                .put("name", args[0]);
    }

    public static final Type switchLanguage = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** language code, e.g. "en". */
    public Bulider switchLanguage(String[] args) {
        return new Bulider("switchLanguage")
                .put("language", args[0]);
    }

    public static final Type GetCarList = new TypeToken<PackageModel<List<Device>>>() {
    }.getType();

    /** userId, then the visible map's corners (GPS): neLat, neLng, swLat, swLng, and the zoom. */
    public Bulider GetCarList(String[] args) {
        return new Bulider("GetCarList")
                .put("userId", args[0])
                .put("neLat", args[1])
                .put("neLng", args[2])
                .put("swLat", args[3])
                .put("swLng", args[4])
                .put("zoom", args[5]);
    }

    public static final Type GetCarDetail = new TypeToken<PackageModel<DeviceDetail>>() {
    }.getType();

    /** imei, and a tag naming the caller's reason (HomeFragmentWeb passes only the imei). */
    public Bulider GetCarDetail(String[] args) {
        return new Bulider("GetCarDetail")
                .put("imei", args[0])
                .put("tag", args.length > 1 ? args[1] : "");
    }

    public static final Type GetDeviceinfoDes = new TypeToken<PackageModel<String>>() {
    }.getType();

    /** imei and the hours the shared link stays valid. */
    public Bulider GetDeviceinfoDes(String[] args) {
        return new Bulider("GetDeviceinfoDes")
                .put("imei", args[0])
                .put("validhour", args[1]);
    }

    public static final Type GetOrganizeForDevList = new TypeToken<PackageModel<DevListData>>() {
    }.getType();

    /** state ("all", "online", "offline" or "3" for not activated), userId, keyword. */
    public Bulider GetOrganizeForDevList(String[] args) {
        return new Bulider("GetOrganizeForDevList")
                .put("state", args[0])
                .put("userId", args[1])
                .put("keyword", args[2]);
    }

    public static final Type GetDeviceByOrgIdForDevList = new TypeToken<PackageModel<List<Device>>>() {
    }.getType();

    /** state, userId, orgId, isToast ("1" when an empty group is told to the user). */
    public Bulider GetDeviceByOrgIdForDevList(String[] args) {
        return new Bulider("GetDeviceByOrgIdForDevList")
                .put("state", args[0])
                .put("userId", args[1])
                .put("orgId", args[2])
                .put("isToast", args[3]);
    }

    public static final Type searchUserList = new TypeToken<PackageModel<List<SearchUserData>>>() {
    }.getType();

    /** userId, keyword. */
    public Bulider searchUserList(String[] args) {
        return new Bulider("searchUserList")
                .put("userId", args[0])
                .put("keyword", args[1]);
    }

    public static final Type QueryFastInstruction = new TypeToken<PackageModel<QueryFastInstructionModel>>() {
    }.getType();

    /** imei. */
    public Bulider QueryFastInstruction(String[] args) {
        return new Bulider("QueryFastInstruction")
                .put("imei", args[0]);
    }

    public static final Type FastSendIns = new TypeToken<PackageModel<String>>() {
    }.getType();

    /** imei, the command's name (e.g. "setDefence"), the command's value (its label, "0" for the voltage). */
    public Bulider FastSendIns(String[] args) {
        return new Bulider("FastSendIns")
                .put("imei", args[0])
                .put("instruction", args[1])
                .put("instructionValue", args[2]);
    }

    public static final Type QueryInstructionLog = new TypeToken<PackageModel<List<QueryInstructionLogResult>>>() {
    }.getType();

    /** keyword (IMEI or name, "" for all), isOwn ("1" offline commands), status ("" all, "1", "0", "4"), page, page size. */
    public Bulider QueryInstructionLog(String[] args) {
        return new Bulider("QueryInstructionLog")
                .put("keyword", args[0])
                .put("isOwn", args[1])
                .put("status", args[2])
                .put("page", args[3])
                .put("size", args[4]);
    }

    public static final Type CancelInstruction = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** the command's id. */
    public Bulider CancelInstruction(String[] args) {
        return new Bulider("CancelInstruction")
                .put("id", args[0]);
    }

    public static final Type getGeoFenceGroup = new TypeToken<PackageModel<List<GeoFenceGroup>>>() {
    }.getType();

    /** The fence groups of the logged-in user (no parameters). */
    public Bulider getGeoFenceGroup(String[] args) {
        return new Bulider("getGeoFenceGroup");
    }

    public static final Type getGeozoneInfo = new TypeToken<PackageModel<GeozoneInfo>>() {
    }.getType();

    /** group id (sent as orgId, which AssistProcessService hands back as the reply's reqString). */
    public Bulider getGeozoneInfo(String[] args) {
        return new Bulider("getGeozoneInfo")
                .put("orgId", args[0]);
    }

    public static final Type addGeoFenceGroup = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** group name. */
    public Bulider addGeoFenceGroup(String[] args) {
        return new Bulider("addGeoFenceGroup")
                .put("organizeName", args[0]);
    }

    public static final Type updateGeoFenceGroup = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** group name, group id. */
    public Bulider updateGeoFenceGroup(String[] args) {
        return new Bulider("updateGeoFenceGroup")
                .put("organizeName", args[0])
                .put("id", args[1]);
    }

    public static final Type deleteGeoFenceGroup = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** group id. */
    public Bulider deleteGeoFenceGroup(String[] args) {
        return new Bulider("deleteGeoFenceGroup")
                .put("id", args[0]);
    }

    public static final Type GetGeoSetInfo = new TypeToken<PackageModel<List<GEOBean>>>() {
    }.getType();

    /** userId, imei ("" for every device), fence id ("" for every fence). */
    public Bulider GetGeoSetInfo(String[] args) {
        return new Bulider("GetGeoSetInfo")
                .put("userId", args[0])
                .put("imei", args[1])
                .put("geoId", args[2]);
    }

    public static final Type DeleteGeozone = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** fence id. */
    public Bulider DeleteGeozone(String[] args) {
        return new Bulider("DeleteGeozone")
                .put("geoId", args[0]);
    }

    public static final Type SaveGeoAlarmSet = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** imeis (comma list, or "-1" for every device), fence id, the imeis left out of "-1" (comma list). */
    public Bulider SaveGeoAlarmSet(String[] args) {
        return new Bulider("SaveGeoAlarmSet")
                .put("imeis", args[0])
                .put("geoId", args[1])
                .put("cancelImeis", args[2]);
    }

    public static final Type SaveGeozone = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /**
     * userId, fence id ("" for a new fence), name, group id, centre lat, centre lng, radius (m),
     * map zoom, alarm type ("in", "out", "in,out"), speed limit, speed duration (s), imeis of a new
     * fence (comma list or "-1"), imeis left out of "-1", map type.
     */
    public Bulider SaveGeozone(String[] args) {
        return new Bulider("SaveGeozone")
                .put("userId", args[0])
                .put("geoId", args[1])
                .put("geoName", args[2])
                .put("orgId", args[3])
                .put("lat", args[4])
                .put("lng", args[5])
                .put("radius", args[6])
                .put("scale", args[7])
                .put("alarmType", args[8])
                .put("speedThreshold", args[9])
                .put("speedDuration", args[10])
                .put("imeis", args[11])
                .put("cancelImeis", args[12])
                .put("mapType", args[13]);
    }

    public static final Type GetOrganize = new TypeToken<PackageModel<List<Organize>>>() {
    }.getType();

    /** userId. */
    public Bulider GetOrganize(String[] args) {
        return new Bulider("GetOrganize")
                .put("userId", args[0]);
    }

    public static final Type GetDeviceByOrgId = new TypeToken<PackageModel<List<OrganizeDetail>>>() {
    }.getType();

    /** organisation (device group) id. */
    public Bulider GetDeviceByOrgId(String[] args) {
        return new Bulider("GetDeviceByOrgId")
                .put("orgId", args[0]);
    }

    public static final Type GetOrgAndDevice = new TypeToken<PackageModel<List<Organize>>>() {
    }.getType();

    /** userId, keyword (device name or IMEI). */
    public Bulider GetOrgAndDevice(String[] args) {
        return new Bulider("GetOrgAndDevice")
                .put("userId", args[0])
                .put("keyword", args[1]);
    }
}
