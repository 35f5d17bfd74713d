package com.welvodor.breader.commonlib.advertisement.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.ad.listener.AppDownloadStatusListener;
import com.welvodor.breader.commonlib.adops.LuckyPrizeAdCache;
import com.welvodor.breader.commonlib.adops.listener.CachedAdClickListener;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.utils.GlideUtils;
import com.welvodor.breader.commonlib.video.player.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of the ad list page: each ad with its title, picture (or video), text, the ad-free
 * minutes and coins it earns and a close button; the reward-video entry as a "watch a video"
 * item. The page owns the list and changes it in place. Clicks go to the AdItemClickCallback:
 * own ads (ZK) and API ads are clicked through the page, SDK ads handle the click themselves and
 * then tell the page.
 */
public class AdListAdapter extends RecyclerView.Adapter<AdListAdapter.AdViewHolder> {

    private static final int TYPE_AD = 0;
    /** The reward-video entry of the list. */
    private static final int TYPE_BANNER = 1;

    private final Activity activity;
    private final List<CachedNativeAd> adList;
    private AdItemClickCallback callback;
    private RecyclerView recyclerView;

    /** The user's coin group, added to each ad's statistics. */
    private int coinRangeId;
    /** Where the page was opened from, added to each ad's statistics. */
    private String openSource;
    /** The ads are shown ahead of time behind a dialog; their exposures are marked invalid. */
    private boolean invalidExposure;

    public AdListAdapter(Activity activity, List<CachedNativeAd> adList) {
        this.activity = activity;
        this.adList = adList;
    }

    public void setCoinRangeId(int coinRangeId) {
        this.coinRangeId = coinRangeId;
    }

    public void setOpenSource(String openSource) {
        this.openSource = openSource;
    }

    public void setAdItemClickListener(AdItemClickCallback callback) {
        this.callback = callback;
    }

