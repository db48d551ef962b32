package com.fennovel.app.protocol;

import com.google.gson.reflect.TypeToken;
import com.fennovel.app.MainApplication;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.entitys.GetLiveUrlBean;
import com.fennovel.app.modules.jc450.HistoryVideoBean;
import com.fennovel.app.modules.jc450.VideoPullStreamUrlBean;
import com.fennovel.app.entitys.AlarmInfo;
import com.fennovel.app.entitys.AlarmSettingStatusEntity;
import com.fennovel.app.entitys.CarSettingStatusEntity;
import com.fennovel.app.entitys.AlarmReceiveEntity;
import com.fennovel.app.entitys.AlarmTypeEntity;
import com.fennovel.app.entitys.AlertSettingBean;
import com.fennovel.app.entitys.Configure;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.DeviceDetail;
import com.fennovel.app.entitys.DeviceLocation;
import com.fennovel.app.entitys.GEOBean;
import com.fennovel.app.entitys.Organize;
import com.fennovel.app.entitys.OrganizeDetail;
import com.fennovel.app.entitys.MessageEntity;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.fennovel.app.entitys.UserAuthority;
import com.fennovel.app.entitys.DeviceInfoDetail;
import com.fennovel.app.entitys.CurrentSensorBean;
import com.fennovel.app.entitys.DeviceSensorAllBean;
import com.fennovel.app.entitys.DeviceSensorBean;
import com.fennovel.app.entitys.DeviceWireSensorBean;
import com.fennovel.app.entitys.DriverAccountBean;
import com.fennovel.app.entitys.MultiOilBean;
import com.fennovel.app.entitys.VehicleAccountBean;
import com.fennovel.app.entitys.GeoFenceGroup;
import com.fennovel.app.entitys.GeozoneInfo;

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
        String flag = new SPUtil(MainApplication.context).getString("FLAG", "");
        return new Bulider("login")
                .put("account", args[0])
                .put("password", args[1])
                .put("language", !flag.equals("") ? flag : Functions.getLanguage(MainApplication.context))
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

    /** imei and the hours the shared link stays valid (the web tracking screen gives the imei alone: its link holds them). */
    public Bulider GetDeviceinfoDes(String[] args) {
        Bulider bulider = new Bulider("GetDeviceinfoDes").put("imei", args[0]);
        return args.length > 1 ? bulider.put("validhour", args[1]) : bulider;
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
    public static final Type GetLocation = new TypeToken<PackageModel<DeviceLocation>>() {
    }.getType();

    /** userId, imei, and the time window (start, end; both "" for the last position). */
    public Bulider GetLocation(String[] args) {
        return new Bulider("GetLocation")
                .put("userId", args[0])
                .put("imei", args[1])
                .put("startTime", args[2])
                .put("endTime", args[3]);
    }

    public static final Type GetGeoSetInfo = new TypeToken<PackageModel<List<GEOBean>>>() {
    }.getType();

    /** userId, imei, and a fence name filter ("" for all). */
    public Bulider GetGeoSetInfo(String[] args) {
        return new Bulider("GetGeoSetInfo")
                .put("userId", args[0])
                .put("imei", args[1])
                .put("geoId", args[2]);
    }

    public static final Type GetOrganize = new TypeToken<PackageModel<List<Organize>>>() {
    }.getType();

    public Bulider GetOrganize(String[] args) {
        return new Bulider("GetOrganize")
                .put("userId", args[0]);
    }

    public static final Type GetDeviceByOrgId = new TypeToken<PackageModel<List<OrganizeDetail>>>() {
    }.getType();

    public Bulider GetDeviceByOrgId(String[] args) {
        return new Bulider("GetDeviceByOrgId")
                .put("orgId", args[0]);
    }

    public static final Type GetOrgAndDevice = new TypeToken<PackageModel<List<Organize>>>() {
    }.getType();

    /** userId and a keyword matched against device names and imeis. */
    public Bulider GetOrgAndDevice(String[] args) {
        return new Bulider("GetOrgAndDevice")
                .put("userId", args[0])
                .put("keyword", args[1]);
    }

    public static final Type getAlarmAndVideoStatus = new TypeToken<PackageModel<AlarmSettingStatusEntity>>() {
    }.getType();

    /** imei. */
    public Bulider getAlarmAndVideoStatus(String[] args) {
        return new Bulider("getAlarmAndVideoStatus")
                .put("imei", args[0]);
    }

    public static final Type enabledAlarmOrVideo = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** imei, the switch's name (e.g. "adas", "uploadSharpTurnVideo"), "1" on / "0" off. */
    public Bulider enabledAlarmOrVideo(String[] args) {
        return new Bulider("enabledAlarmOrVideo")
                .put("imei", args[0])
                .put("type", args[1])
                .put("flag", args[2]);
    }

    public static final Type getCarSettingStatus = new TypeToken<PackageModel<List<CarSettingStatusEntity>>>() {
    }.getType();

    /** imei, the setting type (LED, SOUND, SOS, CRASH, ENTER_GEOFENCE...), and from CollisionAlertActivity the upload switch whose state comes back in result. */
    public Bulider getCarSettingStatus(String[] args) {
        return new Bulider("getCarSettingStatus")
                .put("imei", args[0])
                .put("settingType", args[1])
                .put("switchType", args.length > 2 ? args[2] : "");
    }

    public static final Type enabledCarSettingStatus = new TypeToken<PackageModel<String>>() {
    }.getType();

    /** imei, the setting type, its properties as "KEY=v[,KEY=v]". */
    public Bulider enabledCarSettingStatus(String[] args) {
        return new Bulider("enabledCarSettingStatus")
                .put("imei", args[0])
                .put("settingType", args[1])
                .put("settingProperty", args[2]);
    }

    public static final Type enabledCarSettingStatusx = new TypeToken<PackageModel<String>>() {
    }.getType();

    /** imei, the setting type, its properties as "KEY=v,KEY=v", the camera (in, out, inout), and from CollisionAlertActivity an upload switch's name and "1"/"0". */
    public Bulider enabledCarSettingStatusx(String[] args) {
        return new Bulider("enabledCarSettingStatusx")
                .put("imei", args[0])
                .put("settingType", args[1])
                .put("settingProperty", args[2])
                .put("camera", args[3])
                .put("switchType", args.length > 5 ? args[4] : "")
                .put("switchFlag", args.length > 5 ? args[5] : "");
    }

    public static final Type enabledCarSettingStatusAssistance = new TypeToken<PackageModel<String>>() {
    }.getType();

    /** imei, "1" to let the platform assist the device remotely, "0" to stop. */
    public Bulider enabledCarSettingStatusAssistance(String[] args) {
        return new Bulider("enabledCarSettingStatusAssistance")
                .put("imei", args[0])
                .put("settingValue", args[1]);
    }

    public static final Type getIgnitionReport = new TypeToken<PackageModel<com.fennovel.app.entitys.IgnitionInfo>>() {
    }.getType();

    /** userId, imei, start and end ("yyyy-MM-dd HH:mm"), page, page size. */
    public Bulider getIgnitionReport(String[] args) {
        return new Bulider("getIgnitionReport")
                .put("userId", args[0])
                .put("imei", args[1])
                .put("startTime", args[2])
                .put("endTime", args[3])
                .put("page", args[4])
                .put("pageSize", args[5]);
    }

    public static final Type getMileageInDay = new TypeToken<PackageModel<com.fennovel.app.entitys.MileageInfo>>() {
    }.getType();

    /** userId, imei, start and end ("yyyy-MM-dd HH:mm"), page, page size. */
    public Bulider getMileageInDay(String[] args) {
        return new Bulider("getMileageInDay")
                .put("userId", args[0])
                .put("imei", args[1])
                .put("startTime", args[2])
                .put("endTime", args[3])
                .put("page", args[4])
                .put("pageSize", args[5]);
    }

    public static final Type getFuelReport = new TypeToken<PackageModel<com.fennovel.app.entitys.FuelReportInfo>>() {
    }.getType();

    /** userId, imei, start and end ("yyyy-MM-dd HH:mm"), page, page size. */
    public Bulider getFuelReport(String[] args) {
        return new Bulider("getFuelReport")
                .put("userId", args[0])
                .put("imei", args[1])
                .put("startTime", args[2])
                .put("endTime", args[3])
                .put("page", args[4])
                .put("pageSize", args[5]);
    }

    public static final Type getObdRealTimeData = new TypeToken<PackageModel<List<com.fennovel.app.entitys.ObdRealTimeData>>>() {
    }.getType();

    /** imei, userId. */
    public Bulider getObdRealTimeData(String[] args) {
        return new Bulider("getObdRealTimeData")
                .put("imei", args[0])
                .put("userId", args[1]);
    }

    public static final Type SendRecordCommand = new TypeToken<PackageModel<Long>>() {
    }.getType();

    /** userId, imei, seconds to record; the platform method is the one the resend names (sendRecordCommand). */
    public Bulider SendRecordCommand(String[] args) {
        return new Bulider("sendRecordCommand")
                .put("userId", args[0])
                .put("imei", args[1])
                .put("second", args[2]);
    }

    public static final Type GetDownloadWaypoint = new TypeToken<PackageModel<List<MessageEntity>>>() {
    }.getType();

    /** userId, imei, page (from 1), page size; the recordings newest first. */
    public Bulider GetDownloadWaypoint(String[] args) {
        return new Bulider("GetDownloadWaypoint")
                .put("userId", args[0])
                .put("imei", args[1])
                .put("pageNo", args[2])
                .put("pageSize", args[3]);
    }

    public static final Type DeleteRecord = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** the recordings' keys, comma-separated. */
    public Bulider DeleteRecord(String[] args) {
        return new Bulider("DeleteRecord")
                .put("ids", args[0]);
    }

    public static final Type ClearRecord = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** imei. */
    public Bulider ClearRecord(String[] args) {
        return new Bulider("ClearRecord")
                .put("imei", args[0]);
    }


    public static final Type reg_getValidCode = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** the phone or email to send the verification code to. */
    public Bulider reg_getValidCode(String[] args) {
        return new Bulider("reg_getValidCode")
                .put("account", args[0]);
    }

    public static final Type reg_setPassword = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** phone, password of the new account. */
    public Bulider reg_setPassword(String[] args) {
        return new Bulider("reg_setPassword")
                .put("phone", args[0])
                .put("password", args[1]);
    }

    public static final Type reg_resetPassWord = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** phone, new password, verification code. */
    public Bulider reg_resetPassWord(String[] args) {
        return new Bulider("reg_resetPassWord")
                .put("phone", args[0])
                .put("password", args[1])
                .put("validCode", args[2]);
    }

    public static final Type reg_resetPasswordForEmailUser = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** email, new password, verification code. */
    public Bulider reg_resetPasswordForEmailUser(String[] args) {
        return new Bulider("reg_resetPasswordForEmailUser")
                .put("email", args[0])
                .put("password", args[1])
                .put("validCode", args[2]);
    }

    public static final Type insertDemoAccountVirtual = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** email (the login account), md5 of the password, country, company, contact person, phone, department. */
    public Bulider insertDemoAccountVirtual(String[] args) {
        return new Bulider("insertDemoAccountVirtual")
                .put("email", args[0])
                .put("password", args[1])
                .put("country", args[2])
                .put("company", args[3])
                .put("contact", args[4])
                .put("phone", args[5])
                .put("department", args[6]);
    }

    public static final Type reg_resetPwd = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** the sub-account's login name, its account. */
    public Bulider reg_resetPwd(String[] args) {
        return new Bulider("reg_resetPwd")
                .put("loginName", args[0])
                .put("account", args[1]);
    }

    /** customer/saveUser, sent by connectMethod with the caller's map. */
    public static final Type addChildAccount = new TypeToken<PackageModel<Object>>() {
    }.getType();

    public static final Type getUserAuthority = new TypeToken<PackageModel<UserAuthority>>() {
    }.getType();

    /** the parent account's id. */
    public Bulider getUserAuthority(String[] args) {
        return new Bulider("getUserAuthority")
                .put("parentId", args[0]);
    }

    public static final Type BindDevice = new TypeToken<PackageModel<NodeInfo>>() {
    }.getType();

    /** imei, userId. */
    public Bulider BindDevice(String[] args) {
        return new Bulider("BindDevice")
                .put("imei", args[0])
                .put("userId", args[1]);
    }

    public static final Type GetDeviceInfo = new TypeToken<PackageModel<DeviceInfoDetail>>() {
    }.getType();

    /** imei. */
    public Bulider GetDeviceInfo(String[] args) {
        return new Bulider("GetDeviceInfo")
                .put("imei", args[0]);
    }

    public static final Type UpdateDeviceInfo = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** imei, deviceName, vehicleNumber, driverName, driverPhone, icon, sim, vin, vehicleBrand, vehicleModel,
     *  installTime, installAddress, installCompany, installPosition, installPersonnel, installImage, driverNo,
     *  driverId, vehicleId, and one more value the callers leave "". */
    public Bulider UpdateDeviceInfo(String[] args) {
        String[] keys = {"imei", "deviceName", "vehicleNumber", "driverName", "driverPhone", "icon", "sim", "vin",
                "vehicleBrand", "vehicleModel", "installTime", "installAddress", "installCompany", "installPosition",
                "installPersonnel", "installImage", "driverNo", "driverId", "vehicleId", "choiceType"};
        Bulider bulider = new Bulider("UpdateDeviceInfo");
        for (int i = 0; i < keys.length && i < args.length; i++) {
            bulider.put(keys[i], args[i]);
        }
        return bulider;
    }

    public static final Type UnbindDevice = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** imei. */
    public Bulider UnbindDevice(String[] args) {
        return new Bulider("UnbindDevice")
                .put("imei", args[0]);
    }


    public static final Type getDriverList = new TypeToken<PackageModel<List<DriverAccountBean>>>() {
    }.getType();

    /** the user's id. */
    public Bulider getDriverList(String[] args) {
        return new Bulider("getDriverList")
                .put("userId", args[0]);
    }

    public static final Type getVehicleList = new TypeToken<PackageModel<List<VehicleAccountBean>>>() {
    }.getType();

    /** the user's id. */
    public Bulider getVehicleList(String[] args) {
        return new Bulider("getVehicleList")
                .put("userId", args[0]);
    }

    public static final Type addDriver = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** driver no, name, driving licence no, phone, user id. */
    public Bulider addDriver(String[] args) {
        return new Bulider("addDriver")
                .put("driverNo", args[0])
                .put("driverName", args[1])
                .put("idCard", args[2])
                .put("phone", args[3])
                .put("userId", args[4]);
    }

    public static final Type addVehicle = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** plate no, VIN, brand, model, user id. */
    public Bulider addVehicle(String[] args) {
        return new Bulider("addVehicle")
                .put("plateNo", args[0])
                .put("vin", args[1])
                .put("brand", args[2])
                .put("model", args[3])
                .put("userId", args[4]);
    }

    public static final Type getDeviceSensorInfo = new TypeToken<PackageModel<DeviceSensorAllBean>>() {
    }.getType();

    /** A body call: the method is the path, GET {path}?imei=. */
    public Bulider getDeviceSensorInfo() {
        return new Bulider("sensor/getDeviceSensorInfo");
    }

    public static final Type updateDeviceSensorInfo = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** A body call: the method is the path, POST {path} with the DeviceSensorAllBean as JSON. */
    public Bulider updateDeviceSensorInfo() {
        return new Bulider("sensor/updateDeviceSensorInfo");
    }

    public static final Type listMultiOilData = new TypeToken<PackageModel<List<MultiOilBean>>>() {
    }.getType();

    /** A body call: the method is the path, GET {path}?imei=. */
    public Bulider listMultiOilData() {
        return new Bulider("sensor/listMultiOilData");
    }

    public static final Type getDeviceWireSensor = new TypeToken<PackageModel<ArrayList<DeviceWireSensorBean>>>() {
    }.getType();

    /** the device's imei. */
    public Bulider getDeviceWireSensor(String[] args) {
        return new Bulider("getDeviceWireSensor")
                .put("imei", args[0]);
    }

    public static final Type setDeviceWireSensor = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** the wire sensors as JSON, the device's imei. */
    public Bulider setDeviceWireSensor(String[] args) {
        return new Bulider("setDeviceWireSensor")
                .put("data", args[0])
                .put("imei", args[1]);
    }

    public static final Type getCurrentSensorInfo = new TypeToken<PackageModel<List<CurrentSensorBean>>>() {
    }.getType();

    /** the device's imei. */
    public Bulider getCurrentSensorInfo(String[] args) {
        return new Bulider("getCurrentSensorInfo")
                .put("imei", args[0]);
    }

    public static final Type sendPushCommend = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** the device's imei. */
    public Bulider sendPushCommend(String[] args) {
        return new Bulider("sendPushCommend")
                .put("imei", args[0]);
    }

    public static final Type getDeviceSensor = new TypeToken<PackageModel<List<DeviceSensorBean>>>() {
    }.getType();

    /** the device's imei. */
    public Bulider getDeviceSensor(String[] args) {
        return new Bulider("getDeviceSensor")
                .put("imei", args[0]);
    }

    public static final Type setDeviceSensor = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** the device's imei, the user's id, the whole sensor list as JSON. */
    public Bulider setDeviceSensor(String[] args) {
        return new Bulider("setDeviceSensor")
                .put("imei", args[0])
                .put("userId", args[1])
                .put("data", args[2]);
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

    public static final Type GetLiveStreamUrl = new TypeToken<PackageModel<GetLiveUrlBean>>() {
    }.getType();

    /** channel, imei. */
    public Bulider GetLiveStreamUrl(String[] args) {
        return new Bulider("GetLiveStreamUrl")
                .put("channel", args[0])
                .put("imei", args[1]);
    }

    public static final Type GetHistoryVideoListToSendIns = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** channel, date (yyyy-MM-dd), imei, instruction id (later polled with GetHistoryVideoListRoundRobin). */
    public Bulider GetHistoryVideoListToSendIns(String[] args) {
        return new Bulider("GetHistoryVideoListToSendIns")
                .put("channel", args[0])
                .put("date", args[1])
                .put("imei", args[2])
                .put("instructionId", args[3]);
    }

    public static final Type GetHistoryVideoListRoundRobin = new TypeToken<PackageModel<List<HistoryVideoBean>>>() {
    }.getType();

    /** instruction id. */
    public Bulider GetHistoryVideoListRoundRobin(String[] args) {
        return new Bulider("GetHistoryVideoListRoundRobin")
                .put("instructionId", args[0]);
    }

    public static final Type GetHistoryVideoPullStreamUrl = new TypeToken<PackageModel<VideoPullStreamUrlBean>>() {
    }.getType();

    /** channel, imei, begin time, end time (yyyy-MM-dd HH:mm:ss), storage type ("" for any). */
    public Bulider GetHistoryVideoPullStreamUrl(String[] args) {
        return new Bulider("GetHistoryVideoPullStreamUrl")
                .put("channel", args[0])
                .put("imei", args[1])
                .put("beginTime", args[2])
                .put("endTime", args[3])
                .put("storageType", args[4]);
    }

    public static final Type getTelephoneUrl = new TypeToken<PackageModel<String>>() {
    }.getType();

    /** imei, "startTalkURL" or "stopTalkURL". */
    public Bulider getTelephoneUrl(String[] args) {
        return new Bulider("getTelephoneUrl")
                .put("imei", args[0])
                .put("urlType", args[1]);
    }

    public static final Type getCameraList = new TypeToken<PackageModel<List<com.fennovel.app.entitys.CameraBean>>>() {
    }.getType();

    /** imei: the cameras (channels) of the dashcam; success is code 10000. */
    public Bulider getCameraList(String[] args) {
        return new Bulider("getCameraList")
                .put("imei", args[0]);
    }

    public static final Type getMediaCenterCalendar = new TypeToken<PackageModel<List<com.fennovel.app.entitys.MediaCalendarBean>>>() {
    }.getType();

    /** userId, imei, type ("1" photos, "2" videos), flag ("" with event media, "2" without): the days with media. */
    public Bulider getMediaCenterCalendar(String[] args) {
        return new Bulider("getMediaCenterCalendar")
                .put("userId", args[0])
                .put("imei", args[1])
                .put("type", args[2])
                .put("flag", args[3]);
    }

    public static final Type getMediaCenterFileList = new TypeToken<PackageModel<List<com.fennovel.app.entitys.MediaBean>>>() {
    }.getType();

    /** userId, imei, type ("1" photos, "2" videos), start time, end time, status (alarm media, else ""). */
    public Bulider getMediaCenterFileList(String[] args) {
        return new Bulider("getMediaCenterFileList")
                .put("userId", args[0])
                .put("imei", args[1])
                .put("type", args[2])
                .put("startTime", args[3])
                .put("endTime", args[4])
                .put("status", args[5]);
    }

    public static final Type sendCommand = new TypeToken<PackageModel<String>>() {
    }.getType();

    /**
     * userId, imei, camera, type ("1" photo, "2" video), length (s), [mcType,] isVideoTypeFor4: the media command;
     * the reply is the id getResult follows. RemotePhotograph sends no mcType.
     */
    public Bulider sendCommand(String[] args) {
        return new Bulider("sendCommand")
                .put("userId", args[0])
                .put("imei", args[1])
                .put("camera", args[2])
                .put("type", args[3])
                .put("length", args[4])
                .put("mcType", args.length > 6 ? args[5] : "")
                .put("isVideoTypeFor4", args[args.length - 1]);
    }

    public static final Type getResult = new TypeToken<PackageModel<com.fennovel.app.entitys.ResultBean>>() {
    }.getType();

    /** id (from sendCommand), imei, camera, isVideoTypeFor4: status 0 taken (url), 1 waiting, 2 failed. */
    public Bulider getResult(String[] args) {
        return new Bulider("getResult")
                .put("id", args[0])
                .put("imei", args[1])
                .put("camera", args[2])
                .put("isVideoTypeFor4", args[3]);
    }

    public static final Type deleteFiles = new TypeToken<PackageModel<Object>>() {
    }.getType();

    /** userId, imei, file keys (comma list), type ("1" photos, "2" videos), "", isVideoTypeFor4, file ids (comma list). */
    public Bulider deleteFiles(String[] args) {
        return new Bulider("deleteFiles")
                .put("userId", args[0])
                .put("imei", args[1])
                .put("fileKeys", args[2])
                .put("type", args[3])
                .put("fileNames", args[4])
                .put("isVideoTypeFor4", args[5])
                .put("ids", args.length > 6 ? args[6] : "");
    }

    public static final Type getDeviceStatus = new TypeToken<PackageModel<Integer>>() {
    }.getType();

    /** imei: 0 while the device sleeps, else awake; success is code 10000. */
    public Bulider getDeviceStatus(String[] args) {
        return new Bulider("getDeviceStatus")
                .put("imei", args[0]);
    }

    public static final Type getSignalingServiceInfo = new TypeToken<PackageModel<String>>() {
    }.getType();

    /** The signalling server's address ("host:port"). */
    public Bulider getSignalingServiceInfo(String[] args) {
        return new Bulider("getSignalingServiceInfo");
    }

    public static final Type QueryLocusQueryRange = new TypeToken<PackageModel<String>>() {
    }.getType();

    /** imei; the reply is the number of days of track the device keeps. */
    public Bulider QueryLocusQueryRange(String[] args) {
        return new Bulider("QueryLocusQueryRange")
                .put("imei", args[0]);
    }

    public static final Type TrackByTime = new TypeToken<PackageModel<List<com.fennovel.app.entitys.Track>>>() {
    }.getType();

    /**
     * imei, start and end ("yyyy-MM-dd HH:mm:ss"), location type ("gps", "lbs", "wifi", "beacon",
     * "" for all), confidence level of tag positions ("1" to "3").
     */
    public Bulider TrackByTime(String[] args) {
        return new Bulider("TrackByTime")
                .put("imei", args[0])
                .put("beginTime", args[1])
                .put("endTime", args[2])
                .put("posType", args[3])
                .put("confidenceLevel", args[4]);
    }

    public static final Type queryDrivignBehavior = new TypeToken<PackageModel<com.fennovel.app.common.TraceAlarmBean>>() {
    }.getType();

    /** imei, start and end ("yyyy-MM-dd HH:mm:ss"), userId. */
    public Bulider queryDrivignBehavior(String[] args) {
        return new Bulider("queryDrivignBehavior")
                .put("imei", args[0])
                .put("beginTime", args[1])
                .put("endTime", args[2])
                .put("userId", args[3]);
    }

    public static final Type GetStopFlag = new TypeToken<PackageModel<List<com.fennovel.app.entitys.Track>>>() {
    }.getType();

    /** imei, start and end ("yyyy-MM-dd HH:mm:ss"), map ("googleMap" or "baiduMap"). */
    public Bulider GetStopFlag(String[] args) {
        return new Bulider("GetStopFlag")
                .put("imei", args[0])
                .put("beginTime", args[1])
                .put("endTime", args[2])
                .put("mapType", args[3]);
    }

    public static final Type SegmentPage = new TypeToken<PackageModel<com.fennovel.app.entitys.Segments>>() {
    }.getType();

    /** imei, page (from 1), page size. */
    public Bulider SegmentPage(String[] args) {
        return new Bulider("SegmentPage")
                .put("imei", args[0])
                .put("pageNo", args[1])
                .put("pageSize", args[2]);
    }

    public static final Type SegmentByDay = new TypeToken<PackageModel<com.fennovel.app.entitys.Segments>>() {
    }.getType();

    /** imei, day ("yyyy-MM-dd"). */
    public Bulider SegmentByDay(String[] args) {
        return new Bulider("SegmentByDay")
                .put("imei", args[0])
                .put("date", args[1]);
    }

    public static final Type getMailageFlagByMonth = new TypeToken<PackageModel<List<com.fennovel.app.entitys.DateBean>>>() {
    }.getType();

    /** imei, month ("yyyy-MM"); the reply lists the days of that month with mileage. */
    public Bulider getMailageFlagByMonth(String[] args) {
        return new Bulider("getMailageFlagByMonth")
                .put("imei", args[0])
                .put("month", args[1]);
    }

    public static final Type getFileList = new TypeToken<PackageModel<com.fennovel.app.entitys.MsgInfo<com.fennovel.app.entitys.MediaBean>>>() {
    }.getType();

    /** userId, imei, type ("1" photos), page, page size, isVideoTypeFor4: one page of the device's media, newest first. */
    public Bulider getFileList(String[] args) {
        return new Bulider("getFileList")
                .put("userId", args[0])
                .put("imei", args[1])
                .put("type", args[2])
                .put("pageNum", args[3])
                .put("pageSize", args[4])
                .put("isVideoTypeFor4", args[5]);
    }
}
