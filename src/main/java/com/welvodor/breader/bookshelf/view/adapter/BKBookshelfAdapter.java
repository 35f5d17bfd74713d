/*
 * Feeds the bookshelf RecyclerView from one mutable list of BookInfo entries in which ad entries
 * sit among books, drawn in a default style or a list style chosen by typeMode. When the list is
 * empty it shows a refresh/history action row followed by recommended books, or a single empty row
 * when there are no recommendations. Loading a list through setNormalList or refreshList puts
 * default ads at indexes 0 and 5, and fetchBookshelfAd later swaps in fetched ads 200 ms later on
 * the main thread. A long press enters edit mode, which strips every ad, snapshots the
 * comma-joined book ids and allows selection and drag reordering. finishEditMode sends an order
 * sync only if the ids changed, and deleteSelect sends a delete sync for the books it removes.
 */
package com.welvodor.breader.bookshelf.view.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bytedance.msdk.api.format.TTMediaView;
import com.bytedance.msdk.api.format.TTNativeAdView;
import com.melrevia.common.AppContext;
import com.melrevia.common.utils.CommonUtils;
import com.welvodor.breader.bookshelf.R;
import com.welvodor.breader.bookshelf.log.BookshelfLogListener;
import com.welvodor.breader.bookshelf.request.BookshelfDeleteSyncTask;
import com.welvodor.breader.bookshelf.request.BookshelfOrderSyncTask;
import com.welvodor.breader.bookshelf.model.BookshelfRecommendModel;
import com.welvodor.breader.bookshelf.view.ad.BookShelfAdManager;
import com.welvodor.breader.bookshelf.view.drag.DragItemCallback;
import com.welvodor.breader.bookshelf.view.drag.ItemMoveListener;
import com.welvodor.breader.bookshelf.view.widget.OpenBookView;
import com.welvodor.breader.bookview.history.ShelfHistoryManager;
import com.welvodor.breader.commonlib.adops.AdManager;
import com.welvodor.breader.commonlib.adops.listener.CachedAdClickListener;
import com.welvodor.breader.commonlib.advertisement.nativead.ZkNativeAd;
import com.welvodor.breader.commonlib.advert.AdConfigManager2;
import com.welvodor.breader.commonlib.advertisement.config.AdConfigModel;
import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;
import com.welvodor.breader.commonlib.external.AppStaticConfigManager;
import com.welvodor.breader.commonlib.router.Navigator;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.welvodor.breader.commonlib.helper.AnimationHelper;
import com.welvodor.breader.commonlib.helper.BookshelfMarkHelper;
import com.welvodor.breader.commonlib.helper.NewUserRecommendBookHelper;
import com.welvodor.breader.commonlib.log.LogInfoHelper;
import com.welvodor.breader.commonlib.model.read.BookInfo;
import com.welvodor.breader.commonlib.utils.ImageLoaderBK;
import com.welvodor.breader.commonlib.utils.RoundedCornersTransformation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements ItemMoveListener so the drag callback can report each step of a drag through
 * onItemMove. Each row's type is chosen from editMode, typeMode, the list contents and the
 * recommendation model.
 */
public class BKBookshelfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {
    /**
     * View type ids returned by getItemViewType and turned into layouts by onCreateViewHolder;
     * TYPE_NORMAL has no branch of its own there and reaches the final, default-style book row
     * branch.
     */
    public static final int TYPE_NORMAL = 0x1;// 默认列表样式
    public static final int TYPE_LIST = 0x8;// 新的列表样式
    public static final int TYPE_AD_NORMAL = 0x7;// 默认样式的广告
    public static final int TYPE_AD_LIST = 0x9;// 新列表样式的广告
    public static final int TYPE_LEAD_NORMAL_TO_STORE = 0x2;// 默认列表去商店
    public static final int TYPE_LEAD_LIST_TO_STORE = 0xa;// 新列表样式去商店
    public static final int TYPE_EMPTY_VIEW = 0x6;// 空View
    public static final int TYPE_BOOKSHELF_RECOMMEND = 0x3;// 推荐书籍
    public static final int TYPE_BOOKSHELF_RECOMMEND_ACTION = 0x5;// 推荐操作（刷新、历史）
    /**
     * Drags are started by hand from the long-press handlers, and only in the branch where edit
     * mode is already on.
     */
    private ItemTouchHelper touchHelper;
    /**
     * Holds books and ad entries (isBookShelfAd) together, so a row's adapter position equals its
     * list index, with one extra lead-to-store row after the last entry outside edit mode.
     * setNormalList stores the caller's list object itself, which the adapter then changes in
     * place.
     */
    private List<BookInfo> bookList;
    /**
     * While true, getItemCount drops the trailing row, every row gets a book row type, and both
     * insertDefaultAds and insertAdAt return without adding ads.
     */
    private boolean editMode = false;
    /**
     * Affects only the empty row: while true its image stays hidden and no event is sent from it.
     */
    private boolean firstLoad = true;
    private boolean typeMode;// 默认样式为 false 新的列表样式为 true
    private OnShelfItemListener itemListener;
    private BookshelfSelectionListener selectionListener;
    private LayoutInflater inflater;
    private Map<Integer, String> fileMaps = new HashMap<>();
    private Activity activity;
    private BookshelfLogListener logListener;
    private BookshelfMarkHelper markHelper;
    /**
     * Read only when bookList is empty; its bookInfoList is offset by one against adapter
     * positions because row 0 is the action row.
     */
    private BookshelfRecommendModel recommendModel;
    /**
     * Static, so every adapter instance posts onto the same handler bound to the main looper;
     * insertAdAt uses it so ad callbacks change bookList on the UI thread whatever thread they
     * arrive on.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Book id order taken by startEditMode and set back to null by syncBookIds; compared with the
     * current order to decide whether an order sync is sent.
     */
    @Nullable
    private String bookIdsSnapshot;

    /**
     * One listener shared by several row types, dispatching on the clicked view id; every branch
     * also requires itemListener, so clicks do nothing until setOnShelfItemListener has been
     * called.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Both lead-to-store ids lead to the same onLeadToStore callback.
            if (id == R.id.ll_lead_to_store && itemListener != null) {
                itemListener.onLeadToStore();
            }
            if (id == R.id.bookshelf_normal_lead_to_store && itemListener != null) {
                itemListener.onLeadToStore();
            }
            if (id == R.id.bookshelf_recommend_item && itemListener != null) {
                // The tag is set when a recommendation row is bound; row 0 is the action row, so a
                // tap on row 3 opens recommendModel.bookInfoList index 2.
                int position = (Integer) v.getTag(R.id.tag_position);
                BookInfo bookInfo = recommendModel.bookInfoList.get(position - 1);
                itemListener.onBookshelfRecommendItemClick(bookInfo);
            }
            if (id == R.id.ll_history && itemListener != null) {
                itemListener.onLeadToHistory();
            }
        }
    };

    /**
     * bookList starts empty, so until setNormalList or setBookshelfRecommendModel is called the
     * adapter shows one empty row.
     */
    public BKBookshelfAdapter(Activity activity,
                              boolean typeMode,
                              ItemTouchHelper touchHelper,
                              BookshelfSelectionListener selectionListener) {
        inflater = LayoutInflater.from(activity);
        this.selectionListener = selectionListener;
        this.activity = activity;
        this.touchHelper = touchHelper;
        this.typeMode = typeMode;
        bookList = new ArrayList<>();
        markHelper = new BookshelfMarkHelper();
    }

    /**
     * The stored listener receives dataClick with the book id on every cover tap of a non-null
     * book, in or out of edit mode.
     */
    public void addBookShelfLogFactory(BookshelfLogListener bookshelfLogListener){
        this.logListener = bookshelfLogListener;
    }

    // 删除全部广告
    public void deleteAllAd() {
        // Removes every ad entry in place; iterator.remove keeps the walk valid while entries
        // vanish. Example: ad, b1, b2, b3, b4, ad, b5 becomes b1 to b5. Called when entering edit
        // mode, from the ad close button and at the start of each drag step.
        if (bookList == null) {
            return;
        }
        if (bookList.size() <= 0) {
            return;
        }
        // The size before removal is kept so the rebind below happens only when something was
        // removed.
        int size = bookList.size();
        for (Iterator iterator = bookList.iterator(); iterator.hasNext(); ) {
            BookInfo bookInfo = (BookInfo) iterator.next();
            boolean isAd = bookInfo.isBookShelfAd;
            if (isAd) {
                iterator.remove();
            }
        }
        // Only when an ad went: each move of a drag comes here, and a full change drops the book held.
        if (bookList.size() != size) {
            notifyDataSetChanged();
        }
    }

