/*
 * Edits the user's profile: it loads the user record, shows id, name, gender and avatar, and sends
 * name and avatar changes back to the server. The title-bar save button starts unclickable;
 * updateSaveButton enables it when the edited name is non-empty and differs from the loaded
 * nickName, while setSaveEnabled switches it directly around avatar uploads. An avatar change
 * flows from the camera or gallery dialog into takeSuccess, which previews the file and calls
 * getUploadToken; that calls uploadAvatar, which stores the new avatarUrl and enables save. Saving
 * sends avatarUrl and newName and closes the screen on success.
 */
package com.lornevel.user.userInfo;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.e;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;
import com.tracking.ClickTracker;
import com.lornevel.httplib.HttpCallback;
import com.lornevel.httplib.HttpException;
import com.lornevel.library.glide.GlideUtils;
import com.lornevel.library.glide.transform.CornerTransformation;
import com.lornevel.library.log.Logger;
import com.lornevel.stulibrary.base.TakePhotoActivity;
import com.lornevel.stulibrary.request.models.QiNiuTokenInfo;
import com.lornevel.stulibrary.upload.UploadCallback;
import com.lornevel.stulibrary.upload.UploadTask;
import com.lornevel.stulibrary.util.CacheUtils;
import com.lornevel.stulibrary.util.LogUtils;
import com.lornevel.stulibrary.util.StringUtils;
import com.lornevel.stulibrary.widgets.dialog.DialogUtils;
import com.lornevel.user.R;
import com.lornevel.user.request.OrderRequest;
import com.lornevel.user.request.model.UserInfoBean;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.File;
import java.util.ArrayList;

public class UserInfoActivity extends TakePhotoActivity implements View.OnClickListener {

	protected TextView userIdText;
	protected TextView birthdayText;
	protected AutoLinearLayout headLayout;
	protected ImageView avatarView;
	protected TextView nameEdit;
	protected TextView sexText;
	protected AutoLinearLayout sexLayout;

