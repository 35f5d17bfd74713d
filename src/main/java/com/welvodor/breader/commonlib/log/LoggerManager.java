/*
 * Lazily created singleton that starts the log writer's two jobs, the startup check for leftover
 * files and a write pass, by calling into LoggerWriter.
 */
package com.welvodor.breader.commonlib.log;

/**
 * Describe:log上报管理器
 */

public class LoggerManager {

    private static LoggerManager sLoggerManager;

    public static LoggerManager getInstance() {
        if (sLoggerManager == null) {
            synchronized (LoggerManager.class) {
                if (sLoggerManager == null) {
                    sLoggerManager = new LoggerManager();
                }
            }
        }
        return sLoggerManager;
    }

    //先查询是否有未上报的日志
    public void checkLog() {
        LoggerWriter.getInstance().firstCheck();
    }


    public void startLogScan() {
    }


    public void startLogWrite() {
        LoggerWriter.getInstance().logWriter();
    }

}
