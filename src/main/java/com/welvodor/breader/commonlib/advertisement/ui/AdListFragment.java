package com.welvodor.breader.commonlib.advertisement.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welvodor.breader.commonlib.R;

/**
 * The lucky prize ad list in fragment form, shown empty; the ad list page (AdListActivity) is
 * where ads are listed. It records whether an instance is alive so the "/action/luckyPrize"
 * action does not open a second list.
 */
public class AdListFragment extends Fragment {

    /** True from an instance's creation until its destruction. */
    private static boolean adListInitialised;

    public static boolean isAdListInitialied() {
        return adListInitialised;
    }

    /**
     * Called when an ad's landscape landing page opens. The fragment opens no ad, so there is no
     * download bar to lay over it.
     */
    public static void landScapeProcess(Activity activity) {
    }

    /** Called when an ad's landscape landing page closes; see landScapeProcess. */
    public static void leaveLandScapeProcess(Activity activity) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adListInitialised = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ad_list_fragment_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adListInitialised = false;
    }
}
