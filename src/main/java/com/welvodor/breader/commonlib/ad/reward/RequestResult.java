/*
 * Mutable holder for one request's outcome: a success flag, response code, message and retry
 * index, defaulting to false, 0, null and 0.
 */
package com.welvodor.breader.commonlib.ad.reward;

public class RequestResult {
    /**
     * The fields are boxed types, so a setter passed null makes the getter return null, and
     * unboxing that value, as in a plain if test, throws NullPointerException.
     */
    private Boolean success = false;
    private Integer responseCode = 0;
    private String responseMsg = null;
    private Integer retryIndex = 0;

    public RequestResult() {
    }

    public Integer getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public Integer getRetryIndex() {
        return retryIndex;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setResponseCode(Integer responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public void setRetryIndex(Integer retryIndex) {
        this.retryIndex = retryIndex;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