    public void setInvalidExposure(boolean invalidExposure) {
        this.invalidExposure = invalidExposure;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public int getItemCount() {
        return adList == null ? 0 : adList.size();
    }

    @Override
    public int getItemViewType(int position) {
        CachedNativeAd nativeAd = adList.get(position);
        if (nativeAd != null && nativeAd.adPosItem != null
                && nativeAd.adPosItem.adPosLocal == LuckyPrizeAdCache.getInstance().getLuckyPrizeRewardVideoAdPos()) {
            return TYPE_BANNER;
        }
        return TYPE_AD;
    }

    @NonNull
    @Override
    public AdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adlist_item_ad, parent, false);
        return new AdViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AdViewHolder holder, int position) {
        CachedNativeAd nativeAd = adList.get(position);
        holder.nativeAd = nativeAd;
        if (nativeAd == null) {
            return;
        }
        if (getItemViewType(position) == TYPE_BANNER) {
            bindBanner(holder, nativeAd);
        } else {
            bindAd(holder, nativeAd, position);
        }
    }

    /**
     * The reward-video entry: a tap plays the video through the page, the close button offers the
     * free-ad plans.
     */
    private void bindBanner(final AdViewHolder holder, final CachedNativeAd nativeAd) {
        holder.titleView.setText(R.string.adlist_item_banner_title);
        holder.descView.setText(nativeAd.mDesc);
        showImage(holder, nativeAd);
        holder.rewardView.setText(activity.getString(R.string.adlist_item_reward, nativeAd.mNoAdMinute, nativeAd.mCoin));
        holder.actionView.setText(nativeAd.hasVideoPlayed
                ? R.string.adlist_item_banner_replay : R.string.adlist_item_banner_action);
        holder.adContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeAd.hasVideoPlayed = true;
                holder.actionView.setText(R.string.adlist_item_banner_replay);
                if (callback != null) {
                    callback.luckyPrizeBannerAdClick(nativeAd);
                }
            }
        });
        holder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.bannerCloseAd();
                }
            }
        });
    }

    private void bindAd(final AdViewHolder holder, final CachedNativeAd nativeAd, int position) {
        holder.titleView.setText(TextUtils.isEmpty(nativeAd.getTitle()) ? nativeAd.mDesc : nativeAd.getTitle());
        holder.descView.setText(nativeAd.mDesc);
        if (nativeAd.strongOperationAd()) {
            holder.rewardView.setText(activity.getString(R.string.adlist_item_strong_reward,
                    nativeAd.mStrongOperationNoAdMinutes, nativeAd.mStrongOperationCoin));
        } else {
            holder.rewardView.setText(activity.getString(R.string.adlist_item_reward, nativeAd.mNoAdMinute, nativeAd.mCoin));
        }
        holder.actionView.setText(getActionText(nativeAd));

        nativeAd.addStatisticsParams("coin_range_id", String.valueOf(coinRangeId));
        nativeAd.addStatisticsParams("open_source", openSource);
        if (invalidExposure) {
            nativeAd.addStatisticsParams("invalidExposure", "1");
        }

        if (nativeAd.isAppAd()) {
            nativeAd.setAppDownloadStatusListener(new AppDownloadStatusListener() {
                @Override
                public void onStatusChanged(int status, int progress) {
                    // The holder may show another ad by now.
                    if (holder.nativeAd == nativeAd) {
                        holder.actionView.setText(getActionText(nativeAd));
                    }
                }
            });
        }

        boolean apiAd = nativeAd.adPosItem != null && nativeAd.adPosItem.adApiType == 2;
        boolean apiVideo = apiAd && nativeAd.isNativeVideoAd();
        if (apiVideo) {
            // An API video ad plays in the VideoView it is bound to.
            holder.imageView.setVisibility(View.GONE);
            holder.videoView.setVisibility(View.VISIBLE);
        } else {
            holder.videoView.setVisibility(View.GONE);
            showImage(holder, nativeAd);
        }

        int adPosLocal = nativeAd.adPosItem != null ? nativeAd.adPosItem.adPosLocal : position;
        if (nativeAd.isZKNativeAd() || apiAd) {
            // The page performs the click of own and API ads itself.
            if (apiAd) {
                nativeAd.bindView(activity, apiVideo ? holder.videoView : holder.adContainer, adPosLocal);
            } else {
                nativeAd.onNativeAdExposure(holder.adContainer);
            }
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onZkNativeAdClick(nativeAd, holder.getAdapterPosition(), v);
                    }
                }
            };
            holder.adContainer.setOnClickListener(clickListener);
            if (apiVideo) {
                holder.videoView.setOnClickListener(clickListener);
            }
        } else {
            nativeAd.setClickListener(new CachedAdClickListener() {
                @Override
                public void onClick(CachedNativeAd ad) {
                    if (callback != null) {
                        callback.onNativeAdClick(ad, holder.getAdapterPosition());
                    }
                }
            });
            nativeAd.bindView(activity, holder.adContainer, adPosLocal);
        }

        holder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.closeAd();
                }
            }
        });
    }

    private void showImage(AdViewHolder holder, CachedNativeAd nativeAd) {
        String imageUrl = nativeAd.mContentImg;
        if (TextUtils.isEmpty(imageUrl) && nativeAd.mMultiImg != null && !nativeAd.mMultiImg.isEmpty()) {
            imageUrl = nativeAd.mMultiImg.get(0);
        }
        if (TextUtils.isEmpty(imageUrl)) {
            holder.imageView.setVisibility(View.GONE);
            return;
        }
        holder.imageView.setVisibility(View.VISIBLE);
        GlideUtils.displayRoundImage(activity, imageUrl, holder.imageView);
    }

    /**
     * The action text of an app ad follows its download (see AppDownloadStatusListener).
     */
    private String getActionText(CachedNativeAd nativeAd) {
        if (!nativeAd.isAppAd()) {
            return nativeAd.getBtnDesc();
        }
        switch (nativeAd.getDownloadStatus()) {
            case 1:
                return "下载中 " + nativeAd.getDownloadProgress() + "%";
            case 2:
                return "继续下载";
            case 3:
                return "重新下载";
            case 4:
                return "立即安装";
            case 5:
                return "立即打开";
            default:
                return nativeAd.getBtnDesc();
        }
    }

    /**
     * Back from a strong-operation ad: its item shows the download state again.
     */
    public void refreshAppDownloadStatus(int position, CachedNativeAd nativeAd) {
        if (nativeAd == null || adList == null) {
            return;
        }
        if (position < 0 || position >= adList.size() || adList.get(position) != nativeAd) {
            position = adList.indexOf(nativeAd);
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /**
     * The page is shown again: the ads on screen resume.
     */
    public void onResume() {
        for (CachedNativeAd nativeAd : getShownAds()) {
            nativeAd.adResume();
        }
    }

    /**
     * The page is hidden: the ads on screen pause.
     */
    public void onStop() {
        for (CachedNativeAd nativeAd : getShownAds()) {
            nativeAd.adPause();
        }
    }

    /**
     * The page is closed: every ad of the list is released, it is not shown again.
     */
    public void onDestory() {
        callback = null;
        if (adList == null) {
            return;
        }
        for (CachedNativeAd nativeAd : adList) {
            if (nativeAd != null) {
                nativeAd.adDestroy();
            }
        }
    }

    private List<CachedNativeAd> getShownAds() {
        List<CachedNativeAd> shownAds = new ArrayList<>();
        if (recyclerView == null) {
            return shownAds;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (viewHolder instanceof AdViewHolder && ((AdViewHolder) viewHolder).nativeAd != null) {
                shownAds.add(((AdViewHolder) viewHolder).nativeAd);
            }
        }
        return shownAds;
    }

    /**
     * What the user did with an item of the list.
     */
    public interface AdItemClickCallback {
        /**
         * The reward-video entry was tapped; the page plays its video.
         */
        void luckyPrizeBannerAdClick(@NonNull CachedNativeAd nativeAd);

        /**
         * The close button of an ad item was tapped.
         */
        void closeAd();

        /**
         * The close button of the reward-video entry was tapped.
         */
        void bannerCloseAd();

        /**
         * An SDK ad handled a click on its item.
         */
        void onNativeAdClick(CachedNativeAd nativeAd, int adapterPosition);

        /**
         * An own (ZK) or API ad was tapped; the page performs the click on targetView.
         */
        void onZkNativeAdClick(CachedNativeAd nativeAd, int adapterPosition, View targetView);
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {
        final ViewGroup adContainer;
        final TextView titleView;
        final ImageView imageView;
        final VideoView videoView;
        final TextView descView;
        final TextView rewardView;
        final TextView actionView;
        final ImageView closeView;
        /** The ad bound to this holder now. */
        CachedNativeAd nativeAd;

        AdViewHolder(View itemView) {
            super(itemView);
            adContainer = (ViewGroup) itemView.findViewById(R.id.ad_container);
            titleView = (TextView) itemView.findViewById(R.id.adlist_item_title);
            imageView = (ImageView) itemView.findViewById(R.id.adlist_item_image);
            videoView = (VideoView) itemView.findViewById(R.id.adlist_item_video);
            descView = (TextView) itemView.findViewById(R.id.adlist_item_desc);
            rewardView = (TextView) itemView.findViewById(R.id.adlist_item_reward);
            actionView = (TextView) itemView.findViewById(R.id.adlist_item_action);
            closeView = (ImageView) itemView.findViewById(R.id.adlist_item_close);
        }
    }
}
