package com.welvodor.breader.bookview.view.directoryView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welvodor.breader.bookview.R;
import com.welvodor.breader.bookview.request.ChapterCacheTest;
import com.welvodor.breader.commonlib.db.BookMarkDao;
import com.welvodor.breader.commonlib.model.read.BookInfo;
import com.welvodor.breader.commonlib.model.read.BookMarkInfo;
import com.welvodor.breader.commonlib.request.UserInfoRequest;
import com.welvodor.breader.testing.StandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class BKCatalogMarkFragmentTest {
    private BackendStandIn backend;
    private FragmentActivity activity;
    private final List<String> told = new ArrayList<>();
    private BKCatalogMarkFragment panel;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
        ChapterCacheTest.freshDatabase();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The panel's "showing" flag is static: close it, or a later test could not open one.
        if (panel.getDialog() != null) {
            panel.dismissAllowingStateLoss();
            StandIn.idleUntil(() -> true);
        }
        backend.stop();
    }

    /** Opens the panel over the reader at chapterNum of book 1, telling each callback into told. */
    private BKCatalogMarkFragment open(int chapterNum) {
        StandIn.Answer user = new StandIn.Answer();
        new UserInfoRequest(user);
        user.await();
        BookInfo book = new BookInfo();
        book.setBookId("1");
        book.setBookName("The Quiet Sea");
        book.chapterTotalNum = 3;
        BKCatalogMarkFragment fragment = BKCatalogMarkFragment.getInstance(book, chapterNum, "test", "", true,
                new CatalogMarkCallback() {
                    @Override
                    public void openCatalog(String bookId, int chapNum) {
                        told.add("chapter " + bookId + "/" + chapNum);
                    }

                    @Override
                    public void openMark(BookMarkInfo bookMark) {
                        told.add("mark " + bookMark.getChapterNum() + "/" + bookMark.getElementOffset());
                    }

                    @Override
                    public void deleteMark(BookMarkInfo bookMark) {
                        told.add("deleted " + bookMark.getElementOffset());
                    }

                    @Override
                    public void showAd() {
                    }
                });
        fragment.show(activity.getSupportFragmentManager(), "catalog");
        panel = fragment;
        StandIn.idleUntil(() -> fragment.getView() != null);
        return fragment;
    }

    private static RecyclerView list(View root, int id) {
        RecyclerView list = (RecyclerView) root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
        return list;
    }

    @Test
    public void theCatalogueListsTheChaptersWithTheCurrentOneMarkedReversesAndJumps() {
        BKCatalogMarkFragment fragment = open(2);
        View root = fragment.getView();
        StandIn.idleUntil(() -> list(root, R.id.rv_catalog).getChildCount() == 3);
        RecyclerView chapters = list(root, R.id.rv_catalog);
        assertEquals(3, chapters.getChildCount());
        for (int i = 0; i < 3; i++) {
            TextView name = (TextView) chapters.getChildAt(i).findViewById(R.id.tv_catalog_chapter_name);
            assertEquals(Arrays.asList("Harbour", "Fog", "Lighthouse").get(i), name.getText().toString());
            assertEquals("chapter " + (i + 1) + " marked", i == 1, name.isSelected());
        }

        root.findViewById(R.id.ll_chapter_order).performClick();
        StandIn.idleUntil(() -> true);
        chapters = list(root, R.id.rv_catalog);
        TextView top = (TextView) chapters.getChildAt(0).findViewById(R.id.tv_catalog_chapter_name);
        assertEquals("the order switch reverses the list", "Lighthouse", top.getText().toString());

        chapters.getChildAt(0).performClick();
        assertEquals(Arrays.asList("chapter 1/3"), told);
        StandIn.idleUntil(() -> fragment.getDialog() == null);
        assertNull("the panel closes after the jump", fragment.getDialog());
    }

    @Test
    public void bookmarksAreListedOpenedAndDeleted() {
        BookMarkDao dao = new BookMarkDao();
        for (int offset : new int[]{120, 480}) {
            BookMarkInfo mark = new BookMarkInfo();
            mark.setBookId("1");
            mark.setChapterNum(2);
            mark.setChapterName("Fog");
            mark.setElementOffset(offset);
            mark.setFirstLine("The fog came in");
            dao.save(Arrays.asList(mark));
        }
        assertEquals(1, dao.findChapterAll("1", 2, 0, 480).size());

        View root = open(2).getView();
        ((ViewPager) root.findViewById(R.id.moretab_viewPager)).setCurrentItem(1);
        StandIn.idleUntil(() -> root.findViewById(R.id.rv_mark) != null);
        RecyclerView marks = list(root, R.id.rv_mark);
        assertEquals(2, marks.getChildCount());

        marks.getChildAt(0).findViewById(R.id.tv_mark_delete).performClick();
        assertEquals(Arrays.asList("deleted 480"), told);
        assertEquals(1, dao.findAll("1").size());

        list(root, R.id.rv_mark).getChildAt(0).performClick();
        assertEquals("mark 2/120", told.get(1));
    }
}
