/*
 * Runs the settings screen: it opens the profile and feedback screens, clears the cache, checks
 * for updates, and shows the app version and cache size. Cache work runs on TaskManager's
 * background executor and reports back through mHandler with message code 1 (size loaded) or 2
 * (cache cleared), so cacheSizeText is only written from the handler's thread. The update row is
 * disabled while a check runs and re-enabled by onUpdateCheckFinished.
 */
package com.lornevel.user.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.tracking.ClickTracker;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.base.TaskManager;
import com.lornevel.stulibrary.util.CacheUtils;
import com.lornevel.stulibrary.util.DeviceUtils;
import com.lornevel.stulibrary.util.LogUtils;
import com.lornevel.stulibrary.util.UpdateManager;
import com.lornevel.user.R;
import com.lornevel.user.feedback.FeedbackActivity;
import com.lornevel.user.userInfo.UserInfoActivity;
import com.zhy.autolayout.AutoRelativeLayout;

public class SettingActivity extends BarActivity implements View.OnClickListener{

		
	protected AutoRelativeLayout personalDataLayout;
	protected AutoRelativeLayout feedbackLayout;
	protected AutoRelativeLayout clearCacheLayout;
	protected TextView cacheSizeText;
	protected TextView versionText;
	protected AutoRelativeLayout checkUpdateLayout;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so handleMessage may touch views; size is a field shared by both cases.
	 */
	private Handler mHandler = new Handler(){
		String size;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Code 1 comes from loadCacheSize and carries the measured size string.
			case 1:
				size = (String) msg.obj;
				LogUtils.i("SettingActivity", " size= "+ size);
				cacheSizeText.setText(size);
				break;

			// Code 2 comes from clearCache and also ends the loading indicator that clearCache
			// showed.
			case 2:
				hideLoading();
				size = (String) msg.obj;
				LogUtils.i("SettingActivity", " size= "+ size);
				cacheSizeText.setText("0K");
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up its views.
		super.setContentView(R.layout.activity_setting);
		initViews();
		// Called after initViews because the handler writes to cacheSizeText, which initViews
		// assigns.
		loadCacheSize();
	}	
	@Override
	protected void initTitle() {
		titleView.setText(R.string.setting);		
	}

	@Override
	public void onClick(View v) {
		ClickTracker.track(v);
		if(v.getId() == R.id.personal_data){
			startActivity(new Intent(this,UserInfoActivity.class));
		}else if(v.getId() == R.id.feedbacks_suggestions){
			startActivity(new Intent(this,FeedbackActivity.class));
		}else if(v.getId() == R.id.clear_cache){
			clearCache();
		} else if(v.getId() == R.id.rl_checkupdate){
			checkUpdate();
		}
	}
	private void initViews(){
		personalDataLayout = (AutoRelativeLayout) findViewById(R.id.personal_data);
		personalDataLayout.setOnClickListener(this);
		feedbackLayout = (AutoRelativeLayout) findViewById(R.id.feedbacks_suggestions);
		feedbackLayout.setOnClickListener(this);
		clearCacheLayout = (AutoRelativeLayout) findViewById(R.id.clear_cache);
		cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);
		clearCacheLayout.setOnClickListener(this);
		versionText = (TextView) findViewById(R.id.tv_version_number);
		versionText.setText(DeviceUtils.getVersionName());
		checkUpdateLayout = (AutoRelativeLayout) findViewById(R.id.rl_checkupdate);
		checkUpdateLayout.setOnClickListener(this);
	}

	public void loadCacheSize(){
		// Runs off the main thread; if measuring throws, the stack trace is printed and the label
		// keeps its layout text.
		TaskManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					String size = CacheUtils.getCacheSize(context);
					Message msg = new Message();
					msg.what= 1;   		
					msg.obj = size;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void clearCache(){
		// Every path hides this indicator again: success through message code 2, failure through
		// the post below.
		showLoading();
		TaskManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					CacheUtils.clearCache(context);
					String size = CacheUtils.getCacheSize(context);
					Message msg = new Message();
					msg.what= 2;
					msg.obj = size;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// Posted to mHandler so hideLoading runs on the main thread rather than the
					// worker.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							hideLoading();
						}
					});
				}
			}
		});
	}	

	/**
	 * 检查新版本
	 */
	public void checkUpdate(){
		// Further taps are ignored until onUpdateCheckFinished re-enables the row.
		checkUpdateLayout.setEnabled(false);
		UpdateManager.getInstance().checkUpdate(this,true,getClass().getName().toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();		
	}
	@Override
	public void onUpdateCheckFinished() {		
		// Undoes the disable done in checkUpdate once the check reports it has ended.
		checkUpdateLayout.setEnabled(true);
	}
	
}
