/*
 * Lists a book's bookmarks and lets the reader open one through the CatalogMarkCallback or delete
 * one from both the list and the BookMarkDao store. The fragment and its inner adapter share the
 * marks list loaded in onCreateView: the adapter reads it for counts and rows, and deletions
 * change it in place. getInstance sets the fields and the arguments, and onCreateView restores
 * whatever a re-created fragment has lost.
 */
package com.welvodor.breader.bookview.view.directoryView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvodor.breader.bookview.R;
import com.welvodor.breader.commonlib.db.BookMarkDao;
import com.welvodor.breader.commonlib.model.read.BookMarkInfo;

import java.util.List;

/**
 * The bookmark page of BKCatalogMarkFragment: the book's bookmarks, newest first; a tap opens
 * one, its delete button removes it.
 */
public class BKMarkFragment extends Fragment {

    private CatalogMarkCallback listener;
    private String bookId;
    private List<BookMarkInfo> marks;
    private TextView emptyView;

    /**
     * Sets the fields for immediate use and also copies bookId into the arguments Bundle, because
     * a fragment re-created by the system keeps only its arguments; the listener cannot be stored
     * there.
     */
    public static BKMarkFragment getInstance(CatalogMarkCallback listener, String bookId, boolean fromBookActivity) {
        BKMarkFragment fragment = new BKMarkFragment();
        fragment.listener = listener;
        fragment.bookId = bookId;
        Bundle args = new Bundle();
        args.putString("bookId", bookId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores bookId after re-creation, when the field set by getInstance is gone.
        if (bookId == null && getArguments() != null) {
            bookId = getArguments().getString("bookId");
        }
        // A re-created fragment has no listener, so it borrows the one held by the parent
        // BKCatalogMarkFragment; under any other parent it stays null and taps do nothing.
        if (listener == null && getParentFragment() instanceof BKCatalogMarkFragment) {
            listener = ((BKCatalogMarkFragment) getParentFragment()).listener;
        }
        View view = inflater.inflate(R.layout.bk_mark_fragment, container, false);
        emptyView = (TextView) view.findViewById(R.id.tv_mark_empty);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_mark);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Reloaded from the store each time the view is built, and assigned before the adapter is
        // attached because getItemCount reads it.
        marks = new BookMarkDao().findAll(bookId);
        recyclerView.setAdapter(new MarkAdapter());
        emptyView.setVisibility(marks.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    private class MarkAdapter extends RecyclerView.Adapter<MarkHolder> {
        @Override
        public MarkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MarkHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bk_mark_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final MarkHolder holder, int position) {
            BookMarkInfo mark = marks.get(position);
            holder.chapterName.setText(mark.getChapterName());
            holder.firstLine.setText(mark.getFirstLine());
            holder.time.setText(mark.getTime());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's current adapter position rather than the bound one, which
                    // goes stale once earlier rows are deleted; NO_POSITION means the row is
                    // leaving the list.
                    if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.openMark(marks.get(holder.getAdapterPosition()));
                    }
                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = holder.getAdapterPosition();
                    if (index == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Removes from the shared list first so getItemCount agrees with
                    // notifyItemRemoved. For example, with three marks, deleting index 1 leaves
                    // two and moves the old index 2 to 1 without rebinding it; the listener then
                    // gets the removed mark.
                    BookMarkInfo removed = marks.remove(index);
                    new BookMarkDao().deleteBookMark(removed.getBookmarkId());
                    notifyItemRemoved(index);
                    emptyView.setVisibility(marks.isEmpty() ? View.VISIBLE : View.GONE);
                    if (listener != null) {
                        listener.deleteMark(removed);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return marks.size();
        }
    }

    private static class MarkHolder extends RecyclerView.ViewHolder {
        final TextView chapterName;
        final TextView firstLine;
        final TextView time;
        final View delete;

        MarkHolder(View itemView) {
            super(itemView);
            chapterName = (TextView) itemView.findViewById(R.id.tv_mark_chapter_name);
            firstLine = (TextView) itemView.findViewById(R.id.tv_mark_first_line);
            time = (TextView) itemView.findViewById(R.id.tv_mark_time);
            delete = itemView.findViewById(R.id.tv_mark_delete);
        }
    }
}
