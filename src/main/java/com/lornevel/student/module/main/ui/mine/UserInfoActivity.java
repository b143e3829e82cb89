/*
 * Shows the student's profile and saves a changed name or avatar. onCreate calls loadUserInfo,
 * which fills the views and records the loaded name, gender and avatar in fields. Setting the name
 * text fires the name watcher, so nickName starts as the loaded name. A captured or picked photo
 * goes through takeSuccess, then requestUploadToken, then uploadImage, and only a successful
 * upload replaces avatarUrl and enables save. Save sends the current avatarUrl, nickName and
 * gender through updateProfile and closes the screen on success.
 */
package com.lornevel.student.module.main.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;
import com.lornevel.library.glide.transform.CircleCropTransform;
import com.lornevel.library.http.HttpCallback2;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.StudentRequest2;
import com.lornevel.student.module.main.request.models.UserInfoBean;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.base.TakePhotoActivity;
import com.lornevel.stulibrary.request.models.QiNiuTokenInfo;
import com.lornevel.stulibrary.upload.QiniuUploader;
import com.lornevel.stulibrary.upload.UploadCallback;
import com.lornevel.stulibrary.util.CommonUtil;
import com.lornevel.stulibrary.util.DataCleanManager;
import com.lornevel.stulibrary.util.StringUtil;
import com.lornevel.stulibrary.widgets.dialog.DialogUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 个人信息
 */
public class UserInfoActivity extends TakePhotoActivity implements View.OnClickListener {

    protected TextView nameEdit;//真实姓名
    protected SimpleDraweeView headImage;//头像
    protected LinearLayout headLayout;//修改头像
    protected TextView idNumText;//学号
    protected TextView birthdayText;//出生日期
    protected TextView sexText;//性别
    protected LinearLayout sexLayout;//修改性别

    /**
     * Trimmed name as last seen by updateSaveButton; save sends this field, not the text view. It
     * stays empty until the name text is first set.
     */
    private String nickName = "";
    private int gender;
    private String avatarUrl;

