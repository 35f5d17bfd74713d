package com.melrevia.common.view.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's activities: onCreate sets the content from getLayoutView (or, when that is
 * null, getLayoutId) and then calls initView.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	/** Transition played by startActivity(Intent, boolean, AnimType). */
	public enum AnimType {
		/** The new screen slides in from the left while this one slides out to the right. */
		ANIM_LEFT_TO_RIGHT
	}

	/** A task the user has just done, finished by the next screen that resumes (0: none). */
	protected static int taskId;

	/** Keeps the id of a task the user has just done, for the next screen that resumes. */
	public static void setTaskId(int taskId) {
		BaseFragmentActivity.taskId = taskId;
	}

	/** The task has been handed on to be finished: the next screen does not finish it again. */
	protected void consumerTask() {
		taskId = 0;
	}

	/** The layout resource of this screen, used when getLayoutView returns null. */
	protected abstract int getLayoutId();

	/** A ready content view, or null to inflate getLayoutId. */
	protected abstract View getLayoutView();

	/** Finds and sets up the views once the content is set. */
	protected abstract void initView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View layoutView = getLayoutView();
		if (layoutView != null) {
			setContentView(layoutView);
		} else {
			int layoutId = getLayoutId();
			if (layoutId != 0) {
				setContentView(layoutId);
			}
		}
		initView();
	}

	/** Starts the intent, with the given transition when animate is true. */
	public void startActivity(Intent intent, boolean animate, AnimType animType) {
		startActivity(intent);
		if (animate && animType == AnimType.ANIM_LEFT_TO_RIGHT) {
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}
}
