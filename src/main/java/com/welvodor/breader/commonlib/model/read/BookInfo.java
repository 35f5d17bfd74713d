/*
 * Carries a book's listing and detail data, its shelf state and the reader's position, and passes
 * it between screens as a Parcelable. writeToParcel writes the fields one by one in a fixed order,
 * and the Parcel constructor reads them back in that same order. A parcel keeps no field names, so
 * the two lists must stay in step. buyUrl and bookShelfAd are left out of both, so a copy rebuilt
 * from a parcel has them null. The rest of the class is plain getters and setters with no checks.
 */
package com.welvodor.breader.commonlib.model.read;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvodor.breader.commonlib.advertisement.model.CachedNativeAd;

/**
 * A book with its detail-page info and the reading position. Parcelable so it can be passed to
 * the catalogue, the reader and the listen page.
 */
public class BookInfo implements Parcelable {
    /**
     * These public fields can be read directly, and several also through the getters and setters
     * below; both ways reach the same value.
     */
    public String bookId;
    public String bookName;
    public String author;
    public String bookCoverUrl;
    public String coverGif;
    public String videoUrl;
    public String videoCoverUrl;
    public String intro;
    public String recommend;
    public String classify;
    public String firstLabel;
    public String tag1;
    public String tag2;
    public String popularity;
    public String retention;
    /** Update frequency text. */
    public String update;
    public String newestChapter;
    /** Last update, in epoch milliseconds. */
    public long updateTime;
    public String price;
    public String copyright;
    /** Score out of 10. */
    public double grade;
    public int gradeNum;
    public int commentNum;
    public int totalWords;
    /** Ranking channel: 98 male, 122 female, 79 published. */
    public int categoryId;
    public String rankingName;
    public int rank;
    public boolean isLimitFree;
    /** When the limited-free time ends (ms). */
    public long limitFreeEndTime;
    public boolean isSerial;
    public boolean isFree;
    public boolean isAd;
    /** True for an ad entry in the bookshelf list. */
    public boolean isBookShelfAd;
    /** Content version; cached chapters from another timestamp are stale. */
    public String timestamp;
    /** Chapter read or to open. */
    public int chapterNum;
    public String chapterName;
    public int chapterTotalNum;
    /**
     * chapterId, type, bookPrice, accountInfo, pay and recommendToBookshelf have getters but no
     * setters in this class; the Parcel constructor is the only code here that assigns them.
     */
    private String chapterId;
    private String chapterUrl;
    /** Paragraph read within the chapter. */
    private int elementNum;
    /** Offset read within the chapter. */
    private int elementOffset;
    /** Chapters read, shown on the bookshelf. */
    private int readChapterNum;
    /** When the book was last put or moved on the shelf, as text; orders the shelf. */
    private String time;
    /** Book type, passed to the open-book animation. */
    private int type;
    private int fileType;
    private String bookPrice;
    /** Account balance text shown on the purchase view. */
    private String accountInfo;
    /** True when the book is sold whole rather than by chapter. */
    private boolean buyBook;
    /** True when the chapter must be paid for. */
    private boolean pay;
    /** Where a locked chapter that may be read with ads is fetched with them; not parcelled. */
    public String buyUrl;
    /** True for a book the app put on the shelf as a recommendation. */
    private boolean recommendToBookshelf;
    /** Selected in the bookshelf edit mode. */
    private boolean select;
    /** The loaded ad shown by a bookshelf ad entry; neither saved nor parcelled. */
    public transient CachedNativeAd bookShelfAd;

    /**
     * Leaves every field at its Java default: null strings, zero numbers and false flags. A book
     * built this way and then parcelled writes those nulls and zeros.
     */
    public BookInfo() {
    }