    /**
     * Starts the screen with no extras; everything it shows is fetched by loadUserInfo.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, UserInfoActivity.class);
        context.startActivity(starter);
    }

    /**
     * Name as loaded from the profile; updateSaveButton compares the trimmed input against it to
     * decide whether save is enabled.
     */
    protected String originalName = "";
    private int originalGender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(AppResources.LayoutRes.activity_userinfo);
        loadUserInfo();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The head row opens a chooser whose first action takes a camera photo and whose second
        // picks from the gallery; the chosen image then reaches takeSuccess.
        if (id == AppResources.IdRes.llHead) {
            DialogUtils.showChooseImageDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The camera writes into this file, so any missing parent folders are created
                    // before capture starts.
                    File file = DataCleanManager.getImageFile(UserInfoActivity.this);
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    Uri imageUri = Uri.fromFile(file);

                    // Captured images are compressed to at most 800 pixels, and the raw file is
                    // kept as well.
                    CompressConfig compressConfig = new CompressConfig.Builder()
                            .setMaxPixel(800)
                            .enableReserveRaw(true)
                            .create();
                    getTakePhoto().onEnableCompress(compressConfig, true);
                    // A failure to start the camera is swallowed, so the tap has no visible
                    // effect.
                    try {
                        getTakePhoto().onPickFromCapture(imageUri);
                    } catch (Exception e) {
                        // ignored
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getTakePhoto().onPickFromGallery();
                }
            });
        } else if (id == AppResources.IdRes.tv_right) {
            showLoading();
            final String mStuId = idNumText.getText().toString().trim();
            if (!TextUtils.isEmpty(mStuId)) {
                Logger2.e("UserInfoActivity", "mStuId:" + mStuId);
                Logger2.i("UserInfoActivity", "beforemNickName:" + originalName);
                Logger2.i("UserInfoActivity", "mGender:" + gender);
                showLoading();
                // Sends avatarUrl as it is now: the loaded avatar until an upload reaches
                // onAllSuccess, then prefix plus key. Gender is sent as its decimal string. It is
                // assigned only from the loaded profile, so this screen sends it back unchanged.
                StudentRequest2.getInstance().updateProfile(avatarUrl, nickName, Integer.toString(gender), new HttpCallback2<String>() {
                    @Override
                    public void handleSuccess(String o) {
                        hideLoading();
                        showToast("修改成功");
                        UserInfoActivity.this.finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        hideLoading();
                        showToast(message);
                    }
                });
            } else {
                hideLoading();
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText(AppResources.StringRes.userinfo);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(AppResources.StringRes.save);
        rightButton.setOnClickListener(UserInfoActivity.this);
        // Starts disabled. Only a name change (updateSaveButton) or an uploaded photo
        // (setSaveEnabled) turns it on.
        rightButton.setClickable(false);
        idNumText = (TextView) findViewById(AppResources.IdRes.tv_user_idnub);
        birthdayText = (TextView) findViewById(AppResources.IdRes.tv_user_birthday);
        headLayout = (LinearLayout) this.findViewById(AppResources.IdRes.llHead);
        headLayout.setOnClickListener(this);
        headImage = (SimpleDraweeView) findViewById(AppResources.IdRes.ivHead);
        nameEdit = (TextView) findViewById(AppResources.IdRes.tv_user_name);
        nameEdit.setCursorVisible(true);
        sexText = (TextView) findViewById(AppResources.IdRes.tv_user_sex);
        sexLayout = (LinearLayout) this.findViewById(AppResources.IdRes.user_sex);

        nameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEdit.setCursorVisible(false);
            }
        });
        // The watcher fires for user edits and also for the setText call in loadUserInfo. Only
        // afterTextChanged acts: it passes the trimmed text to updateSaveButton.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger2.i("UserInfoActivity", "beforeTextChanged:" + nameEdit.getText().toString().trim());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger2.i("UserInfoActivity", "onTextChanged:" + nameEdit.getText().toString().trim());

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger2.i("UserInfoActivity", "afterTextChanged:" + nameEdit.getText().toString().trim());
                updateSaveButton(nameEdit.getText().toString().trim());
            }
        });
    }

    /**
     * Fetches an upload token, host prefix and bucket name, then hands them to uploadImage. A null
     * result or an empty token ends the chain without a message, leaving the preview shown,
     * avatarUrl unchanged and save disabled.
     */
    public void requestUploadToken(final String filePath) {
        showLoading();
        StudentRequest2.getInstance().fetchQiniuToken(new HttpCallback2<QiNiuTokenInfo>() {
            @Override
            public void handleSuccess(QiNiuTokenInfo result) {
                hideLoading();
                if (result != null) {
                    String token = result.getToken();
                    final String prefix = result.getHosturl();
                    final String bucketName = result.getBucketName();
                    if (!StringUtil.isEmpty(token)) {
                        showLoading();
                        uploadImage(token, prefix, filePath, bucketName);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                hideLoading();
                showToast(message);
            }
        });
    }

    /**
     * Uploads the file at paths into the given bucket. Only the first returned key is used, and
     * avatarUrl becomes prefix plus key with no separator added. For example, prefix "h/" and key
     * "k1" give "h/k1".
     */
    public void uploadImage(String token, final String prefix, final String paths, final String bucketName) {
        QiniuUploader mQiniuUtils = new QiniuUploader(token, paths, new UploadCallback() {

            @Override
            public void onAllSuccess(ArrayList<String> keyList) {
                hideLoading();
                if (keyList != null && keyList.size() > 0) {
                    String headpic = keyList.get(0);
                    avatarUrl = prefix + headpic;
                    Logger2.e("UserInfoActivity", "headpic=" + avatarUrl);
                    setSaveEnabled(true);
                }
            }

            // An upload error only logs and hides loading; avatarUrl and the disabled save button
            // stay as they were.
            @Override
            public void onItemError(String key, String info) {
                Logger2.e("UserInfoActivity", "onItemFailed().reason:" + info);
                Logger2.e("UserInfoActivity", "onItemFailed().path:" + key);
                super.onItemError(key, info);
                hideLoading();
            }
        });
        Logger2.e("UserInfoActivity", "bucketName=" + bucketName);
        mQiniuUtils.uploadImages(bucketName);
    }


    /**
     * Stores the trimmed name and enables save only when it is non-empty and differs from the
     * loaded name. With a loaded name "abc", typing "abc " trims back to "abc" and leaves save
     * off, while "abd" turns it on. A later edit can switch off a save button that an upload had
     * enabled.
     */
    private void updateSaveButton(String nickName) {
        this.nickName = nickName;
        if (!StringUtil.isEmpty(this.nickName)) {
            if (this.nickName.equals(originalName)) {
                rightButton.setClickable(false);
                rightButton.setTextColor(getResources().getColor(AppResources.ColorRes.color_dddddd));
            } else {
                rightButton.setTextColor(getResources().getColor(AppResources.ColorRes.color_ffd400));
                rightButton.setClickable(true);
            }
        } else {
            rightButton.setClickable(false);
            rightButton.setTextColor(getResources().getColor(AppResources.ColorRes.color_dddddd));
        }
    }


    /**
     * Sets clickability and colour together: yellow and clickable when true, grey and not
     * clickable when false.
     */
    private void setSaveEnabled(boolean flags) {
        Logger2.i("UserInfoActivity", "flags：" + flags);
        if (flags) {
            rightButton.setTextColor(getResources().getColor(AppResources.ColorRes.color_ffd400));
            rightButton.setClickable(true);
        } else {
            rightButton.setClickable(false);
            rightButton.setTextColor(getResources().getColor(AppResources.ColorRes.color_dddddd));
        }
    }


    /**
     * Requests the profile. On a non-null result it fills the login number, name, gender label and
     * avatar, and records the loaded name, gender and avatar for later comparison and saving.
     */
    public void loadUserInfo() {
        showLoading();
        StudentRequest2.getInstance().loadProfile(new HttpCallback2<UserInfoBean>() {
            @Override
            public void handleSuccess(UserInfoBean result) {
                hideLoading();
                if (result != null) {
                    hideLoading();
                    idNumText.setText(result.getLoginNo());
                    originalName = result.getName();
                    nameEdit.setText(originalName);

                    gender = result.getGender();
                    originalGender = gender;
                    // Codes 0 and 1 both show 男 and 2 shows 女; any other code leaves the label
                    // unchanged.
                    if (gender == 0 || gender == 1) {
                        sexText.setText("男");
                    } else if (gender == 2) {
                        sexText.setText("女");
                    }
                    avatarUrl = result.getAvatar();
                    // Shows a 100 by 100 thumbnail URL built from the avatar rather than the full
                    // image.
                    headImage.setImageURI(CommonUtil.buildThumbnailUrl(avatarUrl, 100, 100));
                }
            }

            @Override
            public void onFailure(String message) {
                hideLoading();
                showToast(message);
            }
        });
    }

    @Override
    public void takeSuccess(TResult result) {
        BaseApplication.getInstance().e("pic path:" + result.getImage().getOriginalPath());
        BaseApplication.getInstance().e("pic compress path:" + result.getImage().getCompressPath());
        // Uses the compressed file when compression produced one, otherwise the original.
        String path = result.getImage().getCompressPath();
        if (TextUtils.isEmpty(path)) {
            path = result.getImage().getOriginalPath();
        }
        // Previews the local file right away. avatarUrl changes only after the upload succeeds, and
        // save waits for it.
        loadImage(this, headImage, AppResources.DrawableRes.default_avatar_new, path);
        setSaveEnabled(false);
        requestUploadToken(path);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        activityHelper.onRequestPermissionsResult(requestCode, grantResults, requestCode);
    }

    /**
     * Loads a path or URL into the view, centre-cropped and then cut to a circle, and shows
     * defaultSrc while loading and on error.
     */
    public static void loadImage(FragmentActivity activity, ImageView view, int defaultSrc, String path) {
        Glide.with(activity)
                .load(path)
                .placeholder(defaultSrc)
                .transform(new CenterCrop(activity), new CircleCropTransform(activity, defaultSrc))
                .error(defaultSrc)
                .into(view);
    }
}
