package com.welvodor.breader.commonlib.request.video;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.commonlib.model.RwardVideoInfo;
import com.welvodor.breader.commonlib.request.JsonRequest;

import org.json.JSONObject;

/**
 * The reward video offer of an ad position (11: unlock chapters by a video) as a RwardVideoInfo.
 */
public class RewardVideoInfoRequest extends JsonRequest {
    public RewardVideoInfoRequest(int type, DataCallback listener) {
        super(null, listener);
        params.put("type", String.valueOf(type));
        post("/api/video/rewardInfo");
    }

    @Override
    public Object onParserData(JSONObject data) {
        return GsonUtils.GsonToBean(data.toString(), RwardVideoInfo.class);
    }
}
