package com.welvodor.breader.commonlib.advertisement.ui;

import android.app.Activity;

import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.view.dialog.ReaderChoiceDialog;

/**
 * Shows a reward that was paid out (its title and subtitle); shows itself.
 */
public class LuckyPrizeGetDialog extends ReaderChoiceDialog {

    public LuckyPrizeGetDialog(Activity activity, String title, String subtitle, boolean isNight) {
        super(activity, isNight);
        setTexts(title, subtitle);
        setButton(true, activity.getString(R.string.reader_dialog_ok), null);
        setButton(false, null, null);
        show();
    }
}
