package com.welvodor.breader.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bikann.htreader.R;
import com.melrevia.common.AppContext;
import com.melrevia.common.utils.PreferenceUtils;
import com.welvodor.breader.commonlib.external.BKBaseFragmentActivity;
import com.welvodor.breader.commonlib.helper.NewUserRecommendBookHelper;
import com.welvodor.breader.commonlib.model.RecommendBookResult;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.commonlib.router.service.AddBookshelfListener;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.track.ClickAspect;
import com.welvodor.breader.launch.LaunchHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * New-user recommend page, opened after registration for experiment groups "0" to "3": it lists
 * the recommended books, all chosen at first, adds the chosen ones to the bookshelf and goes on
 * to the home page. Groups "0" and "1" see a list, "2" and "3" a two-column grid. Every click
 * runs through ClickAspect.clickGap, wrapped as a closure (the *Invoker classes of this package).
 */
public class NewUserRecommendBookActivity extends BKBaseFragmentActivity implements View.OnClickListener {

    private static final String EXTRA_BOOK_INFOS = "bookInfos";
    private static final String EXTRA_EXP_RESULT = "expResult";

    private static JoinPoint.StaticPart onClickPart;

    private ArrayList<RecommendBookResult.RecommendBook> bookInfos;
    private String expResult;
    private final Set<String> chosenBookIds = new LinkedHashSet<>();

    /**
     * Opens the page with the recommended books and the experiment group that chose them.
     */
    public static void startActivity(Activity activity, ArrayList<RecommendBookResult.RecommendBook> bookInfos, String expResult) {
        Intent intent = new Intent(activity, NewUserRecommendBookActivity.class);
        intent.putExtra(EXTRA_BOOK_INFOS, bookInfos);
        intent.putExtra(EXTRA_EXP_RESULT, expResult);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.launch_activity_new_user_recommend;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView() {
        Intent intent = getIntent();
        bookInfos = (ArrayList<RecommendBookResult.RecommendBook>) intent.getSerializableExtra(EXTRA_BOOK_INFOS);
        if (bookInfos == null) {
            bookInfos = new ArrayList<>();
        }
        expResult = intent.getStringExtra(EXTRA_EXP_RESULT);
        for (RecommendBookResult.RecommendBook book : bookInfos) {
            if (book != null && book.bookId != null) {
                chosenBookIds.add(book.bookId);
            }
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.launch_recommend_list);
        if ("2".equals(expResult) || "3".equals(expResult)) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.setAdapter(new SecondaryBookAdapter(this, bookInfos));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(new RecommendBookAdapter(this, bookInfos));
        }
        findViewById(R.id.launch_recommend_add).setOnClickListener(this);
        findViewById(R.id.launch_recommend_skip).setOnClickListener(this);

        EventTracker.onEvent(AppContext.globalContext, "NEW_USER_RECOMMEND_BOOK_EXP_EXPOSURE",
                "RECOMMEND_BOOK_EXP_ID", String.valueOf(expResult));
    }

    @Override
    public void onClick(View v) {
        proceedWithClickGap(new ViewClickInvoker(new Object[]{this, v, Factory.makeJP(onClickPart, this, this, v)}));
    }

    /** Body of onClick: "add" puts the chosen books on the shelf, "skip" does not; both go home. */
    static void handleViewAroundBody(NewUserRecommendBookActivity activity, View view, JoinPoint joinPoint) {
        int id = view.getId();
        if (id == R.id.launch_recommend_add) {
            activity.addChosenBooksToShelf();
        } else if (id == R.id.launch_recommend_skip) {
            activity.gotoHomePage();
        }
    }

    /** Back counts as skip, so the user still reaches the home page. */
    @Override
    public void onBackPressed() {
        gotoHomePage();
    }

    /** Switches whether the book is chosen; returns the new state. */
    private boolean toggleBook(RecommendBookResult.RecommendBook book) {
        if (chosenBookIds.remove(book.bookId)) {
            return false;
        }
        chosenBookIds.add(book.bookId);
        return true;
    }

