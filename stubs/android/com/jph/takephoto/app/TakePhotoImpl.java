// Stand-in for TakePhoto's TakePhotoImpl (com.jph.takephoto, not served by any registry). Camera and
// gallery are a device here: a capture writes a small generated PNG picture into the file the caller
// names (or the app's cache dir), a gallery pick writes one into the cache dir, and, when compression
// is enabled, a smaller copy goes to the cache dir as well. The result reaches the listener on the
// main thread, as an activity result would. What the user does next can be set with nextOutcome:
// PHOTO (default), CANCEL (takeCancel) or FAIL (takeFail); it applies to one capture or pick.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.IOException;

public class TakePhotoImpl implements TakePhoto {

    /** What the user does at the camera or gallery. */
    public enum Outcome { PHOTO, CANCEL, FAIL }

    /** The outcome of the next capture or pick; set back to PHOTO once used. */
    public static volatile Outcome nextOutcome = Outcome.PHOTO;

    /** Size of a generated (raw) picture. */
    static final int RAW_WIDTH = 1280;
    static final int RAW_HEIGHT = 960;

    private final Activity activity;
    private final Fragment fragment;
    private final TakeResultListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CompressConfig compressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.fragment = null;
        this.listener = listener;
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.activity = null;
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        File target = null;
        if (outPutUri != null && "file".equals(outPutUri.getScheme()) && outPutUri.getPath() != null) {
            target = new File(outPutUri.getPath());
        }
        take(target, "拍照失败");
    }

    @Override
    public void onPickFromGallery() {
        take(null, "选择图片失败");
    }

    private void take(final File target, final String failMessage) {
        final Outcome outcome = nextOutcome;
        nextOutcome = Outcome.PHOTO;
        final CompressConfig config = compressConfig;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (outcome == Outcome.CANCEL) {
                    listener.takeCancel();
                    return;
                }
                if (outcome == Outcome.FAIL) {
                    listener.takeFail(TResult.of(null), failMessage);
                    return;
                }
                TImage image;
                try {
                    image = makePicture(target, config);
                } catch (IOException | RuntimeException e) {
                    listener.takeFail(TResult.of(null), failMessage + ": " + e.getMessage());
                    return;
                }
                listener.takeSuccess(TResult.of(image));
            }
        });
    }

    private TImage makePicture(File target, CompressConfig config) throws IOException {
        File dir = new File(context().getCacheDir(), "takephoto");
        long now = System.currentTimeMillis();
        File original = target != null ? target : new File(dir, "picture_" + now + ".png");
        GeneratedPicture.write(original, RAW_WIDTH, RAW_HEIGHT, now);
        TImage image = new TImage(original.getPath());
        if (config != null) {
            int max = config.getMaxPixel() > 0 ? config.getMaxPixel() : Math.max(RAW_WIDTH, RAW_HEIGHT);
            float scale = Math.min(1f, max / (float) Math.max(RAW_WIDTH, RAW_HEIGHT));
            int width = Math.max(1, Math.round(RAW_WIDTH * scale));
            int height = Math.max(1, Math.round(RAW_HEIGHT * scale));
            File compressed = config.isEnableReserveRaw()
                    ? new File(dir, "compress_" + now + ".png")
                    : original;
            GeneratedPicture.write(compressed, width, height, now);
            image.setCompressPath(compressed.getPath());
        }
        return image;
    }

    private Context context() {
        if (activity != null) {
            return activity;
        }
        Context context = fragment.getActivity();
        if (context == null) {
            throw new IllegalStateException("fragment not attached");
        }
        return context;
    }
}