    /**
     * Rebuilds a book from a parcel made by writeToParcel, reading each value with the matching
     * type at the matching place. A mismatch is not detected. For example, if writeToParcel put
     * updateTime (a long) before newestChapter but this read newestChapter first, the string read
     * would consume the long's bytes and shift every later field.
     */
    protected BookInfo(Parcel in) {
        bookId = in.readString();
        bookName = in.readString();
        author = in.readString();
        bookCoverUrl = in.readString();
        coverGif = in.readString();
        videoUrl = in.readString();
        videoCoverUrl = in.readString();
        intro = in.readString();
        recommend = in.readString();
        classify = in.readString();
        firstLabel = in.readString();
        tag1 = in.readString();
        tag2 = in.readString();
        popularity = in.readString();
        retention = in.readString();
        update = in.readString();
        newestChapter = in.readString();
        // Read as a long to match writeLong; reading it as an int would leave four bytes behind
        // for the next field.
        updateTime = in.readLong();
        price = in.readString();
        copyright = in.readString();
        grade = in.readDouble();
        gradeNum = in.readInt();
        commentNum = in.readInt();
        totalWords = in.readInt();
        categoryId = in.readInt();
        rankingName = in.readString();
        rank = in.readInt();
        // Flags travel as one byte each, written as 1 or 0; any nonzero byte reads back as true.
        isLimitFree = in.readByte() != 0;
        limitFreeEndTime = in.readLong();
        isSerial = in.readByte() != 0;
        isFree = in.readByte() != 0;
        isAd = in.readByte() != 0;
        isBookShelfAd = in.readByte() != 0;
        timestamp = in.readString();
        chapterNum = in.readInt();
        chapterName = in.readString();
        chapterTotalNum = in.readInt();
        chapterId = in.readString();
        chapterUrl = in.readString();
        elementNum = in.readInt();
        elementOffset = in.readInt();
        readChapterNum = in.readInt();
        time = in.readString();
        type = in.readInt();
        fileType = in.readInt();
        bookPrice = in.readString();
        accountInfo = in.readString();
        buyBook = in.readByte() != 0;
        pay = in.readByte() != 0;
        recommendToBookshelf = in.readByte() != 0;
        // This is the last read and matches the last write; buyUrl and bookShelfAd are never read,
        // so they stay null in the rebuilt book.
        select = in.readByte() != 0;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBookCoverUrl() {
        return bookCoverUrl;
    }

    public void setBookCoverUrl(String bookCoverUrl) {
        this.bookCoverUrl = bookCoverUrl;
    }

    public boolean isSerial() {
        return isSerial;
    }

    public void setSerial(boolean serial) {
        this.isSerial = serial;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        this.isFree = free;
    }

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        this.isAd = ad;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getChapterTotalNum() {
        return chapterTotalNum;
    }

    public void setChapterTotalNum(int chapterTotalNum) {
        this.chapterTotalNum = chapterTotalNum;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    /**
     * elementNum and elementOffset together mark the place read within chapterNum; the setters
     * accept any int without range checks.
     */
    public int getElementNum() {
        return elementNum;
    }

    public void setElementNum(int elementNum) {
        this.elementNum = elementNum;
    }

    public int getElementOffset() {
        return elementOffset;
    }

    public void setElementOffset(int elementOffset) {
        this.elementOffset = elementOffset;
    }

    public int getReadChapterNum() {
        return readChapterNum;
    }

    public void setReadChapterNum(int readChapterNum) {
        this.readChapterNum = readChapterNum;
    }

    /**
     * Stored and returned exactly as given; this class neither parses nor formats the text.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getBookPrice() {
        return bookPrice;
    }

    public String getAccountInfo() {
        return accountInfo;
    }

    public boolean isBuyBook() {
        return buyBook;
    }

    public void setBuyBook(boolean buyBook) {
        this.buyBook = buyBook;
    }

    public boolean isPay() {
        return pay;
    }

    public boolean isRecommendToBookshelf() {
        return recommendToBookshelf;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Returns 0 because the parcel holds only strings, numbers and bytes, and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with the Parcel constructor: each write has a read of the
        // same type at the same position there. The flags argument is not used.
        dest.writeString(bookId);
        dest.writeString(bookName);
        dest.writeString(author);
        dest.writeString(bookCoverUrl);
        dest.writeString(coverGif);
        dest.writeString(videoUrl);
        dest.writeString(videoCoverUrl);
        dest.writeString(intro);
        dest.writeString(recommend);
        dest.writeString(classify);
        dest.writeString(firstLabel);
        dest.writeString(tag1);
        dest.writeString(tag2);
        dest.writeString(popularity);
        dest.writeString(retention);
        dest.writeString(update);
        dest.writeString(newestChapter);
        dest.writeLong(updateTime);
        dest.writeString(price);
        dest.writeString(copyright);
        dest.writeDouble(grade);
        dest.writeInt(gradeNum);
        dest.writeInt(commentNum);
        dest.writeInt(totalWords);
        dest.writeInt(categoryId);
        dest.writeString(rankingName);
        dest.writeInt(rank);
        // true is written as 1 and false as 0, which is what the constructor's != 0 test expects.
        dest.writeByte((byte) (isLimitFree ? 1 : 0));
        dest.writeLong(limitFreeEndTime);
        dest.writeByte((byte) (isSerial ? 1 : 0));
        dest.writeByte((byte) (isFree ? 1 : 0));
        dest.writeByte((byte) (isAd ? 1 : 0));
        dest.writeByte((byte) (isBookShelfAd ? 1 : 0));
        dest.writeString(timestamp);
        dest.writeInt(chapterNum);
        dest.writeString(chapterName);
        dest.writeInt(chapterTotalNum);
        dest.writeString(chapterId);
        dest.writeString(chapterUrl);
        dest.writeInt(elementNum);
        dest.writeInt(elementOffset);
        dest.writeInt(readChapterNum);
        dest.writeString(time);
        dest.writeInt(type);
        dest.writeInt(fileType);
        dest.writeString(bookPrice);
        dest.writeString(accountInfo);
        dest.writeByte((byte) (buyBook ? 1 : 0));
        dest.writeByte((byte) (pay ? 1 : 0));
        dest.writeByte((byte) (recommendToBookshelf ? 1 : 0));
        // buyUrl and bookShelfAd are not written. bookShelfAd is also transient, so both Java
        // serialisation and Gson's default settings skip it.
        dest.writeByte((byte) (select ? 1 : 0));
    }

    /**
     * Android requires a public static CREATOR on each Parcelable in order to rebuild it.
     * createFromParcel hands the parcel to the protected constructor, and newArray returns an
     * array of the given size holding nulls.
     */
    public static final Creator<BookInfo> CREATOR = new Creator<BookInfo>() {
        @Override
        public BookInfo createFromParcel(Parcel in) {
            return new BookInfo(in);
        }

        @Override
        public BookInfo[] newArray(int size) {
            return new BookInfo[size];
        }
    };
}
