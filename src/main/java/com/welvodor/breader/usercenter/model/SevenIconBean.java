package com.welvodor.breader.usercenter.model;

/**
 * One entry of the user centre's icon menu: its name, icon, whether it shows, and the reminder
 * badge (text and whether it shows).
 */
public class SevenIconBean {
    private String name;
    private int icon;
    private int iconState;
    private String iconReminder;
    private int iconReminderState;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setIconState(int iconState) {
        this.iconState = iconState;
    }

    public String getIconReminder() {
        return iconReminder;
    }

    public void setIconReminder(String iconReminder) {
        this.iconReminder = iconReminder;
    }

    public int getIconReminderState() {
        return iconReminderState;
    }

    public void setIconReminderState(int iconReminderState) {
        this.iconReminderState = iconReminderState;
    }
}
