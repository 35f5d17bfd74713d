package com.welvodor.breader.bookstore.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welvodor.breader.bookstore.R;
import com.welvodor.breader.bookstore.view.storecontrol.PbWebViewLay;
import com.welvodor.breader.commonlib.external.AppConfigManager;
import com.welvodor.breader.commonlib.model.AppConfigInfo;

/**
 * The discover page: the community web page from the app config, with its own back history.
 */
public class DiscoverFragment extends Fragment {
    private PbWebViewLay webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bookstore_discover_fragment, container, false);
        webView = view.findViewById(R.id.discover_webview);
        AppConfigInfo config = AppConfigManager.getInstance().getAppConfigInfo();
        if (config != null && !TextUtils.isEmpty(config.getBbsUrl())) {
            webView.loadUrl(getActivity(), config.getBbsUrl(), PbWebViewLay.PBrowserType.DEFAULTTYPE);
        }
        return view;
    }

    /** Whether the page has an earlier page to go back to. */
    public boolean canDiscoverGoBack() {
        return webView != null && webView.getWebView().canGoBack();
    }

    public void goBack() {
        webView.onBack();
    }
}
