package com.fennovel.app.protocol;

import com.google.gson.reflect.TypeToken;
import com.fennovel.app.MainApplication;
import com.fennovel.app.common.Functions;
import com.fennovel.app.entitys.DevListData;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.SearchUserData;
import com.fennovel.app.entitys.UserInfo;

import java.lang.reflect.Type;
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
}
