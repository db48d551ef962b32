// Stand-in platform, commands area: the quick console of a device (QueryFastInstruction, FastSendIns), the command
// history with its states (QueryInstructionLog, CancelInstruction) and the full command page (/api/insPage). Every
// command sent is recorded with its state: "1" succeeded, "0" failed, "3" waiting to be sent (the device is
// offline), "4" cancelled. An online device answers at once; one offline in the platform's device table gets the
// offline answer and its command waits. Seeded from commands.json (each device's console,
// the devices' answers, the history, the texts of this area's codes); changes are kept in memory.
package com.fennovel.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class CommandApis {
    /** The answer of a command the device carried out; its data is the device's reply. */
    static final int DEVICE_ANSWERED = 255;
    /** The device is offline: the command is kept and sent when it comes online. */
    static final int DEVICE_OFFLINE = 10101;
    /** The device does not offer this command (its quick console hides it). */
    static final int NOT_SUPPORTED = 10102;
    /** The command is no longer waiting to be sent, so it can't be cancelled. */
    static final int NOT_CANCELLABLE = 100001;

    private final JsonObject seed = StandInPlatform.seed("commands.json");
    private final List<JsonObject> commands = new ArrayList<>();
    private final StandInPlatform platform;
    private int nextId = 9100;

    private CommandApis(StandInPlatform platform) {
        this.platform = platform;
    }

    static void register(StandInPlatform p) {
        new CommandApis(p).put(p);
    }

    private void put(StandInPlatform p) {
        for (Map.Entry<String, JsonElement> text : seed.getAsJsonObject("languagePack").entrySet()) {
            p.data.getAsJsonObject("languagePack").add(text.getKey(), text.getValue());
        }
        for (JsonElement command : seed.getAsJsonArray("commands")) {
            commands.add(command.getAsJsonObject());
        }
        p.handlers.put("QueryFastInstruction", this::queryFastInstruction);
        p.handlers.put("FastSendIns", this::fastSendIns);
        p.handlers.put("QueryInstructionLog", this::queryInstructionLog);
        p.handlers.put("CancelInstruction", this::cancelInstruction);
        p.pages.put("/api/insPage", this::insPage);
    }

    /** The platform's device (name, online) with its console of this area. */
    private JsonObject device(String imei) {
        JsonObject console = console(imei);
        JsonObject device = platform.devices.device(imei);
        if (console == null || device == null) {
            return null;
        }
        JsonObject joined = console.deepCopy();
        joined.add("fast", console.get("fast"));
        joined.add("deviceName", device.get("deviceName"));
        joined.addProperty("online", platform.devices.online(imei));
        return joined;
    }

    private JsonObject console(String imei) {
        for (JsonElement element : seed.getAsJsonArray("devices")) {
            if (element.getAsJsonObject().get("imei").getAsString().equals(imei)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Which quick commands the device offers, which ask for the password, and its arm state and voltage. */
    private synchronized JsonObject queryFastInstruction(Map<String, String> params) {
        JsonObject device = device(params.getOrDefault("imei", ""));
        return StandInPlatform.reply(StandInPlatform.OK, device == null ? null : device.getAsJsonObject("fast").deepCopy());
    }

    /** The show flag in the quick console of each command. */
    private static String showFlag(String instruction) {
        switch (instruction) {
            case "setDefence":
                return "setFortifyShow";
            case "cancelDefence":
                return "cancelFortifyShow";
            case "interruptOilAndElect":
            case "recoveryOilAndElect":
                return "oilEleShow";
            case "findCar":
                return "findCarShow";
            default:
                return "";
        }
    }

    private synchronized JsonObject fastSendIns(Map<String, String> params) {
        String imei = params.getOrDefault("imei", "");
        String instruction = params.getOrDefault("instruction", "");
        JsonObject device = device(imei);
        String answer = seed.getAsJsonObject("answers").has(instruction)
                ? seed.getAsJsonObject("answers").get(instruction).getAsString() : null;
        if (device == null || answer == null) {
            return StandInPlatform.reply(NOT_SUPPORTED, null);
        }
        JsonObject fast = device.getAsJsonObject("fast");
        JsonObject command = new JsonObject();
        command.addProperty("id", String.valueOf(nextId++));
        command.addProperty("code", instruction);
        command.addProperty("codeName", params.getOrDefault("instructionValue", ""));
        command.addProperty("receiveDevice", imei);
        command.addProperty("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        command.addProperty("sender", device.get("owner").getAsString());
        command.addProperty("platform", "App");
        commands.add(command);
        String show = showFlag(instruction);
        if (!show.isEmpty() && "0".equals(fast.get(show).getAsString())) {
            command.addProperty("content", "");
            command.addProperty("isExecute", "0");
            command.addProperty("isOffLine", "0");
            return StandInPlatform.reply(NOT_SUPPORTED, null);
        }
        if (!device.get("online").getAsBoolean()) {
            command.addProperty("content", "");
            command.addProperty("isExecute", "3");
            command.addProperty("isOffLine", "1");
            return StandInPlatform.reply(DEVICE_OFFLINE, null);
        }
        switch (instruction) {
            case "setDefence":
                fast.addProperty("fortifyStatus", "1");
                break;
            case "cancelDefence":
                fast.addProperty("fortifyStatus", "0");
                break;
            case "interruptOilAndElect":
                fast.addProperty("oilEleStatus", "1");
                break;
            case "recoveryOilAndElect":
                fast.addProperty("oilEleStatus", "0");
                break;
            case "powerValue":
                fast.addProperty("powerValue", device.get("voltage").getAsString());
                answer = String.format(answer, device.get("voltage").getAsString());
                break;
            default:
                break;
        }
        command.addProperty("content", answer);
        command.addProperty("isExecute", "1");
        command.addProperty("isOffLine", "0");
        JsonObject reply = StandInPlatform.reply(DEVICE_ANSWERED, null);
        reply.addProperty("data", answer);
        return reply;
    }

    /**
     * keyword (IMEI or command name, "" for all), isOwn ("1": only the commands kept for offline devices),
     * status ("" all, else the state), page and page size; newest first.
     */
    private synchronized JsonObject queryInstructionLog(Map<String, String> params) {
        String keyword = params.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
        String isOwn = params.getOrDefault("isOwn", "");
        String status = params.getOrDefault("status", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject command : commands) {
            if ("1".equals(isOwn) && !"1".equals(command.get("isOffLine").getAsString())) {
                continue;
            }
            if (!status.isEmpty() && !status.equals(command.get("isExecute").getAsString())) {
                continue;
            }
            if (!keyword.isEmpty() && !command.get("receiveDevice").getAsString().contains(keyword)
                    && !command.get("codeName").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                continue;
            }
            found.add(command);
        }
        found.sort((a, b) -> b.get("sendTime").getAsString().compareTo(a.get("sendTime").getAsString()));
        int page = Integer.parseInt(params.getOrDefault("page", "1"));
        int size = Integer.parseInt(params.getOrDefault("size", "10"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            data.add(found.get(i).deepCopy());
        }
        return StandInPlatform.reply(StandInPlatform.OK, data);
    }

    /** Only a command still waiting to be sent can be cancelled. */
    private synchronized JsonObject cancelInstruction(Map<String, String> params) {
        for (JsonObject command : commands) {
            if (command.get("id").getAsString().equals(params.getOrDefault("id", ""))) {
                if (!"3".equals(command.get("isExecute").getAsString())) {
                    break;
                }
                command.addProperty("isExecute", "4");
                return StandInPlatform.reply(StandInPlatform.OK, null);
            }
        }
        return StandInPlatform.reply(NOT_CANCELLABLE, null);
    }

    /** The full command page of one device: a plain page naming the device and the commands it offers. */
    private synchronized String insPage(Map<String, String> params) {
        JsonObject device = device(params.getOrDefault("imei", ""));
        if (device == null) {
            return "<html><body><p>No such device</p></body></html>";
        }
        StringBuilder page = new StringBuilder("<html><body><h1>Commands: ")
                .append(device.get("deviceName").getAsString()).append("</h1><ul>");
        for (String instruction : seed.getAsJsonObject("answers").keySet()) {
            String show = showFlag(instruction);
            if (show.isEmpty() || !"0".equals(device.getAsJsonObject("fast").get(show).getAsString())) {
                page.append("<li>").append(instruction).append("</li>");
            }
        }
        return page.append("</ul><script>var session = window.JimiApp ? JimiApp.getUserCookie() : '';</script></body></html>").toString();
    }
}
