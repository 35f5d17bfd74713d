package com.welvodor.breader.commonlib.model;

/**
 * The shared task config: the URLs of the task, wallet, share, invite and bind pages.
 */
public class TaskConfigModel {
    public String task_url;
    public String bind_url;
    public String wallet_url;
    public String share_url;
    public String invite_url;
}
