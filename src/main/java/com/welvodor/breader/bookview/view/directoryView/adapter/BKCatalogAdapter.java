/*
 * Binds a list of BookDirectoryInfo to rows of chapter names. When markCurrent is on, it marks as
 * selected the row whose chapter number equals chapterNum, and it reports taps with the row's
 * adapter position to the click listener.
 */
package com.welvodor.breader.bookview.view.directoryView.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvodor.breader.bookview.R;
import com.welvodor.breader.commonlib.model.read.BookDirectoryInfo;

import java.util.List;

/**
 * A book's chapter list (catalogue), one row a chapter; with markCurrent the chapter being read
 * or listened to is shown selected.
 */
public class BKCatalogAdapter extends RecyclerView.Adapter<BKCatalogAdapter.ViewHolder> {

    /** Told of a tap on the row at position. */
    public interface OnCatalogItemClickListener {
        void onItemClick(View view, int position);
    }

    private final List<BookDirectoryInfo> list;
    private int chapterNum;
    private final boolean markCurrent;
    private final OnCatalogItemClickListener listener;

    public BKCatalogAdapter(List<BookDirectoryInfo> list, int chapterNum, boolean markCurrent,
                            OnCatalogItemClickListener listener) {
        this.list = list;
        this.chapterNum = chapterNum;
        this.markCurrent = markCurrent;
        this.listener = listener;
    }

    /**
     * Only stores the number; rows already on screen keep their selection until they are bound
     * again, so the caller has to notify the adapter.
     */
    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bk_catalog_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        BookDirectoryInfo info = list.get(position);
        holder.name.setText(info.getChapterName());
        // Compares chapter numbers, not positions: with chapterNum 5, the row whose info has
        // chapter 5 is selected wherever it sits. Setting the flag on every bind also clears it on
        // recycled rows.
        holder.name.setSelected(markCurrent && info.getChapterNum() == chapterNum);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time and can be RecyclerView.NO_POSITION if the
                    // row was just removed.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_catalog_chapter_name);
        }
    }
}
