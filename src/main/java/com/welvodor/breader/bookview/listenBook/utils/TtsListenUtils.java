package com.welvodor.breader.bookview.listenBook.utils;

import android.text.TextUtils;

import com.melrevia.common.AppContext;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.bookview.R;
import com.welvodor.breader.bookview.listenBook.manager.TtsPreferences;
import com.welvodor.breader.bookview.listenBook.model.DialogSelectModel;
import com.welvodor.breader.bookview.listenBook.model.SpeakerInfo;
import com.welvodor.breader.commonlib.advert.MessageStaticConfigManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The listen page's choices (speeds, timers, speakers) and the speakers the user has added:
 * kept as a JSON list in TtsPreferences under "speaker_list", the chosen one's name under
 * "select_speaker", and a local speaker's downloaded pack in the app's files.
 */
public class TtsListenUtils {

    private static final String KEY_SPEAKER_LIST = "speaker_list";
    private static final int[] TOP_BG_COLORS = {0xFF5B7C99, 0xFF7A6A8F, 0xFF5E8C72, 0xFF9A7355, 0xFF6B7F8E};

    /** A background colour for the listen page's header, one of a few muted ones. */
    public static int getRandomTopBgColor() {
        return TOP_BG_COLORS[new Random().nextInt(TOP_BG_COLORS.length)];
    }

    /**
     * With no speaker added yet, adds the default one the static config names (a speaker's JSON),
     * so there is a voice to choose.
     */
    public static void initDefaultSpeakerConfig() {
        String defaultSpeaker = MessageStaticConfigManager.getInstance().getSpeakerInfo();
        if (checkSpeakerListEmpty() && !TextUtils.isEmpty(defaultSpeaker)) {
            addSpeaker(defaultSpeaker);
        }
    }

    /** The chosen speaker, or null when none is chosen or it was removed. */
    public static SpeakerInfo getSelectSpeaker() {
        String name = TtsPreferences.getPreferences("select_speaker", "");
        for (SpeakerInfo speaker : getSpeakers()) {
            if (!TextUtils.isEmpty(name) && name.equals(speaker.name)) {
                return speaker;
            }
        }
        return null;
    }

    public static boolean checkSpeakerListEmpty() {
        return getSpeakers().isEmpty();
    }

    /** Speeds: the value is the speech rate times 50, so "50" is the normal rate. */
    public static List<DialogSelectModel> geneSpeedModelList() {
        List<DialogSelectModel> list = new ArrayList<>();
        String[] labels = {"0.5x", "0.75x", "1.0x", "1.25x", "1.5x", "2.0x"};
        String[] values = {"25", "38", "50", "63", "75", "100"};
        for (int i = 0; i < labels.length; i++) {
            list.add(new DialogSelectModel(labels[i], values[i]));
        }
        return list;
    }

    /** Sleep timers: "0" is off, "1" stops at the chapter's end, any other value is minutes. */
    public static List<DialogSelectModel> geneTimerModelList() {
        List<DialogSelectModel> list = new ArrayList<>();
        list.add(new DialogSelectModel(getString(R.string.listen_timer_off), "0"));
        list.add(new DialogSelectModel(getString(R.string.listen_timer_chapter_end), "1"));
        for (String minutes : new String[]{"15", "30", "60", "90"}) {
            list.add(new DialogSelectModel(AppContext.globalContext.getString(R.string.listen_timer_minutes, minutes), minutes));
        }
        return list;
    }

    /** The added speakers by name, and last an entry without a value that opens the speaker page. */
    public static List<DialogSelectModel> geneSpeakerModelList() {
        List<DialogSelectModel> list = new ArrayList<>();
        for (SpeakerInfo speaker : getSpeakers()) {
            list.add(new DialogSelectModel(speaker.nickname, speaker.name));
        }
        list.add(new DialogSelectModel(getString(R.string.listen_more_speakers), ""));
        return list;
    }

    /**
     * Adds (or replaces, by name) the speaker the page describes in JSON and makes it the current
     * and chosen one.
     */
    public static void addSpeaker(String speakerJson) {
        try {
            JSONObject speaker = new JSONObject(speakerJson);
            String name = speaker.getString("name");
            JSONArray list = removeByName(name);
            list.put(speaker);
            TtsPreferences.setPreferences(KEY_SPEAKER_LIST, list.toString());
            TtsPreferences.setPreferences("current_speaker", speakerJson);
            TtsPreferences.setPreferences("select_speaker", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the speaker the page describes in JSON and its downloaded pack; false when it was
     * not added.
     */
    public static boolean removeSpeaker(String speakerJson) {
        try {
            String name = new JSONObject(speakerJson).getString("name");
            JSONArray before = getSpeakerArray();
            JSONArray after = removeByName(name);
            if (after.length() == before.length()) {
                return false;
            }
            TtsPreferences.setPreferences(KEY_SPEAKER_LIST, after.toString());
            getSpeakerPackFile(name).delete();
            if (name.equals(TtsPreferences.getPreferences("select_speaker", ""))) {
                TtsPreferences.setPreferences("select_speaker", "");
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** Where the pack of the local speaker of this name is downloaded to. */
    public static File getSpeakerPackFile(String name) {
        return new File(new File(AppContext.globalContext.getFilesDir(), "tts"), name + ".pack");
    }

    private static List<SpeakerInfo> getSpeakers() {
        List<SpeakerInfo> speakers = new ArrayList<>();
        JSONArray array = getSpeakerArray();
        for (int i = 0; i < array.length(); i++) {
            speakers.add(GsonUtils.GsonToBean(array.optJSONObject(i).toString(), SpeakerInfo.class));
        }
        return speakers;
    }

    private static JSONArray getSpeakerArray() {
        try {
            return new JSONArray(TtsPreferences.getPreferences(KEY_SPEAKER_LIST, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static JSONArray removeByName(String name) {
        JSONArray kept = new JSONArray();
        JSONArray array = getSpeakerArray();
        for (int i = 0; i < array.length(); i++) {
            if (!name.equals(array.optJSONObject(i).optString("name"))) {
                kept.put(array.optJSONObject(i));
            }
        }
        return kept;
    }

    private static String getString(int resId) {
        return AppContext.globalContext.getString(resId);
    }
}
