package com.welvodor.breader.commonlib.view.indicator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A pager fragment that builds its content only when it is first shown to the user: until then
 * its view is an empty frame, and onCreateViewLazy runs when setUserVisibleHint(true) comes (or at
 * once when the fragment is visible as its view is made). The *Lazy callbacks run only after that.
 */
public class LazyFragment extends Fragment {
    private LayoutInflater inflater;
    private FrameLayout layout;
    private Bundle savedInstanceState;
    private boolean isInit;
    private boolean isStart;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.savedInstanceState = savedInstanceState;
        layout = new FrameLayout(inflater.getContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (getUserVisibleHint() && !isInit) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
        }
        return layout;
    }

    /** Builds the content; the first time the fragment is visible. */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    /** Runs on each resume once the content is built. */
    protected void onResumeLazy() {
    }

    /** Runs when the built fragment stops or is no longer the one shown. */
    protected void onFragmentStopLazy() {
    }

    /** Inflates the layout into this fragment's frame. */
    protected void setContentView(int layoutResID) {
        layout.removeAllViews();
        layout.addView(inflater.inflate(layoutResID, layout, false));
    }

    /** The fragment's view (the frame that holds the content), or null before it is made. */
    public View getContentView() {
        return layout;
    }

    public View findViewById(int id) {
        return layout == null ? null : layout.findViewById(id);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (layout == null) {
            return;
        }
        if (isVisibleToUser && !isInit) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
            onResumeLazy();
        }
        if (isInit) {
            isStart = isVisibleToUser;
            if (!isVisibleToUser) {
                onFragmentStopLazy();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isInit && getUserVisibleHint()) {
            isStart = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInit) {
            onResumeLazy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isInit && isStart && getUserVisibleHint()) {
            isStart = false;
            onFragmentStopLazy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
        layout = null;
    }
}
