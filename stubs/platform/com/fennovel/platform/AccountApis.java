// Stand-in platform: the account, service, settings and update methods of the "me" tab (profile, password,
// account deletion, service providers, log upload, nodes, units, language, update check, FAQ page). They work on
// the platform's in-memory accounts; the seed of this area is account-data.json.
package com.fennovel.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.fennovel.app.common.Des;

import java.util.Map;

class AccountApis {
    /** The platform's code for a wrong current password, and for an unknown user. */
    static final int WRONG_OLD_PASSWORD = 10003;
    static final int NO_USER = 10004;

    static void register(StandInPlatform p) {
        JsonObject seed = StandInPlatform.seed("account-data.json");
        JsonArray accounts = p.data.getAsJsonArray("accounts");
        accounts.addAll(seed.getAsJsonArray("accounts"));

        p.handlers.put("editUser", params -> {
            JsonObject entry = byUser(accounts, "id", params.get("userId"));
            if (entry == null) {
                return StandInPlatform.reply(NO_USER, null);
            }
            JsonObject user = entry.getAsJsonObject("user");
            user.addProperty("name", params.get("name"));
            user.addProperty("phone", params.get("phone"));
            user.addProperty("email", params.get("email"));
            return StandInPlatform.reply(StandInPlatform.OK, user.deepCopy());
        });
        p.handlers.put("EditPassword", params -> {
            JsonObject entry = byUser(accounts, "phone", params.get("phone"));
            if (entry == null) {
                return StandInPlatform.reply(NO_USER, null);
            }
            if (!entry.get("password").getAsString().equals(params.get("oldPwd"))) {
                return StandInPlatform.reply(WRONG_OLD_PASSWORD, null);
            }
            entry.addProperty("password", params.get("newPwd"));
            return StandInPlatform.reply(StandInPlatform.OK, null);
        });
        p.handlers.put("userDelete", params -> {
            JsonObject entry = byUser(accounts, "id", params.get("userId"));
            if (entry == null) {
                return StandInPlatform.reply(NO_USER, null);
            }
            String password;
            try {
                password = new Des(StandInPlatform.DES_KEY).decrypt(params.getOrDefault("password", ""));
            } catch (Exception e) {
                return StandInPlatform.reply(StandInPlatform.WRONG_LOGIN, null);
            }
            if (!entry.get("password").getAsString().equals(password)) {
                return StandInPlatform.reply(StandInPlatform.WRONG_LOGIN, null);
            }
            accounts.remove(entry);
            return StandInPlatform.reply(StandInPlatform.OK, null);
        });
        JsonObject providers = seed.getAsJsonObject("providers");
        p.handlers.put("GetMyServiceProvider", params -> {
            JsonElement list = providers.get(params.getOrDefault("userId", ""));
            return StandInPlatform.reply(StandInPlatform.OK, list == null ? new JsonArray() : list.deepCopy());
        });
        p.handlers.put("uploadLog", params -> {
            JsonObject info = seed.getAsJsonObject("uploadLog").deepCopy();
            info.addProperty("host", p.baseUrl() + "oss/upload");
            info.addProperty("dir", info.get("dir").getAsString() + params.get("userId") + "/");
            return StandInPlatform.reply(StandInPlatform.OK, info);
        });
        p.pages.put("/oss/upload", params -> "");
        p.handlers.put("updateShowUnit", params -> userField(accounts, params, "showUnit"));
        p.handlers.put("updateUnitOfCapacity", params -> userField(accounts, params, "capacity"));
        p.handlers.put("switchLanguage", params -> StandInPlatform.reply(StandInPlatform.OK, null));

        // Nodes: each one is this platform under its own path; a request names its node by the path it came in on.
        JsonArray nodes = seed.getAsJsonArray("nodes");
        p.handlers.put("getNodeList", params -> {
            String path = params.getOrDefault("path", "/api");
            JsonArray list = new JsonArray();
            for (JsonElement element : nodes) {
                JsonObject node = element.getAsJsonObject().deepCopy();
                String prefix = node.remove("path").getAsString();
                String url = p.baseUrl() + prefix;
                node.addProperty("nodeUrlOuter", url.replaceAll("/$", ""));
                node.addProperty("nodeUrl", node.get("nodeUrlOuter").getAsString());
                boolean current = prefix.isEmpty() ? path.startsWith("/api") : path.startsWith("/" + prefix + "/");
                node.addProperty("currentNode", current ? 1 : 0);
                list.add(node);
            }
            return StandInPlatform.reply(StandInPlatform.OK, list);
        });
        for (JsonElement element : nodes) {
            String prefix = element.getAsJsonObject().get("path").getAsString();
            if (!prefix.isEmpty()) {
                p.pages.put("/" + prefix + "/api", params -> p.api(params).toString());
                p.pages.put("/" + prefix + "/api/reg", params -> p.api(params).toString());
            }
        }

        // The update check on the platform (maintain/checkAppVersion) and the FAQ page.
        JsonObject appVersion = seed.getAsJsonObject("appVersion");
        p.pages.put("/maintain/checkAppVersion", params -> {
            if (!appVersion.get("appName").getAsString().equals(params.get("appName"))) {
                return StandInPlatform.reply(1003, null).toString();
            }
            JsonObject version = appVersion.deepCopy();
            version.addProperty("downUrl", p.baseUrl() + appVersion.get("downUrl").getAsString());
            return StandInPlatform.reply(StandInPlatform.OK, version).toString();
        });
        p.pages.put("/api/question", params -> seed.get("faqPage").getAsString());
    }

    private static JsonObject byUser(JsonArray accounts, String field, String value) {
        for (JsonElement element : accounts) {
            JsonObject entry = element.getAsJsonObject();
            JsonElement own = entry.getAsJsonObject("user").get(field);
            if (own != null && own.getAsString().equals(value)) {
                return entry;
            }
        }
        return null;
    }

    /** Sets one field of the user and answers it back, as {field: value}. */
    private static JsonObject userField(JsonArray accounts, Map<String, String> params, String field) {
        JsonObject entry = byUser(accounts, "id", params.get("userId"));
        if (entry == null) {
            return StandInPlatform.reply(NO_USER, null);
        }
        entry.getAsJsonObject("user").addProperty(field, params.get(field));
        JsonObject answer = new JsonObject();
        answer.addProperty(field, params.get(field));
        return StandInPlatform.reply(StandInPlatform.OK, answer);
    }
}
