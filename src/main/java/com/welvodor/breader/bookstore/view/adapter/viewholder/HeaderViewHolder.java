/*
 * Looks up every view of the header row once, in the constructor, and keeps each in a public final
 * field. The code that binds the row reads these fields directly instead of searching the view
 * tree on each bind. The holder sets no text, images or listeners itself. A field is null when the
 * inflated layout lacks its id, since findViewById returns null then.
 */
package com.welvodor.breader.bookstore.view.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvodor.breader.bookstore.R;

/**
 * The detail page's header row (book_detail_header_layout): cover, facts in the normal and the
 * limited-free look, scores, newest chapter, intro, rank, vote and the banner ad's container.
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {
    /**
     * The cover image plus the two views drawn with it, which by their ids are a background and a
     * tag.
     */
    public final ImageView cover;
    public final View coverBg;
    public final View viewTag;
    public final TextView bookName;
    public final TextView author;
    public final ImageView ivAuthorIcon;
    public final TextView classify;
    public final TextView tvLine;
    public final TextView totalWords;
    public final TextView updateTime;
    public final TextView price;
    /**
     * The limit-free look repeats the author, icon, line, category, word count, update time and
     * price views under separate ids, so each look can be filled without touching the other.
     */
    public final TextView authorLimitFree;
    public final ImageView ivAuthorIconLimitFree;
    public final TextView tvLineLimitFree;
    public final TextView classifyLimitFree;
    public final TextView totalWordsLimitFree;
    public final TextView updateTimeLimitFree;
    public final TextView priceLimitFree;
    public final TextView popularity;
    public final TextView retention;
    public final TextView commentCount;
    public final TextView update;
    public final TextView rate;
    /**
     * ratingBar is a RatingBar, so a score is set on it as a float, while rate and rateCount
     * beside it are plain text.
     */
    public final RatingBar ratingBar;
    public final TextView rateCount;
    public final View editorRecommendLayout;
    public final TextView editorRecommend;
    public final View newestChapterLayout;
    public final TextView newestChapter;
    public final TextView newestChapterTime;
    public final TextView bookDesc;
    /**
     * Containers found by id for the normal and the limit-free facts, so either look can be shown
     * or hidden in one call.
     */
    public final View bookInfoLayoutNormal;
    public final View bookInfoLayoutLimitFree;
    public final View limitFreeMark;
    /**
     * Three separate text views for hours, minutes and seconds, so each part can be set on its
     * own.
     */
    public final TextView hour;
    public final TextView minute;
    public final TextView second;
    public final View mRankLayout;
    public final TextView mTvRank;
    public final TextView mTvRankDes;
    /**
     * commentCountLayout and mIvVote are typed as plain Views, so only view-level things such as
     * visibility and clicks can be set through them without a cast.
     */
    public final View commentCountLayout;
    public final View mIvVote;
    /**
     * adContainer is a ViewGroup, so an ad view can be added to it; adImageView is a separate
     * image view found in the same row.
     */
    public final ViewGroup adContainer;
    public final ImageView adImageView;

    /**
     * The lookups run on the given itemView, which must be an inflated book_detail_header_layout;
     * any other layout leaves the fields null.
     */
    public HeaderViewHolder(View itemView) {
        super(itemView);
        cover = itemView.findViewById(R.id.iv_book_cover);
        coverBg = itemView.findViewById(R.id.view_cover_bg);
        viewTag = itemView.findViewById(R.id.view_tag);
        bookName = itemView.findViewById(R.id.tv_book_name);
        author = itemView.findViewById(R.id.tv_author);
        ivAuthorIcon = itemView.findViewById(R.id.iv_author_icon);
        classify = itemView.findViewById(R.id.tv_classify);
        tvLine = itemView.findViewById(R.id.tv_line);
        totalWords = itemView.findViewById(R.id.tv_total_words);
        updateTime = itemView.findViewById(R.id.tv_update_time);
        price = itemView.findViewById(R.id.tv_price);
        authorLimitFree = itemView.findViewById(R.id.tv_author_limit_free);
        ivAuthorIconLimitFree = itemView.findViewById(R.id.iv_author_icon_limit_free);
        tvLineLimitFree = itemView.findViewById(R.id.tv_line_limit_free);
        classifyLimitFree = itemView.findViewById(R.id.tv_classify_limit_free);
        totalWordsLimitFree = itemView.findViewById(R.id.tv_total_words_limit_free);
        updateTimeLimitFree = itemView.findViewById(R.id.tv_update_time_limit_free);
        priceLimitFree = itemView.findViewById(R.id.tv_price_limit_free);
        popularity = itemView.findViewById(R.id.tv_popularity);
        retention = itemView.findViewById(R.id.tv_retention);
        commentCount = itemView.findViewById(R.id.tv_comment_count);
        update = itemView.findViewById(R.id.tv_update);
        rate = itemView.findViewById(R.id.tv_rate);
        ratingBar = itemView.findViewById(R.id.rating_bar);
        rateCount = itemView.findViewById(R.id.tv_rate_count);
        editorRecommendLayout = itemView.findViewById(R.id.ll_editor_recommend);
        editorRecommend = itemView.findViewById(R.id.tv_editor_recommend);
        newestChapterLayout = itemView.findViewById(R.id.newest_chapter_layout);
        newestChapter = itemView.findViewById(R.id.tv_newest_chapter);
        newestChapterTime = itemView.findViewById(R.id.tv_newest_chapter_time);
        bookDesc = itemView.findViewById(R.id.tv_book_desc);
        bookInfoLayoutNormal = itemView.findViewById(R.id.ll_book_info_normal);
        bookInfoLayoutLimitFree = itemView.findViewById(R.id.ll_book_info_limit_free);
        limitFreeMark = itemView.findViewById(R.id.ll_limit_free_mark);
        hour = itemView.findViewById(R.id.tv_hour);
        minute = itemView.findViewById(R.id.tv_minute);
        second = itemView.findViewById(R.id.tv_second);
        mRankLayout = itemView.findViewById(R.id.rl_rank_layout);
        mTvRank = itemView.findViewById(R.id.tv_rank);
        mTvRankDes = itemView.findViewById(R.id.tv_rank_des);
        commentCountLayout = itemView.findViewById(R.id.ll_comment_count_layout);
        mIvVote = itemView.findViewById(R.id.iv_vote);
        adContainer = itemView.findViewById(R.id.fl_ad_container);
        adImageView = itemView.findViewById(R.id.iv_ad_image);
    }
}
