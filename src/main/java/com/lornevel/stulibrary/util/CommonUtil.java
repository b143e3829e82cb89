/*
 * Small stateless helpers: Joda-Time date formatting, thumbnail URL suffixes and a WeChat
 * availability check.
 */
package com.lornevel.stulibrary.util;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lornevel.library.util.EncodeUtil;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CommonUtil {

    public static String formatDate(LocalDate date, String formatPattern) {
        DateTimeFormatter formatter = DateTimeFormat.forPattern(formatPattern);
        return date.toString(formatter);
    }

    private static final String courseIdKey = EncodeUtil.encode("courseId");
    /**
     * The url comes back unchanged if either size is not positive or url is empty. Otherwise an
     * existing ?imageView tail is replaced, a URL with neither ?imageView nor ?imageMogr2 gets
     * one, and /format/webp is always appended: a.jpg, 100, 50 gives
     * a.jpg?imageView/3/w/100/h/50/format/webp.
     */
    public static String buildThumbnailUrl(String url, int width, int height) {
        if (width > 0 && height > 0 && !TextUtils.isEmpty(url)) {
            if (url.contains("?imageView")) {
                url = url.substring(0, url.indexOf("?imageView")) + "?imageView/3/w/" + width + "/h/" + height;
            } else if (!url.contains("?imageMogr2")) {
                url += "?imageView/3/w/" + width + "/h/" + height;
            }
            url += "/format/webp";
        }
        return url;
    }

    /**
     * 检测设备是否安装微信并且支持微信开放平台API
     */
    public static boolean isWeChatAvailable(Context context, String wxAppId) {

        // Creates a fresh API handle on each call, and both installation and API support must
        // hold.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, wxAppId);

        return wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();

    }
}
