package com.welvodor.breader.usercenter.model;

/**
 * The server's answer to an update check: a newer version to download, or the reward for having
 * updated to the current one.
 */
public class UpdateInfo {
    private SoftwareUpdateVO softwareUpdateVO;
    private SoftwareUpdateRewardVO softwareUpdateRewardVO;

    public SoftwareUpdateVO getSoftwareUpdateVO() {
        return softwareUpdateVO;
    }

    public SoftwareUpdateRewardVO getSoftwareUpdateRewardVO() {
        return softwareUpdateRewardVO;
    }

    /** A newer version: its name, what it brings, where its package is, and whether it must be taken. */
    public static class SoftwareUpdateVO {
        private String version;
        private String content;
        private String downloadUrl;
        private int forceUpdate;

        public String getVersion() {
            return version;
        }

        public String getContent() {
            return content;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public boolean isForceUpdate() {
            return forceUpdate == 1;
        }
    }

    /** The coins given for having updated to this version. */
    public static class SoftwareUpdateRewardVO {
        private String version;
        private int rewardNum;

        public String getVersion() {
            return version;
        }

        public int getRewardNum() {
            return rewardNum;
        }
    }
}
