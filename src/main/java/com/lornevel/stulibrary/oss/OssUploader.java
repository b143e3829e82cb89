/*
 * Uploads a file to the log bucket using temporary STS credentials. init builds a shared client
 * from the three credential parts and must run before upload, which otherwise fails on the null
 * client. upload builds the object name from the data path, date string, app version and file
 * name. It then does a blocking put and reports success as a boolean.
 */
package com.lornevel.stulibrary.oss;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.lornevel.library.util.Logger2;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.logupload.LogUploader;
import com.lornevel.stulibrary.util.AppConfig;
import com.lornevel.stulibrary.util.AppInfoUtils;

import java.io.File;

/**
 * 用 STS 临时凭证把文件同步上传到日志的 OSS bucket（endpoint 和 bucket 同 LogUploader）
 */
public class OssUploader {
    /**
     * Null until init runs; each init replaces it, for example when new credentials arrive.
     */
    private static OSSClient ossClient;

    public static void init(String keyId, String keySecret, String securityToken) {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        // Fifteen-second connect and socket timeouts, with up to two retries, before a failure is
        // reported.
        conf.setMaxErrorRetry(2);
        ossClient = new OSSClient(BaseApplication.getInstance(), LogUploader.endpoint,
                new OSSStsTokenCredentialProvider(keyId, keySecret, securityToken), conf);
    }

    /**
     * 对象名：dataPath + dateStr + "/V版本号/文件名"，与 LogUploader 相同
     *
     * @return 上传成功
     */
    public static boolean upload(String filePath, String dateStr) {
        File file = new File(filePath);
        // With dataPath P, dateStr D, version 1.2 and file /x/a.log, the key is P +
        // "D/V1.2/a.log"; only the file's name is used, not its folders.
        String objectKey = AppConfig.dataPath + dateStr + "/V" + AppInfoUtils.getVersionName() + "/" + file.getName();
        try {
            // putObject blocks until the put finishes, so this must run off the main thread;
            // client or service errors are logged and return false.
            return ossClient.putObject(new PutObjectRequest(LogUploader.bucketName, objectKey, filePath)) != null;
        } catch (ClientException | ServiceException e) {
            Logger2.e("OssUploader", "upload failed: " + e.getMessage());
            return false;
        }
    }
}
