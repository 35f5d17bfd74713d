// Part of the stand-in for the app's own servers: its data set and the state requests change (see README).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backend stand-in's data set (stubs/backend/data.json) and the state that requests change:
 * registered users and the current one, coins, how often each task was finished, rewards not yet
 * claimed, chapters read, red packets collected and ad-free time, ad reports, rewarded ads and
 * experiments joined. Each method answers one path from its request.
 */
public class BackendData {
    /** The code with which the server refuses a lucky prize or red packet task. */
    private static final int CODE_TASK_REFUSED = 193;
    private static final long HOUR = 60 * 60 * 1000L;

    private final JsonObject set;
    private BackendStandIn server;
    private int coins;
    /** The user the app acts as: the data set's until a registration makes or finds another. */
    private JsonObject currentUser;
    private final List<JsonObject> registeredUsers = new ArrayList<>();
    private final List<String> shelf = new ArrayList<>();
    private final Map<String, JsonObject> usersBySmId = new HashMap<>();
    private int sessions;
    private final Map<Integer, Integer> finishTimes = new HashMap<>();
    private final Map<Integer, Integer> unclaimed = new HashMap<>();
    private final Set<String> readChapters = new HashSet<>();
    /** The data set's "Read a chapter" task, which a chapter's first read finishes. */
    private static final int READ_CHAPTER_TASK = 20;
    /** A task's rewardType whose rewardNum is ad-free minutes (the listen page's free time), not coins. */
    private static final int REWARD_NO_AD_MINUTES = 3;
    /** The data set's read task: finished once read past its chapters, told to the reader once. */
    private boolean readTaskFinished;
    private boolean readTaskTold;
    private final List<String> logLines = new ArrayList<>();
    /** Ads handed out so far, numbering each one's request id. */
    private int servedAds;
    private final List<Map<String, String>> adReports = new ArrayList<>();
    /** Ad links ("adPos/adCodeId") whose reward was paid once. */
    private final Set<String> rewardedLinks = new HashSet<>();
    private final Set<String> joinedExperiments = new LinkedHashSet<>();
    /** Each red packet collected: when (ms), its ad-free minutes and its coins. */
    private final List<long[]> redPackets = new ArrayList<>();
    /** Ad-free minutes and coins of the red packets collected since the last exchange. */
    private int collectedMinutes;
    private int collectedCoins;
    private long adFreeUntil;
    /** Lucky prize tasks done, as "type/bookId or packageName". */
    private final Set<String> luckyPrizeTasksDone = new HashSet<>();

    BackendData(JsonObject set) {
        this.set = set;
        this.coins = set.get("coins").getAsInt();
        this.currentUser = set.getAsJsonObject("user").deepCopy();
        for (JsonElement experiment : set.getAsJsonArray("experiments")) {
            if (experiment.getAsJsonObject().get("joined").getAsBoolean()) {
                joinedExperiments.add(experiment.getAsJsonObject().get("expId").getAsString());
            }
        }
    }

    /**
     * Puts these fields over the data set's for this run (an object's fields one by one), as a run
     * of the start command asks; fields that the answers read per request take effect.
     */
    public void merge(JsonObject fields) {
        merge(set, fields);
    }

