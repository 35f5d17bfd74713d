package com.welvodor.breader.commonlib.model;

import java.io.RandomAccessFile;

/**
 * A temporary log file being written: its name and open handle.
 */
public class TempFileInfo {
    private RandomAccessFile randomFile;
    private String fileName;

    public RandomAccessFile getRandomFile() {
        return randomFile;
    }

    public void setRandomFile(RandomAccessFile randomFile) {
        this.randomFile = randomFile;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
