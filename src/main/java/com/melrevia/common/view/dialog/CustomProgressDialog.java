package com.melrevia.common.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.melrevia.common.R;

/**
 * A loading dialog with a message, shown as soon as it is created. When it is cancelable the
 * back key cancels it, and a cancel button calls the given click listener (if any).
 */
public class CustomProgressDialog extends CustomDialog {
	private final View rootView;
	private final TextView messageView;
	private final TextView cancelView;

	public CustomProgressDialog(Context context, String message, boolean cancelable, View.OnClickListener cancelListener) {
		super(context);
		setContentView(R.layout.common_progress_dialog);
		rootView = findViewById(R.id.common_progress_root);
		messageView = (TextView) findViewById(R.id.common_progress_message);
		cancelView = (TextView) findViewById(R.id.common_progress_cancel);
		messageView.setText(message);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(false);
		if (cancelable && cancelListener != null) {
			cancelView.setVisibility(View.VISIBLE);
			cancelView.setOnClickListener(cancelListener);
		} else {
			cancelView.setVisibility(View.GONE);
		}
		if (canShow()) {
			show();
		}
	}

	/** Night (dark) or day (light) colours. */
	public void setTheme(boolean isNight) {
		rootView.setBackgroundColor(isNight ? Color.parseColor("#333333") : Color.WHITE);
		int textColor = isNight ? Color.parseColor("#BBBBBB") : Color.parseColor("#333333");
		messageView.setTextColor(textColor);
		cancelView.setTextColor(textColor);
	}
}
