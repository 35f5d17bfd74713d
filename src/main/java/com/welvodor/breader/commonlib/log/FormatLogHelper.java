/*
 * Formats generic event log records on a background thread and writes each one as a single line
 * through LoggerWriter, also echoing it to standard output. geneLog queues a task that assembles
 * bracketed fields using the prefix, suffix, field-count, header and event-name helpers inherited
 * from BasesLogInfoHelper. The whole CommonLogBean is serialized to JSON as the extra data.
 * Because a single worker thread runs the tasks, records are written in the order geneLog accepted
 * them.
 */
package com.welvodor.breader.commonlib.log;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.GsonUtils;
import com.welvodor.breader.commonlib.log.LoggerWriter;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FormatLogHelper extends BasesLogInfoHelper {

    private static FormatLogHelper sFormatLogHelper;
    /**
     * Shared by all geneLog calls for the life of the singleton; the capacity of 1000 limits how
     * many records may wait. For example, with the worker busy and 1000 already queued, the record
     * from the 1001st call is lost.
     */
    private final ThreadPoolExecutor mThreadPoolExecutor = initLimitThreadExecutor(1000);

    public static FormatLogHelper getInstance(){
        if(sFormatLogHelper == null){
            synchronized (FormatLogHelper.class){
                if(sFormatLogHelper == null){
                    sFormatLogHelper = new FormatLogHelper();
                }
            }
        }
        return sFormatLogHelper;
    }

    private ThreadPoolExecutor initLimitThreadExecutor(Integer maximumPoolSize) {
        // Core and maximum size are both 1, so the 60-second keep-alive never retires the worker.
        // DiscardPolicy drops a rejected task without throwing.
        return new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>
                (maximumPoolSize), new ThreadPoolExecutor.DiscardPolicy());
    }

    /**
     * 产生通用的日志
     * @param userPath 当前用户的路径
     */
    public void geneLog(CommonLogBean commonLogBean,final String eventId,final String userPath, final String eventType ) {
        // A null bean writes nothing; a null eventId, userPath or eventType is still written,
        // appearing as "null".
        if (commonLogBean == null) {
            return ;
        }
        if (mThreadPoolExecutor == null) {
            return ;
        }
        // The bean is read only when the task runs, so field changes made after geneLog returns
        // can show up in the record. The time field likewise reflects when the line is built, not
        // when geneLog was called.
        mThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                StringBuffer adBuffer = new StringBuffer();
                adBuffer.append(genePrefix() + "__USER_ID__" + geneSuffix());// user_id
                adBuffer.append(genePrefix() + "__IP__" + geneSuffix());//ip
                adBuffer.append(genePrefix() + getLogFieldCount() + geneSuffix());//字段个数
                adBuffer.append(genePrefix() +  getLogHeaders() + geneSuffix());//字段映射
                adBuffer.append(genePrefix() + CommonUtils.getCurrentDateTime() + geneSuffix());//日志时间
                adBuffer.append(genePrefix() + eventId + geneSuffix());//事件id
                adBuffer.append(genePrefix() + eventType + geneSuffix());
                adBuffer.append(genePrefix() + getEventName(eventId) + geneSuffix());//事件名
                adBuffer.append(genePrefix() + "0" + geneSuffix());
                adBuffer.append(genePrefix() + geneSuffix());
                adBuffer.append(genePrefix() + "0" + geneSuffix());
                adBuffer.append(genePrefix() + userPath + geneSuffix());
                adBuffer.append(genePrefix() + "0" + geneSuffix());
                adBuffer.append(genePrefix() + "0" + geneSuffix());
                adBuffer.append(genePrefix() + "0" + geneSuffix());
                adBuffer.append(genePrefix() + "0" + geneSuffix());
                adBuffer.append(genePrefix() + "0" + geneSuffix());
                adBuffer.append(genePrefix() + generateExtraData(commonLogBean) + geneSuffix());//额外信息
                adBuffer.append(genePrefix() + commonLogBean.scanTime + geneSuffix());
                adBuffer.append(genePrefix() + geneEndSuffix());
                LoggerWriter.getInstance().contentWrite(adBuffer.toString());
                System.out.println("formatlog-------adBuffer.toString()--" + adBuffer.toString());
            }
        });
    }

    /**
     * Returns an empty string for a null bean without calling Gson; otherwise returns the JSON
     * that GsonUtils.GsonString produces for the bean.
     */
    public String generateExtraData(CommonLogBean commonLogBean) {
        String extraData = "";
        if (commonLogBean == null) {
            return extraData;
        }
        return GsonUtils.GsonString(commonLogBean);
    }

}
