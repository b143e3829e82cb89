package com.lornevel.stulibrary.request.models;

import java.io.Serializable;

/**
 * 七牛上传凭证: the upload token, the bucket, and the host the uploaded key is appended to.
 */
public class QiNiuTokenInfo implements Serializable {
    private String token;
    private String bucketName;
    private String hosturl;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getHosturl() {
        return hosturl;
    }

    public void setHosturl(String hosturl) {
        this.hosturl = hosturl;
    }
}
