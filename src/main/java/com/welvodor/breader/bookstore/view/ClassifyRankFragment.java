/*
 * Loads the sections for the chosen side once per created view and stacks them in one vertical
 * container, each as a title followed by its book rows. The rows come from
 * BookstoreFragment.addBooks. Every book added is also kept in shownBooks, which exposureData
 * later reports through BookstoreFragment.reportExposure.
 */
package com.welvodor.breader.bookstore.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melrevia.common.network.callback.DataCallback;
import com.welvodor.breader.bookstore.R;
import com.welvodor.breader.bookstore.model.StoreChannel;
import com.welvodor.breader.bookstore.request.StoreChannelRequest;
import com.welvodor.breader.commonlib.model.read.BookInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories and rankings tab: each with its books, for the side the user chose (argument
 * "classifyIdKey": "98" for the men's books, "122" for the women's; men's when none was chosen).
 */
public class ClassifyRankFragment extends Fragment {
    /**
     * Every book of every section shown, in order; the list is final, so it is cleared and
     * refilled rather than replaced.
     */
    private final List<BookInfo> shownBooks = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bookstore_classify_fragment, container, false);
        final LinearLayout sections = view.findViewById(R.id.classify_sections);
        // Falls back to "98" both when the fragment has no arguments and when the arguments lack
        // the key.
        String classifyId = getArguments() != null ? getArguments().getString("classifyIdKey", "98") : "98";
        new StoreChannelRequest(getActivity(), classifyId, new DataCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void success(Object data) {
                // The answer can arrive after the fragment was detached; isAdded then stops any
                // rows from being inflated, and a null answer shows nothing.
                if (data == null || !isAdded()) {
                    return;
                }
                // Cleared first so that shownBooks holds only the books this answer adds.
                shownBooks.clear();
                for (StoreChannel section : (List<StoreChannel>) data) {
                    TextView title = (TextView) getLayoutInflater().inflate(R.layout.bookstore_section_title, sections, false);
                    title.setText(section.name);
                    sections.addView(title);
                    // These rows pass the source "classify" on to the detail page.
                    BookstoreFragment.addBooks(getLayoutInflater(), sections, section.books, "classify");
                    shownBooks.addAll(section.books);
                }
            }

            @Override
            public void fail(String msg) {
            }
        });
        return view;
    }

    /** Reports the shown books as seen, as the user leaves the tab. */
    public void exposureData() {
        BookstoreFragment.reportExposure("CLASSIFY_BOOK_EXPOSURE", shownBooks);
    }
}
