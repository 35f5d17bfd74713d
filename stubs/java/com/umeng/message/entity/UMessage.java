// Stand-in for the Umeng push/analytics SDK, which no registry serves. It does no real work beyond what is written here.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * One push message: its id, display type ("notification" or "custom"), title, text, custom payload
 * and extra key/value pairs.
 */
public class UMessage {
    public String msg_id;
    public String display_type;
    public String title;
    public String text;
    public String custom;
    public Map<String, String> extra = new HashMap<String, String>();
}
