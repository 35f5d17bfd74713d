package com.melrevia.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView used for long lists such as a book's catalogue.
 */
public class FastScrollRecyclerView extends RecyclerView {

	public FastScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
}
