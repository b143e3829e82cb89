/*
 * Uploads local files to Qiniu storage with the Qiniu Android SDK and reports each stage to an
 * UploadCallback. The constructor stores the upload token and one local file path. uploadImages
 * gives each path a remote key built from the prefix and the encoded current time, builds a fresh
 * UploadManager, and starts the put with progress and cancellation hooks. The completion handlers
 * share one map from local path to remote key, and they call onAllSuccess, with the keys in input
 * order, only once every path has succeeded. The static uploadHost, when set, reroutes upload
 * requests to that host.
 */
package com.lornevel.stulibrary.upload;

import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.http.UrlConverter;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.lornevel.library.util.EncodeUtil;
import com.lornevel.library.util.Logger2;
import com.lornevel.stulibrary.util.StringUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QiniuUploader {
    /**
     * 上传服务器的地址（如 "http://host:port"），替换七牛 zone2 上传地址的协议和主机；为空时直连七牛
     */
    public static String uploadHost;

    private String token;
    /**
     * Local file paths to upload; the constructor adds exactly one.
     */
    private ArrayList<String> keys;
    private UploadCallback callback;
    private UploadManager uploadManager;
    /**
     * Polled by each upload's cancellation signal through isCanceled().
     */
    private boolean isCanceled = false;

    public QiniuUploader(String token, String key, UploadCallback callback) {
        this.token = token;
        this.callback = callback;
        this.keys = new ArrayList<>();
        this.keys.add(key);
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    /**
     * Files larger than the 512 KB put threshold are sent in 256 KB chunks. Connect and response
     * timeouts are 10 seconds, and zone2 supplies the default upload hosts.
     */
    private void initUploadManager() {
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)
                .putThreshhold(512 * 1024)
                .connectTimeout(10)
                .responseTimeout(10)
                .zone(Zone.zone2)
                .urlConverter(new UrlConverter() {
                    @Override
                    public String convert(String url) {
                        return uploadHost == null ? url : uploadHost + URI.create(url).getRawPath();
                    }
                })
                .build();

        uploadManager = new UploadManager(config);
    }

    public void uploadImages(String prefix) {
        // Shared by all completion handlers of this call; it maps each local path to its uploaded
        // remote key. Its size is compared with keys to detect when every file is done.
        final Map<String, String> uploadedUrls = new HashMap<>();

        int size = keys.size();
        for (int i = 0; i < size; i++) {
            String key;
            // An empty prefix falls back to the fkls-headpic folder.
            if (StringUtil.isEmpty(prefix)) {
                key = "fkls-headpic/" + EncodeUtil.encode("" + System.currentTimeMillis()) + ".jpg";
            } else {
                key = prefix + "/" + EncodeUtil.encode("" + System.currentTimeMillis()) + ".jpg";
            }
            Logger2.i("QiniuClient", "key:" + key);

            this.callback.onItemStart();
            final int index = i;
            final String originalKey = keys.get(i);
            Map<String, String> map = new HashMap<>();
            map.put("x:arg", "value");
            UploadOptions options = new UploadOptions(map, null, false, new UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {
                    Logger2.e("QiniuClient progress() ", " i=" + index + " key= " + key + " percent=" + percent);
                    QiniuUploader.this.callback.onProgress(index, key, percent, originalKey);
                }
            }, new UpCancellationSignal() {
                @Override
                public boolean isCancelled() {
                    Logger2.i("QiniuClient", "isCancelled():" + isCanceled());
                    return isCanceled();
                }
            });

            // A new manager is built for each file, replacing the previous field value.
            initUploadManager();

            uploadManager.put(originalKey, key, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    Logger2.e("QiniuClient complete() ", " key=" + key + " info=" + info + " json=" + response);
                    if (info != null && info.isOK()) {
                        uploadedUrls.put(originalKey, key);

                        QiniuUploader.this.callback.onItemSuccess();

                        // A failed file never enters the map, so onAllSuccess does not fire for
                        // that batch.
                        if (uploadedUrls.size() == keys.size()) {
                            ArrayList<String> urls = new ArrayList<String>();
                            // Walking keys rather than the map keeps the returned remote keys in
                            // the same order as the input paths.
                            for (String keyLocal : keys) {
                                if (uploadedUrls.containsKey(keyLocal)) {
                                    urls.add(uploadedUrls.get(keyLocal));
                                    Logger2.e("QiniuClient", " i=" + index + " url= " + keyLocal);
                                }
                            }
                            QiniuUploader.this.callback.onAllSuccess(urls);
                        }
                    } else {
                        String desc;
                        if (info != null) {
                            desc = info.error;
                        } else {
                            // A null ResponseInfo is reported with an empty description.
                            desc = "";
                        }
                        QiniuUploader.this.callback.onItemError(originalKey, desc);
                    }
                }
            }, options);
        }
    }

}
