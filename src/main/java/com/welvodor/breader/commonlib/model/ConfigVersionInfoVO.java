package com.welvodor.breader.commonlib.model;

/**
 * Version and download URL of one static config file.
 */
public class ConfigVersionInfoVO {
    /** Config version; 0 means none is published. */
    public int version;
    /** Where the config file is downloaded from. */
    public String url;
}
