/*
 * Zips a file named in the start intent into an archive beside it, deletes the original and
 * uploads the zip to object storage, retrying failed uploads. Each intent runs on the
 * IntentService worker thread. uploadZip requests an upload token asynchronously and then blocks
 * on this service's monitor until the callback sets uploadDone, so the token response is read on
 * the worker thread. The token fields set up OssUploader, and its upload result goes to
 * onUploadFinished. Failures are counted per zip path, and retryUpload calls uploadZip again until
 * the count passes three.
 */
package com.lornevel.stulibrary.gather;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.httplib.HttpCallback;
import com.lornevel.httplib.HttpException;
import com.lornevel.stulibrary.oss.OssUploader;
import com.lornevel.stulibrary.request.ApiRequest;
import com.lornevel.library.util.Logger2;
import com.lornevel.stulibrary.util.StringUtil;
import com.lornevel.stulibrary.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadService extends IntentService {
    /**
     * Per zip path, the number of failures after the first one; the first failure stores 0.
     */
    private Map<String, Integer> retryCounts;
    private List<String> failedPaths;
    /**
     * uploadDone and authResponse are shared between the HTTP callback and the waiting worker
     * thread, and they are only touched while holding this service's monitor.
     */
    private boolean uploadDone = false;
    private String authResponse;

    public UploadService() {
        super("UploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger2.d("onHandleIntent");
        if (intent != null)
        {
            String filePath = intent.getStringExtra("UploadService.UPLOAD_FILE_PATH");
            if (!TextUtils.isEmpty(filePath)) {
                Collection<String> fileList = new ArrayList<>(1);
                fileList.add(filePath);
                try {
                    // The original is deleted only after zipping succeeds, so an IOException while
                    // zipping leaves it on disk.
                    String zipPath = buildZipPath(filePath);
                    ZipUtils.zipFiles(fileList, zipPath);
                    removeFile(filePath);
                    uploadZip(zipPath);
                }
                    catch (IOException e) {
                        e.printStackTrace();
                        onUploadError(filePath);

                }
            }
        }
    }

    private void onUploadError(String filePath) {
    }

    private String buildZipPath(String filePath) {
        // A last '.' at or before the last separator is not an extension, so the name is kept whole. Example:
        // "/a/b/log.txt" gives "/a/b" + "/log" + "_z.zip" = "/a/b/log_z.zip".
        int slash = filePath.lastIndexOf(File.separator);
        int dot = filePath.lastIndexOf(".");
        if (dot <= slash)
            dot = filePath.length();
        return filePath.substring(0, slash) + filePath.substring(slash, dot) + "_z.zip";
    }

    private void uploadZip(final String zipPath) {
        synchronized (UploadService.this) {
            // Both fields are cleared before each token request so that a retry cannot read the
            // previous attempt's response.
            uploadDone = false;
            authResponse = null;
        }
        ApiRequest.requestUploadToken(new HttpCallback<String>() {
            @Override
            public void onFailure(HttpException ex) {
                // A failure sets uploadDone but leaves authResponse null, which the waiting thread
                // treats as a failed upload.
                synchronized (UploadService.this) {
                    uploadDone = true;
                    UploadService.this.notifyAll();
                }
            }

            @Override
            public void onSuccess(String response) {
                synchronized (UploadService.this) {
                    uploadDone = true;
                    authResponse = response;
                    UploadService.this.notifyAll();
                }
            }
        }, this);
        synchronized (UploadService.this) {
            try {
                Logger2.d("wait .......");
                // Waiting on the flag in a loop covers spurious wakeups, and also the case where
                // the callback finished before wait was reached.
                while (!uploadDone)
                    UploadService.this.wait();
                if (uploadDone) {
                    if (!StringUtil.isEmpty(authResponse)) {
                        // Credentials and a security token from the response set up the uploader;
                        // the time string is passed to upload along with the path.
                        JSONObject jsonObject = JSON.parseObject(authResponse);
                        if (jsonObject != null) {
                            String keyId = jsonObject.getString("assessKeyID");
                            String keySecret = jsonObject.getString("assessKeyIDSecret");
                            String securityToken = jsonObject.getString("securityToken");
                            String dataStr = jsonObject.getString("currentTimeFormat");
                            OssUploader.init(keyId, keySecret, securityToken);
                            // Retries run recursively from here while the monitor is still held,
                            // which works because Java monitors are reentrant.
                            onUploadFinished(OssUploader.upload(zipPath, dataStr), zipPath);
                        }
                        else
                        {
                            onUploadFinished(false, zipPath);
                        }
                    }
                    else
                    {
                        onUploadFinished(false, zipPath);
                    }
                }
                else
                {
                    onUploadFinished(false, zipPath);
                }
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }

    private void removeFile(String zipPath) {
        if (!TextUtils.isEmpty(zipPath)) {
            File file = new File(zipPath);
            if (file.exists())
                file.delete();
        }
    }

    private void onUploadFinished(boolean result, String zipPath) {
        if (result && !TextUtils.isEmpty(zipPath)) {
            removeFile(zipPath);
            Logger2.i("UploadService", "上传日志成功");
        }
        else
        {
            if (failedPaths == null)
                failedPaths = new ArrayList<>(2);
            if (!failedPaths.contains(zipPath))
                failedPaths.add(zipPath);
            if (retryCounts == null)
                retryCounts = new HashMap<>(2);
            // Trace: successive failures store 0, 1, 2, 3 and then 4. retryUpload retries while
            // the count is at most 3, so one path gets its first attempt plus four retries before
            // its record is dropped.
            if (retryCounts.containsKey(zipPath)) {
                Integer count = retryCounts.get(zipPath);
                retryCounts.put(zipPath, ++count);
            }
            else
            {
                retryCounts.put(zipPath, 0);
            }
            retryUpload(zipPath);
        }
    }

    private void retryUpload(String zipPath) {
        if (failedPaths != null && failedPaths.size() > 0) {
            Integer count = retryCounts.get(zipPath);
            // 超过3次不进行提交
            if (count != null && count <= 3) {
                uploadZip(zipPath);
            }
            else
            {
                removeRecord(zipPath);
            }
        }


    }

    /**
     * Dropping the record does not delete the zip, so a file that ran out of retries stays on
     * disk; emptied collections are set back to null and created again on the next failure.
     */
    private void removeRecord(String zipPath) {
        retryCounts.remove(zipPath);
        failedPaths.remove(zipPath);
        if (retryCounts.size() == 0)
            retryCounts = null;
        if (failedPaths.size() == 0)
            failedPaths = null;
    }

}
