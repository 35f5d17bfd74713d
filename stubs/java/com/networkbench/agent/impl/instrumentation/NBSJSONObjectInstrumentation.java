// Stand-in for the networkbench (tingyun) APM SDK, which no registry serves. It does no real work beyond what is written here.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONObject;

/**
 * Timed wrapper around JSONObject.toString.
 */
public class NBSJSONObjectInstrumentation {

    public static String toString(JSONObject json) {
        return json.toString();
    }
}