    private static void merge(JsonObject into, JsonObject fields) {
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            if (field.getValue().isJsonObject() && into.get(field.getKey()) instanceof JsonObject) {
                merge(into.getAsJsonObject(field.getKey()), field.getValue().getAsJsonObject());
            } else {
                into.add(field.getKey(), field.getValue());
            }
        }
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
        server.on("/recomd_api/recomd/hotSearchBookList", call -> new JsonObject());
        server.on("/api/recommendbusiness/hotSearch/getHotSearchWordList", call -> new JsonObject());
        server.on("/api/redDot/GetRedDotInfoList", this::redDots);
        server.on("/task_api/task/share/getShareLink", call -> object("link", server.baseUrl() + "/share?userId=" + userId()));
        server.on("/task_api/volumeBtn/getRewardInfo", call -> new JsonObject());
        server.on("/api/app/config", call -> withBaseUrl(set.getAsJsonObject("appConfig")));
        server.on("/api/app/staticConfig/version", call -> staticConfigVersions());
        server.on("/api/log/commonData", call -> commonLogData());
        server.on("/api/codeSignal/check", this::codeSignal);
        server.on("/api/launch/backBook", call -> set.getAsJsonObject("backBook"));
        server.on("/api/launch/operationEvent", call -> object("eventList", withBaseUrl(set.getAsJsonArray("operationEvents"))));
        server.on("/api/log/upload", this::uploadLog);
        server.on("/api/ad/config", this::adConfig);
        server.on("/api/ad/adInfo", this::adInfo);
        server.on("/api/ad/adStatus", this::adStatus);
        server.on("/api/ad/report", this::adReport);
        server.on("/api/ad/reward", call -> adReward(call, false));
        server.on("/api/ad/reward/dupLink", call -> adReward(call, true));
        server.on("/api/ad/killProcess/count", call -> object("killProcessCount", set.get("killProcessCount").getAsInt()));
        server.on("/api/ad/fullScreenAdInfo", call -> fullScreenAdInfo());
        server.on("/api/exp/list", call -> experimentList());
        server.on("/api/exp/info", this::experimentInfo);
        server.on("/api/redPacket/info", call -> redPacketInfo());
        server.on("/api/redPacket/complete", this::redPacketComplete);
        server.on("/api/redPacket/exchange", this::redPacketExchange);
        server.on("/api/luckyPrize/info", call -> luckyPrizeInfo());
        server.on("/api/luckyPrize/task/complete", this::luckyPrizeTask);
        server.on("/api/vip/chargeInfo", call -> vipChargeInfo());
        server.on("/api/user/autoRegister", this::autoRegister);
        server.on("/api/user/personas", this::personas);
        server.on("/api/launch/newUserRecommendBook", call -> newUserRecommend());
        server.on("/api/launch/channel", call -> object("channelId", set.get("channelId").getAsInt()));
        server.on("/api/launch/protocolUrl", call -> withBaseUrl(set.getAsJsonObject("protocolUrls")));
        server.on("/api/launch/startup", call -> new JsonObject());
        server.on("/api/bookshelf/add", this::addToShelf);
        server.on("/api/coinMall/loginUrl", call -> object("loginUrl", server.baseUrl() + "/page/coinMall?userId=" + userId()));
        server.on("/api/message/unreadNum", call -> object("msgNum", set.getAsJsonArray("messages").size()));
        server.on("/api/user/preference", call -> object("sex", "122".equals(currentUser.get("sex").getAsString()) ? 0 : 1));
        server.on("/api/user/preference/update", this::updatePreference);
        server.on("/api/user/updateNickname", this::updateNickname);
        set.getAsJsonObject("ads").getAsJsonArray("positions").addAll(set.getAsJsonArray("bookshelfAds"));
        server.on("/api/bookshelf/list", call -> shelfList());
        server.on("/api/bookshelf/delete", this::deleteFromShelf);
        server.on("/api/bookshelf/order", this::orderShelf);
        server.on("/api/bookshelf/recommend", call -> shelfRecommend());
        server.on("/api/book/updateInfo", this::bookUpdateInfo);
        server.on("/task_api/luckyBox/info", call -> luckyBoxInfo());
        server.on("/task_api/luckyBox/award", this::luckyBoxAward);
        server.on("/api/book/chapterInfo", this::chapterInfo);
        server.on("/api/book/directory", this::directory);
        server.on("/api/listen/history/add", call -> new JsonObject());
        server.on("/api/listen/speaker/payResult", this::speakerPayResult);
        server.on("/api/app/update", this::appUpdate);
        server.on("/api/bookstore/channels", call -> storeChannels(set.getAsJsonArray("storeChannels")));
        server.on("/api/bookstore/classifyRank", call -> storeChannels(classifyRanks(call.get("classifyId"))));
        server.on("/api/book/detail", this::bookDetail);
        server.on("/api/book/recommend", this::bookRecommend);
        server.on("/api/comment/count", call -> object("count", bookDetailSet(call.get("bookId")).getAsJsonArray("comments").size()));
        server.on("/api/comment/like", call -> likeComment(call, true));
        server.on("/api/comment/cancelLike", call -> likeComment(call, false));
        server.on("/api/community/vote", this::vote);
        server.on("/api/book/chapterInfo", this::chapterWithPrice);
        server.on("/api/book/jump", this::jump);
        server.on("/api/book/chapterPayInfo", this::chapterPayInfo);
        server.on("/api/book/buyChapter", call -> buyChapters(call.get("bookId"),
                Integer.parseInt(call.get("chapterId").substring(call.get("chapterId").lastIndexOf('-') + 1)), 1, 100));
        server.on("/api/book/buyBatch", call -> buyChapters(call.get("bookId"), call.getInt("chapterNum", 1), call.getInt("chapterCount", 1), BATCH_PERCENT));
        server.on("/api/book/buyBook", call -> buyChapters(call.get("bookId"), 1, book(call.get("bookId")).getAsJsonArray("chapters").size(), BATCH_PERCENT));
        server.on("/api/ad/reward", this::adRewardUnlock);
        server.on("/api/video/rewardInfo", call -> rewardVideoInfo());
        for (String bookId : set.getAsJsonObject("paidChapters").keySet()) {
            for (JsonElement num : adChapters(bookId)) {
                server.on(adChapterPath(bookId, num.getAsInt()), call -> adChapter(call, bookId, num.getAsInt()));
            }
        }
        server.on("/api/read/log", call -> new JsonObject());
        server.on("/api/read/duration", this::readDuration);
        server.on("/api/launch/newUserBookRead", call -> new JsonObject());
        server.on("/api/feedback/submit", this::feedback);
    }

    public int coins() {
        return coins;
    }

    /** The log lines the app has uploaded, oldest first. */
    public List<String> logLines() {
        synchronized (server) {
            return new ArrayList<>(logLines);
        }
    }

    /** The users registered so far (userId, username, sex, ...), oldest first. */
    public List<JsonObject> registeredUsers() {
        synchronized (server) {
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject user : registeredUsers) {
                users.add(user.deepCopy());
            }
            return users;
        }
    }

    /** The ad exposure and click reports received (action, requestId, adPos, adCodeId), oldest first. */
    public List<Map<String, String>> adReports() {
        synchronized (server) {
            return new ArrayList<>(adReports);
        }
    }

    private JsonElement uploadLog(BackendStandIn.Call call) {
        for (String line : call.body.split("\n")) {
            if (!line.trim().isEmpty()) {
                logLines.add(line);
            }
        }
        return new JsonObject();
    }

    /**
     * Makes a new user (sex from sourceType: "1" male "98", else female "122") or, unless
     * forceReset is "1", gives back the one this smId registered; either becomes the current user.
     */
    private JsonElement autoRegister(BackendStandIn.Call call) {
        String smId = call.get("smId") == null ? "" : call.get("smId");
        JsonObject user = "1".equals(call.get("forceReset")) || smId.isEmpty() ? null : usersBySmId.get(smId);
        if (user == null) {
            user = set.getAsJsonObject("user").deepCopy();
            String id = String.valueOf(user.get("userId").getAsLong() + registeredUsers.size() + 1);
            user.addProperty("userId", id);
            user.addProperty("username", "u" + id);
            user.addProperty("sex", "1".equals(call.get("sourceType")) ? "98" : "122");
            registeredUsers.add(user);
            if (!smId.isEmpty()) {
                usersBySmId.put(smId, user);
            }
        }
        currentUser = user;
        JsonObject data = object("visitorId", "v" + userId());
        data.addProperty("sessionKey", "s-" + userId() + "-" + (++sessions));
        data.addProperty("inCheckStatus", false);
        data.add("userInfo", userJson());
        return data;
    }

    /** Takes the device's gender preference ("98" or "122") for the current user and answers the user's. */
    private JsonElement personas(BackendStandIn.Call call) {
        String sex = call.get("sex");
        if ("98".equals(sex) || "122".equals(sex)) {
            currentUser.addProperty("sex", sex);
        }
        return object("sex", currentUser.get("sex").getAsString());
    }

    /** The book ids on the user's shelf, in the order they were added. */
    public List<String> shelf() {
        return shelf;
    }

    private JsonElement addToShelf(BackendStandIn.Call call) {
        List<String> known = new ArrayList<>();
        for (JsonElement book : set.getAsJsonArray("books")) {
            known.add(book.getAsJsonObject().get("bookId").getAsString());
        }
        String[] bookIds = String.valueOf(call.get("bookIds")).split(",");
        for (String bookId : bookIds) {
            if (!known.contains(bookId)) {
                throw new BackendStandIn.Refusal(BackendStandIn.CODE_REFUSED, "no such book");
            }
        }
        for (String bookId : bookIds) {
            if (!shelf.contains(bookId)) {
                shelf.add(bookId);
            }
        }
        JsonArray ids = new JsonArray();
        shelf.forEach(ids::add);
        return object("bookIds", ids);
    }

    /** The data set's books for a new user (its bookIds), shown as the data set's expResult says. */
    private JsonElement newUserRecommend() {
        JsonArray books = new JsonArray();
        JsonArray recommended = set.getAsJsonObject("newUserRecommend").getAsJsonArray("bookIds");
        for (JsonElement book : set.getAsJsonArray("books")) {
            if (!recommended.contains(book.getAsJsonObject().get("bookId"))) {
                continue;
            }
            JsonObject info = object("bookId", book.getAsJsonObject().get("bookId").getAsString());
            info.add("bookName", book.getAsJsonObject().get("bookName"));
            books.add(info);
        }
        JsonObject data = object("expResult", set.getAsJsonObject("newUserRecommend").get("expResult").getAsString());
        data.add("bookInfos", books);
        return data;
    }

    private JsonElement codeSignal(BackendStandIn.Call call) {
        JsonElement signal = set.getAsJsonObject("codeSignals").get(String.valueOf(call.get("code")));
        return signal != null ? signal : object("exist", 0);
    }

    private String userId() {
        return currentUser.get("userId").getAsString();
    }

    /** The current user as the app reads it, with the wallet's coins as balance. */
    private JsonObject userJson() {
        JsonObject user = currentUser.deepCopy();
        user.addProperty("balance", String.valueOf(coins));
        return user;
    }

    private JsonElement userInfo() {
        JsonObject data = new JsonObject();
        data.add("userInfo", userJson());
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
        int rewardType = task.has("rewardType") ? task.get("rewardType").getAsInt() : 1;
        // Video tasks pay when they are finished (coins, or ad-free minutes, which are free
        // listening time); the others wait for the reward to be claimed.
        if (rewardType == REWARD_NO_AD_MINUTES) {
            adFreeUntil = Math.max(System.currentTimeMillis(), adFreeUntil) + task.get("rewardNum").getAsInt() * 60 * 1000L;
        } else if (task.has("rewardOnFinish") && task.get("rewardOnFinish").getAsBoolean()) {
            coins += task.get("rewardNum").getAsInt();
        } else {
            unclaimed.merge(taskId, 1, Integer::sum);
        }
        JsonObject data = object("isFinish", 1);
        data.addProperty("rewardType", rewardType);
        data.add("rewardNum", task.get("rewardNum"));
        data.add("extraData", object("rewardMsg", "+" + task.get("rewardNum").getAsInt()
                + (rewardType == REWARD_NO_AD_MINUTES ? " minutes" : " coins")));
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

    /** The book's read task at a chapter: running once its trigger chapter was read, then once finished. */
    private JsonElement readChapterInfo(BackendStandIn.Call call) {
        JsonObject data = object("bookId", call.get("bookId"));
        data.addProperty("chapterNum", call.get("chapterNum"));
        data.addProperty("isRead", readChapters.contains(call.get("bookId") + "/" + call.get("chapterNum")) ? 1 : 0);
        JsonObject task = set.getAsJsonObject("readTask");
        if (task.get("bookId").getAsString().equals(call.get("bookId"))) {
            if (readTaskFinished && !readTaskTold) {
                readTaskTold = true;
                data.add("finishedTask", task.get("taskVOS"));
            } else if (!readTaskFinished
                    && readChapters.contains(call.get("bookId") + "/" + readTaskChapter(task, "triggerCondition", "eqChapter"))) {
                data.add("taskVOS", task.get("taskVOS"));
                data.add("extraResult", task.get("extraResult"));
            }
        }
        return data;
    }

    private static int readTaskChapter(JsonObject task, String condition, String name) {
        return task.getAsJsonObject("extraResult").getAsJsonObject(condition).get(name).getAsInt();
    }

    /** A read past the read task's chapters, once each of them was read, finishes it and pays its coins. */
    private void countReadTask(String bookId, int chapterNum) {
        JsonObject task = set.getAsJsonObject("readTask");
        int from = readTaskChapter(task, "triggerCondition", "eqChapter");
        int need = readTaskChapter(task, "finishCondition", "needReadChapter");
        boolean finished = !readTaskFinished && task.get("bookId").getAsString().equals(bookId) && chapterNum >= from + need;
        for (int chapter = from; chapter < from + need; chapter++) {
            finished &= readChapters.contains(bookId + "/" + chapter);
        }
        if (finished) {
            readTaskFinished = true;
            coins += task.getAsJsonObject("taskVOS").get("rewardNum").getAsInt();
        }
    }

    /** A chapter read: the first read of each chapter also finishes the read-chapter task (20) while it is open. */
    private JsonElement readChapter(BackendStandIn.Call call) {
        boolean first = readChapters.add(call.get("bookId") + "/" + call.get("chapterNum"));
        countReadTask(call.get("bookId"), call.getInt("chapterNum", 0));
        for (JsonElement element : set.getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject();
            if (first && task.get("taskId").getAsInt() == READ_CHAPTER_TASK && available(task)) {
                finishTimes.merge(READ_CHAPTER_TASK, 1, Integer::sum);
                unclaimed.merge(READ_CHAPTER_TASK, 1, Integer::sum);
            }
        }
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

    /** The config of the asked positions (all of the data set's when adPos is empty). */
    private JsonElement adConfig(BackendStandIn.Call call) {
        List<Integer> positions = new ArrayList<>();
        String adPos = call.get("adPos");
        if (adPos == null || adPos.trim().isEmpty()) {
            for (JsonElement position : set.getAsJsonObject("ads").getAsJsonArray("positions")) {
                positions.add(position.getAsJsonObject().get("adPos").getAsInt());
            }
        } else {
            for (String pos : adPos.split(",")) {
                try {
                    positions.add(Integer.parseInt(pos.trim()));
                } catch (NumberFormatException e) {
                    throw new BackendStandIn.Refusal(BackendStandIn.CODE_REFUSED, "bad adPos");
                }
            }
        }
        JsonArray list = new JsonArray();
        for (int pos : positions) {
            list.add(adPosInfo(pos, call.getInt("size", 0), null));
        }
        JsonObject data = object("adInfoList", list);
        data.add("adSetting", set.getAsJsonObject("ads").get("adSetting"));
        return data;
    }

    /** One position's items of one ad code. */
    private JsonElement adInfo(BackendStandIn.Call call) {
        JsonArray list = new JsonArray();
        list.add(adPosInfo(call.getInt("adPos", -1), 0, call.get("adCodeId")));
        return object("adInfoList", list);
    }

    /** A position with its items (at most size when size > 0, only adCodeId's when given); hasData 0 when none. */
    private JsonObject adPosInfo(int adPos, int size, String adCodeId) {
        JsonArray items = new JsonArray();
        int adAlgMode = 0;
        for (JsonElement element : set.getAsJsonObject("ads").getAsJsonArray("positions")) {
            JsonObject position = element.getAsJsonObject();
            if (position.get("adPos").getAsInt() != adPos) {
                continue;
            }
            adAlgMode = position.get("adAlgMode").getAsInt();
            for (JsonElement item : position.getAsJsonArray("adList")) {
                boolean wanted = adCodeId == null || adCodeId.equals(item.getAsJsonObject().get("adCodeId").getAsString());
                if (wanted && (size <= 0 || items.size() < size)) {
                    items.add(servedAd(item.getAsJsonObject(), adPos));
                }
            }
        }
        JsonObject info = object("adPos", adPos);
        info.addProperty("hasData", items.size() > 0 ? 1 : 0);
        info.addProperty("adAlgMode", adAlgMode);
        info.add("adList", items);
        return info;
    }

    /**
     * An ad item as handed out: paths made URLs of the stand-in, a new request id, and report URLs
     * that name the request id, position and ad code.
     */
    private JsonObject servedAd(JsonObject item, int adPos) {
        JsonObject ad = withBaseUrl(item).getAsJsonObject();
        ad.addProperty("adPos", adPos);
        String adCodeId = ad.get("adCodeId").getAsString();
        String requestId = adCodeId + "-" + (++servedAds);
        JsonObject reportInfo = ad.has("reportInfo") ? ad.getAsJsonObject("reportInfo") : new JsonObject();
        reportInfo.addProperty("requestId", requestId);
        for (String key : new String[] {"exposureUrls", "clickUrls"}) {
            if (!reportInfo.has(key)) {
                continue;
            }
            JsonArray urls = new JsonArray();
            for (JsonElement url : reportInfo.getAsJsonArray(key)) {
                urls.add(url.getAsString() + "&requestId=" + encode(requestId) + "&adPos=" + adPos + "&adCodeId=" + encode(adCodeId));
            }
            reportInfo.add(key, urls);
        }
        ad.add("reportInfo", reportInfo);
        return ad;
    }

    /** A copy in which each string starting with "/" is a URL of the stand-in. */
    JsonElement withBaseUrl(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), withBaseUrl(entry.getValue()));
            }
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(withBaseUrl(item));
            }
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() && element.getAsString().startsWith("/")) {
            return new JsonPrimitive(server.baseUrl() + element.getAsString());
        }
        return element.deepCopy();
    }

    /** The data set's ad item of this code and advertiser, or null. */
    private JsonObject findAd(String adCodeId, int advertiserId) {
        for (JsonElement position : set.getAsJsonObject("ads").getAsJsonArray("positions")) {
            for (JsonElement element : position.getAsJsonObject().getAsJsonArray("adList")) {
                JsonObject item = element.getAsJsonObject();
                if (item.get("adCodeId").getAsString().equals(adCodeId) && item.get("advertiserId").getAsInt() == advertiserId) {
                    return item;
                }
            }
        }
        return null;
    }

    /** Status 1 for each asked ad code the data set still has, 0 (drop it) for the others. */
    private JsonElement adStatus(BackendStandIn.Call call) {
        JsonArray asked;
        try {
            asked = JsonParser.parseString(call.get("adPosStatusList")).getAsJsonArray();
        } catch (Exception e) {
            throw new BackendStandIn.Refusal(BackendStandIn.CODE_REFUSED, "bad adPosStatusList");
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : asked) {
            JsonObject item = element.getAsJsonObject();
            String adCodeId = item.has("adCodeId") ? item.get("adCodeId").getAsString() : "";
            int advertiserId = item.has("advertiserId") ? item.get("advertiserId").getAsInt() : -1;
            JsonObject status = object("adCodeId", adCodeId);
            status.add("adPos", item.get("adPos"));
            status.addProperty("advertiserId", advertiserId);
            status.addProperty("status", findAd(adCodeId, advertiserId) != null ? 1 : 0);
            list.add(status);
        }
        return object("adPosInfoList", list);
    }

    private JsonElement adReport(BackendStandIn.Call call) {
        adReports.add(new HashMap<>(call.params));
        return new JsonObject();
    }

    /**
     * Pays the coins of the action (the lower end of its range in adRewards) for a known ad; the
     * dupLink path pays each ad link once.
     */
    private JsonElement adReward(BackendStandIn.Call call, boolean oncePerLink) {
        String adCodeId = call.get("adCodeId");
        if (findAd(adCodeId, call.getInt("advertiserId", -1)) == null) {
            return rewardResult(1, "No reward", "Unknown ad");
        }
        int reward = 0;
        for (JsonElement range : set.getAsJsonArray("adRewards")) {
            if (range.getAsJsonObject().get("viewType").getAsInt() == call.getInt("viewType", -1)) {
                reward = range.getAsJsonObject().get("begin").getAsInt();
            }
        }
        if (reward == 0) {
            return rewardResult(1, "No reward", "Nothing to reward for this action");
        }
        if (oncePerLink && !rewardedLinks.add(call.get("adPos") + "/" + adCodeId)) {
            return rewardResult(1, "No reward", "This ad was rewarded already");
        }
        coins += reward;
        return rewardResult(0, "Reward received", "+" + reward + " coins");
    }

    private static JsonObject rewardResult(int status, String title, String subtitle) {
        JsonObject result = object("status", status);
        result.addProperty("title", title);
        result.addProperty("subtitle", subtitle);
        return result;
    }

    private JsonElement fullScreenAdInfo() {
        JsonArray list = new JsonArray();
        int interval = set.get("fullScreenAdInterval").getAsInt();
        if (interval > 0) {
            list.add(object("fullScreenAdInterval", interval));
        }
        return object("fullScreenAdList", list);
    }

    private JsonObject experiment(String expId) {
        for (JsonElement experiment : set.getAsJsonArray("experiments")) {
            if (experiment.getAsJsonObject().get("expId").getAsString().equals(expId)) {
                return experiment.getAsJsonObject();
            }
        }
        return null;
    }

    /** The experiments the user has joined. */
    private JsonElement experimentList() {
        JsonArray list = new JsonArray();
        for (String expId : joinedExperiments) {
            JsonObject experiment = experiment(expId);
            JsonObject entry = object("expId", expId);
            entry.add("configValue", experiment.get("configValue"));
            entry.add("extraData", experiment.get("extraData"));
            list.add(entry);
        }
        return object("experimentList", list);
    }

    /** One experiment's config; asking for a known experiment joins it. Unknown ones read as off. */
    private JsonElement experimentInfo(BackendStandIn.Call call) {
        String expId = call.get("expId");
        JsonObject experiment = experiment(expId);
        JsonObject data = object("expId", expId);
        if (experiment == null) {
            data.addProperty("configValue", "0");
            data.addProperty("extra", "");
            return data;
        }
        joinedExperiments.add(expId);
        data.add("configValue", experiment.get("configValue"));
        data.add("extra", experiment.get("extraData"));
        return data;
    }

    private JsonObject redPacketSet(String key) {
        return set.getAsJsonObject("redPacket").getAsJsonObject(key);
    }

    /** One red packet's share of rateInfo's key (noAdMinute or coin). */
    private int perRedPacket(String key) {
        JsonObject rate = redPacketSet("rateInfo");
        return rate.get(key).getAsInt() / Math.max(1, rate.get("redPacketCount").getAsInt());
    }

    /** Red packets, their minutes and their coins collected since start (ms). */
    private int[] collectedSince(long start) {
        int[] sum = new int[3];
        for (long[] packet : redPackets) {
            if (packet[0] >= start) {
                sum[0]++;
                sum[1] += (int) packet[1];
                sum[2] += (int) packet[2];
            }
        }
        return sum;
    }

    private static long startOf(long now, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        if (field == Calendar.DAY_OF_MONTH) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
        }
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The red packet state: packets of this hour, one packet's minutes and coins, the minutes
     * collected since the last exchange, what is left this hour and today, and when the next hour
     * starts once this one is used up.
     */
    private JsonObject redPacketInfo() {
        long now = System.currentTimeMillis();
        long hourStart = startOf(now, Calendar.HOUR_OF_DAY);
        int[] hour = collectedSince(hourStart);
        int[] day = collectedSince(startOf(now, Calendar.DAY_OF_MONTH));
        JsonObject limit = redPacketSet("redPacketLimitInfo");
        JsonObject dayInfo = redPacketSet("dayInfo");
        int minutes = Math.max(1, perRedPacket("noAdMinute"));
        int remainDayMinutes = Math.max(0, dayInfo.get("noAdMinuteInDay").getAsInt() - day[1]);
        int remainHourMinutes = Math.min(remainDayMinutes, Math.max(0, limit.get("noAdMinuteLimitInHour").getAsInt() - hour[1]));
        int remainHourPackets = remainHourMinutes < minutes ? 0 : Math.max(0, limit.get("redPacketLimitInHour").getAsInt() - hour[0]);

        JsonObject remain = object("remainRedPacketInHour", remainHourPackets);
        remain.addProperty("remainRedPacketInDay", remainDayMinutes / minutes);
        remain.addProperty("remainNoAdMinuteInHour", remainHourMinutes);
        remain.addProperty("remainNoAdMinuteInDay", remainDayMinutes);
        remain.addProperty("remainMoneyInHour", 0);
        remain.addProperty("remainMoneyInDay", 0);
        remain.addProperty("remainCoinInDay", Math.max(0, dayInfo.get("coinInDay").getAsInt() - day[2]));

        JsonObject data = object("redPacketCount", hour[0]);
        data.addProperty("noAdMinute", perRedPacket("noAdMinute"));
        data.addProperty("money", 0);
        data.addProperty("coin", perRedPacket("coin"));
        data.addProperty("totalNoAdMinute", collectedMinutes);
        data.addProperty("nextStartTime", remainHourPackets == 0 && remainDayMinutes > 0 ? hourStart + HOUR : 0);
        data.add("remainInfo", remain);
        data.add("dayInfo", dayInfo);
        data.add("redPacketLimitInfo", limit);
        data.add("rateInfo", redPacketSet("rateInfo"));
        data.add("configInfo", object("videoProbability", set.getAsJsonObject("redPacket").get("videoProbability").getAsInt()));
        data.add("userWallet", object("available", coins));
        data.add("fragmentPrizeInfo", new JsonObject());
        data.add("viewTypeRewardInfoList", set.getAsJsonArray("adRewards"));
        return data;
    }

    /**
     * Collects one red packet (doubled for rewardMode 2): its minutes wait for the exchange, its
     * coins go to the wallet. Refused with 193 for an unknown ad or once the hour's or day's
     * limit is reached.
     */
    private JsonElement redPacketComplete(BackendStandIn.Call call) {
        if (call.get("adCodeId") != null && findAd(call.get("adCodeId"), call.getInt("advertiserId", -1)) == null) {
            throw new BackendStandIn.Refusal(CODE_TASK_REFUSED, "unknown ad");
        }
        int times = call.getInt("rewardMode", 1) == 2 ? 2 : 1;
        int minutes = perRedPacket("noAdMinute") * times;
        int coinsGiven = perRedPacket("coin") * times;
        long now = System.currentTimeMillis();
        int[] hour = collectedSince(startOf(now, Calendar.HOUR_OF_DAY));
        int[] day = collectedSince(startOf(now, Calendar.DAY_OF_MONTH));
        JsonObject limit = redPacketSet("redPacketLimitInfo");
        if (hour[0] >= limit.get("redPacketLimitInHour").getAsInt()
                || hour[1] + minutes > limit.get("noAdMinuteLimitInHour").getAsInt()
                || day[1] + minutes > redPacketSet("dayInfo").get("noAdMinuteInDay").getAsInt()) {
            throw new BackendStandIn.Refusal(CODE_TASK_REFUSED, "red packet limit reached");
        }
        redPackets.add(new long[] {now, minutes, coinsGiven});
        collectedMinutes += minutes;
        collectedCoins += coinsGiven;
        coins += coinsGiven;
        JsonObject data = object("coin", coinsGiven);
        data.addProperty("noAdMinutes", minutes);
        data.addProperty("redPacketCount", hour[0] + 1);
        return data;
    }

    /**
     * Turns the collected minutes into ad-free time once they reach rateInfo's redPacketMin; the
     * answer's noAdMinute and coin are what the exchanged packets gave.
     */
    private JsonElement redPacketExchange(BackendStandIn.Call call) {
        if (collectedMinutes == 0 || collectedMinutes < redPacketSet("rateInfo").get("redPacketMin").getAsInt()) {
            throw new BackendStandIn.Refusal(BackendStandIn.CODE_REFUSED, "not enough ad-free minutes collected");
        }
        adFreeUntil = Math.max(System.currentTimeMillis(), adFreeUntil) + collectedMinutes * 60 * 1000L;
        int minutes = collectedMinutes;
        int coinsGiven = collectedCoins;
        collectedMinutes = 0;
        collectedCoins = 0;
        JsonObject data = redPacketInfo();
        data.addProperty("noAdMinute", minutes);
        data.addProperty("coin", coinsGiven);
        return data;
    }

    /** Status 2 with the ad-free time left while there is some, else 1 with the title. */
    private JsonElement luckyPrizeInfo() {
        long left = adFreeUntil - System.currentTimeMillis();
        JsonObject data = object("status", left > 0 ? 2 : 1);
        data.add("title", set.getAsJsonObject("luckyPrize").get("title"));
        data.addProperty("remainTime", Math.max(0, left));
        data.add("remainInfo", object("remainNoAdMinuteInDay",
                redPacketInfo().getAsJsonObject("remainInfo").get("remainNoAdMinuteInDay").getAsInt()));
        return data;
    }

    /** Pays a lucky prize task's coins once per type and book or app; refused with 193 otherwise. */
    private JsonElement luckyPrizeTask(BackendStandIn.Call call) {
        JsonElement reward = set.getAsJsonObject("luckyPrize").getAsJsonObject("taskCoins").get(String.valueOf(call.get("type")));
        if (reward == null) {
            throw new BackendStandIn.Refusal(CODE_TASK_REFUSED, "unknown task");
        }
        String subject = call.get("bookId") != null ? call.get("bookId") : call.get("packageName");
        if (!luckyPrizeTasksDone.add(call.get("type") + "/" + (subject == null ? "" : subject))) {
            throw new BackendStandIn.Refusal(CODE_TASK_REFUSED, "task already completed");
        }
        coins += reward.getAsInt();
        return object("coin", reward.getAsInt());
    }

    private JsonElement vipChargeInfo() {
        JsonObject vipInfo = set.getAsJsonObject("vipInfo");
        long expire = vipInfo.has("expire") ? vipInfo.get("expire").getAsLong() : 0;
        JsonObject data = object("chargeInfoList", set.getAsJsonArray("vipGoods"));
        data.addProperty("hasVipExperience", 0);
        data.add("userInfo", object("monthlyExpire", expire));
        data.add("isVip", vipInfo.get("isVip"));
        data.addProperty("expire", expire);
        return data;
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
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

    /** Keeps the reading preference as the user's sex: 1 ("man") is "98", 0 ("girl") is "122". */
    private JsonElement updatePreference(BackendStandIn.Call call) {
        currentUser.addProperty("sex", call.getInt("sex", 1) == 0 ? "122" : "98");
        return new JsonObject();
    }

    private JsonElement updateNickname(BackendStandIn.Call call) {
        currentUser.addProperty("nickname", call.get("nickname"));
        return new JsonObject();
    }

    /** The current user's nickname and sex ("98" or "122") as the server keeps them. */
    public String[] userNicknameAndSex() {
        synchronized (server) {
            return new String[]{currentUser.get("nickname").getAsString(), currentUser.get("sex").getAsString()};
        }
    }

    /** The data set's book of that id; refused with 201 (the app's "no book") when there is none. */
    private JsonObject book(String bookId) {
        for (JsonElement book : set.getAsJsonArray("books")) {
            if (book.getAsJsonObject().get("bookId").getAsString().equals(bookId)) {
                return book.getAsJsonObject();
            }
        }
        throw new BackendStandIn.Refusal(BackendStandIn.CODE_REFUSED, "no such book");
    }

    /** A book as the shelf shows it: name, author, chapter count and intro. */
    private JsonObject shelfBook(JsonObject book) {
        JsonObject info = object("bookId", book.get("bookId").getAsString());
        info.add("bookName", book.get("bookName"));
        info.add("author", book.get("author"));
        info.addProperty("chapterTotalNum", book.getAsJsonArray("chapters").size());
        info.addProperty("intro", book.has("intro") ? book.get("intro").getAsString() : "");
        return info;
    }

    /**
     * The shelf in its order, each book with the furthest chapter read (1 when none), how many of
     * its chapters were read, and a time that falls a minute with each place down the shelf.
     */
    private JsonElement shelfList() {
        JsonArray books = new JsonArray();
        Calendar time = Calendar.getInstance();
        for (String bookId : shelf) {
            JsonObject info = shelfBook(book(bookId));
            int furthest = 0;
            int read = 0;
            for (String chapter : readChapters) {
                if (chapter.startsWith(bookId + "/")) {
                    read++;
                    furthest = Math.max(furthest, Integer.parseInt(chapter.substring(bookId.length() + 1)));
                }
            }
            info.addProperty("chapterNum", Math.max(furthest, 1));
            info.addProperty("readChapterNum", read);
            info.addProperty("time", String.format(java.util.Locale.US, "%tF %<tT", time));
            time.add(Calendar.MINUTE, -1);
            books.add(info);
        }
        return object("bookInfos", books);
    }

    private JsonElement deleteFromShelf(BackendStandIn.Call call) {
        shelf.removeAll(java.util.Arrays.asList(String.valueOf(call.get("bookIds")).split(",")));
        return new JsonObject();
    }

    /** Puts the shelf's books in the order given; books it leaves out keep their order behind them. */
    private JsonElement orderShelf(BackendStandIn.Call call) {
        List<String> ordered = new ArrayList<>();
        for (String bookId : String.valueOf(call.get("bookIds")).split(",")) {
            if (shelf.contains(bookId) && !ordered.contains(bookId)) {
                ordered.add(bookId);
            }
        }
        shelf.removeAll(ordered);
        shelf.addAll(0, ordered);
        return new JsonObject();
    }

    /** The data set's books that are not on the shelf. */
    private JsonElement shelfRecommend() {
        JsonArray books = new JsonArray();
        for (JsonElement book : set.getAsJsonArray("books")) {
            if (!shelf.contains(book.getAsJsonObject().get("bookId").getAsString())) {
                books.add(shelfBook(book.getAsJsonObject()));
            }
        }
        return object("bookInfoList", books);
    }

    /** Each known book's chapter count and newest chapter. */
    private JsonElement bookUpdateInfo(BackendStandIn.Call call) {
        JsonArray infos = new JsonArray();
        for (String bookId : String.valueOf(call.get("bookIds")).split(",")) {
            for (JsonElement known : set.getAsJsonArray("books")) {
                JsonObject book = known.getAsJsonObject();
                if (book.get("bookId").getAsString().equals(bookId)) {
                    JsonArray chapters = book.getAsJsonArray("chapters");
                    JsonObject info = object("bookId", bookId);
                    info.addProperty("chapterTotalNum", chapters.size());
                    info.add("newestChapter", chapters.get(chapters.size() - 1));
                    infos.add(info);
                }
            }
        }
        return object("bookInfos", infos);
    }

    /** Each user's lucky box: its id and when it opens (ms); it stays open for the data set's minutes. */
    private final Map<String, long[]> luckyBoxes = new HashMap<>();

    /** The user's box; one whose time passed unopened gives way to the next one. */
    private long[] luckyBox() {
        JsonObject config = set.getAsJsonObject("luckyBox");
        long[] box = luckyBoxes.computeIfAbsent(userId(), id -> new long[]{1, System.currentTimeMillis()});
        while (System.currentTimeMillis() >= box[1] + config.get("openMinutes").getAsLong() * 60_000L) {
            box[0]++;
            box[1] += config.get("intervalMinutes").getAsLong() * 60_000L;
        }
        return box;
    }

    private JsonObject luckyBoxBean(long id, long startTime) {
        JsonObject config = set.getAsJsonObject("luckyBox");
        JsonObject box = object("id", id);
        box.addProperty("startTime", startTime);
        box.addProperty("endTime", startTime + config.get("openMinutes").getAsLong() * 60_000L);
        box.add("maxCoins", config.get("maxCoins"));
        box.addProperty("status", 0);
        return box;
    }

    /** The user's box and the one after it, an interval later. */
    private JsonElement luckyBoxInfo() {
        long[] box = luckyBox();
        long interval = set.getAsJsonObject("luckyBox").get("intervalMinutes").getAsLong() * 60_000L;
        JsonObject data = object("luckyBoxInfo", luckyBoxBean(box[0], box[1]));
        data.add("nextLuckyBoxInfo", luckyBoxBean(box[0] + 1, box[1] + interval));
        return data;
    }

    /** Opens the user's box while it is open: its coins go to the wallet, the next box opens an interval from now. */
    private JsonElement luckyBoxAward(BackendStandIn.Call call) {
        long[] box = luckyBox();
        long now = System.currentTimeMillis();
        if (call.getInt("prizeId", -1) != box[0] || now < box[1]) {
            throw new BackendStandIn.Refusal(BackendStandIn.CODE_REFUSED, "box not open yet");
        }
        JsonObject config = set.getAsJsonObject("luckyBox");
        int coin = config.get("coin").getAsInt();
        coins += coin;
        box[0]++;
        box[1] = now + config.get("intervalMinutes").getAsLong() * 60_000L;
        JsonObject data = object("coin", coin);
        data.addProperty("startTime", box[1]);
        return data;
    }

    /**
     * A chapter with its book: name, total, the data set's timestamp, free, with ads where the book
     * has them ("ad") and the user is no VIP, and the URL of its text
     * (static/book{bookId}_{chapterNum}.txt); 202 past the last chapter.
     */
    private JsonElement chapterInfo(BackendStandIn.Call call) {
        String bookId = call.get("bookId");
        JsonObject book = book(bookId);
        JsonArray chapters = book.getAsJsonArray("chapters");
        int chapterNum = call.getInt("chapterNum", 1);
        if (chapterNum < 1 || chapterNum > chapters.size()) {
            throw new BackendStandIn.Refusal(202, "no more chapters");
        }
        JsonObject info = object("bookId", bookId);
        info.add("bookName", book.get("bookName"));
        info.add("author", book.get("author"));
        info.addProperty("chapterNum", chapterNum);
        info.add("chapterName", chapters.get(chapterNum - 1));
        info.addProperty("chapterTotalNum", chapters.size());
        info.addProperty("chapterId", bookId + "-" + chapterNum);
        info.add("timestamp", set.get("bookTimestamp"));
        info.addProperty("isFree", true);
        info.addProperty("isAd", book.has("ad") && book.get("ad").getAsBoolean() && !isVip());
        info.addProperty("pay", false);
        info.addProperty("chapterUrl", server.baseUrl() + "/static/book" + bookId + "_" + chapterNum + ".txt");
        return info;
    }

    /** A page of a book's catalogue: pageSize chapters from chapterNum on, or with isBack=1 those before it. */
    private JsonElement directory(BackendStandIn.Call call) {
        JsonArray chapters = book(call.get("bookId")).getAsJsonArray("chapters");
        int chapterNum = call.getInt("chapterNum", 1);
        int pageSize = call.getInt("pageSize", 50);
        int first = "1".equals(call.get("isBack")) ? Math.max(1, chapterNum - pageSize) : Math.max(1, chapterNum);
        int last = Math.min(chapters.size(), "1".equals(call.get("isBack")) ? chapterNum - 1 : first + pageSize - 1);
        JsonArray list = new JsonArray();
        for (int num = first; num <= last; num++) {
            JsonObject entry = object("chapterNum", num);
            entry.add("chapterName", chapters.get(num - 1));
            list.add(entry);
        }
        return object("list", list);
    }

    /**
     * The speech vendor's speaker page, which the speaker setting page shows: a link for each
     * speaker pack that has the page's bridge ("jsHandler") download it (quotes percent-encoded,
     * as a javascript: address carries them).
     */
    String speakerPage() {
        StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Speakers</title></head>\n<body><ul>\n");
        for (JsonElement element : set.getAsJsonArray("speakerPacks")) {
            JsonObject pack = element.getAsJsonObject();
            JsonObject speaker = object("engineType", "local");
            speaker.add("name", pack.get("name"));
            speaker.add("nickname", pack.get("nickname"));
            speaker.addProperty("url", server.baseUrl() + "/static/speaker_" + pack.get("name").getAsString() + ".json");
            page.append("<li><a href=\"javascript:jsHandler.jsCall('tag_download','").append(speaker.toString().replace("\"", "%22"))
                    .append("')\">Download ").append(pack.get("nickname").getAsString()).append("</a></li>\n");
        }
        return page.append("</ul></body></html>\n").toString();
    }

    /**
     * A page of the data set's webPages (wallet, coin mall, book circle, ...) as the app's browser
     * opens it: its title and, on a book's page (a bookId parameter), that book's name; null when
     * the data set has no page of that name.
     */
    String webPage(String name, Map<String, String> params) {
        JsonElement title = set.getAsJsonObject("webPages").get(name);
        if (title == null) {
            return null;
        }
        String text = title.getAsString();
        if (params.containsKey("bookId")) {
            text += ": " + book(params.get("bookId")).get("bookName").getAsString();
        }
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + text + "</title></head>\n<body><h1>"
                + text + "</h1></body></html>\n";
    }

    /** A paid speaker pack's order: the stand-in takes no payments, so the pack stays unpaid. */
    private JsonElement speakerPayResult(BackendStandIn.Call call) {
        for (JsonElement pack : set.getAsJsonArray("speakerPacks")) {
            if (pack.getAsJsonObject().get("packId").getAsString().equals(call.get("packId"))) {
                JsonObject result = pack.getAsJsonObject().deepCopy();
                result.addProperty("paid", false);
                return result;
            }
        }
        throw new BackendStandIn.Refusal(BackendStandIn.CODE_REFUSED, "no such speaker pack");
    }

    /** Each user's update on offer (by user id): the version offered, rewarded once the app reports it. */
    private final Map<String, String> updateOffers = new HashMap<>();

    /**
     * The update check: a version newer than the app's is offered with its package; an app that
     * reports the version it was offered gets the update's coins, once; else it is the newest.
     */
    private JsonElement appUpdate(BackendStandIn.Call call) {
        JsonObject update = set.getAsJsonObject("appUpdate");
        String latest = update.get("version").getAsString();
        String version = call.get("version");
        if (compareVersions(latest, version) > 0) {
            updateOffers.put(userId(), latest);
            JsonObject offer = object("version", latest);
            offer.add("content", update.get("content"));
            offer.addProperty("downloadUrl", server.baseUrl() + update.get("downloadUrl").getAsString());
            offer.addProperty("forceUpdate", 0);
            return object("softwareUpdateVO", offer);
        }
        if (latest.equals(version) && latest.equals(updateOffers.remove(userId()))) {
            coins += update.get("rewardNum").getAsInt();
            JsonObject reward = object("version", latest);
            reward.add("rewardNum", update.get("rewardNum"));
            return object("softwareUpdateRewardVO", reward);
        }
        throw new BackendStandIn.Refusal(BackendStandIn.CODE_REFUSED, "already the newest version");
    }

    /** Compares dotted version names part by part, as numbers. */
    private static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? Integer.parseInt(left[i]) : 0;
            int r = i < right.length && right[i].matches("\\d+") ? Integer.parseInt(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    /** Makes a newer version of the app available, as a release does. */
    public void release(String version) {
        synchronized (server) {
            set.getAsJsonObject("appUpdate").addProperty("version", version);
        }
    }

    /** The categories and rankings of one side: "98" the men's books, "122" the women's. */
    private JsonArray classifyRanks(String classifyId) {
        JsonObject ranks = set.getAsJsonObject("classifyRanks");
        if (classifyId == null || !ranks.has(classifyId)) {
            throw new BackendStandIn.Refusal(BackendStandIn.CODE_REFUSED, "no such classify");
        }
        return ranks.getAsJsonArray(classifyId);
    }

    /** Channels (or categories and rankings), each with its name and its books as the store shows them. */
    private JsonElement storeChannels(JsonArray channels) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : channels) {
            JsonObject channel = element.getAsJsonObject();
            JsonObject entry = object("channelId", channel.get("channelId").getAsString());
            entry.add("name", channel.get("name"));
            JsonArray books = new JsonArray();
            for (JsonElement bookId : channel.getAsJsonArray("bookIds")) {
                books.add(shelfBook(book(bookId.getAsString())));
            }
            entry.add("books", books);
            answer.add(entry);
        }
        return object("channels", answer);
    }

    /** Likes of each comment, the data set's count at first; the comments the user likes. */
    private final Map<String, Integer> commentLikes = new HashMap<>();
    private final Set<String> likedComments = new HashSet<>();
    private final Map<String, Integer> votes = new HashMap<>();

    /** How many users like the comment now. */
    public int commentLikes(String commentId) {
        synchronized (server) {
            return likeCount(commentId);
        }
    }

    /** The recommendation votes the book got. */
    public int votes(String bookId) {
        synchronized (server) {
            return votes.getOrDefault(bookId, 0);
        }
    }

    /** The book of the data set with its detail entry; refused for an unknown book. */
    private JsonObject bookDetailSet(String bookId) {
        JsonObject details = set.getAsJsonObject("bookDetails").getAsJsonObject(String.valueOf(bookId));
        if (details == null) {
            throw new BackendStandIn.Refusal(BackendStandIn.CODE_REFUSED, "This book is not available");
        }
        return details;
    }

    /** A book as the app reads it: the data set's book with its details, newest chapter and comment count. */
    private JsonObject bookInfo(String bookId) {
        JsonObject details = bookDetailSet(bookId);
        JsonObject book = book(bookId);
        JsonArray chapters = book.getAsJsonArray("chapters");
        JsonObject info = object("bookId", bookId);
        info.add("bookName", book.get("bookName"));
        info.add("author", book.get("author"));
        info.add("newestChapter", chapters.get(chapters.size() - 1));
        info.addProperty("chapterTotalNum", chapters.size());
        for (Map.Entry<String, JsonElement> entry : ((JsonObject) withBaseUrl(details)).entrySet()) {
            if (!entry.getKey().equals("comments") && !entry.getKey().equals("recommendations")) {
                info.add(entry.getKey(), entry.getValue());
            }
        }
        long hoursAgo = details.has("updatedHoursAgo") ? details.get("updatedHoursAgo").getAsLong() : 24 * 30;
        info.addProperty("updateTime", System.currentTimeMillis() - hoursAgo * HOUR);
        info.addProperty("commentNum", details.getAsJsonArray("comments").size());
        return info;
    }

    private int likeCount(String commentId) {
        if (!commentLikes.containsKey(commentId)) {
            for (Map.Entry<String, JsonElement> details : set.getAsJsonObject("bookDetails").entrySet()) {
                for (JsonElement comment : details.getValue().getAsJsonObject().getAsJsonArray("comments")) {
                    if (comment.getAsJsonObject().get("commentId").getAsString().equals(commentId)) {
                        return comment.getAsJsonObject().get("likeNum").getAsInt();
                    }
                }
            }
            throw new BackendStandIn.Refusal(BackendStandIn.CODE_REFUSED, "no such comment");
        }
        return commentLikes.get(commentId);
    }

    /** Page pageNum (from 1) of three of the books recommended beside the book. */
    private JsonArray recommendPage(String bookId, int pageNum) {
        JsonArray ids = bookDetailSet(bookId).getAsJsonArray("recommendations");
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * 3; i >= 0 && i < Math.min(ids.size(), pageNum * 3); i++) {
            page.add(bookInfo(ids.get(i).getAsString()));
        }
        return page;
    }

    /** The book, its comments (with the user's likes) and the first page of recommendations. */
    private JsonElement bookDetail(BackendStandIn.Call call) {
        String bookId = call.get("bookId");
        JsonObject data = new JsonObject();
        data.add("bookInfo", bookInfo(bookId));
        JsonArray comments = new JsonArray();
        for (JsonElement element : bookDetailSet(bookId).getAsJsonArray("comments")) {
            JsonObject comment = element.getAsJsonObject().deepCopy();
            String commentId = comment.get("commentId").getAsString();
            comment.addProperty("likeNum", likeCount(commentId));
            comment.addProperty("liked", likedComments.contains(commentId) ? 1 : 0);
            comments.add(comment);
        }
        data.add("commentList", comments);
        JsonObject recommend = object("subType", "similar");
        recommend.addProperty("accordingToBookId", bookId);
        recommend.add("recommendList", recommendPage(bookId, 1));
        data.add("recommend", recommend);
        return data;
    }

    private JsonElement bookRecommend(BackendStandIn.Call call) {
        return object("recommendList", recommendPage(call.get("bookId"), call.getInt("pageNum", 1)));
    }

    /** Likes the comment for the user or takes the like back; each moves its count by one. */
    private JsonElement likeComment(BackendStandIn.Call call, boolean like) {
        String commentId = String.valueOf(call.get("commentId"));
        int count = likeCount(commentId);
        if (like == likedComments.contains(commentId)) {
            throw new BackendStandIn.Refusal(BackendStandIn.CODE_REFUSED, like ? "already liked" : "not liked");
        }
        if (like) {
            likedComments.add(commentId);
        } else {
            likedComments.remove(commentId);
        }
        commentLikes.put(commentId, count + (like ? 1 : -1));
        return object("likeNum", commentLikes.get(commentId));
    }

    private JsonElement vote(BackendStandIn.Call call) {
        String bookId = call.get("bookId");
        bookDetailSet(bookId);
        votes.merge(bookId, 1, Integer::sum);
        return object("votes", votes.get(bookId));
    }

    /** The chapters the user bought ("bookId-chapterNum"), chapter unlocks earned by reward videos, seconds read per book, feedback. */
    private final Set<String> boughtChapters = new HashSet<>();
    private int unlockVideos;
    private final Map<String, Integer> readSeconds = new HashMap<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    /** Chapters bought together cost this share (%) of their single prices. */
    private static final int BATCH_PERCENT = 80;

    /** The price in coins of a chapter (0: free): the data set's paid books charge from a chapter on. */
    private int chapterPrice(String bookId, int chapterNum) {
        JsonObject paid = set.getAsJsonObject("paidChapters").getAsJsonObject(bookId);
        return paid != null && chapterNum >= paid.get("fromChapter").getAsInt() ? paid.get("price").getAsInt() : 0;
    }

    /** The paid chapters of a book that may be read with ads instead of bought ("adChapters"). */
    private JsonArray adChapters(String bookId) {
        JsonObject paid = set.getAsJsonObject("paidChapters").getAsJsonObject(bookId);
        return paid != null && paid.has("adChapters") ? paid.getAsJsonArray("adChapters") : new JsonArray();
    }

    private static String adChapterPath(String bookId, int chapterNum) {
        return "/api/book/adChapter/" + bookId + "-" + chapterNum;
    }

    /** A chapter read with ads, as its address serves it: readable unbought, with ads. */
    private JsonElement adChapter(BackendStandIn.Call call, String bookId, int chapterNum) {
        call.params.put("bookId", bookId);
        call.params.put("chapterNum", String.valueOf(chapterNum));
        JsonObject info = (JsonObject) chapterInfo(call);
        info.addProperty("isAd", true);
        return info;
    }

    private boolean isVip() {
        return set.getAsJsonObject("vipInfo").get("isVip").getAsInt() == 1;
    }

    /** A chapter as chapterInfo answers it, with its price and whether it must still be bought. */
    private JsonElement chapterWithPrice(BackendStandIn.Call call) {
        JsonObject info = (JsonObject) chapterInfo(call);
        String bookId = call.get("bookId");
        int chapterNum = info.get("chapterNum").getAsInt();
        int price = chapterPrice(bookId, chapterNum);
        boolean pay = price > 0 && !isVip() && !boughtChapters.contains(bookId + "-" + chapterNum);
        info.addProperty("isFree", price == 0);
        info.addProperty("pay", pay);
        if (pay && adChapters(bookId).contains(new JsonPrimitive(chapterNum))) {
            // It may be read with ads instead: it carries them, and its address serves it so.
            info.addProperty("isAd", true);
            info.addProperty("buyUrl", server.baseUrl() + adChapterPath(bookId, chapterNum));
        }
        info.addProperty("price", String.valueOf(price));
        info.addProperty("accountInfo", String.valueOf(coins));
        return info;
    }

    /** The chapter at a percentage of the book. */
    private JsonElement jump(BackendStandIn.Call call) {
        int total = book(call.get("bookId")).getAsJsonArray("chapters").size();
        float percent = Float.parseFloat(call.get("percent"));
        call.params.put("chapterNum", String.valueOf(Math.max(1, (int) Math.ceil(percent * total / 100f))));
        return chapterWithPrice(call);
    }

    /**
     * The batches on sale from a chapter on (the next chapters, all the rest) with their prices;
     * a book sold whole ("wholeBook") offers itself instead, at the batch rate of what is unpaid.
     */
    private JsonElement chapterPayInfo(BackendStandIn.Call call) {
        String bookId = call.get("bookId");
        int total = book(bookId).getAsJsonArray("chapters").size();
        JsonObject paid = set.getAsJsonObject("paidChapters").getAsJsonObject(bookId);
        if (paid != null && paid.has("wholeBook") && paid.get("wholeBook").getAsBoolean()) {
            JsonObject bookInfo = object("bookId", bookId);
            bookInfo.addProperty("buyBook", true);
            bookInfo.addProperty("bookPrice", String.valueOf(batchPrice(bookId, 1, total) * BATCH_PERCENT / 100));
            JsonObject data = object("bookInfo", bookInfo);
            data.addProperty("accountInfo", String.valueOf(coins));
            return data;
        }
        int from = call.getInt("chapterNum", 1);
        JsonArray batches = new JsonArray();
        for (int count : new int[]{2, total - from + 1}) {
            if (count > 0 && from + count - 1 <= total && (batches.size() == 0 || count > 2)) {
                JsonObject batch = object("chapterCount", count);
                batch.addProperty("price", batchPrice(bookId, from, count) * BATCH_PERCENT / 100);
                batch.addProperty("title", count + " chapters");
                batches.add(batch);
            }
        }
        JsonObject data = object("bookInfo", object("bookId", bookId));
        data.addProperty("accountInfo", String.valueOf(coins));
        data.add("batchList", batches);
        return data;
    }

    private int batchPrice(String bookId, int from, int count) {
        int price = 0;
        for (int num = from; num < from + count; num++) {
            price += boughtChapters.contains(bookId + "-" + num) ? 0 : chapterPrice(bookId, num);
        }
        return price;
    }

    /**
     * Buys count chapters from a chapter on at percent of their prices: a reward video's unlock
     * pays for a single chapter, else the coins do; 203 when they are short.
     */
    private JsonElement buyChapters(String bookId, int from, int count, int percent) {
        int price = batchPrice(bookId, from, count) * percent / 100;
        if (count == 1 && price > 0 && unlockVideos > 0) {
            unlockVideos--;
            price = 0;
        }
        if (price > coins) {
            throw new BackendStandIn.Refusal(203, "Not enough coins");
        }
        coins -= price;
        for (int num = from; num < from + count; num++) {
            boughtChapters.add(bookId + "-" + num);
        }
        return object("balance", String.valueOf(coins));
    }

    /** An ad reward; a finished video at the chapter unlock position (11) also earns a chapter unlock. */
    private JsonElement adRewardUnlock(BackendStandIn.Call call) {
        JsonElement result = adReward(call, false);
        if (call.getInt("adPos", -1) == 11 && call.getInt("viewType", -1) == 3
                && result.getAsJsonObject().get("status").getAsInt() == 0) {
            unlockVideos++;
        }
        return result;
    }

    private JsonElement rewardVideoInfo() {
        JsonObject info = object("status", 1);
        info.addProperty("title", "Watch a video to read on free");
        return info;
    }

    private JsonElement readDuration(BackendStandIn.Call call) {
        readSeconds.merge(call.get("bookId"), call.getInt("duration", 0), Integer::sum);
        return new JsonObject();
    }

    private JsonElement feedback(BackendStandIn.Call call) {
        JsonObject entry = object("bookId", call.get("bookId"));
        entry.addProperty("chapterNum", call.getInt("chapterNum", 0));
        entry.addProperty("type", call.getInt("type", 0));
        feedbacks.add(entry);
        return new JsonObject();
    }

    /** Whether the user owns the chapter. */
    public boolean chapterBought(String bookId, int chapterNum) {
        synchronized (server) {
            return boughtChapters.contains(bookId + "-" + chapterNum);
        }
    }

    /** The feedback sent, in order. */
    public List<JsonObject> feedbacks() {
        synchronized (server) {
            return new ArrayList<>(feedbacks);
        }
    }
}
