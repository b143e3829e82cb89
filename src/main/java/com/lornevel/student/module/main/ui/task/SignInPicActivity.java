/*
 * Photo step of the sign-in flow. The user takes a picture, which is compressed, uploaded to Qiniu
 * storage, loaded back for preview, and then submitted to the server as the attendance picture for
 * seqId. A ViewFlipper switches between four children: 0 at start, 1 once the uploaded picture has
 * loaded, 2 after a successful submit, and 3 after other submit errors. The flow runs openCamera,
 * takeSuccess, uploadImage (which fetches an upload token), uploadToQiniu, showPicture and finally
 * submitSign, with mPicUrl carrying the uploaded URL from upload to submit. Success and status 205
 * or 206 post a WorkProgress event, which closes the code step.
 */
package com.lornevel.student.module.main.ui.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.http.HttpCodeCallback;
import com.lornevel.library.util.ScreenUtil;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.CourseRequest2;
import com.lornevel.student.module.main.request.StudentRequest2;
import com.lornevel.student.module.main.workdata.WorkProgress;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.base.TakePhotoActivity;
import com.lornevel.stulibrary.request.models.QiNiuTokenInfo;
import com.lornevel.stulibrary.upload.QiniuUploader;
import com.lornevel.stulibrary.upload.UploadCallback;
import com.lornevel.stulibrary.util.DataCleanManager;
import com.lornevel.stulibrary.util.ToastUtil;
import com.lornevel.stulibrary.widgets.dialog.DialogUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

public class SignInPicActivity extends TakePhotoActivity {

    String seqId;
    String mPicUrl;
    ViewFlipper flipper;
    ImageView takePicView;
    ImageView imageView;
    TextView retakeView;
    TextView submitView;
    ImageView failTakePicView;
    /**
     * Created in onBarReady and tied to this activity; showPicture uses it to load the uploaded
     * image.
     */
    RequestManager glideManager;

    public static void start(Context context, String seqId) {
        Intent intent = new Intent(context, SignInPicActivity.class);
        intent.putExtra("seqId", seqId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);

        super.setContentView(R.layout.activity_signin_pic);
    }

    @Override
    protected void onViewInflated() {
        super.onViewInflated();

        seqId = getIntent().getStringExtra("seqId");
    }

