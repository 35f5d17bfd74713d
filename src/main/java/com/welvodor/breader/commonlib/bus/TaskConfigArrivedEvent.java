package com.welvodor.breader.commonlib.bus;

/**
 * Posted when the task config request succeeded.
 */
public class TaskConfigArrivedEvent {
}
