/*
 * Wraps an IjkVideoView with a PlayerControllerView, a thumbnail and start-button overlay, a tip
 * layer with a retry button, and a prompt shown before playing on mobile data. Playback begins
 * from the start button or the prompt, through VideoPlayListener.startPlay when a listener is set
 * and otherwise through startPlayback, which calls playUrl. startPlayback then seeks to a position
 * kept in a SQLite table keyed by seqid and checked against the user and fragment. The host must
 * forward onResume, onPause and onDestroy. onPause saves the player state and position, writes
 * them to the table and releases the player; onResume rebuilds it from videoUrl, and onDestroy
 * unregisters the connectivity receiver and closes the database. A connectivity broadcast pauses
 * playback and shows a tip when the device is connected but not on Wi-Fi.
 */
package com.lornevel.student.module.main.widgets.ijk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornevel.library.util.Logger2;
import com.lornevel.stulibrary.util.NetworkUtil;
import com.lornevel.library.util.ScreenUtil;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.database.VideoDbHelper;
import com.lornevel.student.module.main.widgets.ijk.media.IjkVideoView;
import com.lornevel.stulibrary.util.AppConstants;
import com.lornevel.stulibrary.util.StringUtil;
import com.lornevel.stulibrary.util.UserInfo;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayerView extends RelativeLayout {

	private IjkVideoView videoView;
	private ImageView startButton;
	private PlayerControllerView mediaController;
	private RelativeLayout thumbLayout;

	private RelativeLayout tipLayout;
	private TextView tryAgainButton;
	private TextView tipText;
	private ImageView exceptionBackButton;
	private Context mContext;
	private LinearLayout flowTipLayout;
	/**
	 * Player state captured in onPause and read by onResume; onDestroy resets it to 0, which makes
	 * onResume skip reloading.
	 */
	private int state;
	private int savedPosition = 0;
	private String videoUrl;

	// 1: resumed, 2: paused, 3: destroyed
	private int lifecycleState;
	private PlayListener playListener;
	/**
	 * Set when playback ends away from the end of the video; playUrl seeks to it once and then
	 * clears it.
	 */
	int resumePosition = 0;
	private int pausedPosition;
	private String fragment = "0";
	private String seqid = "";

	private SQLiteOpenHelper dbHelper;
	private SQLiteDatabase database;
	String tableName = "video";
	private View outView;

	/**
	 * Registered in init and unregistered only in onDestroy, so each instance needs onDestroy to
	 * balance the registration.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				pauseOnMobileData();

			}
		}
	};

	private void pauseOnMobileData() {
		// "Mobile" here means connected but not on Wi-Fi; a disconnected device does not pause
		// through this path.
		boolean isMobile = NetworkUtil.isNetworkConnected(getContext()) && !NetworkUtil.isWifi(getContext());
		if (isMobile && videoView != null && videoView.isPlaying()) {
			videoView.pause();
			showNetworkTip("您正在使用非Wi-Fi网络，播放可能产生流量费用");
		}
	}

	public VideoPlayerView(Context context) {
		super(context);
		init(context);
	}

	public VideoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@TargetApi(21)
	public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	private void init(Context context) {
		mContext = context;

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.mContext.registerReceiver(networkReceiver, filter);

		LayoutInflater.from(mContext).inflate(AppResources.LayoutRes.player_view_video_item, this, true);

		startButton = (ImageView) findViewById(AppResources.IdRes.start);

		thumbLayout = (RelativeLayout) findViewById(AppResources.IdRes.rlThumb);

		videoView = (IjkVideoView) findViewById(AppResources.IdRes.main_video);
		mediaController = new PlayerControllerView(mContext, this);
		// The controller is built with a reference to this view and attached to the player.
		videoView.setMediaController(mediaController);

		tipLayout = (RelativeLayout) findViewById(AppResources.IdRes.tip_layout);
		tipLayout.setVisibility(View.GONE);
		tipText = (TextView) findViewById(AppResources.IdRes.text_tip);
		tryAgainButton = (TextView) findViewById(AppResources.IdRes.btn_try_again);
		exceptionBackButton = (ImageView) findViewById(AppResources.IdRes.iv_exception_back);
		flowTipLayout = (LinearLayout) findViewById(AppResources.IdRes.tv_liuliangbofang);

		dbHelper = new VideoDbHelper(mContext);
		// One writable handle is kept for the view's lifetime and is used by startPlayback,
		// onPause and getHistoryPlayTime until onDestroy closes it.
		database = dbHelper.getWritableDatabase();

		setListeners(context);

	}

	public void setOutView(View outView){
		this.outView = outView;
	}

	public void setVideoSeqid(String seqid) {
		this.seqid = seqid;
	}

	public void setVideoFragment(String fragment) {
		this.fragment = fragment;
	}

	public String getVideoFragment() {
		return fragment;
	}

	//隐藏外部视图 变全屏
	public void setScreenState(boolean isFullScreen){
		if (outView!=null){
			if (isFullScreen){
				outView.setVisibility(View.GONE);
			}else {
				outView.setVisibility(View.VISIBLE);
			}
		}
	}


	//显示或隐藏全屏按钮
	public void setControllerShown(boolean bVisible){
		if (mediaController!=null){
			mediaController.setFullButtonVisible(bVisible);
		}
	}

	//当前回放课程名称
	public void setCourseTitle(String courseTitle){
		mediaController.setCourseTitle(courseTitle);
	}

	//是否显示回放课程名称
	public void setCourseTitleShow(int state){
		mediaController.setCourseTitleShow(state);
	}

	private void setListeners(Context context) {
		videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer iMediaPlayer) {
				thumbLayout.setVisibility(View.VISIBLE);
				startButton.setVisibility(View.VISIBLE);

				// Finishing within 1000 ms of the duration counts as complete. For example, with a
				// duration of 60000 and a position of 59500 the difference is 500, so complete()
				// is called. At position 30000 the position is kept in resumePosition and a
				// network toast is shown instead.
				if(videoView.getDuration()>0 && (videoView.getDuration()-videoView.getCurrentPosition()<1000)){
					// 播放完成
					if(videoPlayListener!=null) {
						videoPlayListener.complete();
					}
				}else{
					resumePosition = videoView.getCurrentPosition();
					Toast.makeText(mContext, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
				}
			}
		});

		startButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// On mobile data the first tap only swaps the start button for the data-usage
				// prompt; tapping that prompt starts playback.
				boolean isMobile = NetworkUtil.isNetworkConnected(getContext()) && !NetworkUtil.isWifi(getContext());
				if (isMobile) {
					flowTipLayout.setVisibility(View.VISIBLE);
					startButton.setVisibility(View.GONE);
				} else {
					if(videoPlayListener != null){
						videoPlayListener.startPlay();
					}else{
						startPlayback();
					}
				}
			}
		});

		tryAgainButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideTip();
				// Retry resumes through the controller only when the player reports state 4;
				// otherwise it just hides the tip.
				if(videoView!=null && videoView.getmCurrentState() == 4 && mediaController!=null){
					mediaController.resume();
				}

			}
		});

		exceptionBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ScreenUtil.getScreenOrientation((Activity) mContext) == 0) {
					showController();
				}
			}
		});

		flowTipLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				flowTipLayout.setVisibility(View.GONE);
				videoView.setVisibility(View.VISIBLE);
				if(videoPlayListener != null){
					videoPlayListener.startPlay();
				}else{
					startPlayback();
				}
			}
		});
	}

	public void startPlayback() {
		// Without a URL from setVideoUrlAndPlay, nothing is shown or played.
		if (videoUrl == null) {
			return;
		}
		boolean isConnected = NetworkUtil.isNetworkConnected(getContext());
		if (isConnected) {

			startButton.setVisibility(View.GONE);
			thumbLayout.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);

			hideTip();

			playUrl(videoUrl);
			fragment = getVideoFragment();
			// The table name is quoted inside the SQL, while seqid is passed as a bound argument.
			Cursor cursor = database.rawQuery("select * from '" + tableName + "' where seqid=?", new String[]{seqid});

			Logger2.e("videoplayerView"+"  seqid============"+seqid);
			Logger2.e("videoplayerView"+"  tableName============"+tableName);

			// 恢复上次的播放位置
			if (cursor.moveToFirst()) {
				String userId = cursor.getString(cursor.getColumnIndex("userid"));
				// A saved position is used only when the row's userid matches the current user and
				// both fragment and seqid match; otherwise playback runs from wherever playUrl
				// left it.
				if (UserInfo.getInstance().getUserNo().equals(userId)) {
					String seqid1 = cursor.getString(cursor.getColumnIndex("seqid"));
					int position = cursor.getInt(cursor.getColumnIndex("position"));
					String fragment1 = cursor.getString(cursor.getColumnIndex("fragment"));
					if (fragment.equals(fragment1) && seqid.equals(seqid1)) {
						videoView.seekTo(position);
					}
				}

			}
			cursor.close();
		} else {
			Toast.makeText(mContext, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Does nothing; the thumbnail is not set from here.
	 */
	public void setVideoPic(String videoPic) {}

	public void setVideoUrlAndPlay(String videoUrl, boolean play) {

		// A null URL is ignored and the previous one is kept; a non-null URL is stored even when
		// play is false, for a later startPlayback or onResume.
		if (videoUrl != null) {
			this.videoUrl = videoUrl;

			if (play) startPlayback();

		}
	}
	public void setRatios(List<Integer> ratios){
		if(mediaController!=null){
			mediaController.setRatios(ratios);
		}
	}



	private void playUrl(String url) {
		Uri uri = Uri.parse(url);
		if (mediaController != null) {
			mediaController.start();
		}

		// In state 5 the URI is set again and a pending resumePosition is applied once. In any
		// other state, current playback is stopped before the new URI is set.
		if (videoView.getmCurrentState() == 5) {
			videoView.setVideoURI(uri);
			if (resumePosition > 0){
				videoView.seekTo(resumePosition);
				resumePosition = 0;
			}
			videoView.start();
		} else {
			if (videoView.isPlaying()) {
				videoView.stopPlayback();
			}

			videoView.setVideoURI(uri);
			videoView.start();
		}
	}

	public void onResume() {
		// Repeated onResume calls without an onPause in between do nothing.
		if (lifecycleState != 1) {
			lifecycleState = 1;
			if (!TextUtils.isEmpty(videoUrl)) {
				Logger2.i(" state=" + state + "  == onResume()");
				// States 0 and 5 skip the reload. States 1, 2 and 3 seek to savedPosition and
				// play, and state 4 seeks and then pauses through the controller.
				if (state != 0 && state != 5) {
					if (mediaController != null)
						mediaController.start();

					Uri uri = Uri.parse(videoUrl);
					videoView.setVideoURI(uri);

					videoView.seekTo(savedPosition);

					if (state == 3 || state == 1 || state == 2) {
						videoView.start();
					} else if (state == 4) {
						mediaController.pause();
					}

				}
			}
		}
	}

	public void onPause() {
		if (lifecycleState != 2) {
			lifecycleState = 2;
			// State and position must be read before release() below tears the player down.
			state = videoView.getmCurrentState();
			Logger2.i(" state=" + state + "  == onPause()");
			pausedPosition = videoView.getCurrentPosition();

			if (videoUrl != null || !TextUtils.isEmpty(videoUrl)) {
				// 保存播放位置
				Cursor cursor = database.rawQuery("select * from '" + tableName + "' where seqid=?", new String[]{seqid});
				// An existing row is updated only if it belongs to the current user, and a row
				// owned by another user is left as is. When there is no row for seqid, a new one
				// is inserted.
				if (cursor.moveToFirst()) {
					String userId = cursor.getString(cursor.getColumnIndex("userid"));
					if (UserInfo.getInstance().getUserNo().equals(userId)) {
						ContentValues values2 = new ContentValues();
						values2.put("userid", UserInfo.getInstance().getUserNo());//内容值
						values2.put("fragment", fragment);//内容
						values2.put("position", pausedPosition);
						database.update("'" + tableName + "'", values2, "seqid=?", new String[]{seqid});
						Logger2.i("update:  Fragment==" + fragment + ": position==" + pausedPosition);
					}
				} else {
					ContentValues values2 = new ContentValues();
					values2.put("userid", UserInfo.getInstance().getUserNo());
					values2.put("seqid", seqid);
					values2.put("fragment", fragment);
					values2.put("position", pausedPosition);
					// 指定表
					database.insert("'" + tableName + "'", null, values2);
					Logger2.i("insert:  seqid==" + seqid + ": fragment==" + fragment + ": position==" + pausedPosition);
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			Logger2.i("videoUrl=======" + videoUrl + ":position===============" + videoView.getCurrentPosition());

			Logger2.i(" state=" + state + "  == onDestroy()");
			// savedPosition changes only for states 3 and 4. For other states onResume seeks to the
			// earlier value.
			if (state == 3 || state == 4) savedPosition = pausedPosition;
			if (state == 4 && mediaController != null)
				mediaController.release();
			// The player is released on every pause; onResume recreates playback from videoUrl and
			// savedPosition.
			release();
		}

	}

	public void onDestroy() {
		if (lifecycleState != 3) {
			if (networkReceiver != null && mContext != null)
				mContext.unregisterReceiver(networkReceiver);

			// Clearing state makes a later onResume skip reloading, because state 0 is excluded
			// there.
			state = 0;
			savedPosition = 0;
			release();
			lifecycleState = 3;
			database.close();
		}
	}

	public void release() {
		if (videoView != null) {
			videoView.release(true);
		}
	}

	/**
	 * 退出全屏
	 */
	public void showController() {
		if (mediaController != null) mediaController.exitFullscreen();
	}

	private void showNetworkTip(String content) {
		showTip(content, true);
	}

	/**
	 * 显示提示信息
	 */
	public void showTip(String content, boolean isCanTry) {
		if (isCanTry) {
			tryAgainButton.setVisibility(View.VISIBLE);
		} else {
			tryAgainButton.setVisibility(View.GONE);
		}
		tipText.setText(content);
		tipLayout.setVisibility(View.VISIBLE);
		tipLayout.setClickable(true);

		// The back button in the tip is shown only when ScreenUtil reports orientation 0;
		// enterFullScreen and exitFullScreen also toggle it while the tip is visible.
		if (ScreenUtil.getScreenOrientation((Activity) mContext) == 0) {
			exceptionBackButton.setVisibility(View.VISIBLE);
		}
	}

	private void hideTip() {
		if (tipLayout != null) {
			tipLayout.setVisibility(View.GONE);
		}
	}

	public void setOnPlayListener(PlayListener listener) {
		this.playListener = listener;
	}

	public int getState() {
		return state;
	}

	int savedHeight = 0;

	int ratio = AppConstants.pageTypeSolo;

	/**
	 * Listeners are notified only when the ratio actually changes.
	 */
	public void setRatio(int ratio) {
		if(this.ratio != ratio){
			this.ratio = ratio;
			if(videoPlayListener != null){
				videoPlayListener.onRatioChanged(ratio);
			}
		}
	}

	/**
	 * Only modes 1 and 2 are forwarded; any other value leaves the button mode unchanged.
	 */
	public void setFullScreenButtonShow(int state){
		if (state == 1){
			mediaController.setFullButtonMode(1);
		}else if (state == 2){
			mediaController.setFullButtonMode(2);
		}

	}
	public void changeVideoUrl(String str){
		videoUrl = str;
		Uri uri = Uri.parse(videoUrl);

		// The position is read before stopPlayback so the new URI resumes at the same point.
		int position = videoView.getCurrentPosition();
		if (videoView.isPlaying()) {
			videoView.stopPlayback();
		}
		videoView.setVideoURI(uri);
		videoView.seekTo(position);
		videoView.start();
	}
	public int getRatio(){
		return ratio;
	}

	boolean fullScreen = false;

	public void enterFullScreen() {
		if (videoPlayListener != null) videoPlayListener.enterFullScreen();
		Logger2.i("getHeight:" + getHeight());
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		// Only a positive saved height is restored in exitFullScreen, so a saved MATCH_PARENT (-1)
		// or WRAP_CONTENT (-2) keeps the full-screen height.
		savedHeight = layoutParams.height;
		layoutParams.height = LayoutParams.MATCH_PARENT;
		setLayoutParams(layoutParams);

		Logger2.i("getHeight after:" + getHeight());

		fullScreen = true;

		if (tipLayout!=null&&tipLayout.getVisibility() == View.VISIBLE) {
			exceptionBackButton.setVisibility(View.VISIBLE);
		}
	}

	public void exitFullScreen() {
		if (videoPlayListener != null) {
			videoPlayListener.exitFullScreen();
		}
		Logger2.i("getHeight:" + getHeight());
		if (savedHeight > 0) {
			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			layoutParams.height = savedHeight;
			setLayoutParams(layoutParams);
			//纠正controllerview的高度
			if (mediaController != null) mediaController.restoreHeight(layoutParams.height);
		}

		Logger2.i("getHeight after:" + getHeight());

		fullScreen = false;

		if (tipLayout!=null&&tipLayout.getVisibility() == View.VISIBLE) {
			exceptionBackButton.setVisibility(View.GONE);
		}
	}

	public boolean isFullScreen(){
		return fullScreen;
	}

	VideoPlayListener videoPlayListener;

	public void setOnVideoPlayListener(VideoPlayListener listener) {
		this.videoPlayListener = listener;
	}

	public String getHistoryPlayTime() {
		int position = 0;
		String saveFragment = "";
		String saveSeqid = "";

		Cursor cursor = database.rawQuery("select * from '" + tableName + "' where seqid=?", new String[]{seqid});
		if (cursor.moveToFirst()) {
			saveSeqid = cursor.getString(cursor.getColumnIndex("seqid"));
			position = cursor.getInt(cursor.getColumnIndex("position"));
			saveFragment = cursor.getString(cursor.getColumnIndex("fragment"));
			Logger2.i("getHistoryPlayTime:  saveSeqid==" + saveSeqid + ": saveFragment==" + saveFragment + ": position==" + position + ": seqid==" + seqid);
		}
		cursor.close();
		// An empty string is returned when nothing is saved, the saved position is 0, or the row's
		// fragment or seqid differs from the current ones; otherwise StringUtil formats the
		// position.
		if (position != 0 && fragment.equals(saveFragment) && seqid.equals(saveSeqid)) {

			return StringUtil.formatDuration(position);

		} else {
			return "";
		}
	}

	/**
	 * Host callbacks for screen mode, completion and ratio changes. When this listener is set, its
	 * startPlay replaces the built-in startPlayback for the start button and the data prompt.
	 */
	public interface VideoPlayListener {

		void enterFullScreen();

		void exitFullScreen();

		void startPlay();

		void complete();

		void onRatioChanged(int ratio);
	}


	public interface PlayListener {
	}
}
