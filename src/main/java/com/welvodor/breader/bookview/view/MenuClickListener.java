/*
 * Two-stage click handler for the reader menu guide. The first click swaps the menu panel for the
 * tip panel. The second hides the activity's spareView and stores KEY_BOOK_VIEW_MENU_FIRST_OPEN as
 * true. The NBS and Sensors calls wrap the click for instrumentation and tracking and must stay
 * paired around the body.
 */
package com.welvodor.breader.bookview.view;

import android.view.View;

import com.melrevia.common.utils.PreferenceUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
class MenuClickListener implements View.OnClickListener {

    final BookViewEventHandler parent;
    final View menuPanel;
    final View tipPanel;

    MenuClickListener(BookViewEventHandler parent, View menuPanel, View tipPanel) {
        this.parent = parent;
        this.menuPanel = menuPanel;
        this.tipPanel = tipPanel;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        // isShown also requires every ancestor to be visible, so when the guide is hidden neither
        // branch runs.
        if (menuPanel.isShown()) {
            menuPanel.setVisibility(View.GONE);
            tipPanel.setVisibility(View.VISIBLE);
        } else if (tipPanel.isShown()) {
            parent.activity.spareView.setVisibility(View.GONE);
            PreferenceUtils.setPreferences("KEY_BOOK_VIEW_MENU_FIRST_OPEN", true);
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
