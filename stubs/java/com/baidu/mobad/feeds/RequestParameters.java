// Stand-in for the Baidu ad SDK (mobads), which no registry serves. It does no real work beyond what is written here.
package com.baidu.mobad.feeds;

/**
 * Options of a Baidu native request. The stand-in ignores them.
 */
public class RequestParameters {
    /**
     * Builds {@link RequestParameters}.
     */
    public static class Builder {
        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
