/*
 * Inflates common_text_view_dialog into the untitled, transparent CustomDialog and shows it at
 * once when canShow finds the host activity still alive. The message, buttons and colours are set
 * after the dialog is already on screen, so each setter changes a visible dialog. Neither button
 * dismisses the dialog in this code; the listener passed in decides what a click does.
 */
package com.melrevia.common.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.melrevia.common.R;

/**
 * A message dialog with up to two buttons, shown as soon as it is created. A button appears once
 * its text and click listener are set.
 */
public class CustomTextViewDialog extends CustomDialog {
	private final View rootView;
	private final TextView messageView;
	private final TextView certainButton;
	private final TextView cancelButton;

	public CustomTextViewDialog(Context context) {
		super(context);
		setContentView(R.layout.common_text_view_dialog);
		rootView = findViewById(R.id.common_dialog_root);
		messageView = (TextView) findViewById(R.id.common_dialog_message);
		certainButton = (TextView) findViewById(R.id.common_dialog_certain);
		cancelButton = (TextView) findViewById(R.id.common_dialog_cancel);
		// When the activity is finishing or destroyed, the dialog is built but not shown, and
		// later setters still work on its views.
		if (canShow()) {
			show();
		}
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setCertainButton(String text, View.OnClickListener listener) {
		certainButton.setText(text);
		certainButton.setOnClickListener(listener);
		certainButton.setVisibility(View.VISIBLE);
	}

	public void setCancelButton(String text, View.OnClickListener listener) {
		cancelButton.setText(text);
		cancelButton.setOnClickListener(listener);
		cancelButton.setVisibility(View.VISIBLE);
	}

	/** Night (dark) or day (light) colours. */
	public void setCustomDialogTheme(boolean isNight) {
		rootView.setBackgroundColor(isNight ? Color.parseColor("#333333") : Color.WHITE);
		int textColor = isNight ? Color.parseColor("#BBBBBB") : Color.parseColor("#333333");
		messageView.setTextColor(textColor);
		certainButton.setTextColor(textColor);
		// The cancel button keeps an accent colour of its own, apart from the message colour, in
		// both themes.
		cancelButton.setTextColor(isNight ? Color.parseColor("#C69C86") : Color.parseColor("#E5533C"));
	}
}