    /**
     * Adds the chosen books through the bookshelf service, which tells the user the outcome, and
     * goes home without waiting for it; with books added, the home page opens on the bookshelf.
     */
    private void addChosenBooksToShelf() {
        List<String> bookIds = new ArrayList<>(chosenBookIds);
        if (!bookIds.isEmpty()) {
            Navigator.callAddBookshelfService(this, bookIds, new AddBookshelfListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailed(String msg) {
                }
            });
            NewUserRecommendBookHelper.newInstance().saveBookIds(bookIds);
            PreferenceUtils.setPreferences("FIRST_JUMP_STORE_KEY", true);
        }
        gotoHomePage();
    }

    private void gotoHomePage() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        startActivity(LaunchHelper.getHomePageIntent(this, false));
        finish();
    }

    /** Runs a woven method's body through ClickAspect; the closure's last state item is its JoinPoint. */
    private static void proceedWithClickGap(AroundClosure closure) {
        try {
            ClickAspect.aspectOf().clickGap(closure.linkClosureAndJoinPoint(69648));
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
        }
    }

    /** View holder of one book: its name and its choose / chosen switch. */
    static class BookHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView checkView;

        BookHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.launch_recommend_book_name);
            checkView = (TextView) itemView.findViewById(R.id.launch_recommend_book_check);
        }
    }

    /**
     * Shows the books; a click on a row runs handleBookAroundBody, a click on its switch
     * handleBookTextAroundBody, each through the closures its subclass makes.
     */
    abstract static class BookAdapter extends RecyclerView.Adapter<BookHolder> {
        final NewUserRecommendBookActivity activity;
        final List<RecommendBookResult.RecommendBook> books;
        private final JoinPoint.StaticPart handleBookPart;
        private final JoinPoint.StaticPart handleBookTextPart;

        BookAdapter(NewUserRecommendBookActivity activity, List<RecommendBookResult.RecommendBook> books) {
            this.activity = activity;
            this.books = books;
            Factory factory = new Factory("NewUserRecommendBookActivity.java", getClass());
            handleBookPart = factory.makeSJP("method-execution", factory.makeMethodSig("0", "handleBook",
                    getClass().getName(),
                    "com.welvodor.breader.commonlib.model.RecommendBookResult$RecommendBook", "book", "", "void"), 0);
            handleBookTextPart = factory.makeSJP("method-execution", factory.makeMethodSig("0", "handleBookText",
                    getClass().getName(),
                    "com.welvodor.breader.commonlib.model.RecommendBookResult$RecommendBook:android.widget.TextView",
                    "book:textView", "", "void"), 0);
        }

        /** The closure that runs handleBookAroundBody with the given state. */
        abstract AroundClosure bookClosure(Object[] state);

        /** The closure that runs handleBookTextAroundBody with the given state. */
        abstract AroundClosure bookTextClosure(Object[] state);

        @NonNull
        @Override
        public BookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BookHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.launch_item_recommend_book, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BookHolder holder, int position) {
            final RecommendBookResult.RecommendBook book = books.get(position);
            holder.nameView.setText(TextUtils.isEmpty(book.bookName)
                    ? activity.getString(R.string.launch_recommend_book_name, book.bookId) : book.bookName);
            showChosen(holder.checkView, activity.chosenBookIds.contains(book.bookId));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBook(book);
                }
            });
            final TextView checkView = holder.checkView;
            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBookText(book, checkView);
                }
            });
        }

        @Override
        public int getItemCount() {
            return books.size();
        }

        void handleBook(RecommendBookResult.RecommendBook book) {
            proceedWithClickGap(bookClosure(new Object[]{this, book,
                    Factory.makeJP(handleBookPart, this, this, book)}));
        }

        void handleBookText(RecommendBookResult.RecommendBook book, TextView textView) {
            proceedWithClickGap(bookTextClosure(new Object[]{this, book, textView,
                    Factory.makeJP(handleBookTextPart, this, this, book, textView)}));
        }

        /** Body of handleBook: a row click switches the book and redraws the list. */
        static void handleBookAroundBody(BookAdapter adapter, RecommendBookResult.RecommendBook book, JoinPoint joinPoint) {
            adapter.activity.toggleBook(book);
            adapter.notifyDataSetChanged();
        }

        /** Body of handleBookText: a click on the switch switches the book and shows its state. */
        static void handleBookTextAroundBody(BookAdapter adapter, RecommendBookResult.RecommendBook book,
                                             TextView textView, JoinPoint joinPoint) {
            adapter.showChosen(textView, adapter.activity.toggleBook(book));
        }

        void showChosen(TextView textView, boolean chosen) {
            textView.setText(chosen ? R.string.launch_recommend_book_chosen : R.string.launch_recommend_book_choose);
            textView.setSelected(chosen);
        }
    }

    /** The list of groups "0" and "1". */
    static class RecommendBookAdapter extends BookAdapter {
        RecommendBookAdapter(NewUserRecommendBookActivity activity, List<RecommendBookResult.RecommendBook> books) {
            super(activity, books);
        }

        @Override
        AroundClosure bookClosure(Object[] state) {
            return new RecommendBookInvoker(state);
        }

        @Override
        AroundClosure bookTextClosure(Object[] state) {
            return new RecommendBookTextInvoker(state);
        }
    }

    /** The two-column grid of groups "2" and "3". */
    static class SecondaryBookAdapter extends BookAdapter {
        SecondaryBookAdapter(NewUserRecommendBookActivity activity, List<RecommendBookResult.RecommendBook> books) {
            super(activity, books);
        }

        @Override
        AroundClosure bookClosure(Object[] state) {
            return new RecommendBookDelegateInvoker(state);
        }

        @Override
        AroundClosure bookTextClosure(Object[] state) {
            return new RecommendBookDelegateTextInvoker(state);
        }
    }

    static {
        Factory factory = new Factory("NewUserRecommendBookActivity.java", NewUserRecommendBookActivity.class);
        onClickPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.welvodor.breader.view.NewUserRecommendBookActivity", "android.view.View", "v", "", "void"), 0);
    }
}
