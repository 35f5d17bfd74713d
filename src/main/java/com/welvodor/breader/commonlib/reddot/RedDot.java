package com.welvodor.breader.commonlib.reddot;

/**
 * Red dot info list answered by the red dot request; the raw version 0 answer is also cached.
 */
public class RedDot {
}
