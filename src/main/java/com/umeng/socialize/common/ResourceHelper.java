/*
 * Looks up Android resource ids by type and name in the app's package, and throws instead of
 * returning 0 when a name is missing. A lazily created singleton holds the application context for
 * the layout, id and string shortcuts, while the static getResourceId works with any context.
 */
package com.umeng.socialize.common;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.umeng.socialize.utils.Constants;
import com.umeng.socialize.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public final class ResourceHelper {

    private static ResourceHelper instance = null;
    /**
     * Cached from the first context seen and reused for every later lookup, whatever context is
     * passed later.
     */
    private static String pacgageName = "";

    private Map<String, Integer> map = new HashMap<String, Integer>();

    private Context context = null;

    private ResourceHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first context is used; the argument of every later call is ignored.
     */
    public static synchronized ResourceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceHelper(context);
        }

        return instance;
    }

    public int getLayoutId(String key) {
        return getResourceId(context, "layout", key);
    }

    public int getId(String key) {
        return getResourceId(context, "id", key);
    }

    public int getStringId(String key) {
        return getResourceId(context, "string", key);
    }

    public static int getResourceId(Context context, String type, String key) {
        int id;
        Resources resources = context.getResources();

        if (TextUtils.isEmpty(pacgageName)) {
            pacgageName = context.getPackageName();
        }
        id = resources.getIdentifier(key, type, pacgageName);

        // getIdentifier returns 0 when no resource matches.
        if (id <= 0) {
            throw new RuntimeException(StringUtils.withHint(StringUtils.resourceMessage(pacgageName, type, key), Constants.RESOURCE_HINT));
        }

        return id;
    }


}
