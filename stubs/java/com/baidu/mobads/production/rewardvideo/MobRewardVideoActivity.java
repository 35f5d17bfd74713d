// Stand-in for the Baidu ad SDK (mobads), which no registry serves. It does no real work beyond what is written here.
package com.baidu.mobads.production.rewardvideo;

import android.app.Activity;

/**
 * The activity in which Baidu plays a reward video. The stand-in's videos play without it, so it
 * is never started.
 */
public class MobRewardVideoActivity extends Activity {
}
