package com.welvodor.breader.bookstore.view.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melrevia.common.AppContext;
import com.melrevia.common.utils.CommonUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.welvodor.breader.bookstore.R;
import com.welvodor.breader.bookstore.model.BookDetailModel;
import com.welvodor.breader.bookstore.video.BookDetialVideoPlayer;
import com.welvodor.breader.bookstore.view.BookDetailActivity;
import com.welvodor.breader.bookstore.view.adapter.viewholder.BookDetailCommitViewHolder;
import com.welvodor.breader.bookstore.view.adapter.viewholder.CopyRightViewHolder;
import com.welvodor.breader.bookstore.view.adapter.viewholder.DividerViewHolder;
import com.welvodor.breader.bookstore.view.adapter.viewholder.HeaderViewHolder;
import com.welvodor.breader.bookstore.view.adapter.viewholder.VerticalRecommendBookListViewHolder;
import com.welvodor.breader.bookstore.view.adapter.viewholder.VideoHolder;
import com.welvodor.breader.bookview.utils.ChapterFileUtils;
import com.welvodor.breader.commonlib.adops.AdManager;
import com.welvodor.breader.commonlib.adops.listener.AdBannerListener;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.external.AppStaticConfigManager;
import com.welvodor.breader.commonlib.external.UserManager;
import com.welvodor.breader.commonlib.model.BookCommentModel;
import com.welvodor.breader.commonlib.model.read.BookInfo;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.utils.NoLeakHandler;
import com.welvodor.breader.commonlib.video.jzvd.VideoMediaInterface;
import com.welvodor.breader.commonlib.view.widget.SpeedyLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：书籍详情RecyclerView适配器
 */
