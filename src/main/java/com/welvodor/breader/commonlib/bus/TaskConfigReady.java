package com.welvodor.breader.commonlib.bus;

/**
 * Posted when a task config is present.
 */
public class TaskConfigReady {
}
