// Stand-in for the Baidu ad SDK (mobads), which no registry serves. It does no real work beyond what is written here.
package com.baidu.mobads.production.rewardvideo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mobads.rewardvideo.RewardVideoAd;

/**
 * The activity in which Baidu plays a reward video. The stand-in's video has played to its end
 * when it opens; closing it (back) closes the video.
 */
public class MobRewardVideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Reward video played");
        setContentView(text);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        RewardVideoAd.viewerClosed();
    }
}
