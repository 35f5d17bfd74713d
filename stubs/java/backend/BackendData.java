package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The backend stand-in's data set (stubs/backend/data.json) and the state that requests change:
 * coins, how often each task was finished, rewards not yet claimed, chapters read. Each method
 * answers one path from its request.
 */
public class BackendData {
    private final JsonObject set;
    private BackendStandIn server;
    private int coins;
    private final Map<Integer, Integer> finishTimes = new HashMap<>();
    private final Map<Integer, Integer> unclaimed = new HashMap<>();
    private final Set<String> readChapters = new HashSet<>();
    private final java.util.List<String> logLines = new java.util.ArrayList<>();

    BackendData(JsonObject set) {
        this.set = set;
        this.coins = set.get("coins").getAsInt();
    }

    void register(BackendStandIn server) {
        this.server = server;
        server.on("/api/user/userInfo", call -> userInfo());
        server.on("/api/task/v1/wallet/user/info", call -> wallet());
        server.on("/api/task/v1/common/config", call -> taskConfig());
        server.on("/task_api/task/getTaskStatus", this::taskStatus);
        server.on("/task_api/task/finish", this::finishTask);
        server.on("/task_api/task/reward", this::rewardTask);
        server.onRaw("/task_api/task/list", this::taskList);
        server.on("/api/mission/getReadChapterInfo", this::readChapterInfo);
        server.on("/api/mission/readChapter", this::readChapter);
        server.on("/recomd_api/recomd/hotSearchBookList", call -> page(set.getAsJsonArray("books"), call));
        server.on("/api/recommendbusiness/hotSearch/getHotSearchWordList", call -> page(set.getAsJsonArray("hotWords"), call));
        server.on("/api/redDot/GetRedDotInfoList", this::redDots);
        server.on("/task_api/task/share/getShareLink", call -> object("link", server.baseUrl() + "/share?userId=" + userId()));
        server.on("/task_api/volumeBtn/getRewardInfo", call -> set.getAsJsonObject("volumeReward"));
        server.on("/api/app/config", call -> set.getAsJsonObject("appConfig"));
        server.on("/api/app/staticConfig/version", call -> staticConfigVersions());
        server.on("/api/log/commonData", call -> commonLogData());
        server.on("/api/codeSignal/check", this::codeSignal);
        server.on("/api/launch/backBook", call -> set.getAsJsonObject("backBook"));
        server.on("/api/launch/operationEvent", call -> object("eventList", set.getAsJsonArray("operationEvents")));
        server.on("/api/log/upload", this::uploadLog);
    }

    public int coins() {
        return coins;
    }

    /** The log lines the app has uploaded, oldest first. */
    public java.util.List<String> logLines() {
        return logLines;
    }

    private JsonElement uploadLog(BackendStandIn.Call call) {
        for (String line : call.body.split("\n")) {
            if (!line.trim().isEmpty()) {
                logLines.add(line);
            }
        }
        return new JsonObject();
    }

    private JsonElement codeSignal(BackendStandIn.Call call) {
        JsonElement signal = set.getAsJsonObject("codeSignals").get(String.valueOf(call.get("code")));
        return signal != null ? signal : object("exist", 0);
    }

    private String userId() {
        return set.getAsJsonObject("user").get("userId").getAsString();
    }

    private JsonElement userInfo() {
        JsonObject user = set.getAsJsonObject("user").deepCopy();
        user.addProperty("balance", String.valueOf(coins));
        JsonObject data = new JsonObject();
        data.add("userInfo", user);
        data.add("vipInfo", set.get("vipInfo"));
        data.add("incentiveVideoInfo", new JsonObject());
        return data;
    }

    private JsonElement wallet() {
        JsonObject data = object("available", String.valueOf(coins));
        data.addProperty("cash", String.format(java.util.Locale.US, "%.2f", coins / set.get("coinsPerYuan").getAsDouble()));
        return data;
    }