public class BookDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Package-private so the nested CoverTarget and PaletteListener can reach it; it is used for
     * Glide requests, string lookups and ImmersionBar.
     */
    Activity activity;
    /**
     * Receives user actions from the rows. Several click paths test it for null before use.
     */
    private BookDetailCallback callback;

    /**
     * Row types in display order. getItemCount clears and refills this list on every call, so a
     * position maps to a type only as of the last count.
     */
    private List<Integer> itemTypes = new ArrayList<>();

    private BookDetailModel bookDetail;

    /**
     * Passed unchanged to navigation and to click statistics for recommended books.
     */
    private String userPath;

    /**
     * Used only when the banner ad position has type 2; the header then draws this ad's image and
     * binds the ad to the container.
     */
    private CachedNativeAd cachedNativeAd;
    private com.welvodor.breader.commonlib.advertisement.config.AdConfigModel.AdPosItem bannerAdPos;
    /**
     * Stored by setCommentCount and sent to the comment row as a bind payload.
     */
    private int commentCount;

    /**
     * Replaced each time the comment row is bound. It is null until the first bind, which
     * stopAutoScroll tolerates but scheduleAutoScroll does not.
     */
    private AutoScrollHandler autoScrollHandler;

    /**
     * Created and attached only once, to the first banner RecyclerView that is bound; later binds
     * reuse it.
     */
    private PagerSnapHelper pagerSnapHelper;

    /**
     * Kept so the next bind can detach the previous listener before adding a new one. This leaves
     * one listener on the banner.
     */
    private RecyclerView.OnScrollListener commentScrollListener;

    /**
     * The activity must be a BookDetailActivity, because the countdown handler is built with a
     * cast that throws ClassCastException for any other activity.
     */
    public BookDetailAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        countDownHandler = new CountDownHandler((BookDetailActivity) activity);
    }

    @Override
    public int getItemCount() {
        // Without a model there are no rows. itemTypes is not cleared on this path and keeps its
        // previous content.
        if (bookDetail == null) {
            return 0;
        }
        itemTypes.clear();
        // A non-empty video URL puts the video row first. As a side effect of counting, the action
        // bar view is hidden, if one has been set.
        if (bookDetail != null && bookDetail.bookInfo != null && !TextUtils.isEmpty(bookDetail.bookInfo.videoUrl)) {
            itemTypes.add(BOOK_DETAIL_VIDEO);
            if (actionBarView != null) {
                actionBarView.setVisibility(View.GONE);
            }
        }
        itemTypes.add(BOOK_DETAIL_HEADER);
        itemTypes.add(BOOK_DETAIL_COMMENT);
        // The divider is added only when the comment list is empty. The comment list must be
        // non-null here.
        if (bookDetail.commentList.size() == 0) {
            itemTypes.add(BOOK_DETAIL_DIVIDER);
        }
        // Recommendations need a non-null recommend block with at least one book.
        if (bookDetail.recommend != null && bookDetail.recommend.recommendList.size() >= 1) {
            itemTypes.add(BOOK_DETAIL_REC);
        }
        // Example: a video, no comments and three recommended books give [5, 0, 1, 4, 2, 3], which
        // is six rows.
        itemTypes.add(BOOK_DETAIL_CP);
        return itemTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the list fall back to the base class, which returns 0, the header type.
        if (position < itemTypes.size()) {
            return itemTypes.get(position);
        } else {
            return super.getItemViewType(position);
        }
    }

    View actionBarView;

    /**
     * This view gets the cover colour as its background and is hidden in video mode.
     */
    public void initActionBarView(View actionBarView) {
        this.actionBarView = actionBarView;
    }

    public void initUserPath(String userPath) {
        this.userPath = userPath;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) { // 基本信息
            BookInfo bookInfo = bookDetail.bookInfo;
            // Without a book id the header is left unbound. The return ends the whole bind, which
            // is harmless because a HeaderViewHolder matches no other branch below.
            if (bookInfo == null || TextUtils.isEmpty(bookInfo.bookId)) {
                return;
            }
            final HeaderViewHolder baseViewHolder = (HeaderViewHolder) holder;
            // An animated GIF cover takes precedence and is disk-cached at source level. The same
            // placeholder image serves for loading and for error.
            if (!TextUtils.isEmpty(bookInfo.coverGif)) {
                Glide.with(activity).load(bookInfo.coverGif).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.mipmap.placeholder_book_cover_vertical).error(R.mipmap.placeholder_book_cover_vertical).dontAnimate().into(baseViewHolder.cover);
            } else {
                Glide.with(activity).load(bookInfo.bookCoverUrl).placeholder(R.mipmap.placeholder_book_cover_vertical)
                        .error(R.mipmap.placeholder_book_cover_vertical).dontAnimate().into(baseViewHolder.cover);
            }

            // Video mode: the cover backdrop and tag are hidden, and the text in both the normal
            // and limited-free layouts gets fixed colours. The status bar turns transparent
            // because no palette colour is applied.
            if (bookInfo != null && !TextUtils.isEmpty(bookInfo.videoUrl)) {
                baseViewHolder.coverBg.setVisibility(View.GONE);
                baseViewHolder.viewTag.setVisibility(View.GONE);
                baseViewHolder.bookName.setTextColor(AppContext.globalContext.getResources().getColor(R.color.common_text_color));
                baseViewHolder.author.setTextColor(AppContext.globalContext.getResources().getColor(R.color.bk_text_color_night));
                baseViewHolder.ivAuthorIcon.setImageResource(R.mipmap.ic_author);
                baseViewHolder.classify.setTextColor(AppContext.globalContext.getResources().getColor(R.color.bk_text_color_night));
                baseViewHolder.tvLine.setTextColor(AppContext.globalContext.getResources().getColor(R.color.bk_text_color_night));
                baseViewHolder.totalWords.setTextColor(AppContext.globalContext.getResources().getColor(R.color.bk_text_color_night));
                baseViewHolder.updateTime.setTextColor(AppContext.globalContext.getResources().getColor(R.color.bk_text_color_night));
                baseViewHolder.price.setTextColor(AppContext.globalContext.getResources().getColor(R.color.bk_text_color_night));

                baseViewHolder.authorLimitFree.setTextColor(AppContext.globalContext.getResources().getColor(R.color.bk_text_color_night));
                baseViewHolder.ivAuthorIconLimitFree.setImageResource(R.mipmap.ic_author);
                baseViewHolder.tvLineLimitFree.setTextColor(AppContext.globalContext.getResources().getColor(R.color.bk_text_color_night));
                baseViewHolder.classifyLimitFree.setTextColor(AppContext.globalContext.getResources().getColor(R.color.bk_text_color_night));
                baseViewHolder.totalWordsLimitFree.setTextColor(AppContext.globalContext.getResources().getColor(R.color.bk_text_color_night));
                baseViewHolder.updateTimeLimitFree.setTextColor(AppContext.globalContext.getResources().getColor(R.color.bk_text_color_night));
                baseViewHolder.priceLimitFree.setTextColor(AppContext.globalContext.getResources().getColor(R.color.bk_text_color_night));

                ImmersionBar.with(activity).transparentStatusBar().init();
            } else {
                // Without video the cover is loaded again as an uncached bitmap into CoverTarget.
                // CoverTarget samples a colour for the backdrop, status bar and action bar.
                baseViewHolder.coverBg.setVisibility(View.VISIBLE);
                baseViewHolder.viewTag.setVisibility(View.VISIBLE);
                CoverTarget target = new CoverTarget(this, baseViewHolder);
                Glide.with(activity).load(bookInfo.bookCoverUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(target);
            }

            baseViewHolder.bookName.setText(bookInfo.bookName);
            baseViewHolder.popularity.setText(bookInfo.popularity);
            baseViewHolder.retention.setText(bookInfo.retention);
            baseViewHolder.commentCount.setText(String.valueOf(bookInfo.commentNum));
            baseViewHolder.update.setText(bookInfo.update);
            // The grade is shown to one decimal with the default locale, so 8.56 shows as "8.6".
            baseViewHolder.rate.setText(String.format("%.1f", bookInfo.grade));
            // 10.0分是5.0
            baseViewHolder.ratingBar.setRating((float) (bookInfo.grade / 2.0));
            baseViewHolder.rateCount.setText(String.valueOf(bookInfo.gradeNum));

            if (TextUtils.isEmpty(bookInfo.recommend)) {
                baseViewHolder.editorRecommendLayout.setVisibility(View.GONE);
            } else {
                baseViewHolder.editorRecommendLayout.setVisibility(View.VISIBLE);
                // Three tab characters act as a first-line indent.
                String recommendText = "\t\t\t" + bookInfo.recommend;
                baseViewHolder.editorRecommend.setText(recommendText);
            }

            // 最新章节信息
            baseViewHolder.newestChapterLayout.setOnClickListener(headerClickListener);
            baseViewHolder.newestChapter.setText(bookInfo.newestChapter);
            // The date text comes from CommonUtils and is appended after a fixed prefix.
            baseViewHolder.newestChapterTime.setText("更新于" + CommonUtils.getAllBookDate(bookInfo.updateTime));

            baseViewHolder.bookDesc.setText(bookInfo.intro);
            // Limited-free books swap in a second info layout, strike through the full price and
            // start the countdown. Other books use the normal layout.
            if (bookInfo.isLimitFree) {
                baseViewHolder.bookInfoLayoutNormal.setVisibility(View.GONE);
                baseViewHolder.bookInfoLayoutLimitFree.setVisibility(View.VISIBLE);
                baseViewHolder.classifyLimitFree.setText(bookInfo.classify);
                if (TextUtils.isEmpty(bookInfo.author)) {
                    baseViewHolder.authorLimitFree.setVisibility(View.INVISIBLE);
                } else {
                    baseViewHolder.authorLimitFree.setVisibility(View.VISIBLE);
                    baseViewHolder.authorLimitFree.setText(bookInfo.author);
                }
                baseViewHolder.totalWordsLimitFree.setText(String.valueOf(bookInfo.totalWords));
                // Relative time since the update, for example "one day" style text once a full day
                // has passed; see formatUpdateTimeText.
                baseViewHolder.updateTimeLimitFree.setText(formatUpdateTimeText(bookInfo.updateTime));

                SpannableString spannableString = new SpannableString(bookInfo.price);
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                // The strikethrough covers the whole price string, from index 0 to its length.
                spannableString.setSpan(strikethroughSpan, 0, spannableString.length(), Spanned.SPAN_MARK_MARK);
                baseViewHolder.priceLimitFree.setText(spannableString);
                baseViewHolder.limitFreeMark.setVisibility(View.VISIBLE);
                // Each bind points the countdown at this holder and restarts it with an immediate
                // tick.
                countDownHandler.startCountDown(baseViewHolder);
            } else {
                baseViewHolder.bookInfoLayoutNormal.setVisibility(View.VISIBLE);
                baseViewHolder.bookInfoLayoutLimitFree.setVisibility(View.GONE);

                baseViewHolder.author.setText(bookInfo.author);
                baseViewHolder.classify.setText(bookInfo.classify);
                baseViewHolder.totalWords.setText(String.valueOf(bookInfo.totalWords));

                String updateTimeText;
                // Finished books show a fixed completion text. Serialised books embed the relative
                // update time.
                if (!bookInfo.isSerial) {
                    updateTimeText = activity.getString(R.string.book_detail_update_time_complete);
                } else {
                    updateTimeText = activity.getString(R.string.book_detail_update_time_series1,
                            formatUpdateTimeText(bookInfo.updateTime));

                }
                baseViewHolder.updateTime.setText(updateTimeText);
                // The colour span covers characters 0 and 1 of the combined text. The
                // strikethrough runs from index 3 to the end, which includes the price after the
                // two tabs.
                if (bookInfo.isFree) {
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(activity.getString(R.string.book_detail_free_text) + "\t\t" + bookInfo.price);
                    spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.main_theme_color)), 0, 2,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                    spannableString.setSpan(strikethroughSpan, 3, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    baseViewHolder.price.setText(spannableString);
                } else {
                    baseViewHolder.price.setText(bookInfo.price);
                }
            }

            // The rank strip is shown only with a ranking name and a positive category id.
            if (!TextUtils.isEmpty(bookInfo.rankingName) && bookInfo.categoryId > 0) {
                baseViewHolder.mRankLayout.setVisibility(View.VISIBLE);
                baseViewHolder.mTvRank.setText(bookInfo.rank + "");
                String type = "";
                // Three category ids map to a prefix; any other id gives an empty prefix. For
                // example, id 122, ranking name X and rank 3 give "女生X第3名".
                if (bookInfo.categoryId == 98) {// 男生
                    type = "男生";
                } else if (bookInfo.categoryId == 122) {// 女生
                    type = "女生";
                } else if (bookInfo.categoryId == 79) {// 出版
                    type = "出版";
                }
                baseViewHolder.mTvRankDes.setText(type + bookInfo.rankingName + "第" + bookInfo.rank + "名");
            } else {
                baseViewHolder.mRankLayout.setVisibility(View.GONE);
            }
            // All three views share one listener, which dispatches by view id.
            baseViewHolder.commentCountLayout.setOnClickListener(headerClickListener);
            baseViewHolder.mIvVote.setOnClickListener(headerClickListener);
            baseViewHolder.mRankLayout.setOnClickListener(headerClickListener);
            // 展示广告
            if (bannerAdPos != null) {
                // Ad type 3 attaches a banner view; ad type 2 draws the cached native ad. Other
                // types leave the container as it is.
                int adType = bannerAdPos.adType;
                if (3 == adType) {
                    baseViewHolder.adContainer.setVisibility(View.VISIBLE);
                    // The banner reports exposure and click statistics against the same ad
                    // position. Close and failure events do nothing.
                    AdManager.getInstance().attachBannerView(activity, bannerAdPos,
                            baseViewHolder.adContainer, new AdBannerListener() {
                                @Override
                                public void onAdShow() {
                                    AdManager.adStatistics("AD_DETAIL_EXPOSURE", bannerAdPos);
                                }

                                @Override
                                public void onAdClose() {

                                }

                                @Override
                                public void onAdClick() {
                                    AdManager.adStatistics("AD_DETAIL_CLICK", bannerAdPos);
                                }

                                @Override
                                public void onAdFailed() {

                                }
                            });

                } else if (2 == adType) {
                    // With no cached native ad the bind ends here. This return is the last step of
                    // the header branch anyway.
                    if (cachedNativeAd == null) {
                        return;
                    }
                    baseViewHolder.adContainer.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(cachedNativeAd.mContentImg).into(baseViewHolder.adImageView);
                    cachedNativeAd.bindView(baseViewHolder.adContainer, 2);
                }
            }
        }
        // Comment row: an empty list shows the write-a-comment entry; a non-empty list shows the
        // divider, the "more" entry and an auto-scrolling banner.
        if (holder instanceof BookDetailCommitViewHolder) {
            final BookDetailCommitViewHolder commentViewHolder = (BookDetailCommitViewHolder) holder;
            if (bookDetail == null)
                return;
            final List<BookCommentModel> commentList = bookDetail.commentList;

            if (commentList == null || commentList.size() == 0) {
                commentViewHolder.dividerContainer.setVisibility(View.GONE);
                // The banner container is hidden only on the empty path and is not shown again
                // explicitly on the non-empty path.
                commentViewHolder.bannerContainer.setVisibility(View.GONE);

                commentViewHolder.commentEditContainer.setVisibility(View.VISIBLE);
                commentViewHolder.commentMoreContainer.setVisibility(View.GONE);
            } else {
                commentViewHolder.dividerContainer.setVisibility(View.VISIBLE);
                commentViewHolder.commentEditContainer.setVisibility(View.GONE);
                commentViewHolder.commentMoreContainer.setVisibility(View.VISIBLE);
            }
            commentViewHolder.commentEditContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writing a comment needs a login; otherwise the login screen opens and
                    // nothing else happens.
                    if (!UserManager.getInstance().isUserLogin()) {
                        Navigator.startLoginActivity();
                        return;
                    }
                    String url = AppStaticConfigManager.getInstance().getBookCommentUrl();
                    if (bookDetail == null)
                        return;
                    BookInfo bookInfo = bookDetail.bookInfo;
                    if (bookInfo == null)
                        return;
                    String bookId = bookInfo.bookId;
                    if (TextUtils.isEmpty(bookId))
                        return;
                    // For example, book id 123 opens the comment URL with
                    // "?bookId=123&chapterNo=0&contentType=11".
                    Navigator.startMainBrowser(url + "?bookId=" + bookId + "&chapterNo=0&contentType=11", "");
                    EventTracker.onEvent(AppContext.globalContext, "BOOK_DETAIL_EDIT_COMMENT", "bookId", bookId);
                }
            });
            commentViewHolder.commentMoreContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "more" entry opens the book circle page for this book and needs no
                    // login.
                    String url = AppStaticConfigManager.getInstance().getBookCircleUrl();
                    if (bookDetail == null)
                        return;
                    BookInfo bookInfo = bookDetail.bookInfo;
                    if (bookInfo == null)
                        return;
                    String bookId = bookInfo.bookId;
                    if (TextUtils.isEmpty(bookId))
                        return;
                    Navigator.startMainBrowser(url + "?bookId=" + bookId, "");
                    EventTracker.onEvent(AppContext.globalContext, "BOOK_DETAIL_BOOK_BAR", "bookId", bookId);
                }
            });

            // banner
            if (commentList == null || commentList.size() == 0) {
                // With no comments there is no banner, so no handler or listener is set up.
                return;
            }
            // A new handler is made on every bind of this row. Steps pending on the previous one
            // are cleared first.
            stopAutoScroll();
            autoScrollHandler = new AutoScrollHandler(BookDetailAdapter.this);
            RecyclerView recyclerView = commentViewHolder.recyclerView;
            // The snap helper makes the banner settle on one comment per page.
            if (pagerSnapHelper == null) {
                pagerSnapHelper = new PagerSnapHelper();
                pagerSnapHelper.attachToRecyclerView(recyclerView);
            }
            // A fresh horizontal layout manager is set on each bind. The listener and
            // scrollCommentList below capture this instance.
            final LinearLayoutManager layoutManager = new SpeedyLinearLayoutManager(activity,
                    RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // Like and edit actions inside the banner are passed straight to the callback.
            recyclerView.setAdapter(new CommentBannerItemAdapter(activity, commentList, new CommentBannerItemAdapter.OnCommentActionListener() {
                @Override
                public void onCommentStar(BookCommentModel bookCommentModel) { // 点赞
                    callback.commentStar(bookCommentModel);
                }

                public void onEditComment(BookCommentModel bookCommentModel) { // 编辑评论
                    callback.commentEdit(bookCommentModel);
                }
            }));
            commentViewHolder.indicator.setBannerSelectColor();
            // The indicator is tied to the banner RecyclerView so it can track the current page.
            commentViewHolder.indicator.setRecyclerView(recyclerView);
            // Removing the previous listener first keeps the idle and drag handling from running
            // twice.
            recyclerView.removeOnScrollListener(commentScrollListener);
            commentScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // When scrolling settles, the timer restarts and an end-of-strip jump is
                    // applied. Any other state clears pending steps, so dragging or settling
                    // pauses the automatic advance.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        startAutoScroll(commentViewHolder);
                        scrollCommentList(layoutManager, false);
                    } else {
                        stopAutoScroll();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Any horizontal movement also clears pending steps.
                    if (dx != 0) {
                        stopAutoScroll();
                    }
                }
            };
            recyclerView.addOnScrollListener(commentScrollListener);
            // The banner starts at position 1 with the indicator on 0, then the three-second timer
            // starts.
            scrollCommentList(layoutManager, true);
            commentViewHolder.indicator.setSelectedIndex(0);
            startAutoScroll(commentViewHolder);
        }
        // 发现
        if (holder instanceof VerticalRecommendBookListViewHolder) {
            // Recommendation row: three fixed slots are filled from recommendList, with a refresh
            // button and a "more" link.
            BookDetailModel.Recommend recommend = bookDetail.recommend;
            if (recommend == null) {
                return;
            }

            final VerticalRecommendBookListViewHolder verticalRecommendBookListViewHolder = (VerticalRecommendBookListViewHolder) holder;
            verticalRecommendBookListViewHolder.title.setText(R.string.book_detail_recommend_title);
            verticalRecommendBookListViewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
            verticalRecommendBookListViewHolder.setData(activity, recommend.recommendList);

            // Each slot checks the list size before use, so a list shorter than three makes the
            // extra slots inert.
            verticalRecommendBookListViewHolder.bookinfoLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bookDetail.recommend.recommendList.size() > 0) {
                        Navigator.startBookDetailActivity(bookDetail.recommend.recommendList.get(0).bookId,
                                "book_detail", userPath);
                        reportRecommendClick(0);
                    }
                }
            });

            verticalRecommendBookListViewHolder.bookinfoLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bookDetail.recommend.recommendList.size() > 1) {
                        Navigator.startBookDetailActivity(bookDetail.recommend.recommendList.get(1).bookId,
                                "book_detail", userPath);
                        reportRecommendClick(1);
                    }
                }
            });

            verticalRecommendBookListViewHolder.bookinfoLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bookDetail.recommend.recommendList.size() > 2) {
                        Navigator.startBookDetailActivity(bookDetail.recommend.recommendList.get(2).bookId,
                                "book_detail", userPath);
                        reportRecommendClick(2);
                    }
                }
            });
            // Clears any rotation left from a previous bind of this recycled holder.
            verticalRecommendBookListViewHolder.refresh.clearAnimation();
            verticalRecommendBookListViewHolder.refreshLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.onEvent(AppContext.globalContext, "BOOK_DETAIL_RECOMMEND_CHANGE_CLICK");
                    // The refresh callback fires only after the rotate animation ends.
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.refresh_rotate_anim);
                    verticalRecommendBookListViewHolder.refresh.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (callback != null) {
                                callback.onRecommendBook();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            });

            verticalRecommendBookListViewHolder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full list using the recommendation's subType and source book id.
                    Navigator.startBookListActivityViaMore(bookDetail.recommend.subType,
                            bookDetail.recommend.accordingToBookId, userPath, "");
                    EventTracker.onEvent(AppContext.globalContext, "BOOK_DETAIL_RECOMMEND_MORE_CLICK");
                }
            });
        }
        if (holder instanceof CopyRightViewHolder) {
            CopyRightViewHolder copyRightViewHolder = (CopyRightViewHolder) holder;
            BookInfo bookInfo = bookDetail.bookInfo;
            if (bookInfo != null && !TextUtils.isEmpty(bookInfo.copyright)) {
                copyRightViewHolder.copyRight.setText(bookDetail.bookInfo.copyright);
            }
        }
        // Video row: the player is set up from the book's video URL and cover, and the play mode
        // depends on the network type.
        if (holder instanceof VideoHolder) {
            VideoHolder videoHolder = (VideoHolder) holder;
            if (bookDetail == null)
                return;
            BookInfo bookInfo = bookDetail.bookInfo;
            if (bookInfo == null)
                return;
            if (!TextUtils.isEmpty(bookInfo.videoUrl)) {
                // Arguments are the URL, the title shown in the player, screen mode 0 and the
                // media interface class.
                videoHolder.bookVideo.setUp(bookInfo.videoUrl, bookInfo.bookName, 0, VideoMediaInterface.class);
            }
            String videoCoverUrl = bookInfo.videoCoverUrl;
            if (!TextUtils.isEmpty(videoCoverUrl)) {
                Glide.with(activity).load(videoCoverUrl)
                        .into(videoHolder.bookVideo.posterImageView);
            }
            // On WIFI the video preloads and plays muted with the top bar and book name shown. On
            // any other network or an unknown type the top bar stays hidden and playback is not
            // started here.
            String netType = CommonUtils.getNetWorkType();
            if (!TextUtils.isEmpty(netType) && netType.equals("WIFI")) {
                videoHolder.bookVideo.startVideoAfterPreloading();
                videoHolder.bookVideo.setVideoSilent();
                videoHolder.bookVideo.isTopContainerVisiable(true);
                videoHolder.bookVideo.setBookName(bookInfo.bookName);
            } else {
                videoHolder.bookVideo.isTopContainerVisiable(false);
            }
            videoHolder.bookVideo.setmCallback(new BookDetialVideoPlayer.VideoCallback() {
                @Override
                public void onBookDetialFinish() {
                    // Playback is paused before the detail page is asked to finish.
                    videoPause();
                    if (callback != null) {
                        callback.finishBookDetail();
                    }
                }

                @Override
                public void onBookDetialShare() {
                    EventTracker.onEvent(AppContext.globalContext, "SHARE_BOOKDETIAL_ENTRANCE_CLICK");
                    ChapterFileUtils.openBookShare(activity, bookDetail.bookInfo, "bookdetial");
                }
            });

        }
    }

    /**
     * Row type ids. onCreateViewHolder compares against the literal values 0 to 4, which match
     * these constants.
     */
    private static final int BOOK_DETAIL_HEADER = 0;
    private static final int BOOK_DETAIL_COMMENT = 1;
    private static final int BOOK_DETAIL_REC = 2;
    private static final int BOOK_DETAIL_CP = 3;
    private static final int BOOK_DETAIL_DIVIDER = 4;
    private static final int BOOK_DETAIL_VIDEO = 5;

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.book_detail_header_layout, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.bookdetail_commit_list_item_layout, parent, false);
            return new BookDetailCommitViewHolder(view);
        } else if (viewType == 2) {
            return VerticalRecommendBookListViewHolder.newInstance(inflater, parent);
        } else if (viewType == 3) {
            return CopyRightViewHolder.newInstacne(inflater, parent);
        } else if (viewType == 4) {
            View view = inflater.inflate(R.layout.list_common_divider_layout, parent, false);
            return new DividerViewHolder(view);
        } else if (viewType == BOOK_DETAIL_VIDEO) {
            View view = inflater.inflate(R.layout.book_detial_video_item_layout, parent, false);
            return new VideoHolder(view);
        }
        return null;
    }

    /**
     * Handles the newest chapter, vote and rank views by id; each branch checks the callback for
     * null first.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.newest_chapter_layout) {// 最新章节
                if (callback != null) {
                    callback.openNewChapter();
                }
            } else if (id == R.id.iv_vote) { // 投票
                if (callback != null) {
                    callback.vote();
                }
            } else if (id == R.id.rl_rank_layout) { // 排行榜
                if (callback != null) {
                    callback.goRankList();
                }
            }
        }
    };

    /**
     * Receives the uncached cover bitmap and passes it to Palette. Every failure path falls back
     * to the default colour.
     */
    class CoverTarget extends SimpleTarget<Bitmap> {
        final BookDetailAdapter adapter;
        final HeaderViewHolder holder;

        CoverTarget(final BookDetailAdapter adapter, final HeaderViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onLoadFailed(Exception exception, Drawable errorDrawable) {
            super.onLoadFailed(exception, errorDrawable);
            // A failed load still colours the backdrop and bars, with the default resource.
            applyDefaultBackground(adapter, holder.coverBg);
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            // A null or recycled bitmap cannot be sampled, so the default colour is used.
            if (resource == null || resource.isRecycled()) {
                applyDefaultBackground(adapter, holder.coverBg);
            } else
                Palette.from(resource).generate(new PaletteListener(this));
        }
    }

    /**
     * Runs when the asynchronous palette is ready and applies the chosen colour through the
     * adapter held by the target.
     */
    class PaletteListener implements Palette.PaletteAsyncListener {
        final CoverTarget coverTarget;

        PaletteListener(CoverTarget coverTarget) {
            this.coverTarget = coverTarget;
        }

        @Override
        public void onGenerated(@Nullable Palette palette) {
            // Only the light muted swatch is used. If the palette lacks one, the default colour
            // applies.
            if (palette == null || palette.getLightMutedSwatch() == null) {
                applyDefaultBackground(coverTarget.adapter, coverTarget.holder.coverBg);
            } else {
                int color = palette.getLightMutedSwatch().getRgb();
                // The swatch is darkened by 20 percent. The hex form feeds ImmersionBar, and the
                // int form colours the backdrop and action bar.
                color = coverTarget.adapter.darkenColor(color, 0.2f);
                String colorHex = coverTarget.adapter.toHexEncoding(color);

                ImmersionBar.with(coverTarget.adapter.activity).statusBarColor(colorHex).fitsSystemWindows(true).init();
                if (coverTarget.holder.coverBg != null) {
                    coverTarget.holder.coverBg.setBackgroundColor(color);
                }
                if (coverTarget.adapter.actionBarView != null) {
                    coverTarget.adapter.actionBarView.setBackgroundColor(color);
                }
            }
        }
    }

    /**
     * Actions the page host must handle; the adapter only forwards them.
     */
    public interface BookDetailCallback {
        void openNewChapter(); // 打开最新章节

        void onRecommendBook(); // 换一换

        void commentStar(BookCommentModel item); // 评论点赞

        void commentEdit(BookCommentModel item);

        void vote(); // 投票

        void goRankList(); // 排行榜

        void finishBookDetail();
    }

    /**
     * Only stores the model. No notify call is made here; the rows change on the next
     * getItemCount.
     */
    public void setBookDetailModel(BookDetailModel bookDetailModel) {
        this.bookDetail = bookDetailModel;
    }

    public void setBannerAdPosItem(com.welvodor.breader.commonlib.advertisement.config.AdConfigModel.AdPosItem bannerAdPosItem) {
        this.bannerAdPos = bannerAdPosItem;
    }

    /**
     * Refreshes only the comment row with the count as payload. Its position is 2 when a video row
     * leads (video, header, comment) and 1 otherwise. Pending banner steps are cleared first,
     * because the rebind creates a new handler.
     */
    public void setCommentCount(int count) {
        this.commentCount = count;

        // Before the first count there are no positions to refresh.
        if (itemTypes.size() == 0)
            return;
        if (itemTypes.get(0) == BOOK_DETAIL_VIDEO) {
            stopAutoScroll();
            notifyItemChanged(BOOK_DETAIL_COMMENT + 1, commentCount);
        } else {
            stopAutoScroll();
            notifyItemChanged(BOOK_DETAIL_COMMENT, commentCount);
        }
    }

    public void setCacheNativeAd(CachedNativeAd ad) {
        this.cachedNativeAd = ad;
    }

    public void setCallback(BookDetailCallback callback) {
        this.callback = callback;
    }

    /**
     * Acts only when a video row exists. Any exception from the player is swallowed and reported
     * as a VIDEO_ERROR event; videoResume and videoRelease follow the same pattern.
     */
    public void videoPause() {
        try {
            if (itemTypes != null && itemTypes.contains(BOOK_DETAIL_VIDEO)) {
                Jzvd.goOnPlayOnPause();
            }
        } catch (Exception e) {
            EventTracker.onEvent(AppContext.globalContext, "VIDEO_ERROR");
        }
    }

    public void videoResume() {
        try {
            if (itemTypes != null && itemTypes.contains(BOOK_DETAIL_VIDEO)) {
                Jzvd.goOnPlayOnResume();
            }
        } catch (Exception e) {
            EventTracker.onEvent(AppContext.globalContext, "VIDEO_ERROR");
        }
    }

    public void videoRelease() {
        try {
            if (itemTypes != null && itemTypes.contains(BOOK_DETAIL_VIDEO)) {
                Jzvd.releaseAllVideos();
            }
        } catch (Exception e) {
            EventTracker.onEvent(AppContext.globalContext, "VIDEO_ERROR");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A payload bind also runs the full bind before the count text is set.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            onBindViewHolder(holder, position);
            // The payload is assumed to be the Integer sent by setCommentCount.
            int count = (int) payloads.get(0);
            if (holder instanceof BookDetailCommitViewHolder) { // 评论数可能变化
                BookDetailCommitViewHolder bookDetailCommitViewHolder = (BookDetailCommitViewHolder) holder;
                // For example, 1500 shows "更多(999+)" and 42 shows "更多(42)".
                if (count > 999) {
                    bookDetailCommitViewHolder.commentMoreCount.setText("更多(999+)");
                } else {
                    bookDetailCommitViewHolder.commentMoreCount.setText("更多(" + count + ")");
                }
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Playback resumes when the video row scrolls back into view and pauses when it leaves.
        if (holder instanceof VideoHolder) {
            videoResume();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof VideoHolder) {
            videoPause();
        }
    }

    /**
     * Builds "#RRGGBB" with upper-case hex and no alpha. For example, red 160, green 128 and blue
     * 80 give "#A08050".
     */
    public String toHexEncoding(int color) {
        String R, G, B;
        StringBuffer sb = new StringBuffer();
        R = Integer.toHexString(Color.red(color));
        G = Integer.toHexString(Color.green(color));
        B = Integer.toHexString(Color.blue(color));
        //判断获取到的R,G,B值的长度 如果长度等于1 给R,G,B值的前面加0
        R = R.length() == 1 ? "0" + R : R;
        G = G.length() == 1 ? "0" + G : G;
        B = B.length() == 1 ? "0" + B : B;
        sb.append("#");
        sb.append(R.toUpperCase());
        sb.append(G.toUpperCase());
        sb.append(B.toUpperCase());
        return sb.toString();
    }

    /**
     * Sets the status bar, cover backdrop and action bar to one fixed colour resource. The status
     * bar is set through this adapter's activity, not the one passed in.
     */
    private void applyDefaultBackground(BookDetailAdapter adapter, View coverBg) {
        ImmersionBar.with(activity).statusBarColor(R.color.state_blue1).fitsSystemWindows(true).init();
        if (coverBg != null)
            coverBg.setBackgroundResource(R.color.state_blue1);
        if (adapter.actionBarView != null)
            adapter.actionBarView.setBackgroundResource(R.color.state_blue1);
    }

    private int darkenColor(int color, float amount) {
        // The alpha is dropped. Each channel is scaled by (1 - amount) and floored; with 0.2,
        // channels 200, 160 and 100 become 160, 128 and 80.
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = (color) & 0xFF;
        red = (int) Math.floor(red * (1 - amount)); //color * (1 - amount)
        green = (int) Math.floor(green * (1 - amount));
        blue = (int) Math.floor(blue * (1 - amount));
        return Color.rgb(red, green, blue);
    }

    /**
     * At first bind the strip jumps to position 1. Later, a strip resting on the first item jumps
     * to count - 2, and one resting on the last item jumps to 1. With 5 items, 0 goes to 3 and 4
     * goes to 1. Any other position is left alone.
     */
    private void scrollCommentList(LinearLayoutManager layoutManager, boolean isFirstInt) {
        if (isFirstInt) {
            layoutManager.scrollToPosition(1);
        } else {
            int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (firstVisiblePosition == 0 || firstVisiblePosition == layoutManager.getItemCount() - 1) {
                int viewHolderPos = firstVisiblePosition == 0 ? layoutManager.getItemCount() - 2 : 1;
                layoutManager.scrollToPosition(viewHolderPos);
            }
        }
    }

    public void startAutoScroll(RecyclerView.ViewHolder holder) {
        scheduleAutoScroll(holder);
    }

    /**
     * Needs autoScrollHandler to be set; the comment bind creates it before the first call. The
     * holder rides in the message so the handler can find the banner.
     */
    private void scheduleAutoScroll(RecyclerView.ViewHolder holder) {
        Message message = autoScrollHandler.obtainMessage();
        message.what = AutoScrollHandler.AUTO_SCROLL;
        message.obj = holder;
        autoScrollHandler.sendMessageDelayed(message, 3000);
    }

    /**
     * Removes every pending step but keeps the handler, so a later start works again.
     */
    public void stopAutoScroll() {
        if (autoScrollHandler == null) {
            return;
        }
        autoScrollHandler.removeMessages(AutoScrollHandler.AUTO_SCROLL);
    }

    /**
     * Advances the banner one step per message and reposts itself every three seconds until
     * stopAutoScroll removes the messages. The adapter is read through mOuterClass, and a null
     * result makes the message do nothing.
     */
    private static class AutoScrollHandler extends NoLeakHandler<BookDetailAdapter> {
        private static final int AUTO_SCROLL = 432;

        public AutoScrollHandler(BookDetailAdapter adapter) {
            super(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            BookDetailAdapter outerClass = mOuterClass.get();
            if (outerClass == null) {
                return;
            }
            if (msg.what == AUTO_SCROLL) {
                // Only comment holders are ever placed in these messages.
                BookDetailCommitViewHolder commentViewHolder = (BookDetailCommitViewHolder) msg.obj;
                LinearLayoutManager layoutManager;
                layoutManager = (LinearLayoutManager) commentViewHolder.recyclerView.getLayoutManager();
                int currentIndex = layoutManager.findFirstVisibleItemPosition();
                // Moves from the first visible position to the next one. The settling state this
                // causes clears the repost below through the scroll listener, and the following
                // idle state posts a fresh step.
                commentViewHolder.recyclerView.smoothScrollToPosition(currentIndex + 1);

                Message newMessage = obtainMessage();
                newMessage.what = msg.what;
                newMessage.obj = msg.obj;
                sendMessageDelayed(newMessage, 3000);
            }
        }
    }

    // 限时免费相关逻辑
    private static String[] formatRemainingTime(long countdownTime) {
        // Splits the time left until countdownTime into two-digit hour, minute and second strings.
        // Zero or negative time gives "00" for each.
        String[] resultStr = new String[3];
        long remainingTime = countdownTime - System.currentTimeMillis();
        if (remainingTime <= 0) {
            resultStr[0] = "00";
            resultStr[1] = "00";
            resultStr[2] = "00";
        } else {
            // For example, 3,725,000 ms left gives hour 1, minute 2 (from 125,000 ms), second 5,
            // shown as "01", "02" and "05".
            int hour = (int) (remainingTime / (60 * 60 * 1000));
            int minute = (int) ((remainingTime % (60 * 60 * 1000)) / (60 * 1000));
            int second = (int) (((remainingTime % (60 * 60 * 1000)) % (60 * 1000)) / 1000);
            // Hours above 99 show as "99" so the field stays two digits. Minutes and seconds still
            // show their real values.
            if (hour > 99) {
                resultStr[0] = "99";
            } else if (hour < 10) {
                resultStr[0] = "0" + String.valueOf(hour);
            } else {
                resultStr[0] = String.valueOf(hour);
            }
            if (minute < 10) {
                resultStr[1] = "0" + String.valueOf(minute);
            } else {
                resultStr[1] = String.valueOf(minute);
            }
            if (second < 10) {
                resultStr[2] = "0" + String.valueOf(second);
            } else {
                resultStr[2] = String.valueOf(second);
            }
        }
        return resultStr;
    }

    /**
     * A non-static inner class, so it reads the adapter's bookDetail. It is tied to the activity,
     * and ticks stop once the activity or the holder is gone.
     */
    public class CountDownHandler extends NoLeakHandler<BookDetailActivity> {
        private static final int SHOW_COUNTDOWN_TIME = 98;

        private WeakReference<HeaderViewHolder> holderRef;

        public CountDownHandler(BookDetailActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BookDetailActivity activity = mOuterClass.get();
            if (activity == null) {
                return;
            }
            if (msg.what == SHOW_COUNTDOWN_TIME) {
                // A collected holder ends the chain, because no further tick is posted.
                if (holderRef == null || holderRef.get() == null) {
                    return;
                }
                // The end time is re-read from the current model on every tick.
                long endTime = bookDetail.bookInfo.limitFreeEndTime;
                HeaderViewHolder mHolder = holderRef.get();
                String[] formatTime = formatRemainingTime(endTime);
                // 设置倒计时时间
                mHolder.hour.setText(formatTime[0]);
                mHolder.minute.setText(formatTime[1]);
                mHolder.second.setText(formatTime[2]);
                // Ticks repost each second only while the end time is ahead. The last tick shows
                // "00" values and stops.
                if (endTime > System.currentTimeMillis()) {
                    sendEmptyMessageDelayed(SHOW_COUNTDOWN_TIME, 1000);
                }
            }
        }

        /**
         * Each call posts an immediate tick and points later ticks at the newest holder. Pending
         * ticks are removed first, so one chain runs however often the header is bound.
         */
        public void startCountDown(HeaderViewHolder mHolder) {
            this.holderRef = new WeakReference<>(mHolder);
            removeMessages(SHOW_COUNTDOWN_TIME);
            sendEmptyMessage(SHOW_COUNTDOWN_TIME);
        }

    }

    /**
     * Created in the constructor and shared by every header bind.
     */
    private CountDownHandler countDownHandler;

    /**
     * 根据更新时间，格式化显示最后更新时间
     *
     * @param updateTime
     */
    private String formatUpdateTimeText(long updateTime) {
        // A zero or negative difference, meaning a future or current timestamp, shows the "just
        // updated" text.
        long diffTime = System.currentTimeMillis() - updateTime;
        if (diffTime <= 0) {//数据有误，直接显示刚刚更新
            return activity.getString(R.string.book_detail_update_time_now);
        }
        // One day in milliseconds, 86,400,000, which fits in an int.
        int carry = 24 * 60 * 60 * 1000;
        int day = (int) (diffTime / (24 * 60 * 60 * 1000));
        int hour = (int) ((diffTime % carry) / (60 * 60 * 1000));
        int min = (int) ((diffTime % (60 * 60 * 1000)) / (60 * 1000));
        String result;
        // Only the largest unit is shown. For example, 90,000,000 ms gives 1 day, 7,500,000 ms
        // gives 2 hours, 180,000 ms gives 3 minutes and 150,000 ms gives the "just updated" text,
        // because 2 minutes is not above the threshold.
        if (day > 0) {
            result = activity.getString(R.string.book_detail_update_time_day, String.valueOf(day));
        } else if (hour > 0) {
            result = activity.getString(R.string.book_detail_update_time_hour, String.valueOf(hour));
        } else if (min > 2) {// 超过两分钟
            result = activity.getString(R.string.book_detail_update_time_mins, String.valueOf(min));
        } else {
            result = activity.getString(R.string.book_detail_update_time_now);
        }
        return result;
    }

    /**
     * 上报推荐点击事件
     *
     * @param index
     */
    private void reportRecommendClick(int index) {
        // Any failure while building or sending the event, such as a missing list entry, is
        // swallowed so the click still navigates.
        try {
            Map<String, String> extras = new HashMap<>();
            extras.put("bookId", bookDetail.recommend.recommendList.get(index).bookId);
            extras.put("userPath", userPath);
            EventTracker.onEvent(AppContext.globalContext, "BOOK_DETAIL_RECOMMEND_BOOK_CLICK", extras);
        } catch (Exception e) {

        }
    }
}
