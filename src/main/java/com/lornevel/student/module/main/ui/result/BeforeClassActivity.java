/*
 * Shows a preview result page: it plays the video passed in the intent, or shows a placeholder
 * when there is none. On every resume it fetches the exercise again and binds the question count,
 * accuracy and button label. The answer button opens ExerciseWebActivity with the intent's workId
 * and seqId plus the workType from the last successful load. finish is overridden so that back
 * either reveals the player controller or really closes, depending on the screen rotation.
 */
package com.lornevel.student.module.main.ui.result;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornevel.library.http.RequestCallback;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.ExerciseModel;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.student.module.main.widgets.ijk.VideoPlayerView;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.util.AppInfoUtils;
import com.zhy.autolayout.AutoLinearLayout;

/**
 * 预习结果详情
 */
@Deprecated
public class BeforeClassActivity extends BaseActivity implements View.OnClickListener {

    protected VideoPlayerView videoPlayerView;
    protected TextView topicNumView;
    protected TextView accuracyView;
    protected TextView answerBtn;
    protected AutoLinearLayout noVideoView;
    protected ImageView backImageView;


    private String videoUrl;

    private String workId;
    private String seqId;

    /**
     * These four fields hold defaults until onExerciseLoaded copies them from a valid model.
     */
    private int topicCount;
    private String accuracy;
    private int status;
    private int workType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen awake while the video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(AppResources.LayoutRes.activity_before_class);

        //获取视频url
        videoUrl = getIntent().getStringExtra("videoUrl");
        seqId = getIntent().getStringExtra("seqId");
        workId = getIntent().getStringExtra("workId");
        initViews();

    }

    private void initViews() {

        noVideoView = (AutoLinearLayout) findViewById(AppResources.IdRes.novideo_view);
        videoPlayerView = (VideoPlayerView) findViewById(AppResources.IdRes.videoPlayerView);

        answerBtn = (TextView) findViewById(AppResources.IdRes.anwserBtn);
        answerBtn.setOnClickListener(this);

        topicNumView = (TextView) findViewById(AppResources.IdRes.topicNumView);
        accuracyView = (TextView) findViewById(AppResources.IdRes.accuracyView);
        backImageView = (ImageView) findViewById(AppResources.IdRes.backImageView);

        backImageView.setOnClickListener(this);

        videoPlayerView.setOutView(backImageView);

        // A null or empty URL hides the player and switches the back icon to a dark image, to suit
        // the placeholder view.
        if (!TextUtils.isEmpty(videoUrl)) {
            videoPlayerView.setVisibility(View.VISIBLE);
            noVideoView.setVisibility(View.GONE);
            //设置视频资源并播放
            videoPlayerView.setVideoUrlAndPlay(videoUrl, false);

        }else{
            noVideoView.setVisibility(View.VISIBLE);
            videoPlayerView.setVisibility(View.GONE);
            backImageView.setImageResource(AppResources.DrawableRes.back_dark);
        }


    }

    /**
     * 绑定数据
     */
    private void bindData() {
        // A "-" appears only when status is 1 and accuracy is empty; with any other status an
        // empty accuracy is shown as is.
        if (TextUtils.isEmpty(accuracy) && status == 1) {
            accuracyView.setText("-");
        } else {
            accuracyView.setText(accuracy);
        }
        topicNumView.setText(String.valueOf(topicCount));
        // Status 1 labels the button to start answering; every other status labels it to view the
        // analysis.
        if (status == 1) {
            answerBtn.setText("开始答题");
        } else {
            answerBtn.setText("查看解析");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayerView.onResume();
        // Fetching here rather than in onCreate refreshes the stats when the user returns from the
        // exercise screen.
        loadExercise();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayerView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoPlayerView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.IdRes.anwserBtn) {
            // If no load has succeeded yet, workType is still 0.
            ExerciseWebActivity.start(this, workId, seqId, workType);

        } else if (v.getId() == AppResources.IdRes.backImageView) {
            finish();
        }
    }

    @Override
    public void finish() {
        int screenRotation = AppInfoUtils.getScreenRotation(this);
        // With rotation 0 the back action only shows the controller and the activity stays open;
        // any other rotation closes it.
        if (screenRotation == 0) {
            videoPlayerView.showController();
        }else {
            super.finish();
        }
    }

    /**
     * 重新拉取数据，刷新页面
     */
    private void loadExercise() {
        showProgress();
        StudentRequest.getInstance2().fetchExercise(seqId, workId, new RequestCallback<ExerciseModel>() {
            @Override
            public void onSuccess(ExerciseModel model) {
                onExerciseLoaded(model);
            }

            @Override
            public void onFailure(String msg) {
                hideProgress();
                showToast(msg);
            }
        });
    }

    private void onExerciseLoaded(ExerciseModel model) {
        hideProgress();
        // When validTime is false, the fields and views keep their earlier values and only the
        // progress indicator is cleared.
        if (model.validTime) {

            workType = model.workType;
            topicCount = model.topicCount;
            accuracy = model.accuracy;
            status = model.status;
            bindData();
        }
    }
}