    /** Each static config module's version and the URL of its file under /static/. */
    private JsonElement staticConfigVersions() {
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : set.getAsJsonObject("staticConfig").entrySet()) {
            JsonObject module = entry.getValue().getAsJsonObject();
            JsonObject version = object("version", module.get("version").getAsInt());
            version.addProperty("url", server.baseUrl() + "/static/" + module.get("file").getAsString());
            data.add(entry.getKey(), version);
        }
        return data;
    }

    private JsonElement commonLogData() {
        JsonObject data = set.getAsJsonObject("commonLogData").deepCopy();
        data.addProperty("userId", userId());
        return data;
    }

    private JsonElement taskConfig() {
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : set.getAsJsonObject("taskConfig").entrySet()) {
            String url = entry.getValue().getAsString();
            data.addProperty(entry.getKey(), url.isEmpty() ? "" : server.baseUrl() + url);
        }
        return data;
    }

    private JsonObject task(BackendStandIn.Call call) {
        int taskId = call.getInt("taskId", -1);
        for (JsonElement task : set.getAsJsonArray("tasks")) {
            if (task.getAsJsonObject().get("taskId").getAsInt() == taskId) {
                return task.getAsJsonObject();
            }
        }
        throw new BackendStandIn.Refusal(BackendStandIn.CODE_REFUSED, "no such task");
    }

    private boolean available(JsonObject task) {
        return finishTimes.getOrDefault(task.get("taskId").getAsInt(), 0) < task.get("maxLimit").getAsInt();
    }

    private JsonElement taskStatus(BackendStandIn.Call call) {
        if (call.get("type") != null) {
            int count = 0;
            for (JsonElement task : set.getAsJsonArray("tasks")) {
                if (task.getAsJsonObject().get("type").getAsInt() == call.getInt("type", -1) && available(task.getAsJsonObject())) {
                    count++;
                }
            }
            return object("canCompletedTask", count);
        }
        JsonObject task = task(call);
        JsonObject status = new JsonObject();
        status.addProperty("finishTimes", finishTimes.getOrDefault(task.get("taskId").getAsInt(), 0));
        status.add("maxLimit", task.get("maxLimit"));
        status.add("rewardNum", task.get("rewardNum"));
        status.add("description", task.get("description"));
        JsonObject data = new JsonObject();
        data.add("userTaskStatus", status);
        return data;
    }

    private JsonElement finishTask(BackendStandIn.Call call) {
        JsonObject task = task(call);
        if (!available(task)) {
            throw new BackendStandIn.Refusal(BackendStandIn.CODE_REFUSED, "task already finished");
        }
        int taskId = task.get("taskId").getAsInt();
        finishTimes.merge(taskId, 1, Integer::sum);
        unclaimed.merge(taskId, 1, Integer::sum);
        JsonObject data = object("isFinish", 1);
        data.addProperty("rewardType", 1);
        data.add("rewardNum", task.get("rewardNum"));
        data.add("extraData", object("rewardMsg", "+" + task.get("rewardNum").getAsInt() + " coins"));
        return data;
    }

    private JsonElement rewardTask(BackendStandIn.Call call) {
        JsonObject task = task(call);
        int taskId = task.get("taskId").getAsInt();
        if (unclaimed.getOrDefault(taskId, 0) == 0) {
            throw new BackendStandIn.Refusal(BackendStandIn.CODE_REFUSED, "no reward to claim");
        }
        unclaimed.merge(taskId, -1, Integer::sum);
        coins += task.get("rewardNum").getAsInt();
        return object("coins", coins);
    }

    private JsonElement taskList(BackendStandIn.Call call) {
        JsonArray tasks = new JsonArray();
        for (JsonElement element : set.getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject().deepCopy();
            task.addProperty("finishTimes", finishTimes.getOrDefault(task.get("taskId").getAsInt(), 0));
            tasks.add(task);
        }
        JsonObject body = object("code", BackendStandIn.CODE_OK);
        body.addProperty("msg", "success");
        body.add("data", object("tasks", tasks));
        return body;
    }

    private JsonElement readChapterInfo(BackendStandIn.Call call) {
        JsonObject data = object("bookId", call.get("bookId"));
        data.addProperty("chapterNum", call.get("chapterNum"));
        data.addProperty("isRead", readChapters.contains(call.get("bookId") + "/" + call.get("chapterNum")) ? 1 : 0);
        return data;
    }

    private JsonElement readChapter(BackendStandIn.Call call) {
        boolean first = readChapters.add(call.get("bookId") + "/" + call.get("chapterNum"));
        JsonObject data = object("readChapters", readChapters.size());
        data.addProperty("isFirstRead", first ? 1 : 0);
        return data;
    }

    private JsonElement redDots(BackendStandIn.Call call) {
        JsonArray dots = new JsonArray();
        for (JsonElement dot : set.getAsJsonArray("redDots")) {
            if (dot.getAsJsonObject().get("version").getAsInt() > call.getInt("version", 0)) {
                dots.add(dot);
            }
        }
        return object("list", dots);
    }

    private static JsonElement page(JsonArray items, BackendStandIn.Call call) {
        int pageNum = Math.max(1, call.getInt("pageNum", 1));
        int pageSize = Math.max(1, call.getInt("pageSize", 10));
        JsonArray list = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(items.size(), pageNum * pageSize); i++) {
            list.add(items.get(i));
        }
        return object("list", list);
    }

    private static JsonObject object(String key, Object value) {
        JsonObject object = new JsonObject();
        if (value instanceof JsonElement) {
            object.add(key, (JsonElement) value);
        } else if (value instanceof Number) {
            object.add(key, new JsonPrimitive((Number) value));
        } else {
            object.addProperty(key, value == null ? null : String.valueOf(value));
        }
        return object;
    }
}
