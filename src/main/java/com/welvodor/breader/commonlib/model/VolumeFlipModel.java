package com.welvodor.breader.commonlib.model;

/**
 * Reward info of the volume-button page-turn task.
 */
public class VolumeFlipModel {
}
