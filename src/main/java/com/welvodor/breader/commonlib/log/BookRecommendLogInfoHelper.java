/*
 * Builds one book-recommendation log record as a line of bracketed fields, each written as
 * "[value] ", and hands it to LoggerWriter. Callers take the shared instance from getInstance, may
 * set the user path with setBookRecommendUserPath, then call geneBookRecommendLog for each read or
 * click. The path stays in the instance and is reused by every later record. The extra-data field
 * holds a JSON object that carries only the book id.
 */
package com.welvodor.breader.commonlib.log;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.commonlib.external.ClientInfo;
import com.welvodor.breader.commonlib.log.LoggerWriter;
import com.welvodor.breader.commonlib.model.read.BookRecommend;

/**
 * 书籍推荐日志
 */
public class BookRecommendLogInfoHelper {

    /**
     * 点击类型
     */
    public static final String CLICK_TYPE = "2";

    /**
     * 阅读类型
     */
    public static final String READ_TYPE = "1";

    /**
     * Inner holder class, so that the JSON extra data carries only bookId and none of the other
     * RecomdBookInfo fields.
     */
    public class LogBookRecommend {
        public String bookId;
    }

    /**
     * Used by every record written after it is set; if it is never set, string concatenation
     * writes the text "null" into that field.
     */
    private String mUserPath;

    private String genePrefix() {
        String prefixStr = "[";
        return new String(prefixStr);
    }

    /**
     * 获取书籍推荐的信息
     */
    private String getBookRecommendInfo(BookRecommend.RecomdBookInfo bookInfo) {
        if (bookInfo == null) {
            return null;
        }
        LogBookRecommend logBookRecommend = new LogBookRecommend();
        logBookRecommend.bookId = bookInfo.bookId;

        return GsonUtils.GsonString(logBookRecommend);
    }

    private static BookRecommendLogInfoHelper sLogInfoHelper;

    /**
     * Creates the instance lazily on the first call; the second null check inside the synchronized
     * block stops two threads that both saw null from each creating one.
     */
    public static BookRecommendLogInfoHelper getInstance(){
        if(sLogInfoHelper == null){
            synchronized (BookRecommendLogInfoHelper.class){
                if(sLogInfoHelper == null){
                    sLogInfoHelper = new BookRecommendLogInfoHelper();
                }
            }
        }
        return sLogInfoHelper;
    }

    /**
     * 产生书籍推荐日志
     * @param operType  1: 阅读  2: 点击
     */
    public void geneBookRecommendLog(BookRecommend.RecomdBookInfo bookInfo, String operType){
        if (bookInfo == null) {
            return;
        }
        // The user id field is always "0" here, and the first two fields hold the literal
        // placeholder texts __USER_ID__ and __IP__.
        String userId = "0";

        StringBuffer sb = new StringBuffer();
        sb.append(genePrefix() + "__USER_ID__" + geneSuffix());
        sb.append(genePrefix() + "__IP__" + geneSuffix());
        sb.append(genePrefix() + "20" + geneSuffix());
        sb.append(genePrefix() + ClientInfo.getXClient() + geneSuffix());
        //日志时间
        sb.append(genePrefix() +  CommonUtils.getCurrentDateTime() + geneSuffix());
        sb.append(genePrefix() + 3 + geneSuffix());
        sb.append(genePrefix() + operType + geneSuffix());
        sb.append(genePrefix() + userId + geneSuffix());
        sb.append(genePrefix() + "0" + geneSuffix());
        // A prefix followed directly by a suffix writes an empty field, "[] ".
        sb.append(genePrefix() + geneSuffix());
        sb.append(genePrefix() + 0 + geneSuffix());
        sb.append(genePrefix() + mUserPath + geneSuffix());
        sb.append(genePrefix() + "0" + geneSuffix());
        sb.append(genePrefix() + 0 + geneSuffix());
        sb.append(genePrefix() + 0 + geneSuffix());
        sb.append(genePrefix() + 0 + geneSuffix());
        sb.append(genePrefix() + 0 + geneSuffix());
        //extraData
        sb.append(genePrefix() + getBookRecommendInfo(bookInfo) + geneSuffix());
        sb.append(genePrefix() + "0" + geneSuffix());
        // Ends the record with an empty field plus a newline, "[] \n", so each call produces
        // exactly one line in the log.
        sb.append(genePrefix() + geneEndSuffix());
        LoggerWriter.getInstance().contentWrite(sb.toString());
    }

    public void setBookRecommendUserPath(String userPath) {
        mUserPath = userPath;
    }

    private String geneEndSuffix() {
        return "] \n";
    }
    private String geneSuffix() {
        return "] ";
    }
}