    /**
     * 删除选中的
     */
    public void deleteSelect() {
        // Removes the selected books and reports them for deletion. When nothing is left it calls
        // onEmpty and asks for fresh recommendations and leaves edit mode; refreshList then calls
        // onEmpty again and rebinds. When books remain, editMode is still set, so refreshList adds
        // no ads.
        if (bookList == null || bookList.size() == 0) {
            return;
        }

        // The iterator must come from bookList itself, because removeSelectedBooks deletes entries
        // through it.
        Iterator<BookInfo> iterator = bookList.iterator();
        removeSelectedBooks(iterator);
        if (bookList == null || bookList.size() == 0) {
            itemListener.onEmpty();
            itemListener.onBookshelfRecommendRefresh();
            editMode = false;
        }
        refreshList();
    }

    /**
     * 获取书架广告
     */
    public void fetchBookshelfAd() {
        // Skips the request once the activity is destroyed, since the fetch and the later ad
        // binding both use it.
        if (activity == null || activity.isDestroyed() || activity.isDestroyed()) {
            return;
        }
        // The manager gets the current list and reports per slot by position id. Success inserts
        // the fetched ad; failure falls back to a backup ad for the same id and inserts nothing
        // when there is none. Both go through insertAdAt, so the list changes only later on the
        // main thread.
        BookShelfAdManager.getInstance().fetchBookShelfAd(bookList, activity, new BookShelfAdManager.AdFetchCallback() {
            @Override
            public void onFetchBookShelfAdFail(int position_id, @Nullable AdConfigModel.AdPosItem adPosItem) {
                BookInfo bookInfo = BookShelfAdManager.getInstance().getBackUpBookInfoAd(position_id);
                if (bookInfo != null) {
                    insertAdAt(position_id, bookInfo);
                }
            }

            @Override
            public void onFetchBookShelfAdSuccess(int position_id, BookInfo bookInfo) {
                insertAdAt(position_id, bookInfo);
            }
        });
    }

    /**
     * 完成编辑状态
     */
    public void finishEditMode() {
        // Clears every selection flag, leaves edit mode and rebinds all rows, then syncBookIds
        // compares the order with the snapshot from startEditMode. Ads removed when editing began
        // are not put back here; they return with the next refreshList or ad fetch.
        for (int i = 0; i < bookList.size(); i++) {
            if (bookList.get(i).isSelect()) {
                bookList.get(i).setSelect(false);
            }
        }
        editMode = false;
        notifyDataSetChanged();
        syncBookIds();
    }

    /**
     * Joins the non-empty bookId values in list order with commas; isFirst turns false only on a
     * non-empty id, so skipped entries never cause a leading or doubled comma. Example: ids a,
     * empty, b give "a,b".
     */
    public String getCurrentBookIds() {
        StringBuilder bookIds = new StringBuilder();
        boolean isFirst = true;
        for (BookInfo item : bookList) {
            if (!isFirst && !TextUtils.isEmpty(item.bookId)) {
                bookIds.append(",");
            }
            if (!TextUtils.isEmpty(item.bookId)) {
                isFirst = false;
                bookIds.append(item.bookId);
            }

        }
        return bookIds.toString();
    }

