// Stand-in platform: registration and password reset (with the verification code it "sends"), demo account
// requests, sub-accounts (customer/saveUser, reg_resetPwd, getUserAuthority), the country list, the customer
// tree page, device transfer (customer/fastSale) and device binding, info, edit and unbinding. Accounts are the
// platform's accounts; devices and sub-accounts are DeviceApis' state. The seed of this area is users.json.
package com.fennovel.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UserApis {
    /** The platform's codes: account taken, wrong or expired verification code, missing field, no such device,
     *  device owned by another account, device on another node, node expired, demo account requested. */
    static final int ACCOUNT_EXISTS = 10005;
    static final int WRONG_CODE = 10006;
    static final int MISSING_FIELD = 10007;
    static final int NO_DEVICE = 20001;
    static final int DEVICE_TAKEN = 20002;
    static final int OTHER_NODE = 40003;
    static final int NODE_EXPIRED = 50000;
    static final int DEMO_REQUESTED = 10000;

    /** The verification codes sent, by phone or email (what the user would read in the message). */
    public final Map<String, String> sentCodes = Collections.synchronizedMap(new HashMap<>());
    /** The demo account requests received, oldest first. */
    public final List<Map<String, String>> demoRequests = Collections.synchronizedList(new ArrayList<>());
    /** Devices in stock (not bound to any account). */
    public final List<String> stockImeis = Collections.synchronizedList(new ArrayList<>());

    private final StandInPlatform platform;
    private final JsonObject seed;
    private final JsonArray accounts;
    private int nextUserId;
    private final Random random = new Random();

    private UserApis(StandInPlatform p) {
        platform = p;
        seed = StandInPlatform.seed("users.json");
        accounts = p.data.getAsJsonArray("accounts");
        nextUserId = seed.get("firstUserId").getAsInt();
        for (JsonElement imei : seed.getAsJsonArray("stockImeis")) {
            stockImeis.add(imei.getAsString());
        }
    }

    static UserApis register(StandInPlatform p) {
        UserApis apis = new UserApis(p);
        p.handlers.put("reg_getValidCode", apis::sendCode);
        p.handlers.put("reg_setPassword", apis::setPassword);
        p.handlers.put("reg_resetPassWord", params -> apis.resetPassword(params, "phone"));
        p.handlers.put("reg_resetPasswordForEmailUser", params -> apis.resetPassword(params, "email"));
        p.handlers.put("insertDemoAccountVirtual", apis::demoAccount);
        p.handlers.put("reg_resetPwd", apis::resetSubAccountPassword);
        p.handlers.put("getUserAuthority", params -> StandInPlatform.reply(StandInPlatform.OK, apis.seed.get("authority").deepCopy()));
        p.pages.put("/customer/saveUser", params -> apis.saveUser(params).toString());
        p.pages.put("/portal/getCountryList", params -> apis.countryList(params).toString());
        p.pages.put("/customer/fastSale", params -> apis.fastSale(params).toString());
        p.pages.put("/api/custTree", apis::custTree);
        p.handlers.put("BindDevice", apis::bindDevice);
        p.handlers.put("UnbindDevice", apis::unbindDevice);
        return apis;
    }

    private JsonObject sendCode(Map<String, String> params) {
        String account = params.getOrDefault("account", "");
        if (account.isEmpty()) {
            return StandInPlatform.reply(MISSING_FIELD, null);
        }
        sentCodes.put(account, String.format("%06d", random.nextInt(1000000)));
        return StandInPlatform.reply(StandInPlatform.OK, null);
    }

    /** Registers the phone as a new account with the password. */
    private JsonObject setPassword(Map<String, String> params) {
        String phone = params.getOrDefault("phone", "");
        String password = params.getOrDefault("password", "");
        if (phone.isEmpty() || password.isEmpty()) {
            return StandInPlatform.reply(MISSING_FIELD, null);
        }
        if (entry(phone) != null) {
            return StandInPlatform.reply(ACCOUNT_EXISTS, null);
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(nextUserId++));
        user.addProperty("name", phone);
        user.addProperty("account", phone);
        user.addProperty("type", seed.get("newUserType").getAsString());
        user.addProperty("language", "en");
        user.addProperty("countryConfirm", "2");
        user.addProperty("parentFlag", "0");
        user.addProperty("companyName", "");
        user.addProperty("email", phone.contains("@") ? phone : "");
        user.addProperty("phone", phone.contains("@") ? "" : phone);
        user.addProperty("timeZones", "0");
        user.addProperty("loginToken", "");
        user.addProperty("googleMapKey", "");
        user.addProperty("showUnit", "km");
        JsonObject entry = new JsonObject();
        entry.addProperty("account", phone);
        entry.addProperty("password", password);
        entry.add("user", user);
        accounts.add(entry);
        return StandInPlatform.reply(StandInPlatform.OK, null);
    }

    /** Sets a new password when the code sent to the phone or email matches. */
    private JsonObject resetPassword(Map<String, String> params, String field) {
        String who = params.getOrDefault(field, "");
        String code = sentCodes.get(who);
        if (code == null || !code.equals(params.get("validCode"))) {
            return StandInPlatform.reply(WRONG_CODE, null);
        }
        JsonObject entry = entry(who);
        if (entry == null) {
            return StandInPlatform.reply(AccountApis.NO_USER, null);
        }
        entry.addProperty("password", params.getOrDefault("password", ""));
        sentCodes.remove(who);
        return StandInPlatform.reply(StandInPlatform.OK, null);
    }

    private JsonObject demoAccount(Map<String, String> params) {
        for (String field : new String[]{"email", "password", "country", "company"}) {
            if (params.getOrDefault(field, "").isEmpty()) {
                return StandInPlatform.reply(MISSING_FIELD, null);
            }
        }
        demoRequests.add(params);
        return StandInPlatform.reply(DEMO_REQUESTED, null);
    }

    /** A sub-account's password goes back to the platform's initial one: the last six digits of its account. */
    private JsonObject resetSubAccountPassword(Map<String, String> params) {
        JsonObject sub = subAccount("account", params.getOrDefault("account", ""));
        if (sub == null) {
            return StandInPlatform.reply(AccountApis.NO_USER, null);
        }
        String account = params.get("account");
        sub.addProperty("password", account.length() > 6 ? account.substring(account.length() - 6) : account);
        return StandInPlatform.reply(StandInPlatform.OK, null);
    }

    /** customer/saveUser: a sub-account below parentId. */
    private JsonObject saveUser(Map<String, String> params) {
        String account = params.getOrDefault("account", "");
        if (account.isEmpty() || params.getOrDefault("passWord", "").isEmpty() || params.getOrDefault("parentId", "").isEmpty()) {
            return StandInPlatform.reply(MISSING_FIELD, null);
        }
        if (entry(account) != null || subAccount("account", account) != null) {
            return StandInPlatform.reply(ACCOUNT_EXISTS, null);
        }
        JsonObject sub = new JsonObject();
        sub.addProperty("userId", String.valueOf(nextUserId++));
        sub.addProperty("parentId", params.get("parentId"));
        sub.addProperty("account", account);
        sub.addProperty("nickName", params.getOrDefault("nickName", ""));
        sub.addProperty("type", params.getOrDefault("type", ""));
        sub.addProperty("permission", "1");
        sub.addProperty("password", params.get("passWord"));
        sub.addProperty("countryId", params.getOrDefault("countryId", ""));
        sub.addProperty("nodeId", params.getOrDefault("nodeId", ""));
        platform.devices.data.getAsJsonArray("subAccounts").add(sub);
        return StandInPlatform.reply(StandInPlatform.OK, null);
    }

    /**
     * The customer tree page of loginUserId: the account and the customers below it, each with the bridge calls of
     * the page (btnStatus 1: view as, add a customer below, reset the password; btnStatus 2: sell devices to it).
     */
    private String custTree(Map<String, String> params) {
        String loginUserId = params.getOrDefault("loginUserId", "");
        JsonObject self = platform.devices.ownAccount(loginUserId);
        if (self == null) {
            return "<html><body><p>No such customer</p></body></html>";
        }
        List<JsonObject> tree = new ArrayList<>();
        tree.add(self);
        platform.devices.collectSubAccounts(loginUserId, tree);
        boolean sale = "2".equals(params.get("btnStatus"));
        StringBuilder html = new StringBuilder("<html><body><h3>Customer tree</h3><ul>");
        for (JsonObject account : tree) {
            String id = js(account, "userId");
            String name = js(account, "nickName");
            String login = js(account, "account");
            html.append("<li>").append(name.replace("<", "&lt;")).append(" (").append(login).append(")");
            if (sale) {
                html.append(" <a onclick=\"JimiApp.swithUser('").append(id).append("','").append(name).append("','")
                        .append(login).append("')\">View</a>");
                if (!id.equals(loginUserId)) {
                    html.append(" <a onclick=\"JimiApp.deviceSale('").append(id).append("')\">Sell devices here</a>");
                }
            } else {
                html.append(" <a onclick=\"JimiApp.swithUser('").append(id).append("','").append(name).append("','")
                        .append(login).append("','").append(js(account, "permission")).append("')\">View</a>")
                        .append(" <a onclick=\"JimiApp.addUser('").append(id).append("','").append(login).append("','")
                        .append(id).append("','").append(js(account, "type")).append("','").append(js(account, "nodeId"))
                        .append("')\">Add customer</a>");
                if (!id.equals(loginUserId)) {
                    html.append(" <a onclick=\"JimiApp.handleResetCallback('").append(login).append("','")
                            .append(js(self, "account")).append("')\">Reset password</a>");
                }
            }
            html.append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    /** A field as it goes into a quoted argument of the page's script. */
    private static String js(JsonObject object, String field) {
        return DeviceApis.str(object, field).replace("\\", "\\\\").replace("'", "\\'").replace("\"", "&quot;");
    }

    private JsonObject countryList(Map<String, String> params) {
        String name = params.getOrDefault("name", "").toLowerCase();
        JsonArray list = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("countries")) {
            if (DeviceApis.str(element.getAsJsonObject(), "nameEn").toLowerCase().contains(name)) {
                list.add(element.deepCopy());
            }
        }
        return StandInPlatform.reply(StandInPlatform.OK, list);
    }

    /** customer/fastSale: the devices (comma list of imeis) move to the customer userId. */
    private JsonObject fastSale(Map<String, String> params) {
        String userId = params.getOrDefault("userId", "");
        if (userId.isEmpty() || params.getOrDefault("imeis", "").isEmpty()) {
            return StandInPlatform.reply(MISSING_FIELD, null);
        }
        List<JsonObject> moved = new ArrayList<>();
        for (String imei : params.get("imeis").split(",")) {
            JsonObject device = platform.devices.device(imei.trim());
            if (device == null) {
                return StandInPlatform.reply(NO_DEVICE, null);
            }
            moved.add(device);
        }
        for (JsonObject device : moved) {
            device.addProperty("userId", userId);
            device.addProperty("orgId", firstOrganize(userId));
        }
        return StandInPlatform.reply(StandInPlatform.OK, null);
    }

    private JsonObject bindDevice(Map<String, String> params) {
        String imei = params.getOrDefault("imei", "");
        String userId = params.getOrDefault("userId", "");
        JsonObject nodes = seed.getAsJsonObject("otherNodeImeis");
        // A device of another node is in that node's stock: bound once the app asks through that node's path.
        if (nodes.has(imei) && !params.getOrDefault("path", "").startsWith("/" + nodes.get(imei).getAsString() + "/")) {
            String path = nodes.get(imei).getAsString();
            JsonObject node = new JsonObject();
            node.addProperty("nodeCode", path.toUpperCase());
            node.addProperty("nodeUrl", platform.baseUrl() + path);
            return StandInPlatform.reply(OTHER_NODE, node);
        }
        JsonObject expired = seed.getAsJsonObject("expiredNodeImeis");
        if (expired.has(imei)) {
            JsonObject node = new JsonObject();
            node.addProperty("expiration", expired.get(imei).getAsString());
            return StandInPlatform.reply(NODE_EXPIRED, node);
        }
        if (platform.devices.device(imei) != null) {
            return StandInPlatform.reply(DEVICE_TAKEN, null);
        }
        if (!stockImeis.remove(imei) && !nodes.has(imei)) {
            return StandInPlatform.reply(NO_DEVICE, null);
        }
        JsonObject device = new JsonObject();
        device.addProperty("imei", imei);
        device.addProperty("deviceName", imei);
        device.addProperty("userId", userId);
        device.addProperty("orgId", firstOrganize(userId));
        platform.devices.data.getAsJsonArray("devices").add(device);
        return StandInPlatform.reply(StandInPlatform.OK, null);
    }

    /** The device leaves its account and goes back to stock. */
    private JsonObject unbindDevice(Map<String, String> params) {
        String imei = params.getOrDefault("imei", "");
        JsonObject device = platform.devices.device(imei);
        if (device == null) {
            return StandInPlatform.reply(NO_DEVICE, null);
        }
        platform.devices.data.getAsJsonArray("devices").remove(device);
        platform.devices.positionTimes.remove(imei);
        stockImeis.add(imei);
        return StandInPlatform.reply(StandInPlatform.OK, null);
    }

    private JsonObject entry(String account) {
        for (JsonElement element : accounts) {
            JsonObject entry = element.getAsJsonObject();
            JsonObject user = entry.getAsJsonObject("user");
            if (DeviceApis.str(entry, "account").equals(account) || DeviceApis.str(user, "phone").equals(account)
                    || DeviceApis.str(user, "email").equals(account)) {
                return entry;
            }
        }
        return null;
    }

    public JsonObject subAccount(String field, String value) {
        for (JsonElement element : platform.devices.data.getAsJsonArray("subAccounts")) {
            if (DeviceApis.str(element.getAsJsonObject(), field).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }


    /** The account's first group, where the devices it receives go; "" when it has none. */
    private String firstOrganize(String userId) {
        for (JsonElement element : platform.devices.data.getAsJsonArray("organizes")) {
            if (DeviceApis.str(element.getAsJsonObject(), "userId").equals(userId)) {
                return DeviceApis.str(element.getAsJsonObject(), "id");
            }
        }
        return "";
    }
}
