package com.welvodor.breader.bookstore.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvodor.breader.bookstore.R;
import com.welvodor.breader.commonlib.model.BookCommentModel;

import java.util.List;

/**
 * The detail page's comment banner. It loops: the first item repeats the last comment and the
 * last item repeats the first, so position p shows comment (p - 1) mod n. Tapping the like count
 * likes or takes back the like (the listener sends it; the count and colour follow at once);
 * tapping the text asks to edit the comment.
 */
public class CommentBannerItemAdapter extends RecyclerView.Adapter<CommentBannerItemAdapter.CommentHolder> {
    private final Activity activity;
    private final List<BookCommentModel> comments;
    private final OnCommentActionListener listener;

    public CommentBannerItemAdapter(Activity activity, List<BookCommentModel> comments, OnCommentActionListener listener) {
        this.activity = activity;
        this.comments = comments;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return comments.isEmpty() ? 0 : comments.size() + 2;
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(activity).inflate(R.layout.bookdetail_comment_banner_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
        final BookCommentModel comment = comments.get((position - 1 + comments.size()) % comments.size());
        holder.user.setText(comment.userName);
        holder.content.setText(comment.content);
        holder.like.setText(activity.getString(R.string.book_detail_like) + " " + comment.likeNum);
        holder.like.setTextColor(activity.getResources().getColor(comment.liked == 1 ? R.color.main_theme_color : R.color.bk_text_color_night));
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the comment's current state to choose like or cancel.
                listener.onCommentStar(comment);
                comment.likeNum += comment.liked == 1 ? -1 : 1;
                comment.liked = comment.liked == 1 ? 0 : 1;
                notifyDataSetChanged();
            }
        });
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEditComment(comment);
            }
        });
    }

    static class CommentHolder extends RecyclerView.ViewHolder {
        final TextView user;
        final TextView content;
        final TextView like;

        CommentHolder(View itemView) {
            super(itemView);
            user = itemView.findViewById(R.id.tv_comment_user);
            content = itemView.findViewById(R.id.tv_comment_content);
            like = itemView.findViewById(R.id.tv_comment_like);
        }
    }

    /** What a tap on a comment asks the page to do. */
    public interface OnCommentActionListener {
        void onCommentStar(BookCommentModel bookCommentModel);

        void onEditComment(BookCommentModel bookCommentModel);
    }
}
