package com.welvodor.breader.commonlib.model;

/**
 * Result of the read-chapter task info and reward requests.
 */
public class TaskBookViewModel {
}
