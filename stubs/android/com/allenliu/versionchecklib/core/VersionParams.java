// Stand-in for VersionCheckLib's (v1) VersionParams (not served by any registry), with its builder under
// the short names the code calls: new VersionParams.a_2().aG(onlyDownload).aH(forceRedownload)
// .ag(downloadUrl).ah(title).ai(updateMessage).d(dialogActivityClass).rX().
// onlyDownload: no version request of the library's own, the app has already decided (the stand-in
// always works so); forceRedownload: download again even when the file is already in the folder.
package com.allenliu.versionchecklib.core;

import java.io.Serializable;

public class VersionParams implements Serializable {

    private static final long serialVersionUID = 1L;

    boolean onlyDownload;
    boolean forceRedownload;
    String downloadUrl;
    String title;
    String updateMessage;
    String downloadDir;
    Class<? extends VersionDialogActivity> activityClass = VersionDialogActivity.class;

    public boolean isOnlyDownload() {
        return onlyDownload;
    }

    public boolean isForceRedownload() {
        return forceRedownload;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    /** Folder the file is downloaded into; null: the app's cache folder "versionchecklib". */
    public String getDownloadDir() {
        return downloadDir;
    }

    public Class<? extends VersionDialogActivity> getActivityClass() {
        return activityClass;
    }

    /** Builder. */
    public static class a_2 {
        private final VersionParams params = new VersionParams();

        public a_2 aG(boolean onlyDownload) {
            params.onlyDownload = onlyDownload;
            return this;
        }

        public a_2 aH(boolean forceRedownload) {
            params.forceRedownload = forceRedownload;
            return this;
        }

        public a_2 ag(String downloadUrl) {
            params.downloadUrl = downloadUrl;
            return this;
        }

        public a_2 ah(String title) {
            params.title = title;
            return this;
        }

        public a_2 ai(String updateMessage) {
            params.updateMessage = updateMessage;
            return this;
        }

        public a_2 d(Class<? extends VersionDialogActivity> activityClass) {
            params.activityClass = activityClass;
            return this;
        }

        public a_2 downloadDir(String dir) {
            params.downloadDir = dir;
            return this;
        }

        public VersionParams rX() {
            return params;
        }
    }
}
