/*
 * Wraps runtime permission checks and requests for one Activity and, once a request is granted,
 * continues the action that needed it: taking a photo, phoning or picking an image. Callers store
 * the pending phone number with setData before requesting and pass the system result to
 * onRequestPermissionsResult, whose request code selects the follow-up. Photo and gallery intents
 * start for result on the same Activity with codes 0 and 1.
 */
package com.lornevel.stulibrary.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.lornevel.library.util.Logger2;
import com.lornevel.stulibrary.base.BaseApplication;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class PermissionHelper {

    /**
     * A shared list of storage read/write and camera permissions for callers to request.
     */
    public static String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private Context context;
    private Activity activity;

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Phone number read by the call case (request code 1) of the result handler.
     */
    private String data;

    /**
     * Target file used by the photo case (request code 7).
     */
    private File file;

    public PermissionHelper(Context context) {
        this.context = context;
        // The context must be an Activity, because the cast throws otherwise and the Activity is
        // needed to start intents for result.
        activity = (Activity) context;
    }


    /**
     * 检查是否有任一权限已被授予
     *
     * @param permissions 申请的权限
     */
    public boolean hasPermissions(String... permissions) {
        // Returns true as soon as any one permission is granted, not all of them, and false when
        // called with no arguments.
        for (String permission : permissions) {
            if (checkPermission2(permission)) {
                return true;
            }
        }
        return false;
    }

    private boolean checkPermission2(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * 申请权限
     *
     * @param permissions 申请的权限
     */
    public void requestPermissions(Activity context, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(context, permissions, requestCode);
    }


    @SuppressLint("MissingPermission")
    public void onRequestPermissionsResult(int requestCode, int[] grantResults, int reqCode) {
        Logger2.i("PermissionsChecker", "grantResults:" + Arrays.toString(grantResults));
        // Acts only when the result's code equals the expected reqCode and every entry is granted;
        // a mismatched code also ends in the denied toast. For code 1 the dialled string is the
        // stored number followed by ,1.
        if (requestCode == reqCode && allGranted(grantResults)) {
            switch (requestCode) {
                case 7:
                    takePhoto(file);
                    break;
                case 1:
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data + ",1"));
                    context.startActivity(intent);
                    break;
                case 5:
                    pickImage();
                    break;
            }

        } else {
            Toast.makeText(context, "权限被拒绝", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean allGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            // -1 is PackageManager.PERMISSION_DENIED.
            if (grantResult == -1) {
                return false;
            }
        }
        return true;
    }


    public void takePhoto(File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri mUri = FileUriUtils.getContentUri(file, context);
        List<ResolveInfo> resolveInfoList = BaseApplication.getInstance().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            // Every app that can handle the capture intent gets write access to the content URI,
            // so whichever camera the user picks can save into the file.
            BaseApplication.getInstance().grantUriPermission(packageName, mUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        activity.startActivityForResult(intent, 0);
    }


    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);

        boolean couldnotpick = false;
        try {
            activity.startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            couldnotpick = true;
        }
        // If no app handles picks on external images, it retries against internal storage, and a
        // second failure is only logged.
        if (couldnotpick) {
            try {
                intent.setAction(Intent.ACTION_PICK);
                intent.setData(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                activity.startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean hasCallPermission() {

        // Checks the grant for this package through PackageManager and logs it next to
        // checkCallingOrSelfPermission for comparison.
        boolean hasCallPermission = context.getPackageManager().checkPermission(Manifest.permission.CALL_PHONE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        Logger2.i("PermissionsChecker", "permission:" + hasCallPermission + "  |" + "res:" + context.checkCallingOrSelfPermission(
                Manifest.permission.CALL_PHONE) + "   |ss:" + PackageManager.PERMISSION_GRANTED);
        return hasCallPermission;

    }


}