	/**
	 * The loaded name, used as the baseline in updateSaveButton; empty until loadUserInfo
	 * succeeds.
	 */
	protected String nickName = "";
	private int gender;
	/**
	 * Starts as the server's avatar and is replaced after an upload; this is the value save sends.
	 */
	private String avatarUrl;
	/**
	 * Last trimmed text of nameEdit, updated on every edit and sent as the name on save.
	 */
	private String newName = "";
	private int originalGender;
	private String originalAvatarUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_userinfo);
		initViews();
		loadUserInfo();
	}

	@Override
	protected void initTitle() {
		titleView.setText(R.string.userinfo);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(R.string.save);
		rightButton.setOnClickListener(this);
		// Only updateSaveButton and setSaveEnabled make this button clickable later.
		rightButton.setClickable(false);
	}

	@Override
	public void onClick(View view) {
		ClickTracker.track(view);
		if (view.getId() == R.id.llHead) {
			DialogUtils.showAvatarDialog(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClickTracker.track(v);
					// The camera writes into the avatar cache file, so its parent directory is
					// created first.
					File file = CacheUtils.getAvatarFile(UserInfoActivity.this);
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					Uri imageUri = Uri.fromFile(file);
					// takeSuccess prefers the compressed path this config produces and falls back
					// to the original.
					CompressConfig config = new CompressConfig.Builder()
							.setMaxPixel(800).enableReserveRaw(true).create();
					getTakePhoto().onEnableCompress(config, true);
					getTakePhoto().onPickFromCapture(imageUri);
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClickTracker.track(v);
					getTakePhoto().onPickFromGallery();
				}
			});
		} else if (view.getId() == R.id.tv_right) {
			// An empty user id means the profile never loaded, so the save is dropped and the
			// indicator hidden.
			showLoading();
			String mStuId = userIdText.getText().toString().trim();
			if (TextUtils.isEmpty(mStuId)) {
				hideLoading();
				return;
			}
			LogUtils.i("UserInfoActivity", "mStuId:" + mStuId);
			LogUtils.d("UserInfoActivity", "beforemNickName:" + nickName);
			LogUtils.d("UserInfoActivity", "mGender:"+gender);
			// 调用服务端接口 更新用户信息
			OrderRequest.updateUserInfo(avatarUrl, newName, Integer.toString(0),new HttpCallback<String>() {
							@Override
							public void onFailure(HttpException e) {
								hideLoading();
								showToast(e.getMessage().toString());
							}

							@Override
							public void onSuccess(String response) {		
							    UserInfoActivity.this.finish();
							}
			},this);
		}
	}

	private void initViews() {
		userIdText = (TextView) findViewById(R.id.tv_user_idnub);
		birthdayText = (TextView) findViewById(R.id.tv_user_birthday);
		headLayout = (AutoLinearLayout) findViewById(R.id.llHead);
		headLayout.setOnClickListener(this);
		avatarView = (ImageView) findViewById(R.id.ivHead);
		nameEdit = (TextView) findViewById(R.id.tv_user_name);
		nameEdit.setCursorVisible(true);
		sexText = (TextView) findViewById(R.id.tv_user_sex);
		sexLayout = (AutoLinearLayout) findViewById(R.id.user_sex);

		nameEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.track(v);
				nameEdit.setCursorVisible(false);
			}
		});

		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				LogUtils.d("UserInfoActivity", "beforeTextChanged:" + nameEdit.getText().toString().trim());
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				LogUtils.d("UserInfoActivity", "onTextChanged:" + nameEdit.getText().toString().trim());
			}

			@Override
			public void afterTextChanged(Editable s) {
				LogUtils.d("UserInfoActivity", "afterTextChanged:" + nameEdit.getText().toString().trim());
				// Each edit re-evaluates whether save may be pressed.
				updateSaveButton(nameEdit.getText().toString().trim());
			}
		});
	}

	/**
	 * 调用服务端接口获取Qiniu token
	 */
	public void getUploadToken(final String avatarPath) {
		// Hidden on either reply, then shown again for the upload; uploadAvatar's callbacks hide
		// it.
		showLoading();
		OrderRequest.getQiniuToken(new HttpCallback<QiNiuTokenInfo>() {
			@Override
			public void onFailure(HttpException e) {
				hideLoading();
				showToast(e.getMessage());
			}

			@Override
			public void onSuccess(QiNiuTokenInfo response) {
				hideLoading();
				if (response != null) {
					String token = response.getToken();
					String hostUrl = response.getHosturl();
					String bucketName = response.getBucketName();
					// With an empty token nothing is uploaded and save stays disabled, as
					// takeSuccess left it.
					if (!StringUtils.isEmpty(token)) {
						showLoading();
						uploadAvatar(token, hostUrl, avatarPath, bucketName);
					}
				}
			}
		},this);
	}
	public void uploadAvatar(String token, final String hostUrl,
			String filePath, String bucketName) {
		UploadTask task = new UploadTask(token, filePath, new UploadCallback() {
			@Override
			public void onSuccess(ArrayList<String> urls) {
				hideLoading();
				// An empty or null list leaves avatarUrl unchanged and save disabled.
				if (urls != null && urls.size() > 0) {
					// Example: hostUrl "host" and returned key "k.png" give "host/k.png".
					avatarUrl = hostUrl + "/" + urls.get(0);
					LogUtils.i("UserInfoActivity", "headpic=" + avatarUrl);
					setSaveEnabled(true);
				}
			}

			@Override
			public void onItemFailed(String imgPath, String errorText) {
				LogUtils.i("UserInfoActivity", "onItemFailed().reason:"+ errorText);
				LogUtils.i("UserInfoActivity", "onItemFailed().path:"+ imgPath);
				super.onItemFailed(imgPath, errorText);
				// Save stays disabled after a failed upload, so the old avatarUrl cannot be sent
				// with this photo pending.
				hideLoading();
			}
		});
		LogUtils.i("UserInfoActivity", "bucketName=" + bucketName);
		task.start(bucketName);
	}

	private void updateSaveButton(String newName) {
		this.newName = newName;
		// Example with nickName "Ann": "" or "Ann" leaves save disabled in grey, "Anna" enables it
		// in yellow.
		if (StringUtils.isEmpty(newName)) {// 用户姓名为空
			rightButton.setClickable(false);
			rightButton.setTextColor(getResources().getColor(R.color.color_dddddd));		
		} else {
			if (newName.equals(nickName)) {// 用户昵称未改变
				rightButton.setClickable(false);
				rightButton.setTextColor(getResources().getColor(R.color.color_dddddd));
			} else {
				rightButton.setTextColor(getResources().getColor(R.color.color_ffd400));
				rightButton.setClickable(true);
			}
		}
	}
	
	

	/**
	 * Sets the save state directly, without the name checks. It is used when a new photo is taken
	 * and when its upload succeeds.
	 */
	private void setSaveEnabled(boolean flags) {
		LogUtils.d("UserInfoActivity", "flags："+ flags);
		if (flags) {
			rightButton.setTextColor(getResources().getColor(R.color.color_ffd400));
			rightButton.setClickable(true);
		} else {
			rightButton.setClickable(false);
			rightButton.setTextColor(getResources().getColor(R.color.color_dddddd));
		}
	}

	/**
	 * Failure hides the indicator here; on success showUserInfo hides it.
	 */
	public void loadUserInfo() {
		showLoading();
		OrderRequest.getUserInfo(new HttpCallback<UserInfoBean>() {
			@Override
			public void onFailure(HttpException e) {
				hideLoading();
				showToast(e.getMessage().toString());
			}

			@Override
			public void onSuccess(UserInfoBean response) {
				showUserInfo(response);
			}
		},this);
	}

	public void showAvatar(boolean isCircular, String imageUrl) {
		// The default image is set first, so a null or empty URL, or isCircular false, leaves it
		// showing; otherwise GlideUtils loads the URL at 100 by 100.
		avatarView.setImageResource(R.drawable.default_avatar_new);
		if (!StringUtils.isEmpty(imageUrl)&&isCircular) {
			GlideUtils.loadImage(this, avatarView, R.drawable.default_avatar_new, imageUrl, 100, 100);
		}
	}

	public void showUserInfo(UserInfoBean response) {
		if (response != null) {
			// The indicator is hidden in both branches.
			hideLoading();
			userIdText.setText(response.getLoginNo());
			nickName = response.getName();
			// setText fires the TextWatcher, so newName becomes the trimmed loaded name and
			// updateSaveButton runs against it.
			nameEdit.setText(nickName);

			gender = response.getGender();
			originalGender=gender;
			// 0 shows "男" and 1 shows "女"; any other value leaves the label as the layout set it.
			if (gender==0) {
             	sexText.setText("男");
			}else if(gender==1){
				sexText.setText("女");
			}

			avatarUrl = response.getAvatar();
			originalAvatarUrl=avatarUrl;
			LogUtils.i("UserInfoActivity", "headpic:" + avatarUrl);
			showAvatar(true, avatarUrl);
		} else {
			LogUtils.i("UserInfoActivity", "response == null");
			hideLoading();
		}
	}

	@Override
	public void takeSuccess(TResult result) {
		Logger.d("pic path:" + result.getImage().getOriginalPath());
		Logger.d("pic compress path:" + result.getImage().getCompressPath());
		// Compression may give no path, in which case the original file is used.
		String imagePath = result.getImage().getCompressPath();
		if (TextUtils.isEmpty(imagePath)) {
			imagePath = result.getImage().getOriginalPath();
		}
		// The preview uses the local file right away, while the upload that sets avatarUrl
		// finishes later; save waits for it.
		loadAvatar(this, avatarView,R.drawable.default_avatar_new, imagePath);
		// This also overrides an enabled state from a name edit, so a pending name change cannot
		// be saved until this upload succeeds.
		setSaveEnabled(false);
		getUploadToken(imagePath);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Also forwards the result to permissionHelper, which this class does not declare.
		permissionHelper.onRequestPermissionsResult(requestCode, grantResults,requestCode);
	}
	
	/**
	 * 加载头像
	 * @param contet
	 * @param imageView
	 * @param placeholder
	 * @param path
	 */
	public static void loadAvatar(FragmentActivity contet, ImageView imageView,int placeholder, String path) {
		// Static and driven only by its parameters; Glide.with ties the request to the given
		// activity's lifecycle.
		Glide.with(contet).load(path).a(placeholder)
				.a(new Transformation[]{
						new e(contet),
						new CornerTransformation(contet, placeholder)
				}).b(placeholder).into(imageView);
	}
}
