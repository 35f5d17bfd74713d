package com.welvodor.breader.commonlib.advertisement.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.welvodor.breader.commonlib.R;

/**
 * Asked after some ad chapters: watch a reward video to read on, or become VIP.
 */
public class RewardVideoConfirmFragment extends DialogFragment {
    /** The reader's choice. */
    public interface OnConfirmListener {
        void buyVip();

        void startRewardVideo();
    }

    private OnConfirmListener listener;

    public static RewardVideoConfirmFragment newInstance(OnConfirmListener listener) {
        RewardVideoConfirmFragment fragment = new RewardVideoConfirmFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (a rotation, a restored process), the fragment has lost its
        // listener: it closes unshown, and the reader's next touch opens a new one if still due.
        if (listener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.reward_video_confirm_title)
                .setMessage(R.string.reward_video_confirm_message)
                .setPositiveButton(R.string.reward_video_confirm_watch, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.startRewardVideo();
                        }
                    }
                })
                .setNegativeButton(R.string.buy_chapter_vip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.buyVip();
                        }
                    }
                })
                .create();
    }
}