    @Override
    public int getItemCount() {
        // With books, outside edit mode one extra row is the lead-to-store row, and in edit mode
        // only entries are counted; with no books, one action row comes before the
        // recommendations; otherwise a single empty row. Example: 4 books plus 2 ads give 7 rows,
        // and 4 in edit mode once the ads are removed.
        if (bookList != null && bookList.size() > 0) {
            if (editMode) {
                return bookList.size();
            } else {
                return bookList.size() + 1;
            }
        } else {
            if (recommendModel != null && recommendModel.bookInfoList.size() > 0) {
                return recommendModel.bookInfoList.size() + 1;
            }
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount: the last position is the extra row, so the bookList.get
        // calls below only run for real entries.
        if (bookList != null && bookList.size() > 0) {
            // In edit mode ads have been removed and there is no trailing row, so every position
            // gets the book row type of the current style.
            if (editMode) {
                if (typeMode) {
                    return TYPE_LIST;
                } else {
                    return TYPE_NORMAL;
                }
            }
            if (typeMode) {
                if (position == getItemCount() - 1) {
                    // 新的列表样式 底部跳商店空Item类型
                    return TYPE_LEAD_LIST_TO_STORE;
                }
                BookInfo bookInfo = bookList.get(position);
                // Only indexes 0 and 5 get an ad row type, the same two indexes insertDefaultAds
                // and insertAdAt write to; an ad entry at any other index is given the book row
                // type.
                if (position == 0 && bookInfo != null && bookInfo.isBookShelfAd) {
                    // 新的列表样式 第一个为广告
                    return TYPE_AD_LIST;
                }
                if (position == 5 && bookInfo != null && bookInfo.isBookShelfAd) {
                    // 新的列表样式 第二个广告位
                    return TYPE_AD_LIST;
                }

                return TYPE_LIST;
            } else {
                if (position == getItemCount() - 1) {
                    // 默认样式 底部跳商店Item类型
                    return TYPE_LEAD_NORMAL_TO_STORE;
                }
                BookInfo bookInfo = bookList.get(position);
                if (position == 0 && bookInfo != null && bookInfo.isBookShelfAd) {
                    // 默认样式 第一个为广告
                    return TYPE_AD_NORMAL;
                }
                if (position == 5 && bookInfo != null && bookInfo.isBookShelfAd) {
                    // 默认样式 第二个广告位
                    return TYPE_AD_NORMAL;
                }
                return TYPE_NORMAL;
            }
        } else {
            // With no books, row 0 is the refresh/history action row and every later row is a
            // recommended book.
            if (recommendModel != null && recommendModel.bookInfoList.size() > 0) {
                if (position == 0) {
                    // 推荐书籍操作类型 包含刷新、查看历史
                    return TYPE_BOOKSHELF_RECOMMEND_ACTION;
                }
                // 推荐书籍类型
                return TYPE_BOOKSHELF_RECOMMEND;
            }
        }
        return TYPE_EMPTY_VIEW;
    }

    /**
     * Returns the live list, with ads included outside edit mode; changes made by the caller show
     * only after a notify call.
     */
    public List<BookInfo> getMyChannelList() {
        return bookList;
    }

    /**
     * Returns the same flag as isEditMode.
     */
    public boolean getShelfEdit() {
        return editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Returns true as soon as any entry is an ad, at whatever index; false for a null or empty
     * list.
     */
    public boolean isFirstPositionAd() {
        if (bookList == null) {
            return false;
        }
        int size = bookList.size();
        if (size <= 0) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (bookList.get(i).isBookShelfAd) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the holder class. Book and ad rows read bookList at the adapter position,
        // and recommendation rows read recommendModel at position minus one.
        if (holder instanceof NormalViewHolder) {
            // 默认样式的主页
            final NormalViewHolder normalHolder = (NormalViewHolder) holder;
            // bookInfo is captured by the listeners below, so a tap acts on the book bound here;
            // getAdapterPosition is used where the row's current index is needed.
            final BookInfo bookInfo = bookList.get(position);

            if (bookInfo != null) {
                normalHolder.titleView.setText(bookInfo.bookName);
            } else {
                normalHolder.titleView.setText("查看更多精彩内容");
            }

            // The chapter line shows only when the total is neither -1 nor 0. Example: with 120
            // chapters, 0 read shows the unread form with 120, and 15 read shows 15 against 120.
            if ((bookInfo != null && bookInfo.getChapterTotalNum() != -1) && (bookInfo != null && bookInfo.getChapterTotalNum() != 0)) {
                normalHolder.chapterInfoView.setVisibility(View.VISIBLE);
                if (bookInfo.getReadChapterNum() == 0) {
                    normalHolder.chapterInfoView.setText("未读/" + bookInfo.getChapterTotalNum() + "章");
                } else {
                    normalHolder.chapterInfoView.setText(bookInfo.getReadChapterNum() +
                            "章/" + bookInfo.getChapterTotalNum() + "章");
                }
            } else {
                normalHolder.chapterInfoView.setVisibility(View.GONE);
            }

            // The checkbox state is restored from the entry on each bind because holders are
            // reused. Outside edit mode it is INVISIBLE rather than GONE, so the row keeps its
            // layout.
            if (editMode) {
                normalHolder.editCheckBox.setVisibility(View.VISIBLE);
                if (bookList.get(position).isSelect()) {
                    normalHolder.editCheckBox.setChecked(true);
                } else {
                    normalHolder.editCheckBox.setChecked(false);
                }
            } else {
                normalHolder.editCheckBox.setVisibility(View.INVISIBLE);
            }
            // Opening only happens outside edit mode. The listener gets the current adapter
            // position, and this holder's OpenBookView becomes the shared static opened view
            // before its animation starts and the open event is sent.
            normalHolder.coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bookInfo == null) {
                        return;
                    }
                    if (!editMode) {
                        if (itemListener != null) {
                            int currentPosition = holder.getAdapterPosition();
                            itemListener.onItemClick(v, currentPosition, bookInfo.isRecommendToBookshelf());
                        }
                        if (normalHolder.openBookView != null) {
                            OpenBookView.sOpenedBookView = normalHolder.openBookView;
                            OpenBookView.sOpenedBookView.setBookId(bookInfo.getBookId() + "", bookInfo.getType());
                            OpenBookView.sOpenedBookView.startOpenBookAnimation();
                            EventTracker.onEvent(AppContext.globalContext, "BOOK_SHELF_BOOK_OPEN", "bookId", bookInfo.getBookId());
                        }
                    }
                    // Runs on every tap of a non-null book, edit mode included.
                    if(logListener != null){
                        logListener.dataClick(bookInfo.getBookId());
                    }
                }
            });
            // The first long press starts edit mode, which removes ads and rebinds, then finds the
            // pressed book by identity, since its index may have shifted, selects it and recounts.
            // A long press during edit mode starts a drag instead.
            normalHolder.coverView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (bookInfo == null) {
                        return false;
                    }
                    if (!editMode) {
                        startEditMode();
                        if (bookList != null && bookList.size() > 0) {
                            // Example: a book bound at position 2 behind one ad sits at index 1
                            // once deleteAllAd runs, and indexOf finds it there.
                            int index = bookList.indexOf(bookInfo);
                            if (index != -1) {
                                normalHolder.editCheckBox.setChecked(true);
                                bookList.get(index).setSelect(true);
                                if (itemListener != null) {
                                    // position is the value captured when the row was bound,
                                    // before any ads were removed.
                                    itemListener.onLongDrag(v, position);
                                }
                                updateSelectAllState();
                                return true;
                            }
                        }
                    } else {
                        // 拖拽
                        touchHelper.startDrag(holder);
                    }
                    // Reached in edit mode after the drag starts, or when the pressed book was not
                    // found in the list.
                    if (itemListener != null) {
                        itemListener.onLongDrag(v, position);
                    }
                    return true;
                }
            });
            normalHolder.editCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 is RecyclerView.NO_POSITION, returned when the holder is detached or its
                    // row is being removed, so the tap is dropped.
                    int currentPosition = normalHolder.getAdapterPosition();
                    if (currentPosition == -1) {
                        return;
                    }
                    // Toggles both the checkbox and the entry's flag, then recounts so the
                    // selection listener sees the new totals.
                    if (bookList.get(currentPosition).isSelect()) {
                        normalHolder.editCheckBox.setChecked(false);
                        bookList.get(currentPosition).setSelect(false);
                    } else {
                        normalHolder.editCheckBox.setChecked(true);
                        bookList.get(currentPosition).setSelect(true);
                    }
                    updateSelectAllState();
                }
            });
            // Null entries get no cover load; the placeholder doubles as the error image and
            // corners are rounded by 4 dp.
            if (bookInfo != null) {
                Glide.with(activity)
                        .load(bookInfo.getBookCoverUrl())
                        .placeholder(R.mipmap.bk_history_item_bg)
                        .error(R.mipmap.bk_history_item_bg)
                        .bitmapTransform(new RoundedCornersTransformation(activity, CommonUtils.dipToPixel(4), 0))
                        .into(normalHolder.coverView);
            }
            // Default-style rows have no new-chapter view, so null is passed for it.
            markHelper.showBookshelfMark(bookInfo, normalHolder.markView, normalHolder.chapterInfoView, null);

        } else if (holder instanceof HistoryListViewHolder) {
            // 新样式的主页
            final HistoryListViewHolder historyHolder = (HistoryListViewHolder) holder;
            // List-style book row: the same selection and opening rules as the default row, but
            // both the cover and the OpenBookView take taps and long presses, and the chapter text
            // is left to markHelper.
            final BookInfo bookInfo = bookList.get(position);
            if (bookInfo != null) {
                historyHolder.titleView.setText(bookInfo.bookName);
            } else {
                historyHolder.titleView.setText("查看更多精彩内容");
            }
            if (editMode) {
                historyHolder.editCheckBox.setVisibility(View.VISIBLE);
                if (bookList.get(position).isSelect()) {
                    historyHolder.editCheckBox.setChecked(true);
                } else {
                    historyHolder.editCheckBox.setChecked(false);
                }
            } else {
                historyHolder.editCheckBox.setVisibility(View.INVISIBLE);
            }
            // This handler and the cover handler below do the same work, so tapping either area
            // opens the book.
            historyHolder.openBookView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bookInfo == null) {
                        return;
                    }
                    if (!editMode) {
                        if (itemListener != null) {
                            int currentPosition = holder.getAdapterPosition();
                            itemListener.onItemClick(v, currentPosition, bookInfo.isRecommendToBookshelf());
                        }
                        if (historyHolder.openBookView != null) {
                            OpenBookView.sOpenedBookView = historyHolder.openBookView;
                            OpenBookView.sOpenedBookView.setBookId(bookInfo.getBookId() + "", bookInfo.getType());
                            OpenBookView.sOpenedBookView.startOpenBookAnimation();
                            EventTracker.onEvent(AppContext.globalContext, "BOOK_SHELF_BOOK_OPEN", "bookId", bookInfo.getBookId());
                        }
                    }
                    if(logListener != null){
                        logListener.dataClick(bookInfo.getBookId());
                    }
                }
            });
            historyHolder.coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bookInfo == null) {
                        return;
                    }
                    if (!editMode) {
                        if (itemListener != null) {
                            int currentPosition = holder.getAdapterPosition();
                            itemListener.onItemClick(v, currentPosition, bookInfo.isRecommendToBookshelf());
                        }
                        if (historyHolder.openBookView != null) {
                            OpenBookView.sOpenedBookView = historyHolder.openBookView;
                            OpenBookView.sOpenedBookView.setBookId(bookInfo.getBookId() + "", bookInfo.getType());
                            OpenBookView.sOpenedBookView.startOpenBookAnimation();
                            EventTracker.onEvent(AppContext.globalContext, "BOOK_SHELF_BOOK_OPEN", "bookId", bookInfo.getBookId());
                        }
                    }
                    if(logListener != null){
                        logListener.dataClick(bookInfo.getBookId());
                    }
                }
            });
            historyHolder.coverView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (bookInfo == null) {
                        return false;
                    }
                    // Shared with the OpenBookView long press below, so both areas behave the
                    // same.
                    onHistoryLongPress(historyHolder, v, holder, position, bookInfo);
                    return true;
                }
            });
            historyHolder.openBookView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (bookInfo == null) {
                        return false;
                    }
                    onHistoryLongPress(historyHolder, v, holder, position, bookInfo);
                    return true;
                }
            });
            historyHolder.editCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentPosition = historyHolder.getAdapterPosition();
                    if (currentPosition == -1) {
                        return;
                    }
                    if (bookList.get(currentPosition).isSelect()) {
                        historyHolder.editCheckBox.setChecked(false);
                        bookList.get(currentPosition).setSelect(false);
                    } else {
                        historyHolder.editCheckBox.setChecked(true);
                        bookList.get(currentPosition).setSelect(true);
                    }
                    updateSelectAllState();
                }
            });
            if (bookInfo != null) {
                Glide.with(activity)
                        .load(bookInfo.getBookCoverUrl())
                        .placeholder(R.mipmap.bk_history_item_bg)
                        .error(R.mipmap.bk_history_item_bg)
                        .bitmapTransform(new RoundedCornersTransformation(activity, CommonUtils.dipToPixel(4), 0))
                        .into(historyHolder.coverView);
            }
            markHelper.showBookshelfMark(bookInfo, historyHolder.markView, historyHolder.chapterInfoView, historyHolder.newChapterView);

        } else if (holder instanceof AdNormalViewHolder) {
            // Default-style ad row. Two layouts live in one holder: nativeAdContainer is used for
            // advertiser id 4096 and adContainer for every other advertiser, and each branch hides
            // the other.
            final AdNormalViewHolder aHolder = (AdNormalViewHolder) holder;

            // 设置广告关闭按钮的显隐
            if (AdConfigManager2.getInstance().getAdCloseSwitch()) {
                aHolder.closeAdView.setVisibility(View.VISIBLE);
            } else {
                aHolder.closeAdView.setVisibility(View.GONE);
            }
            // Closing removes every ad on the shelf, both slots, not only this one, and rebinds
            // through deleteAllAd.
            aHolder.closeAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAllAd();
                }
            });

            // An entry without an ad object returns early, leaving the container shown but
            // unbound.
            final BookInfo bookInfo = bookList.get(position);
            if (bookInfo == null) {
                return;
            }
            aHolder.nativeAdContainer.setVisibility(View.VISIBLE);
            final CachedNativeAd bookShelfAd = bookInfo.bookShelfAd;
            if (bookShelfAd == null) {
                return;
            }
            // 设置title
            if (bookShelfAd != null && bookShelfAd.mTitle != null) {
                aHolder.titleView.setText(bookInfo.bookShelfAd.mTitle);
            } else {
                aHolder.titleView.setText("");
            }

            // 广告点击埋点
            bookShelfAd.setClickListener(new CachedAdClickListener() {
                @Override
                public void onClick(CachedNativeAd nativeAd) {
                    // position is the index captured at bind; 0 and 5 are the two ad slots and get
                    // separate labels, while other indexes send only the log line.
                    if (position == 0) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("position", "第一个广告位");
                        EventTracker.onEvent(AppContext.globalContext, "BOOK_SHELF_NORMAL_MODE_AD_CLICK", map);
                    } else if (position == 5) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("position", "第二个广告位");
                        EventTracker.onEvent(AppContext.globalContext, "BOOK_SHELF_NORMAL_MODE_AD_CLICK", map);
                    }
                    LogInfoHelper.getInstance().geneLog(bookShelfAd, "5", "2");

                }
            });

            // Branch for advertiser id 4096: the text tag, its background and the standard logo
            // are hidden, and the holder's own logo frame is shown.
            if (bookShelfAd.adPosItem.advertiserId == 4096) {
                aHolder.adTextView.setVisibility(View.GONE);
                aHolder.adTagBackground.setBackground(null);
                aHolder.adLogoView.setVisibility(View.GONE);
                aHolder.nativeAdLogo.setVisibility(View.VISIBLE);

                aHolder.adContainer.setVisibility(View.GONE);
                aHolder.nativeAdContainer.setVisibility(View.VISIBLE);
                // The list of clickable views is attached to the container as a tag under
                // id_m_btn_list before bindView is called.
                final List<View> adCloseList = new ArrayList<>();
                adCloseList.add(aHolder.nativeAdImage);
                adCloseList.add(aHolder.mediaView);
                aHolder.nativeAdContainer.setTag(R.id.id_m_btn_list, adCloseList);

                // 设置图片或视频
                if (bookShelfAd.isNativeVideoAd()) {
                    // Video ads show the media view and hide the image; image ads load the entry's
                    // cover url into nativeAdImage.
                    aHolder.mediaView.setVisibility(View.VISIBLE);
                    aHolder.nativeAdImage.setVisibility(View.GONE);
                } else {
                    aHolder.mediaView.setVisibility(View.GONE);
                    aHolder.nativeAdImage.setVisibility(View.VISIBLE);
                    ImageLoaderBK.loadUrl(aHolder.nativeAdImage, bookList.get(position).getBookCoverUrl());
                }

                // 设置广告logo
                ViewGroup.LayoutParams params = aHolder.nativeAdLogo.getLayoutParams();
                // The logo frame is fixed at 20 by 20 dp before binding.
                params.width = CommonUtils.dipToPixel(20);
                params.height = CommonUtils.dipToPixel(20);
                aHolder.nativeAdLogo.setLayoutParams(params);
                // This bindView overload also takes the activity, besides the container and the
                // ad's local position.
                bookShelfAd.bindView(activity, aHolder.nativeAdContainer, bookShelfAd.adPosItem.adPosLocal);
            } else {
                // Other advertisers: the standard logo and adContainer are shown and the 4096
                // views hidden, since a reused holder may last have been bound through the other
                // branch.
                aHolder.adLogoView.setVisibility(View.VISIBLE);
                aHolder.nativeAdLogo.setVisibility(View.GONE);
                aHolder.adContainer.setVisibility(View.VISIBLE);
                aHolder.nativeAdContainer.setVisibility(View.GONE);
                // getVideoView may return null; the video layout is used only when the ad is a
                // video and a view exists, otherwise the image layout.
                View videoView = bookShelfAd.getVideoView(activity);
                if (bookShelfAd.isNativeVideoAd() && videoView != null) {
                    // 视频广告
                    aHolder.videoLayout.setVisibility(View.VISIBLE);
                    aHolder.videoClickLayout.setVisibility(View.VISIBLE);
                    aHolder.adImage.setVisibility(View.GONE);

                    aHolder.videoLayout.removeAllViews();
                    // A View can have only one parent, and addView throws when the child is still
                    // attached elsewhere, for example to another row; so the video view is
                    // detached first.
                    ViewParent parent = videoView.getParent();
                    if (parent != null) {
                        ViewGroup viewGroup = (ViewGroup) parent;
                        viewGroup.removeView(videoView);
                    }
                    aHolder.videoLayout.addView(videoView);
                    // 移除布局中的广点通广告容器
                    View gdtContainer = aHolder.adContainer.findViewById(com.welvodor.breader.commonlib.R.id.id_gdt_ad_container);
                    // If adContainer holds a view with the id_gdt_ad_container id, it is removed
                    // before the video ad is bound.
                    if (gdtContainer != null) {
                        aHolder.adContainer.removeView(gdtContainer);
                    }
                    // 可响应广告点击的视图
                    List<View> adCloseList = new ArrayList<>();
                    // These views are stored as a tag under id_csj_btn_list on adContainer before
                    // bindView is called.
                    adCloseList.add(aHolder.videoClickLayout);
                    adCloseList.add(aHolder.adImage);
                    adCloseList.add(aHolder.videoLayout);
                    aHolder.adContainer.setTag(com.welvodor.breader.bookview.R.id.id_csj_btn_list, adCloseList);
                    bookShelfAd.bindView(aHolder.adContainer, bookShelfAd.adPosItem.adPosLocal);

                } else {
                    // 图片广告
                    aHolder.videoClickLayout.setVisibility(View.GONE);
                    aHolder.videoLayout.setVisibility(View.GONE);
                    aHolder.adImage.setVisibility(View.VISIBLE);
                    // Image ads use the entry's cover url. Advertiser id 8 is bound at a fixed 96
                    // by 130 dp and all others through plain bindView.
                    ImageLoaderBK.loadUrl(aHolder.adImage, bookList.get(position).getBookCoverUrl());
                    if (bookShelfAd.adPosItem != null && bookShelfAd.adPosItem.advertiserId == 8) {
                        // 按固定宽高绑定广告视图
                        bookShelfAd.bindViewWithSize(aHolder.adContainer, CommonUtils.dipToPixel(96), CommonUtils.dipToPixel(130), bookShelfAd.adPosItem.adPosLocal);
                    } else {
                        bookShelfAd.bindView(aHolder.adContainer, bookShelfAd.adPosItem.adPosLocal);
                    }

                }

                // 广告曝光上报及点击跳转
                if (bookShelfAd instanceof ZkNativeAd) {
                    // ZkNativeAd rows report the exposure event on each bind and again on each
                    // click, with InteractionType set from isAppAd, and open mLinkUrl themselves;
                    // their advertiser logo is hidden.
                    final ZkNativeAd zkAd = (ZkNativeAd) bookShelfAd;
                    if (zkAd.adPosItem != null) {
                        zkAd.adPosItem.putStatParam("InteractionType", zkAd.isAppAd() ? "app" : "landing");
                        AdManager.adStatistics("AD_BOOKSHELF_EXPOSURE", zkAd.adPosItem);
                    }
                    aHolder.adContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (zkAd.adPosItem != null) {
                                zkAd.adPosItem.putStatParam("InteractionType", zkAd.isAppAd() ? "app" : "landing");
                                AdManager.adStatistics("AD_BOOKSHELF_EXPOSURE", zkAd.adPosItem);
                            }
                            Navigator.navigationBreaderScheme(zkAd.mLinkUrl, "");
                        }
                    });

                    aHolder.adLogoView.setVisibility(View.GONE);
                } else {
                    aHolder.adLogoView.setVisibility(View.VISIBLE);
                    aHolder.adLogoView.setImageResource(bookShelfAd.getAdvertiserLogo());
                }

                // 设置广告标签的字样
                if (AppStaticConfigManager.getInstance().showBookShelfAdText()) {
                    // The ad text tag and its background follow the static config, but a missing
                    // cover url hides the text afterwards in either case.
                    aHolder.adTextView.setVisibility(View.VISIBLE);
                    aHolder.adTagBackground.setBackground(activity.getResources().getDrawable(R.drawable.bk_bookshelf_ad_tag_bg));
                } else {
                    aHolder.adTextView.setVisibility(View.GONE);
                    aHolder.adTagBackground.setBackground(null);
                }

                // 无封面时隐藏广告标签
                if (TextUtils.isEmpty(bookList.get(position).getBookCoverUrl())) {
                    aHolder.adTextView.setVisibility(View.GONE);
                }
            }

            // Sent on every bind, so a slot scrolled back into view sends the log line and, for
            // indexes 0 and 5, the event again.
            LogInfoHelper.getInstance().geneLog(bookShelfAd, "5", "1");
            if (position == 0) {
                HashMap<String, String> map = new HashMap<>();
                map.put("position", "第一个广告位");
                EventTracker.onEvent(AppContext.globalContext, "BOOK_SHELF_NORMAL_MODE_AD_EXCEPTION", map);
            } else if (position == 5) {
                HashMap<String, String> map = new HashMap<>();
                map.put("position", "第二个广告位");
                EventTracker.onEvent(AppContext.globalContext, "BOOK_SHELF_NORMAL_MODE_AD_EXCEPTION", map);
            }


        } else if (holder instanceof AddBookViewHolder) {
            // 添加书籍的初始页面
            holder.itemView.setOnClickListener(itemClickListener);

        } else if (holder instanceof RecommendBookViewHolder) {
            // 推荐书籍
            RecommendBookViewHolder rbvHolder = (RecommendBookViewHolder) holder;
            // Row 0 is the action row, so the recommendation index is position - 1.
            BookInfo bookInfo = recommendModel.bookInfoList.get(position - 1);

            Glide.with(activity)
                    .load(bookInfo.bookCoverUrl)
                    .placeholder(R.mipmap.placeholder_book_cover_vertical)
                    .error(R.mipmap.placeholder_book_cover_vertical)
                    .bitmapTransform(new RoundedCornersTransformation(activity, CommonUtils.dipToPixel(4), 0))
                    .into(rbvHolder.coverView);
            rbvHolder.titleView.setText(bookInfo.bookName);
            rbvHolder.authorView.setText(bookInfo.author);
            rbvHolder.itemView.setOnClickListener(itemClickListener);
            // The position tag lets the shared itemClickListener find this book again.
            rbvHolder.itemView.setTag(R.id.tag_position, position);
            // 去掉简介中的换行
            rbvHolder.introView.setText(bookInfo.intro.replaceAll("\r|\n", ""));
            // Empty tags are hidden rather than left blank; the fourth tag always shows a serial
            // or finished label picked by isSerial.
            setTextOrHide(rbvHolder.tag1View, bookInfo.classify);
            setTextOrHide(rbvHolder.tag2View, bookInfo.popularity);
            setTextOrHide(rbvHolder.tag3View, bookInfo.firstLabel);
            if (bookInfo.isSerial) {
                setTextOrHide(rbvHolder.tag4View, "连载");
            } else {
                setTextOrHide(rbvHolder.tag4View, "完结");
            }

        } else if (holder instanceof RecommendActionViewHolder) {
            // 历史、刷新
            RecommendActionViewHolder historyRefreshViewHolder = (RecommendActionViewHolder) holder;
            // Lead-to-store and history use the shared listener; refresh runs an animation first
            // and asks for new recommendations only when it ends.
            historyRefreshViewHolder.leadToStoreView.setOnClickListener(itemClickListener);
            final ImageView refreshIcon = historyRefreshViewHolder.refreshIcon;
            // Clearing the animation stops a reused holder's icon from carrying on with one
            // started on an earlier bind.
            refreshIcon.clearAnimation();

            historyRefreshViewHolder.refreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new AnimationHelper is made per tap; the callback set on it calls
                    // onBookshelfRecommendRefresh when the animation ends.
                    AnimationHelper animationHelper = new AnimationHelper(activity, refreshIcon);
                    animationHelper.setmCallback(new AnimationHelper.OnAnimCallback() {
                        @Override
                        public void onAnimEnd() {
                            if (itemListener != null) {
                                itemListener.onBookshelfRecommendRefresh();
                            }
                        }
                    });
                }
            });
            historyRefreshViewHolder.historyView.setOnClickListener(itemClickListener);

        } else if (holder instanceof AdListViewHolder) {
            // 新样式的广告
            final AdListViewHolder aHolder = (AdListViewHolder) holder;

            // List-style ad row: one TTNativeAdView container for all advertisers and no close
            // button; for video ads the ad is bound to videoClickLayout instead of the container.
            final BookInfo bookInfo = bookList.get(position);
            if (bookInfo == null) {
                return;
            }
            aHolder.adContainer.setVisibility(View.VISIBLE);
            final CachedNativeAd bookShelfAd = bookInfo.bookShelfAd;
            if (bookShelfAd == null) {
                return;
            }
            // 设置title
            if (bookShelfAd != null && bookShelfAd.mTitle != null) {
                aHolder.titleView.setText(bookInfo.bookShelfAd.mTitle);
            } else {
                aHolder.titleView.setText("");
            }

            // 广告点击埋点
            bookShelfAd.setClickListener(new CachedAdClickListener() {
                @Override
                public void onClick(CachedNativeAd nativeAd) {
                    if (position == 0) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("position", "第一个广告位");
                        EventTracker.onEvent(AppContext.globalContext, "BOOK_SHELF_LIST_MODE_AD_CLICK", map);
                    } else if (position == 5) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("position", "第二个广告位");
                        EventTracker.onEvent(AppContext.globalContext, "BOOK_SHELF_LIST_MODE_AD_CLICK", map);
                    }
                    LogInfoHelper.getInstance().geneLog(bookShelfAd, "5", "2");

                }
            });

            // Advertiser id 4096 is bound first and then shows the media view or the cover image;
            // the video layout is hidden in both cases.
            if (bookShelfAd.adPosItem.advertiserId == 4096) {
                aHolder.adTextView.setVisibility(View.GONE);
                aHolder.adTagBackground.setBackground(null);
                bookShelfAd.bindView(activity, aHolder.adContainer, bookShelfAd.adPosItem.adPosLocal);

                // 设置图片或视频
                if (bookShelfAd.isNativeVideoAd()) {
                    aHolder.mediaView.setVisibility(View.VISIBLE);
                    aHolder.videoLayout.setVisibility(View.GONE);
                    aHolder.adImage.setVisibility(View.GONE);
                } else {
                    aHolder.mediaView.setVisibility(View.GONE);
                    aHolder.videoLayout.setVisibility(View.GONE);
                    aHolder.adImage.setVisibility(View.VISIBLE);
                    ImageLoaderBK.loadUrl(aHolder.adImage, bookList.get(position).getBookCoverUrl());
                }
            } else {
                View videoView = bookShelfAd.getVideoView(activity);
                if (bookShelfAd.isNativeVideoAd() && videoView != null) {
                    // 视频广告
                    aHolder.videoLayout.setVisibility(View.VISIBLE);
                    aHolder.videoClickLayout.setVisibility(View.VISIBLE);
                    aHolder.adImage.setVisibility(View.GONE);

                    aHolder.videoLayout.removeAllViews();
                    // Detach before addView, as in the default-style ad row.
                    ViewParent parent = videoView.getParent();
                    if (parent != null) {
                        ViewGroup viewGroup = (ViewGroup) parent;
                        viewGroup.removeView(videoView);
                    }
                    aHolder.videoLayout.addView(videoView);
                    // 移除布局中的广点通广告容器
                    View gdtContainer = aHolder.adContainer.findViewById(com.welvodor.breader.commonlib.R.id.id_gdt_ad_container);
                    if (gdtContainer != null) {
                        aHolder.adContainer.removeView(gdtContainer);
                    }
                    bookShelfAd.bindView(aHolder.videoClickLayout, bookShelfAd.adPosItem.adPosLocal);

                } else {
                    // 图片广告
                    aHolder.videoClickLayout.setVisibility(View.GONE);
                    aHolder.videoLayout.setVisibility(View.GONE);
                    aHolder.adImage.setVisibility(View.VISIBLE);
                    ImageLoaderBK.loadUrl(aHolder.adImage, bookList.get(position).getBookCoverUrl());
                    if (bookShelfAd.adPosItem != null && bookShelfAd.adPosItem.advertiserId == 8) {
                        // 按固定宽高绑定广告视图
                        bookShelfAd.bindViewWithSize(aHolder.adContainer, CommonUtils.dipToPixel(96), CommonUtils.dipToPixel(130), bookShelfAd.adPosItem.adPosLocal);
                    } else {
                        bookShelfAd.bindView(aHolder.adContainer, bookShelfAd.adPosItem.adPosLocal);
                    }
                }
                // 广告曝光上报及点击跳转
                if (bookShelfAd instanceof ZkNativeAd) {
                    final ZkNativeAd zkAd = (ZkNativeAd) bookShelfAd;
                    if (zkAd.adPosItem != null) {
                        zkAd.adPosItem.putStatParam("InteractionType", zkAd.isAppAd() ? "app" : "landing");
                        AdManager.adStatistics("AD_BOOKSHELF_EXPOSURE", zkAd.adPosItem);
                    }
                    aHolder.adContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (zkAd.adPosItem != null) {
                                zkAd.adPosItem.putStatParam("InteractionType", zkAd.isAppAd() ? "app" : "landing");
                                AdManager.adStatistics("AD_BOOKSHELF_EXPOSURE", zkAd.adPosItem);
                            }
                            Navigator.navigationBreaderScheme(zkAd.mLinkUrl, "");
                        }
                    });

                    aHolder.adLogoView.setVisibility(View.GONE);
                } else {
                    aHolder.adLogoView.setVisibility(View.VISIBLE);
                    aHolder.adLogoView.setImageResource(bookShelfAd.getAdvertiserLogo());
                }

                // 设置广告标签的字样
                if (AppStaticConfigManager.getInstance().showBookShelfAdText()) {
                    aHolder.adTextView.setVisibility(View.VISIBLE);
                    aHolder.adTagBackground.setBackground(activity.getResources().getDrawable(R.drawable.bk_bookshelf_ad_tag_bg));
                } else {
                    aHolder.adTextView.setVisibility(View.GONE);
                    aHolder.adTagBackground.setBackground(null);
                }

                // 无封面时隐藏广告标签
                if (TextUtils.isEmpty(bookList.get(position).getBookCoverUrl())) {
                    aHolder.adTextView.setVisibility(View.GONE);
                }
            }

            LogInfoHelper.getInstance().geneLog(bookShelfAd, "5", "1");
            if (position == 0) {
                HashMap<String, String> map = new HashMap<>();
                map.put("position", "第一个广告位");
                EventTracker.onEvent(AppContext.globalContext, "BOOK_SHELF_NORMAL_MODE_AD_EXCEPTION", map);
            } else if (position == 5) {
                HashMap<String, String> map = new HashMap<>();
                map.put("position", "第二个广告位");
                EventTracker.onEvent(AppContext.globalContext, "BOOK_SHELF_NORMAL_MODE_AD_EXCEPTION", map);
            }

        } else if (holder instanceof AddBookListViewHolder) {
            // 添加书籍的初始页面
            holder.itemView.setOnClickListener(itemClickListener);

        } else if (holder instanceof EmptyViewHolder) {
            // 空页面
            EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
            // The empty image and the no-books event appear only after setFirstLoad(false), so a
            // bind before loading finishes shows a blank row.
            if (!firstLoad) {
                emptyHolder.emptyImage.setVisibility(View.VISIBLE);
                // 书架上没有书籍 书架异常
                EventTracker.onEvent(AppContext.globalContext, "BOOK_SHELF_NO_BOOKS_EXCEPTION");
            } else {
                emptyHolder.emptyImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_EMPTY_VIEW) {
            view = inflater.inflate(R.layout.book_list_empty_view, parent,
                    false);
            return new EmptyViewHolder(view);
        } else if (viewType == TYPE_LEAD_NORMAL_TO_STORE) {
            // 默认样式 底部跳商店Item类型
            view = inflater.inflate(R.layout.item_bk_shelf_add_book, parent,
                    false);
            return new AddBookViewHolder(view);
        } else if (viewType == TYPE_BOOKSHELF_RECOMMEND) {
            // 推荐的书籍
            view = inflater.inflate(R.layout.bk_shelf_recommend_item_layout, parent,
                    false);
            return new RecommendBookViewHolder(view);
        } else if (viewType == TYPE_BOOKSHELF_RECOMMEND_ACTION) {
            // 操作类型 包含刷新、查看历史
            view = inflater.inflate(R.layout.bk_shelf_recommend_action_layout, parent,
                    false);
            return new RecommendActionViewHolder(view);
        } else if (viewType == TYPE_AD_NORMAL) {
            view = inflater.inflate(R.layout.item_bk_shelf_ad_normal, parent,
                    false);
            return new AdNormalViewHolder(view);

        } else if (viewType == TYPE_LIST) {
            // 新的列表样式
            view = inflater.inflate(R.layout.item_bk_shelf_new_list, parent,
                    false);
            return new HistoryListViewHolder(view);
        } else if (viewType == TYPE_AD_LIST) {
            // 新的列表样式的广告样式
            view = inflater.inflate(R.layout.item_bk_shelf_ad_new_list, parent,
                    false);
            return new AdListViewHolder(view);

        } else if (viewType == TYPE_LEAD_LIST_TO_STORE) {
            // 新的列表样式 底部跳商店Item类型
            view = inflater.inflate(R.layout.item_bk_shelf_list_add_book, parent,
                    false);
            return new AddBookListViewHolder(view);

        } else {
            // 默认样式 其余类型为默认样式
            view = inflater.inflate(R.layout.item_bk_shelf_normal, parent,
                    false);
            return new NormalViewHolder(view);
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        onSwitchMove(fromPosition, toPosition, false);  // 更新本地排序
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Callbacks to the hosting screen for taps, long presses, store and history navigation, an
     * empty shelf, and recommendation refresh and taps.
     */
    public interface OnShelfItemListener {
        void onItemClick(View v, int position, boolean isRecommend);

        void onLongDrag(View v, int position);

        void onLeadToStore();

        void onLeadToHistory();

        void onEmpty();

        void onBookshelfRecommendRefresh();

        void onBookshelfRecommendItemClick(BookInfo bookInfo);
    }

    public void onSwitchMove(int fromPosition, int toPosition, boolean indexOffset) {
        // Moves one entry, gives it a time that fits its new place and writes it to shelf history;
        // a fromPosition outside the list does nothing.
        if (bookList == null || bookList.isEmpty() || fromPosition < 0 || fromPosition >= bookList.size()) {
            return;
        }
        // fromPosition counts ads, so it is shifted back once for each ad before it. Example: with
        // ads at 0 and 5, fromPosition 6 becomes 4 and fromPosition 2 becomes 1, the same books
        // once both ads are removed. In edit mode the ads are already gone, so no shift happens.
        int realPosition = fromPosition;
        // 每遇到一个广告，位置前移一位
        for (int i = 0; i < fromPosition; i++) {
            if (bookList.get(i).isBookShelfAd) {
                realPosition--;
            }
        }
        deleteAllAd();
        // After deleteAllAd, realPosition indexes the same book in the ad-free list.
        BookInfo book = bookList.get(realPosition);
        bookList.remove(realPosition);
        if (toPosition == 0) {//将书籍移动到第一个位置时，将时间置为当前时间
            // A book moved to the top gets the current time.
            book.setTime(CommonUtils.getCurrentDateTime());
        } else {
            // Otherwise it gets one second less than the entry now at toPosition - 1 (the book
            // itself was already removed), parsed and formatted with the same pattern. Example: an
            // entry above at 12:00:10 gives the moved book 12:00:09. A parse failure leaves its
            // time unchanged.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            long modifiedTime = 0;
            try {
                modifiedTime = format.parse(bookList.get(toPosition - 1).getTime()).getTime() - 1000;
                book.setTime(format.format(new Date(modifiedTime)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Inserted at toPosition in the ad-free list; only this one book is written to shelf
        // history.
        bookList.add(toPosition, book);

        ArrayList<BookInfo> bookInfos = new ArrayList<>();
        bookInfos.add(book);
        ShelfHistoryManager.getInstance().addShelfHistoryList(bookInfos);
    }

    // 全选
    public void selectAll() {
        // Marks every entry selected and reports the full list size as the count; an empty list
        // reports 0.
        int selectCount = 0;
        for (int i = 0; i < bookList.size(); i++) {
            if (!bookList.get(i).isSelect()) {
                bookList.get(i).setSelect(true);
            }
        }
        if (bookList != null && bookList.size() > 0) {
            selectCount = bookList.size();
        }
        selectionListener.setAllSelectNum(selectCount);
        notifyDataSetChanged();
    }

    /**
     * Used when the shelf has no books: sends the no-books event on every call, leaves edit mode,
     * keeps the previous model when null is passed, and refreshes, which calls onEmpty for an
     * empty list.
     */
    public void setBookshelfRecommendModel(BookshelfRecommendModel model) {
        // 书架无书异常埋点
        EventTracker.onEvent(AppContext.globalContext, "BOOK_SHELF_NO_BOOKS_EXCEPTION");
        editMode = false;
        if (model != null) {
            this.recommendModel = model;
        }
        refreshList();
    }

    /**
     * Set to false once loading is done, so the empty row shows its image and sends its event.
     */
    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    /**
     * Replaces the list reference, leaves edit mode and places default ads, then asks markHelper
     * for update info and refreshes again on success. The second refresh finds ads already at 0
     * and 5 and replaces them with set, so no extra ads are added.
     */
    public void setNormalList(List<BookInfo> list) {
        editMode = false;
        bookList = list;
        refreshList();
        markHelper.requestUpdateInfo(activity, list, new BookshelfMarkHelper.BookUpdateRequestListener() {
            @Override
            public void success() {
                refreshList();
            }
        });
    }

    public void setOnShelfItemListener(OnShelfItemListener listener) {
        this.itemListener = listener;
    }

    /**
     * Only flips the flag: unlike startEditMode it removes no ads, takes no id snapshot and does
     * not rebind.
     */
    public void setShelfEdit(boolean edit) {
        this.editMode = edit;
    }

    /**
     * Switching style requests ads again and rebinds every row with the other style's layouts.
     */
    public void setTypeMode(boolean typeMode) {
        this.typeMode = typeMode;
        fetchBookshelfAd();
        notifyDataSetChanged();
    }

    // 进入编辑状态
    public void startEditMode() {
        // Order matters: the flag is set before deleteAllAd so pending ad inserts return without
        // adding, and the snapshot is taken after the ads are gone, so only the remaining entries
        // are in it.
        editMode = true;
        deleteAllAd();
        notifyDataSetChanged();
        snapshotBookIds();
    }

    // 全不选
    public void unSelectAll() {
        // Clears every selection and tells the selection listener directly instead of recounting.
        for (int i = 0; i < bookList.size(); i++) {
            if (bookList.get(i).isSelect()) {
                bookList.get(i).setSelect(false);
            }
        }
        selectionListener.setUnSelectNum();
        notifyDataSetChanged();
    }

    /**
     * Counts selected entries in one pass. allSelect is sent only when the list is non-empty and
     * every entry is selected, otherwise unSelect, and the count follows. Example: 5 entries with
     * 3 selected give unSelect and a count of 3.
     */
    private void updateSelectAllState() {
        int selectNum = 0;
        boolean selectAll = true;
        if (bookList != null && bookList.size() > 0) {
            for (BookInfo bookInfo : bookList) {
                if (!bookInfo.isSelect()) {
                    selectAll = false;
                } else {
                    selectNum++;
                }
            }
        } else {
            selectAll = false;
        }
        if (selectAll) {
            if (selectionListener != null) {
                selectionListener.allSelect();
            }
        } else {
            if (selectionListener != null) {
                selectionListener.unSelect();
            }
        }
        if (selectionListener != null) {
            selectionListener.setSelectNum(selectNum);
        }
    }

    /**
     * Taken by startEditMode and read by syncBookIds.
     */
    private void snapshotBookIds() {
        this.bookIdsSnapshot = getCurrentBookIds();
    }

    /**
     * Places the default ads for position ids 238 and 239 at indexes 0 and 5; an ad already at an
     * index is replaced with set rather than added beside it, so repeated refreshes keep one ad
     * per slot.
     */
    private void insertDefaultAds() {
        if (editMode) {
            return;
        }

        if (bookList == null || bookList.isEmpty()) {
            return;
        }
        // With fewer than 4 books, only slot 0 gets an ad. Example: 3 books become 4 entries.
        // Ads already in the list are not books, so they are not counted.
        int bookCount = 0;
        for (BookInfo bookInfo : bookList) {
            if (!bookInfo.isBookShelfAd) {
                bookCount++;
            }
        }
        // Below 4 books only index 0 is filled.
        if (bookCount < 4) {
            BookInfo defaultBookInfoAd = BookShelfAdManager.getInstance().getDefaultBookInfoAd(238);
            if (!bookList.get(0).isBookShelfAd) {//插第一个位置
                bookList.add(0, defaultBookInfoAd);
            } else {
                bookList.set(0, defaultBookInfoAd);
            }
        } else {
            // With 4 or more books index 0 is filled first, so index 5 counts that ad. Example: 6
            // books become ad, b1 to b4, ad, b5, b6; with exactly 4 books the list has 5 entries
            // and add(5, ...) appends the second ad at the end.
            BookInfo defaultBookInfoAd = BookShelfAdManager.getInstance().getDefaultBookInfoAd(238);
            if (!bookList.get(0).isBookShelfAd) {//第一个位置
                bookList.add(0, defaultBookInfoAd);
            } else {
                bookList.set(0, defaultBookInfoAd);
            }

            BookInfo defaultBookInfoAd2 = BookShelfAdManager.getInstance().getDefaultBookInfoAd(239);

            if (bookList.size() >= 6) {
                boolean isBookShelfAd = bookList.get(5).isBookShelfAd;
                if (isBookShelfAd) {//已经有广告
                    bookList.set(5, defaultBookInfoAd2);
                } else {
                    bookList.add(5, defaultBookInfoAd2);
                }
            } else {
                bookList.add(5, defaultBookInfoAd2);
            }
        }
    }

    /**
     * Sends an order sync only when the current id order is non-empty and differs from the
     * snapshot, then clears the snapshot. With a null snapshot, for example when edit mode was set
     * through setShelfEdit, any non-empty order is sent.
     */
    private void syncBookIds() {
        String currentBookIds = getCurrentBookIds();
        if (!TextUtils.isEmpty(currentBookIds) && !currentBookIds.equals(bookIdsSnapshot)) {
            new BookshelfOrderSyncTask(currentBookIds);
        }
        bookIdsSnapshot = null;
    }

    /**
     * Shared tail of list changes: an empty list calls onEmpty, a non-empty one gets default ads
     * (skipped in edit mode), then every row is rebound.
     */
    private void refreshList() {
        if (bookList == null || bookList.size() == 0) {
            if (itemListener != null) {
                itemListener.onEmpty();
            }
        } else {
            insertDefaultAds();
        }
        notifyDataSetChanged();
    }

    /**
     * Long-press handling for list-style rows, matching the default-style row: the first press
     * enters edit mode and selects the book found by identity, later presses start a drag. holder
     * supplies the checkbox and holder1 is what the drag helper moves.
     */
    private void onHistoryLongPress(HistoryListViewHolder holder, View v, RecyclerView.ViewHolder holder1, int position, BookInfo bookInfo) {
        if (!editMode) {
            startEditMode();
            if (bookList != null && bookList.size() > 0) {
                int index = bookList.indexOf(bookInfo);
                if (index != -1) {
                    holder.editCheckBox.setChecked(true);
                    bookList.get(index).setSelect(true);
                    if (itemListener != null) {
                        itemListener.onLongDrag(v, position);
                    }
                    updateSelectAllState();
                    return;
                }
            }
        } else {
            touchHelper.startDrag(holder1);
        }
        if (itemListener != null) {
            itemListener.onLongDrag(v, position);
        }
    }

    /**
     * GONE for null or empty text, so the tag row collapses instead of showing a blank label.
     */
    private void setTextOrHide(TextView textView, String str) {
        if (TextUtils.isEmpty(str)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(str);
        }
    }

    /**
     * Removes selected non-ad entries through the given iterator, clears their shelf history,
     * passes each id to the new-user helper, and sends one comma-joined delete sync. Example:
     * selecting b2 and b4 sends "b2,b4"; with nothing selected no request is made.
     */
    private void removeSelectedBooks(Iterator<BookInfo> iterator) {
        StringBuilder bookIds = new StringBuilder();
        boolean isFirst = true;
        NewUserRecommendBookHelper instance = NewUserRecommendBookHelper.newInstance();
        while (iterator.hasNext()) {
            BookInfo bookInfo = iterator.next();
            // Ads are never deleted here, even if their selection flag is set.
            if (bookInfo.isSelect() && !bookInfo.isBookShelfAd) {
                ShelfHistoryManager.getInstance().delShelfHistory(bookInfo.getBookId());
                instance.checkBookId(bookInfo.getBookId());
                iterator.remove();
                if (!isFirst) {
                    bookIds.append(",");
                }
                isFirst = false;
                bookIds.append(bookInfo.bookId);
            }
        }
        if (!TextUtils.isEmpty(bookIds.toString())) {
            new BookshelfDeleteSyncTask(bookIds.toString());
        }
    }

    /**
     * Applies a fetched or backup ad 200 ms later on the main thread; edit mode and an empty list
     * are checked when the runnable runs, not when it is posted.
     */
    private void insertAdAt(final int position_id, final BookInfo bookInfo) {
        // 延迟200ms添加广告
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (editMode) {
                    return;
                }
                if (bookList == null || bookList.isEmpty()) {
                    return;
                }
                // Unlike insertDefaultAds, this counts entries including ads. Below 4 entries any
                // ad goes to index 0, whatever its position id.
                if (bookList.size() < 4) {
                    if (!bookList.get(0).isBookShelfAd) {
                        bookList.add(0, bookInfo);
                    } else {
                        bookList.set(0, bookInfo);
                    }
                    // An ad added, not set, moves every book down a row.
                    notifyDataSetChanged();
                } else {
                    // Position id 238 fills index 0 and 239 fills index 5, replacing an ad already
                    // there; 239 is dropped when fewer than 6 entries exist, and any other id
                    // changes nothing.
                    if (position_id == 238) {
                        BookInfo datas0 = bookList.get(0);
                        if (datas0 != null && datas0.isBookShelfAd) {
                            bookList.set(0, bookInfo);
                        } else {
                            bookList.add(0, bookInfo);
                        }
                        notifyDataSetChanged();
                    } else if (position_id == 239) {
                        // Example: ad, b1 to b5 is 6 entries, so a 239 ad is inserted at 5, giving
                        // ad, b1 to b4, ad, b5.
                        if (bookList.size() >= 6) {
                            //判断下标5是否为广告，若是，替换，若不是，插入一条广告数据
                            boolean isBookShelfAd = bookList.get(5).isBookShelfAd;
                            if (isBookShelfAd) {
                                bookList.set(5, bookInfo);
                            } else {
                                bookList.add(5, bookInfo);
                            }
                            notifyDataSetChanged();
                        }
                    }
                }

            }
        }, 200);
    }

    /**
     * List-style book row; as a DragItemCallback it sets the same cover background both when a
     * drag starts and when it ends.
     */
    class HistoryListViewHolder extends RecyclerView.ViewHolder implements DragItemCallback {

        private ImageView coverView;
        private ImageView markView;
        private CheckBox editCheckBox;
        private OpenBookView openBookView;
        private TextView titleView;
        private TextView chapterInfoView;
        private TextView newChapterView;

        public HistoryListViewHolder(View view) {
            super(view);
            coverView = (ImageView) view.findViewById(R.id.history_scroll_iv);
            markView = (ImageView) view.findViewById(R.id.history_mark);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            this.editCheckBox = (CheckBox) view.findViewById(R.id.history_scroll_edit_iv);
            chapterInfoView = (TextView) view.findViewById(R.id.tv_bk_shelf_chapter_info);
            this.openBookView = (OpenBookView) view.findViewById(R.id.history_scroll_anim_bg);
            newChapterView = (TextView) view.findViewById(R.id.tv_bk_shelf_new_chapter);
        }

        @Override
        public void onItemFinish() {
            this.coverView.setBackgroundResource(R.mipmap.bk_history_item_bg);
        }

        @Override
        public void onItemSelected() {
            this.coverView.setBackgroundResource(R.mipmap.bk_history_item_bg);
        }
    }

    /**
     * Default-style book row with the same drag callbacks as the list-style row.
     */
    class NormalViewHolder extends RecyclerView.ViewHolder implements DragItemCallback {

        private ImageView coverView;
        private CheckBox editCheckBox;
        private OpenBookView openBookView;
        private ImageView markView;
        private TextView titleView;
        private TextView chapterInfoView;
        private ImageView readDotView;

        public NormalViewHolder(View view) {
            super(view);
            this.coverView = (ImageView) view.findViewById(R.id.history_scroll_iv);
            this.titleView = (TextView) view.findViewById(R.id.tv_title);
            this.editCheckBox = (CheckBox) view.findViewById(R.id.history_scroll_edit_iv);
            this.openBookView = (OpenBookView) view.findViewById(R.id.history_scroll_anim_bg);
            this.markView = (ImageView) view.findViewById(R.id.history_mark);
            chapterInfoView = (TextView) view.findViewById(R.id.tv_bk_shelf_chapter_info);
            this.readDotView = (ImageView) view.findViewById(R.id.iv_read_dot);
        }

        @Override
        public void onItemFinish() {
            this.coverView.setBackgroundResource(R.mipmap.bk_history_item_bg);
        }

        @Override
        public void onItemSelected() {
            this.coverView.setBackgroundResource(R.mipmap.bk_history_item_bg);
        }
    }

    /**
     * Shown alone when there are no books and no recommendations.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        ImageView emptyImage;

        public EmptyViewHolder(View view) {
            super(view);
            emptyImage = (ImageView) view.findViewById(R.id.img_list_empty);
        }
    }

    /**
     * Trailing default-style lead-to-store row; only its root view is used, for the click
     * listener.
     */
    class AddBookViewHolder extends RecyclerView.ViewHolder {

        public AddBookViewHolder(View view) {
            super(view);
        }
    }

    /**
     * One recommended book: cover, title, author, intro and up to four tag labels.
     */
    class RecommendBookViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        TextView titleView;
        TextView authorView;
        TextView introView;
        TextView tag1View;
        TextView tag2View;
        TextView tag3View;
        TextView tag4View;

        public RecommendBookViewHolder(View view) {
            super(view);
            coverView = (ImageView) view.findViewById(R.id.iv_cover);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            authorView = (TextView) view.findViewById(R.id.tv_author);
            introView = (TextView) view.findViewById(R.id.tv_intro);
            tag1View = (TextView) view.findViewById(R.id.tv_tag1);
            tag2View = (TextView) view.findViewById(R.id.tv_tag2);
            tag3View = (TextView) view.findViewById(R.id.tv_tag3);
            tag4View = (TextView) view.findViewById(R.id.tv_tag4);
        }
    }

    /**
     * Action row above the recommendations, holding refresh, lead-to-store and history.
     */
    class RecommendActionViewHolder extends RecyclerView.ViewHolder {
        View refreshView, leadToStoreView, historyView;
        ImageView refreshIcon;

        public RecommendActionViewHolder(View view) {
            super(view);
            refreshView = view.findViewById(R.id.ll_refresh);
            leadToStoreView = view.findViewById(R.id.ll_lead_to_store);
            refreshIcon = (ImageView) view.findViewById(R.id.iv_refresh);
            historyView = view.findViewById(R.id.ll_history);
        }
    }

    /**
     * Trailing list-style lead-to-store row; only its root view is used.
     */
    class AddBookListViewHolder extends RecyclerView.ViewHolder {

        public AddBookListViewHolder(View view) {
            super(view);
        }
    }

    /**
     * List-style ad row; adContainer is a TTNativeAdView used for every advertiser.
     */
    class AdListViewHolder extends RecyclerView.ViewHolder {
        private TTNativeAdView adContainer;
        private ImageView adImage;
        private TTMediaView mediaView;
        private TextView titleView;
        private TextView adTextView;
        private RelativeLayout videoLayout;
        private FrameLayout videoClickLayout;
        private ImageView adLogoView;
        private LinearLayout adTagBackground;

        public AdListViewHolder(View view) {
            super(view);
            this.adContainer = (TTNativeAdView) view.findViewById(R.id.book_shelf_ad_history_scroll_container);
            this.adImage = (ImageView) view.findViewById(R.id.book_shelf_ad_img);
            this.mediaView = (TTMediaView) view.findViewById(R.id.book_shelf_ad_tt_video);
            this.titleView = (TextView) view.findViewById(R.id.book_shelf_ad_tv_title);
            this.adTextView = (TextView) view.findViewById(R.id.book_shelf_ad_tv_ad_text);
            this.videoLayout = (RelativeLayout) view.findViewById(R.id.book_shelf_ad_video);
            this.videoClickLayout = (FrameLayout) view.findViewById(R.id.book_shelf_ad_ad_video_click);
            this.adLogoView = (ImageView) view.findViewById(R.id.book_shelf_ad_iv_ad_logo);
            this.adTagBackground = (LinearLayout) view.findViewById(R.id.book_shelf_ad_ll_ad_bg);
        }
    }

    /**
     * Default-style ad row holding both the TTNativeAdView container for advertiser id 4096 and a
     * plain container for the rest, plus the close button.
     */
    class AdNormalViewHolder extends RecyclerView.ViewHolder {
        private TTNativeAdView nativeAdContainer;
        private ViewGroup adContainer;
        private ImageView adImage;
        private ImageView nativeAdImage;
        private TTMediaView mediaView;
        private TextView titleView;
        private TextView adTextView;
        private RelativeLayout videoLayout;
        private FrameLayout nativeAdLogo;
        private FrameLayout videoClickLayout;
        private ImageView adLogoView;
        private LinearLayout adTagBackground;
        private ImageView closeAdView;

        public AdNormalViewHolder(View view) {
            super(view);
            this.nativeAdContainer = (TTNativeAdView) view.findViewById(R.id.normal_shelf_m_ad_container);
            this.adContainer = (ViewGroup) view.findViewById(R.id.normal_shelf_ad_container);
            this.adImage = (ImageView) view.findViewById(R.id.book_shelf_ad_img);
            this.nativeAdImage = (ImageView) view.findViewById(R.id.book_shelf_m_ad_img);
            this.mediaView = (TTMediaView) view.findViewById(R.id.book_shelf_ad_tt_video);
            this.titleView = (TextView) view.findViewById(R.id.book_shelf_ad_tv_title);
            this.adTextView = (TextView) view.findViewById(R.id.book_shelf_ad_tv_ad_text);
            this.videoLayout = (RelativeLayout) view.findViewById(R.id.book_shelf_ad_video);
            this.nativeAdLogo = (FrameLayout) view.findViewById(R.id.book_shelf_m_ad_logo);
            this.videoClickLayout = (FrameLayout) view.findViewById(R.id.book_shelf_ad_ad_video_click);
            this.adLogoView = (ImageView) view.findViewById(R.id.book_shelf_ad_iv_ad_logo);
            adTagBackground = (LinearLayout) view.findViewById(R.id.book_shelf_ad_ll_ad_bg);
            this.closeAdView = (ImageView) view.findViewById(R.id.iv_close_ad);
        }
    }
}
