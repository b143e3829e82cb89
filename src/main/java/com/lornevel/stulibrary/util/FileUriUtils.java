/*
 * Wraps FileProvider.getUriForFile with the authority '<package name>.provider', which must match
 * a provider declared for the app.
 */
package com.lornevel.stulibrary.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

@Deprecated
public class FileUriUtils {


    public static Uri getContentUri(File file, Context context) {
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationInfo().packageName
                + ".provider", file);
        return uri;
    }

}
