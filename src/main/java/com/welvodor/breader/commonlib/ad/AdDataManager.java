package com.welvodor.breader.commonlib.ad;

import com.welvodor.breader.commonlib.advertisement.config.AdConfigManager;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigRequest;
import com.welvodor.breader.commonlib.model.AppStaticConfigInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds ad data delivered at run time: the reading page's ad position order, which takes
 * precedence over the static config when it is not empty, and fetches of single positions.
 */
public class AdDataManager {

    private static volatile AdDataManager sInstance;

    /** Reading page ad positions in serving order; nothing in this app fills it, so it stays empty. */
    private final List<AppStaticConfigInfo.AdStaticConfig> bookViewList = new ArrayList<>();

    private AdDataManager() {
    }

    public static AdDataManager getsInstance() {
        if (sInstance == null) {
            synchronized (AdDataManager.class) {
                if (sInstance == null) {
                    sInstance = new AdDataManager();
                }
            }
        }
        return sInstance;
    }

    /** The reading page ad list; never null, may be empty. */
    public List<AppStaticConfigInfo.AdStaticConfig> getBookViewList() {
        return bookViewList;
    }

    /**
     * Fetches the config of one ad position, asking for size items, and stores it with the other
     * positions.
     */
    public void requestAndSupplementAdData(int adPosition, int size) {
        new AdConfigRequest(AdConfigManager.getSupportAdvertisers(), adPosition, size, true, null, false);
    }
}
