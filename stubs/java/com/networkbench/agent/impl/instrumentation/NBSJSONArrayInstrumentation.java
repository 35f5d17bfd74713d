// Stand-in for the networkbench (tingyun) APM SDK, which no registry serves. It does no real work beyond what is written here.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;

/**
 * Timed wrapper around JSONArray.toString.
 */
public class NBSJSONArrayInstrumentation {

    public static String toString(JSONArray json) {
        return json.toString();
    }
}
