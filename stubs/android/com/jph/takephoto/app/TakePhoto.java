// Stand-in for TakePhoto's TakePhoto interface (com.jph.takephoto, not served by any registry): what the
// app's TakePhotoActivity / TakePhotoFragment hand out through getTakePhoto(). The implementation is
// TakePhotoImpl; results come back through TakeResultListener.
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;

public interface TakePhoto {

    /** Takes a picture with the camera into the file of outPutUri. */
    void onPickFromCapture(Uri outPutUri);

    /** Picks a picture from the gallery. */
    void onPickFromGallery();

    /** Compresses the next pictures with config; the flag (a progress dialog) is accepted and not shown. */
    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    /** Host lifecycle hooks; the stand-in keeps no state across them. */
    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** Implemented by the screen that takes pictures. Called on the main thread. */
    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
