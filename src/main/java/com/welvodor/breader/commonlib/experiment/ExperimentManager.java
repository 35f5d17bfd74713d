package com.welvodor.breader.commonlib.experiment;

import android.text.TextUtils;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.adops.FullScreenExpAdManager;
import com.welvodor.breader.commonlib.external.AppConfig;
import com.welvodor.breader.commonlib.external.BaseRequest;
import com.welvodor.breader.commonlib.room.ExpConfigEntity;
import com.welvodor.breader.commonlib.room.ExperimentEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The A/B experiments the user takes part in, fetched from the experiment server and kept in
 * preferences, so a switch answers from the last known state until the server replies. An
 * experiment the user is not in reads as off.
 */
public class ExperimentManager {

    private static final String KEY_EXPERIMENT_LIST = "KEY_EXPERIMENT_LIST";
    /** The forced full-screen ad experiment, whose config goes to FullScreenExpAdManager. */
    private static final String EXP_FULL_SCREEN_AD = "84";

    private static volatile ExperimentManager instance;

    /** By experiment id; guarded by this. */
    private final Map<String, ExperimentEntity> experiments = new LinkedHashMap<>();
    private boolean loaded;

    private ExperimentManager() {
    }

    public static ExperimentManager getInstance() {
        if (instance == null) {
            synchronized (ExperimentManager.class) {
                if (instance == null) {
                    instance = new ExperimentManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the stored experiments, so the switches are ready before the server answers.
     */
    public synchronized void initExperimentSwitch() {
        if (loaded) {
            return;
        }
        loaded = true;
        String json = PreferenceUtils.getPreferences(KEY_EXPERIMENT_LIST);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            putAll(GsonUtils.GsonToBean(json, ExperimentEntity[].class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches every experiment of the user; the answer replaces the stored list. A failure keeps
     * it.
     */
    public void loadExperimentServer() {
        new ExperimentRequest("/api/exp/list", null, new DataCallback() {
            @Override
            public void success(Object data) {
                if (!(data instanceof JSONObject)) {
                    return;
                }
                JSONObject json = (JSONObject) data;
                String list = json.optString("experimentList");
                ExperimentEntity[] entities = null;
                if (!TextUtils.isEmpty(list)) {
                    entities = GsonUtils.GsonToBean(list, ExperimentEntity[].class);
                }
                synchronized (ExperimentManager.this) {
                    loaded = true;
                    experiments.clear();
                    putAll(entities);
                    save();
                }
            }

            @Override
            public void fail(String msg) {
            }
        });
    }

    /**
     * Fetches one experiment's config and stores it. The config of the forced full-screen ad
     * experiment (84) is also handed to FullScreenExpAdManager, which asks again while it has
     * none.
     */
    public void getExpInoFromServer(final String expId) {
        Map<String, String> params = new HashMap<>();
        params.put("expId", expId);
        new ExperimentRequest("/api/exp/info", params, new DataCallback() {
            @Override
            public void success(Object data) {
                if (!(data instanceof JSONObject)) {
                    return;
                }
                ExpConfigEntity config = GsonUtils.GsonToBean(data.toString(), ExpConfigEntity.class);
                if (config == null) {
                    return;
                }
                if (TextUtils.isEmpty(config.expId)) {
                    config.expId = expId;
                }
                ExperimentEntity entity = new ExperimentEntity();
                entity.expId = config.expId;
                entity.configValue = config.configValue;
                entity.extraData = config.extra;
                synchronized (ExperimentManager.this) {
                    initExperimentSwitch();
                    experiments.put(entity.expId, entity);
                    save();
                }
                if (EXP_FULL_SCREEN_AD.equals(config.expId)) {
                    FullScreenExpAdManager.getsInstance().setFullScreenAdExpEntity(config);
                }
            }

            @Override
            public void fail(String msg) {
            }
        });
    }

    /** The experiment, or null when the user is not in it. */
    public synchronized ExperimentEntity getExperimentEntity(String expId) {
        initExperimentSwitch();
        return experiments.get(expId);
    }

    /** On when the user is in the experiment and its configValue is neither empty nor "0". */
    public boolean getExperimentSwitch(String expId) {
        ExperimentEntity entity = getExperimentEntity(expId);
        return entity != null && !TextUtils.isEmpty(entity.configValue) && !"0".equals(entity.configValue);
    }

    private void putAll(ExperimentEntity[] list) {
        if (list == null) {
            return;
        }
        for (ExperimentEntity entity : list) {
            if (entity != null && entity.expId != null) {
                experiments.put(entity.expId, entity);
            }
        }
    }

    private void save() {
        PreferenceUtils.setPreferences(KEY_EXPERIMENT_LIST, GsonUtils.GsonString(new ArrayList<>(experiments.values())));
    }

    /**
     * A POST to the experiment server; a code-100 answer hands its data object to the callback.
     */
    private static class ExperimentRequest extends BaseRequest {

        ExperimentRequest(String path, Map<String, String> params, DataCallback callback) {
            super(null, callback);
            onStartTaskPost(AppConfig.getExpHost() + path, params == null ? new HashMap<String, String>() : params, null);
        }

        @Override
        public boolean onHandleCode(int responseCode, String msg, Object object) {
            if (listener != null) {
                if (responseCode == keyCodeSuccess) {
                    listener.success(object);
                } else {
                    listener.fail(msg);
                }
            }
            return true;
        }

        @Override
        public void onRequestSuccess(Object result) {
            if (listener != null) {
                listener.success(result);
            }
        }

        @Override
        public boolean onRequestFailed(String msg) {
            if (listener != null) {
                listener.fail(msg);
            }
            return true;
        }

        @Override
        public void onRequestCancel() {
        }

        @Override
        public Object onParserData(JSONObject data) {
            return data;
        }
    }
}
