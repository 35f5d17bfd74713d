package com.welvodor.breader.commonlib.bus;

/**
 * Posted when the task config arrived, so pending red packet codes are handled.
 */
public class RedPacketCodeEvent {
}
