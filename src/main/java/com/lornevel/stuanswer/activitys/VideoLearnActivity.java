/*
 * Shows a lesson video together with its exercise summary (topic count and accuracy) and a button
 * to answer or to view the analysis. Intent extras fill the fields, updateViews picks which button
 * to show from workStatus, and loadExercise fetches the exercise to obtain workType and the latest
 * accuracy. loadExercise runs once on create and again each time the class-status broadcast
 * arrives, and statusChanged tells its callback which of these triggered it. workType stays 0
 * until the first fetch succeeds, and both buttons pass it to TopicActivityLauncher. finish is
 * overridden so that, for one orientation value, the back action refreshes the player controller
 * instead of closing the screen.
 */
package com.lornevel.stuanswer.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tracker.ClickTracker;
import com.lornevel.httplib.HttpCallback;
import com.lornevel.httplib.HttpException;
import com.lornevel.player.ijk.VideoPlayerView;
import com.lornevel.stuanswer.AppResources;
import com.lornevel.stuanswer.request.AnswerRequest;
import com.lornevel.stuanswer.request.models.ExerciseModel;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.util.AppConfig;
import com.lornevel.stulibrary.util.DeviceUtils;
import com.zhy.autolayout.AutoLinearLayout;

public class VideoLearnActivity extends BaseActivity implements View.OnClickListener {

    protected AutoLinearLayout noVideoView;
    protected VideoPlayerView videoPlayerView;
    protected TextView answerBtn;
    protected TextView detailBtn;
    protected TextView topicNumView;
    protected TextView accuracyView;
    protected ImageView backImageView;

    private String videoUrl;//视频播放地址
    private String topicCount;//题目总数
    private String accuracy;//正确率
    private long workType;
    private long answerWorkId;
    private long seqId;
    private int workStatus;
    /**
     * Set by the status receiver and cleared again by the next successful loadExercise, so the
     * button switch happens only once per broadcast.
     */
    private boolean statusChanged;

    /**
     * savedInstanceState is not used; with a null intent, every field keeps its default of null or
     * 0.
     */
    private void loadIntentExtras(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            videoUrl = intent.getStringExtra("classVideoUrl");
            topicCount = intent.getStringExtra("classTopicCount");
            accuracy = intent.getStringExtra("classAccuracy");
            seqId = intent.getLongExtra("seqId", 0);
            answerWorkId = intent.getLongExtra("answerWorkId", 0);
            workStatus = intent.getIntExtra("workstatus", 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadIntentExtras(savedInstanceState);

        setContentView(AppResources.LayoutRes.activity_video_learn);
        bindViews();

        if (!TextUtils.isEmpty(videoUrl)) {
            videoPlayerView.setVisibility(View.VISIBLE);
            noVideoView.setVisibility(View.GONE);
            // Playback is set with false here, whereas VideoActivity passes true for the same
            // call.
            videoPlayerView.setVideoUrl(videoUrl, false);
        } else {
            noVideoView.setVisibility(View.VISIBLE);
            videoPlayerView.setVisibility(View.GONE);
            // Without a video, the back icon switches to its dark variant.
            backImageView.setImageResource(AppResources.DrawableIds.back_dark);
        }

        updateViews();
        // Registered with the same action string the receiver checks, and unregistered in
        // onDestroy.
        registerReceiver(statusReceiver, new IntentFilter("com.lornevel.doubleteacherstudent.FLAG_CLASS_STAUTUS_CHANGED"));
        loadExercise();

    }


    private void updateViews() {
        // The "-" placeholder appears only when the accuracy is empty and the work is undone;
        // finished work with an empty accuracy shows empty text.
        if (TextUtils.isEmpty(accuracy) && workStatus == AppConfig.WORK_STATUS_UNDONE) {
            accuracyView.setText("-");
        } else {
            accuracyView.setText(accuracy);
        }
        topicNumView.setText(topicCount);

        // Undone work shows only the answer button; any other status shows only the detail button.
        if (workStatus == AppConfig.WORK_STATUS_UNDONE) {
            detailBtn.setVisibility(View.GONE);
        } else {
            answerBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayerView.onResume2();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayerView.onPause2();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoPlayerView.onDestroy2();
        unregisterReceiver(statusReceiver);
    }

    private void bindViews() {

        noVideoView = (AutoLinearLayout) findViewById(AppResources.IdRes.novideo_view);
        videoPlayerView = (VideoPlayerView) findViewById(AppResources.IdRes.videoPlayerView);

        answerBtn = (TextView) findViewById(AppResources.IdRes.anwserBtn);
        answerBtn.setOnClickListener(this);
        detailBtn = (TextView) findViewById(AppResources.IdRes.detailBtn);
        detailBtn.setOnClickListener(this);

        topicNumView = (TextView) findViewById(AppResources.IdRes.topicNumView);
        accuracyView = (TextView) findViewById(AppResources.IdRes.accuracyView);

        backImageView = (ImageView) findViewById(AppResources.IdRes.backImageView);
        backImageView.setOnClickListener(this);
        videoPlayerView.setOutView(backImageView);
    }

    @Override
    public void onClick(View view) {
        ClickTracker.trackClick(view);

        if (view.getId() == AppResources.IdRes.anwserBtn) {  //答题
            TopicActivityLauncher.startTopic(this, workType, answerWorkId, seqId, workStatus, 0);
        } else if (view.getId() == AppResources.IdRes.detailBtn) {  //解析
            TopicActivityLauncher.startTopic(this, workType, answerWorkId, seqId, workStatus, 1);
        } else if (view.getId() == AppResources.IdRes.backImageView) {
            finish();
        }

    }

    /**
     * Each path that calls finish, including the back image, comes through here. When
     * getScreenOrientation returns 0, the screen stays open and only the player controller is
     * refreshed; any other value closes it.
     */
    @Override
    public void finish() {
        int screen = DeviceUtils.getScreenOrientation(this);
        if (screen == 0) {
            videoPlayerView.refreshController();
        } else {
            super.finish();
        }
    }

    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action string again before counting the broadcast as a status change.
            if (intent != null && TextUtils.equals(intent.getAction(), "com.lornevel.doubleteacherstudent.FLAG_CLASS_STAUTUS_CHANGED")) {
                statusChanged = true;
                loadExercise();
            }
        }
    };

    private void loadExercise() {
        showLoading();
        AnswerRequest.getExercise(answerWorkId, seqId, new HttpCallback<ExerciseModel>() {
            @Override
            public void onFailure(HttpException exception) {
                // A failed fetch shows the exception's message and leaves workType and accuracy as
                // they were.
                hideLoading();
                showToast(exception.getMessage());
            }

            @Override
            public void onSuccess(ExerciseModel exerciseModel) {
                hideLoading();
                // Overwritten on every successful fetch, so later button clicks use the newest
                // server value.
                workType = exerciseModel.workType;


                accuracy = exerciseModel.accuracy;

                // After a status broadcast, the screen switches to the detail button and shows the
                // fresh accuracy, whatever workStatus the intent carried. Otherwise, when
                // isWorkClosed reports closed for the intent status and the server status, the
                // alert appears only if validTime is false.
                if (statusChanged) {
                    statusChanged = false;
                    answerBtn.setVisibility(View.GONE);
                    detailBtn.setVisibility(View.VISIBLE);
                    accuracyView.setText(accuracy);
                } else if (isWorkClosed(workStatus, exerciseModel.status)) {//预习已关闭
                    if (!exerciseModel.validTime) {
                        showAlertDialog(getString(AppResources.StringRes.pre_finish_alert), false);
                    }
                }
            }
        }, this);
    }

}
