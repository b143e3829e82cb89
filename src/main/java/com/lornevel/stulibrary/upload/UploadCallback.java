/*
 * Listener for QiniuUploader events whose methods all do nothing, so a subclass overrides only the
 * ones it needs.
 */
package com.lornevel.stulibrary.upload;

import java.util.ArrayList;

public class UploadCallback {
    public void onItemStart() {
    }

    public void onProgress(int i, String str, double v, String keyLocal) {

    }

    public void onItemSuccess() {
    }
    public void onItemError(String keyLocal, String desc) {
    }
    public void onAllSuccess(ArrayList<String> arrayList) {
    }
}
