/*
 * Requests ad info when constructed: builds form parameters, including Base64-encoded JSON from
 * the inherited geneAdApiJson, and posts them to the API host's ad info endpoint, with the
 * callback handed to the parent class.
 */
package com.welvodor.breader.commonlib.advertisement.config;

import com.melrevia.common.network.callback.DataCallback;
import com.melrevia.common.utils.Base64Codec;
import com.welvodor.breader.commonlib.external.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class AdStubInfoRequest extends AdConfigRequest {

    public AdStubInfoRequest(String appId, String adCodeId, int adPos, int advertiserId, DataCallback dataCallback) {
        super(dataCallback);

        String url = AppConfig.getApiHost() + "/api/ad/adInfo";

        Map<String, String> params = new HashMap<>();
        params.put("adPos", String.valueOf(adPos));
        // The JSON is turned into bytes with the platform default charset, then Base64-encoded
        // into a string.
        params.put("adReq", new String(Base64Codec.encode(geneAdApiJson().getBytes())));
        params.put("advertiserId",String.valueOf(advertiserId));
        params.put("appId", appId);
        params.put("adCodeId", adCodeId);

        // Posting happens inside the constructor, so creating the object starts the request.
        onStartTaskPost(url, params, null);
    }
}