    @Override
    protected void onBarReady() {
        super.onBarReady();

        titleView.setText("签到");

        glideManager = Glide.with(this);

        flipper = (ViewFlipper) findViewById(R.id.viewFlipper);

        takePicView = (ImageView) findViewById(R.id.ivTakePic);
        // The capture, retake and failure-screen buttons all call openCamera, so each retake
        // uploads a new file and replaces mPicUrl once that upload succeeds.
        takePicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCamera();
            }
        });

        imageView = (ImageView) findViewById(R.id.imageView);
        retakeView = (TextView) findViewById(R.id.tvRetake);
        retakeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCamera();
            }
        });

        submitView = (TextView) findViewById(R.id.tvSubmit);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSign();
            }
        });

        failTakePicView = (ImageView) findViewById(R.id.ivFailTakePic);
        failTakePicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCamera();
            }
        });

        // Every entry into this screen starts on child 0.
        flipper.setDisplayedChild(0);
    }

    /**
     * Creates the image file's parent directory when absent, then starts capture with compression
     * enabled. When starting capture throws, the user is shown a toast.
     */
    private void openCamera() {
        File file = DataCleanManager.getImageFile(this);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);

        // Compression uses a max pixel setting of 800 and keeps the raw file. takeSuccess falls
        // back to the original path when no compressed path is given.
        CompressConfig configCompress = new CompressConfig.Builder().setMaxPixel(800).enableReserveRaw(true).create();
        getTakePhoto().onEnableCompress(configCompress, true);
        try {
            getTakePhoto().onPickFromCapture(imageUri);
        } catch (Exception e) {
            showToast("无法打开相机");
        }
    }

    public void uploadImage(final String path) {
        showProgress();
        // Each upload first fetches a fresh token, host URL and bucket name from the server.
        StudentRequest2.getInstance().fetchQiniuToken(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                onTokenLoaded((QiNiuTokenInfo) data);
            }

            @Override
            public void onFailure(String message) {
                hideProgress();
                showToast(message);
            }

            public void onTokenLoaded(QiNiuTokenInfo result) {

                hideProgress();

                // A null token result stops the flow with progress already hidden. Otherwise
                // progress is shown again, because it was hidden at the top of this method.
                if (result != null) {
                    String token = result.getToken();
                    String hostUrl = result.getHosturl();
                    String bucketName = result.getBucketName();

                    showProgress();
                    uploadToQiniu(token, hostUrl, path, bucketName);
                }
            }
        });
    }

    // 七牛上传
    public void uploadToQiniu(String token, final String hostUrl, String path, String bucketName) {

        // One path is uploaded, so only the first returned key is used.
        QiniuUploader m7niuUploader = new QiniuUploader(token, path, new UploadCallback() {
            @Override
            public void onAllSuccess(ArrayList<String> urls) {
                hideProgress();
                // 上传成功
                if (urls != null && urls.size() > 0) {
                    // The URL is hostUrl and the key joined as they are, so host "H/" and key "k"
                    // give "H/k". Nothing inserts a separator.
                    mPicUrl = hostUrl + urls.get(0);

                    showPicture(mPicUrl);
                }
            }

            @Override
            public void onItemError(String f, String name) {
                super.onItemError(f, name);

                // 上传失败
                hideProgress();
                // A failed upload leaves mPicUrl unchanged and the flipper on its current child.
                showToast("图片加载失败");
            }
        });
        m7niuUploader.uploadImages(bucketName);
    }


    /**
     * Submit is reached from the preview, child 1, which showPicture displays only after mPicUrl
     * has been set.
     */
    private void submitSign() {

        showProgress();
        CourseRequest2.getInstance().uploadAttendancePic(seqId, mPicUrl, new HttpCodeCallback() {
            @Override
            public void onSuccess(Object data) {
                onSubmitSuccess((String) data);
            }

            @Override
            public void onError(int status, String message) {
                hideProgress();

                // Status 205 or 206 shows an alert whose confirm button posts WorkProgress,
                // closing the code step, and then finishes this screen. Other errors switch to
                // child 3, where the user can take another picture.
                if (status == 205 || status == 206) {
                    DialogUtils.showAlertDialog(SignInPicActivity.this, message, null, null, null, "确认", new DialogUtils.DialogCallback() {
                        @Override
                        public void onAction(Dialog dialog) {
                            EventBus.getDefault().post(new WorkProgress());
                            SignInPicActivity.this.finish();
                        }
                    }, false);
                } else {
                    flipper.setDisplayedChild(3);
                }
            }

            public void onSubmitSuccess(String result) {
                hideProgress();

                // The event closes the code step, while this screen stays open on child 2.
                EventBus.getDefault().post(new WorkProgress());
                flipper.setDisplayedChild(2);
            }
        });
    }

    @Override
    public void takeSuccess(TResult result) {

        super.takeSuccess(result);

        BaseApplication.getInstance().e("pic path:" + result.getImage().getOriginalPath());
        BaseApplication.getInstance().e("pic compress path:" + result.getImage().getCompressPath());

        // The compressed file is preferred. An empty compressed path falls back to the original
        // capture.
        String path = result.getImage().getCompressPath();
        if (TextUtils.isEmpty(path))
            path = result.getImage().getOriginalPath();

        uploadImage(path);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);

        // The failure message from the photo library is shown as is.
        ToastUtil.showToast(msg);
    }

    private void showPicture(String url) {
        showProgress();

        BaseApplication.getInstance().e("pic url:" + url);

        final int screentWidth = ScreenUtil.getScreenWidth(this);
        // The target width is the screen width minus 20dp on each side. For example, a 1080px
        // screen at 3x density gives 1080 - 60*2 = 960.
        final int imageWidth = screentWidth - ScreenUtil.dp2px(this, 20) * 2;
        String dstImageUrl = toRoundedUrl(url);

        // SIZE_ORIGINAL loads the bitmap at full size, so its real width and height give the
        // aspect ratio used below.
        glideManager.load(dstImageUrl).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                hideProgress();

                int w = resource.getWidth();
                int h = resource.getHeight();

                int width = imageWidth;
                // Height keeps the bitmap's aspect ratio: an 800x600 bitmap at width 960 gives
                // 600*960/800 = 720. Multiplying before dividing avoids integer truncation of the
                // ratio.
                int height = h * width / w;

                ViewGroup.LayoutParams layoutParam = imageView.getLayoutParams();
                // The existing layout params object is changed in place, and setImageBitmap
                // follows so the view is laid out again with the new size.
                layoutParam.height = height;
                layoutParam.width = width;
                imageView.setImageBitmap(resource);

                // The preview with the retake and submit buttons appears only after the image has
                // loaded.
                flipper.setDisplayedChild(1);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);

                hideProgress();
                showToast("图片加载失败");
            }
        });
    }

    /**
     * Builds the display URL with a roundPic corner radius of 16. A URL containing ?imageMogr2 is
     * returned unchanged, and any other URL gets the suffix appended, so "H/k" becomes
     * "H/k?roundPic/radius/16".
     */
    private String toRoundedUrl(String url) {
        String DST_URL;
        if (url.contains("?roundPic")) {  // 已经处理过，先去掉，然后再重建
            String NEW_FLAG = "?roundPic";
            DST_URL = url.substring(0, url.indexOf(NEW_FLAG)) + "?roundPic/radius/16";
        } else if (url.contains("?imageMogr2")) {
            DST_URL = url;
        } else {
            DST_URL = url + "?roundPic/radius/16";
        }
        return DST_URL;
    }

}
