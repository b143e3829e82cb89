// Stand-in for VersionCheckLib's (v1) VersionDialogActivity (not served by any registry), under the short
// names the code calls. The app's VersionUpdateActivity / VersionMergeActivity extend it.
//   rB()  shows the version dialog into alE (the app overrides it; the default is an AlertDialog)
//   rz()  the title, rA() the update message (from VersionParams)
//   rD()  downloads the params' URL with HttpURLConnection into the download folder, on a thread;
//         progress, completion and failure reach the a_2 listener on the main thread
//   a(a_2) download listener, a(c_2) dismiss listener
// The activity is the version dialog's OnDismissListener: a dismiss tells the c_2 listener and, when no
// download runs, finishes the activity. After a download it offers the file to the package installer.
package com.allenliu.versionchecklib.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionDialogActivity extends Activity implements DialogInterface.OnDismissListener {

    public static final String EXTRA_PARAMS = "com.allenliu.versionchecklib.VersionParams";
    private static final String TAG = "VersionDialogActivity";

    /** The version dialog. */
    protected Dialog alE;

    private VersionParams params;
    private com.allenliu.versionchecklib.a.a_2 downloadListener;
    private com.allenliu.versionchecklib.a.c_2 dismissListener;
    private volatile boolean downloading;
    private volatile int reportedProgress;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object extra = getIntent() == null ? null : getIntent().getSerializableExtra(EXTRA_PARAMS);
        params = extra instanceof VersionParams ? (VersionParams) extra : new VersionParams();
        rB();
    }

    public void a(com.allenliu.versionchecklib.a.a_2 listener) {
        downloadListener = listener;
    }

    public void a(com.allenliu.versionchecklib.a.c_2 listener) {
        dismissListener = listener;
    }

    public VersionParams getVersionParams() {
        return params;
    }

    /** Shows the version dialog: title, message, an update and a later button. */
    public void rB() {
        alE = new AlertDialog.Builder(this)
                .setTitle(rz())
                .setMessage(rA())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rD();
                    }
                })
                .setNegativeButton("以后再说", null)
                .create();
        alE.setOnDismissListener(this);
        alE.show();
    }

    public String rz() {
        return params.getTitle();
    }

    public String rA() {
        return params.getUpdateMessage();
    }

    /** Starts the download of the params' URL, unless one is running. */
    public void rD() {
        if (downloading) {
            return;
        }
        downloading = true;
        reportedProgress = -1;
        final String url = params.getDownloadUrl();
        final File dir = downloadDir();
        final boolean force = params.isForceRedownload();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(dir, fileName(url));
                    if (force || !file.isFile() || file.length() == 0) {
                        download(url, file);
                    }
                    finishDownload(file);
                } catch (IOException | RuntimeException e) {
                    Log.w(TAG, "download failed: " + url, e);
                    failDownload();
                }
            }
        }, "versionchecklib-download").start();
    }

    private File downloadDir() {
        if (params.getDownloadDir() != null) {
            return new File(params.getDownloadDir());
        }
        File base = getExternalCacheDir();
        if (base == null) {
            base = getCacheDir();
        }
        return new File(base, "versionchecklib");
    }

    private static String fileName(String url) {
        String name = url == null ? "" : Uri.parse(url).getLastPathSegment();
        return name == null || name.isEmpty() ? "update.apk" : name;
    }

    private void download(String url, File file) throws IOException {
        if (url == null || url.isEmpty()) {
            throw new IOException("no download URL");
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            long total = connection.getContentLength();
            File part = new File(file.getPath() + ".part");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        int progress = (int) (done * 100 / total);
                        if (progress != reportedProgress) {
                            reportedProgress = progress;
                            postProgress(progress);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (file.exists() && !file.delete()) {
                throw new IOException("cannot replace " + file);
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot rename " + part);
            }
        } finally {
            connection.disconnect();
        }
    }

    private void postProgress(final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (downloadListener != null) {
                    downloadListener.dP(progress);
                }
            }
        });
    }

    private void finishDownload(final File file) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                downloading = false;
                if (downloadListener != null) {
                    if (reportedProgress != 100) {
                        downloadListener.dP(100);
                    }
                    downloadListener.j(file);
                }
                offerInstall(file);
            }
        });
    }

    private void failDownload() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                downloading = false;
                if (downloadListener != null) {
                    downloadListener.rn();
                }
            }
        });
    }

    private void offerInstall(File file) {
        if (!file.getName().endsWith(".apk")) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (RuntimeException e) {
            Log.w(TAG, "no installer for " + file, e);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.a(dialog);
        }
        if (!downloading && !isFinishing()) {
            finish();
        }
    }
}
