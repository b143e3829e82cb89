/*
 * Uploads log files for the jlog logger. It lists the logger's log folder and keeps the files that
 * the logger's filter selects. It can zip them, and it sends each one to an OSS bucket only when
 * the device is on Wi-Fi or Ethernet. The client starts with empty STS credentials, and after
 * ApiClient fetches a token, the callback swaps in the real credentials before it puts the files.
 * A file is deleted once putObject returns a result, so a file that stays in the folder is sent
 * again on the next upload.
 */
package com.lornevel.stulibrary.logupload;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.jiongbull.jlog.IStorage;
import com.jiongbull.jlog.Logger;
import com.jiongbull.jlog.util.FileUtils;
import com.jiongbull.jlog.util.LogUtils;
import com.jiongbull.jlog.util.NetUtils;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.stulibrary.request.ApiClient;
import com.lornevel.stulibrary.util.AppConfig;
import com.lornevel.stulibrary.util.AppInfoUtils;

import java.io.File;
import java.io.IOException;

/**
 * 日志上传组件:
 * 遍历日志文件夹，获取可以上传的文件，按需压缩后，在 WiFi 或以太网下上传
 */

public class LogUploader implements IStorage {

    /**
     * Shared static client; it is replaced on each upload that reaches the network step, and the
     * token callback uses it.
     */
    public static OSSClient ossClient;
    /**
     * OSS 接入点；测试和启动时指向替身服务器
     */
    public static String endpoint = "app.log.example";
    public static String bucketName = "fkls-app-log";
    /**
     * Read once when the class loads, so later changes to AppConfig.dataPath are not seen here.
     */
    private static String keyPrefix = AppConfig.dataPath;
    /**
     * When true, the filtered files are zipped and the zip files in the folder are uploaded
     * instead of the filtered list.
     */
    boolean compressLogs = false;

    @Override
    public void upload(final Logger logger) {
        File[] files;
        final Context context = logger.getContext();
        // If this folder does not exist, upload does nothing.
        String logPath = LogUtils.genDirPath(logger.getLogDir());
        File dir = new File(logPath);
        File[] activeFiles;

        if (FileUtils.isExist(dir)) {
            activeFiles = LogUtils.getLogFiles(dir);
            if (activeFiles != null) {
                // The filter uses the logger's zone offset, prefix and segment; LogUtils decides
                // which files pass.
                files = LogUtils.filterLogFiles(activeFiles,
                        logger.getZoneOffset(),
                        logger.getLogPrefix(),
                        logger.getLogSegment());
            } else {
                files = new File[0];
            }

            if (compressLogs) {
                for (File f : files) {
                    try {
                        LogUtils.zipLogs(f);
                    } catch (IOException e) {
                        Logger2.e(e.getMessage());
                    }
                }
            }
            // Returns without uploading unless a network is connected and it is Wi-Fi or Ethernet;
            // with compression on, the zips are still made before this check.
            if (!NetUtils.isNetConnected(context) ||
                    !(NetUtils.isWifiConnected(context) ||
                            NetUtils.isEthernetConnected(context))) {
                return;
            }
            //获取压缩包
            if (compressLogs) {
                // Takes every zip in the folder, including any left from earlier runs.
                files = FileUtils.getZipFiles(dir);
            }

            // An empty array still goes through the token fetch, with nothing to put.
            if (files != null) {

                ClientConfiguration conf = new ClientConfiguration();
                conf.setConnectionTimeout(15 * 1000); // 连接超时
                conf.setSocketTimeout(15 * 1000); // socket超时
                conf.setMaxConcurrentRequest(5);
                conf.setMaxErrorRetry(2);

                com.alibaba.sdk.android.oss.common.OSSLog.enableLog();

                // The empty credentials hold the place until the token callback replaces them,
                // before any put.
                ossClient = new OSSClient(context, endpoint, new OSSStsTokenCredentialProvider("", "", ""), conf);

                // Copied into a final local so the anonymous callback can read it.
                final File[] finalFiles = files;
                ApiClient.getInstance().fetchStsToken(new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String content) {
                        try {
                            // An empty response skips the upload and leaves all files in place.
                            if (!TextUtils.isEmpty(content)) {
                                JSONObject jsonObject = JSON.parseObject(content);
                                String akId = jsonObject.getString("assessKeyID");
                                String akSr = jsonObject.getString("assessKeyIDSecret");
                                String ts = jsonObject.getString("securityToken");
                                String dateTime = jsonObject.getString("currentTimeFormat");

                                ossClient.updateCredentialProvider(new OSSStsTokenCredentialProvider(akId, akSr, ts));
                                // 上传本地文件到指定的bucket和object
                                for (File file : finalFiles) {
                                    // Example: version name 2.1, file a.log, keyPrefix "x/" and
                                    // dateTime "t" give the object key "x/t/V2.1/a.log".
                                    String objectKey = "V" + AppInfoUtils.getVersionName() + "/" + file.getName();

                                    String objectKey2 = keyPrefix + dateTime + "/" + objectKey;

                                    PutObjectRequest put = new PutObjectRequest(
                                            bucketName, objectKey2, file.getPath());
                                    try {
                                        // putObject blocks, so the files are sent one after
                                        // another on the callback's thread.
                                        if (ossClient.putObject(put) != null) {
                                            Logger2.e("UploadLogFile.putObjectFromLocalFile Success");
                                            file.delete();
                                        }
                                    } catch (ClientException | ServiceException e) {
                                        // A file that fails stays on disk, and the loop moves on
                                        // to the next file.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any other exception, such as a parse failure, ends the loop; files
                            // already uploaded stay deleted.
                            Logger2.e("UploadLogFile.putObjectFromLocalFile Exception");
                        }
                    }

                    @Override
                    public void onFailure(String cancelMsg) {

                    }
                });
            }
        }
    }

}
