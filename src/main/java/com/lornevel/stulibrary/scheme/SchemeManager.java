/*
 * Turns a link string into an in-app ARouter navigation. openUri parses the string, handleUri
 * hands the Uri to jumpToTarget, and jumpToTarget uses parseParams to read the page name from the
 * last path segment and the values from the query pairs. It then matches the page to a route and a
 * template Uri, and adds each parsed value to the Postcard as an int or a string, following the
 * marker the template gives that key. setPackage must have stored a non-empty package first,
 * because jumpToTarget calls getPackage, which throws otherwise, before it checks the page.
 */
package com.lornevel.stulibrary.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lornevel.library.util.Logger2;
import com.lornevel.stulibrary.util.SpUtil;

import java.util.HashMap;
import java.util.Map;

public class SchemeManager {
    private static final String TAG = "SchemeManager";
    private static final String KEY_PACKAGE = "SchemeManager.KEY_PACKAGE";

    /**
     * Persists the package through SpUtil; it is read back for every link, so it must be set
     * before the first one is handled.
     */
    public static void setPackage(String pkg) {
        SpUtil.putString2(KEY_PACKAGE, pkg);
    }

    /**
     * A missing or empty stored value raises IllegalStateException instead of returning a default.
     */
    private static String getPackage() {
        String pkg = SpUtil.getString(KEY_PACKAGE);
        if (TextUtils.isEmpty(pkg)) {
            throw new IllegalStateException("必须设置Package");
        }
        return pkg;
    }

    public static void open(Context context, String str) {
        openUri(context, str, false);
    }

    /**
     * A null or empty string is ignored and nothing opens; newTask is only carried through to
     * jumpToTarget.
     */
    public static void openUri(Context context, String str, boolean newTask) {
        if (!TextUtils.isEmpty(str)) {
            Uri uri = Uri.parse(str);
            String scheme = uri.getScheme();
            Logger2.i(TAG, "uri:" + uri + "  |scheme:" + scheme);
            handleUri(context, uri, newTask);
        }
    }

    public static void handleUri(Context context, Uri uri, boolean newTask) {
        jumpToTarget(context, uri, newTask);
    }
    public static Map<String, String> parseParams(Uri uri) {
        Map<String, String> map = new HashMap<>();
        if (uri != null) {
            Logger2.i(TAG, " uri=" + uri.toString());

            uri.getHost();
            String queryString = uri.getEncodedQuery();
            Logger2.i(TAG, " queryString=" + queryString);

            String lastPathSegment = uri.getLastPathSegment();
            Logger2.i(TAG, " lastPathSegment=" + lastPathSegment);
            if (!TextUtils.isEmpty(lastPathSegment)) {
                map.put("target_page", lastPathSegment);
                if (!TextUtils.isEmpty(queryString)) {
                    String[] pairs = queryString.split("&");
                    for (String s : pairs) {
                        String[] value = s.split("=");
                        if (value != null && value.length == 2) {
                            map.put(value[0], value[1]);
                        }
                    }
                }
            }
        }
        return map;
    }

    private static void jumpToTarget(Context context, Uri uri, boolean newTask) {
        Map<String, String> params = parseParams(uri);
        // Links without a page name end here silently, without the error toast.
        if (params == null || params.isEmpty() || !params.containsKey("target_page")) {
            return;
        }

        String targetPage = params.get("target_page");

        Intent skipIntent = new Intent("com.lornevel.action." + targetPage);
        // getPackage runs here, before the page is matched, so an unset package throws even for
        // unknown pages.
        skipIntent.setPackage(getPackage());
        Postcard aRouter = null;
        Logger2.i(TAG, "skipIntent:" + skipIntent + "   targetPage:" + targetPage);

        // Template URIs mark each parameter's type: "*d" int, "*l" long, "*s" string
        Map<String, String> uriParams = null;
        // Each template also goes through parseParams, so uriParams maps each parameter name to
        // its marker, plus target_page to the page name.
        if ("courseDetail".equals(targetPage)) {
            aRouter = ARouter.getInstance().build("/course/CourseDetailActivity");
            uriParams = parseParams(Uri.parse("shkt://learn-two.example/courseDetail?classId=*l"));
        } else if ("classDetail".equals(targetPage)) {
            aRouter = ARouter.getInstance().build("/course/ClassDetailActivity");
            uriParams = parseParams(Uri.parse("shkt://learn-two.example/classDetail?classId=*l&stuClassId=*l&seq=*l&clean=*l&courseId=*l&seqId=*l&status=*l"));
        } else if ("messageDetail".equals(targetPage)) {
            aRouter = ARouter.getInstance().build("/user/MessageDetailActivity");
            uriParams = parseParams(Uri.parse("shkt://learn-two.example/messageDetail?messageId=*d"));
        } else if ("STU_HOME".equals(targetPage)) {
            aRouter = ARouter.getInstance().build("/main/HomeActivity");
            uriParams = parseParams(Uri.parse("shkt://learn-two.example/STU_HOME"));
        } else if ("AIPractice".equals(targetPage)) {
            aRouter = ARouter.getInstance().build("/course/AIPracticeContentActivity");
            uriParams = parseParams(Uri.parse("shkt://learn-two.example/AIPractice?seqId=*s"));
        } else if ("AIOverviewResult".equals(targetPage)) {
            aRouter = ARouter.getInstance().build("/result/ResultActivity");
            uriParams = parseParams(Uri.parse("shkt://learn-two.example/AIOverviewResult?seqId=*s&workId=*s&workType=*d"));
        } else {
            // Unknown pages show the error toast and return before any navigation.
            Toast.makeText(context, "跳转链接错误!", Toast.LENGTH_SHORT).show();
            return;
        }

        // params always holds target_page at this point, so the loop runs. target_page itself
        // matches no marker and is passed as a string extra.
        if (!params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                Logger2.i(TAG, " key=" + entry.getKey() + " value=" + entry.getValue());
                if (uriParams != null) {
                    Logger2.i(TAG, " entry.getKey()=" + entry.getKey() + " entry.getValue()=" + entry.getValue());
                    if ("*d".equals(uriParams.get(entry.getKey()))) {
                        Logger2.i(TAG, "PLACE_HOLDER_INT");
                        // Example: messageId=42 with marker '*d' becomes withInt("messageId", 42).
                        // A non-numeric value makes Integer.valueOf throw NumberFormatException.
                        aRouter.withInt(entry.getKey(), Integer.valueOf(entry.getValue()));
                    } else if ("*l".equals(uriParams.get(entry.getKey()))) {
                        Logger2.i(TAG, "PLACE_HOLDER_LONG");
                        // Values marked '*l' are handed over as the raw string, not parsed to a
                        // number.
                        aRouter.withString(entry.getKey(), entry.getValue());
                    } else {
                        Logger2.i(TAG, "默认是字符串");
                        if ("url".equals(entry.getKey())) {
                            // Only the url key is decoded, because values come from the encoded
                            // query; other keys keep their percent-escapes.
                            aRouter.withString(entry.getKey(), Uri.decode(entry.getValue()).toString());
                        } else {
                            aRouter.withString(entry.getKey(), entry.getValue());
                        }
                    }
                } else {
                    Logger2.i(TAG, " entry.getKey()=" + entry.getKey() + " entry.getValue()=" + entry.getValue());
                    aRouter.withString(entry.getKey(), entry.getValue());
                }
            }
            if (newTask) {
                aRouter.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            aRouter.navigation();
        }
    }
}
