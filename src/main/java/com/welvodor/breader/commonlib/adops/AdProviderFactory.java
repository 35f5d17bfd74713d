/*
 * Builds an AdProvider by reflection from the class name that AppContext supplies, then uses it to
 * create fragments or initialize the SDK. No provider is cached, so each public call creates a new
 * instance. Any failure yields null, which callers treat as nothing to do.
 */
package com.welvodor.breader.commonlib.adops;

import androidx.fragment.app.Fragment;

import com.melrevia.common.AppContext;

public class AdProviderFactory {
    private static AdProviderFactory instance;

    private AdProviderFactory() {
    }

    /**
     * The class needs a public no-arg constructor. A missing class or a failing constructor gives
     * null and is logged; a class that does not implement AdProvider gives null without a log
     * entry.
     */
    AdProvider createProvider() {
        AdProvider provider = null;
        try {
            String clazzName = AppContext.getAdProviderClassName();
            Object object = Class.forName(clazzName).newInstance();
            if (object instanceof AdProvider) {
                provider = (AdProvider) object;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AdEventLogger.commonExceptionEvent("reflectBuild", e.getMessage());
        }
        return provider;
    }

    public static AdProviderFactory getInstance() {
        if (instance == null) {
            synchronized (AdProviderFactory.class) {
                if (instance == null) {
                    instance = new AdProviderFactory();
                }
            }
        }
        return instance;
    }

    /**
     * 根据param创建对应的fragment
     */
    public Fragment getFragment(AdFragmentParam param) {
        final AdProvider provider = createProvider();
        if (provider == null) {
            return null;
        }
        return provider.getFragment(5302000041L, param);
    }

    public void initKSVideoSDK(String s) {
        final AdProvider provider = createProvider();
        if (provider == null) {
            return;
        }
        provider.init(AppContext.globalContext, s);
    }
}
