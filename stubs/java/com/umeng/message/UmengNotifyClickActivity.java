// Stand-in for the Umeng push/analytics SDK, which no registry serves. It does no real work beyond what is written here.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The activity a vendor-channel push click opens. onCreate hands the start intent to onMessage,
 * which subclasses override to act on the click.
 */
public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    public void onMessage(Intent intent) {
    }
}
