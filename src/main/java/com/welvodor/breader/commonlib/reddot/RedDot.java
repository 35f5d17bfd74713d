package com.welvodor.breader.commonlib.reddot;

import java.util.List;

/**
 * Red dot info list answered by the red dot request; the raw version 0 answer is also cached.
 */
public class RedDot {
    public List<RedDotInfo> list;
}
