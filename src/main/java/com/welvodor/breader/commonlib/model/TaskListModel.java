package com.welvodor.breader.commonlib.model;

/**
 * Result of the task list request, parsed from the whole response body.
 */
public class TaskListModel {
}
