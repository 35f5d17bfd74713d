package com.welvodor.breader.commonlib.advertisement.ui;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;

/**
 * Dialog shown before a download ad of the lucky prize is acted on: the advertised app's icon,
 * name, developer and description, and one button that opens the app when it is installed,
 * installs the downloaded package, or else lets the ad start its own download.
 */
public class AdDownloadFragment extends DialogFragment {

    /** What the dialog's button and its closing ask the showing page to do. */
    public interface DownloadActionListener {
        /** Neither installed nor downloaded: the ad's own click (download) should run. */
        void performAdAction();

        /** The dialog closed without an action: the page resumes the ad and checks its task. */
        void resumeAdRefresh(CachedNativeAd nativeAd);

        /** The app is installed: open it. */
        void onAppOpen(CachedNativeAd nativeAd);

        /** The package is downloaded: install it. */
        void onApkInstall(CachedNativeAd nativeAd);
    }

    /** The same listener under the name the ad list page uses. */
    public interface DownloadActionCallback extends DownloadActionListener {
    }

    private static final int STATUS_DOWNLOADED = 4;
    private static final int STATUS_INSTALLED = 5;

    private CachedNativeAd nativeAd;
    private DownloadActionListener listener;
    private boolean actionTaken;

    /**
     * A dialog for the ad; cancelable lets back and a touch outside close it. Show it with
     * show(FragmentManager, tag).
     */
    public static AdDownloadFragment newInstance(CachedNativeAd nativeAd, boolean cancelable, DownloadActionListener listener) {
        AdDownloadFragment fragment = new AdDownloadFragment();
        fragment.nativeAd = nativeAd;
        fragment.listener = listener;
        fragment.setCancelable(cancelable);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ad and listener are not kept across a re-creation; a restored dialog closes itself.
        if (nativeAd == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ad_download_fragment_layout, container, false);
        if (nativeAd == null) {
            return view;
        }
        ImageView iconView = (ImageView) view.findViewById(R.id.ad_download_icon);
        if (!TextUtils.isEmpty(nativeAd.mIconUrl)) {
            Glide.with(this).load(nativeAd.mIconUrl).into(iconView);
        }
        ((TextView) view.findViewById(R.id.ad_download_title)).setText(nativeAd.getTitle());
        ((TextView) view.findViewById(R.id.ad_download_desc)).setText(nativeAd.mDesc);
        TextView authorView = (TextView) view.findViewById(R.id.ad_download_author);
        if (TextUtils.isEmpty(nativeAd.mApkAuthorName)) {
            authorView.setVisibility(View.GONE);
        } else {
            authorView.setText(getString(R.string.ad_download_author, nativeAd.mApkAuthorName));
        }

        TextView actionView = (TextView) view.findViewById(R.id.ad_download_action);
        int status = nativeAd.getDownloadStatus();
        if (status == STATUS_INSTALLED) {
            actionView.setText(R.string.ad_download_open);
        } else if (status == STATUS_DOWNLOADED) {
            actionView.setText(R.string.ad_download_install);
        } else {
            actionView.setText(nativeAd.getBtnDesc());
        }
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick();
            }
        });
        view.findViewById(R.id.ad_download_fragment_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    /** Chooses by the ad's download status at the time of the click, then closes the dialog. */
    private void onActionClick() {
        actionTaken = true;
        if (listener != null && nativeAd != null) {
            int status = nativeAd.getDownloadStatus();
            if (status == STATUS_INSTALLED) {
                listener.onAppOpen(nativeAd);
            } else if (status == STATUS_DOWNLOADED) {
                listener.onApkInstall(nativeAd);
            } else {
                listener.performAdAction();
            }
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!actionTaken && listener != null && nativeAd != null) {
            listener.resumeAdRefresh(nativeAd);
        }
    }
}
