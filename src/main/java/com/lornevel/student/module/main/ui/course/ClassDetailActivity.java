/*
 * Shows the detail screen for one class session. It reads seqId and title from the launching
 * intent, fetches the class template, and binds the header text, the status, the per-type
 * NewClassSeqView tiles and, for ended classes with a video number, the replay player. Loading
 * starts from onCreate, onStart, retry, new intents and WorkKey events, and each path goes through
 * loadClassDetail to bindDetail and showStatusDialog. Replay data flows from loadVideoReplay into
 * the shared fields videoUrl, ratios and hasMultipleVideos, which playVideo and the full-screen
 * callbacks read later. Playback goes through checkAttendanceAndPlay, which may submit attendance
 * before playing.
 */
package com.lornevel.student.module.main.ui.course;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lornevel.library.util.ScreenUtil;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.CourseRequest;
import com.lornevel.student.module.main.request.models.ClassTemplateModel;
import com.lornevel.student.module.main.request.models.VideoReplayBean;
import com.lornevel.student.module.main.ui.common.ContentActivity;
import com.lornevel.student.module.main.widgets.NewClassSeqView;
import com.lornevel.student.module.main.widgets.ijk.VideoPlayerView;
import com.lornevel.student.module.main.workdata.WorkKey;
import com.lornevel.stulibrary.util.AppConstants;
import com.lornevel.stulibrary.util.StringUtil;
import com.lornevel.stulibrary.widgets.dialog.DialogUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered under this router path, so the screen can be opened by route as well as through
 * launch.
 */
@Route(path = "/course/ClassDetailActivity")
public class ClassDetailActivity extends ContentActivity {

    /**
     * The extra keys "seqId" and "title" must match the ones read in onViewInflated and
     * onNewIntent; title is read only on first creation.
     */
    public static void launch(Context context, String seqId, String title) {
        Intent intent = new Intent(context, ClassDetailActivity.class);
        intent.putExtra("seqId", seqId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    RelativeLayout layoutHeader;
    ClassSeqView classSeqView;
    protected TextView courseTitleView;
    protected TextView classTitleView;
    protected TextView timeView;
    protected TextView statusView;

    private ImageView topImage;
    private ImageView lineImage;

    private LinearLayout courseModelContainer;
    private NewClassSeqView previewView;
    private NewClassSeqView startTestView;
    private NewClassSeqView coursePadView;
    private NewClassSeqView cardSumUpView;
    private NewClassSeqView afterClassTestView;
    private NewClassSeqView aiPracticeView;
    private NewClassSeqView examinationView;

    protected VideoPlayerView videoPlayer;
    protected RecyclerView videoListView;
    protected LinearLayout videoPlayerContainer;
    /**
     * Index into the replay list of the clip in the player. List clicks and clip completion change
     * it, and it is passed as the position to loadVideoReplay.
     */
    private int currentVideoIndex = 0;
    /**
     * Starts true and is overwritten by each successful replay fetch; exitFullScreen reads it to
     * decide whether to show the clip strip again.
     */
    boolean hasMultipleVideos = true;

    /**
     * URL of the selected clip, filled by handleReplay together with ratios and consumed by
     * playVideo; it stays null until a replay fetch succeeds.
     */
    private String videoUrl;
    private String videoNo;
    /**
     * Copied from the detail. Values 1 and 3 make playback ask for attendance first, and a
     * successful submit sets it to 2.
     */
    private int attendanceStatus;
    private List<Integer> ratios;
    private String seqId;
    private String title;
    private boolean unusedFlag = false;
    private boolean autoPlayEnabled = true;
    private VideoReplayAdapter videoListAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_class_detail);
        loadClassDetail();
    }

    @Override
    protected void onViewInflated() {
        super.onViewInflated();
        // Intent extras are read here; seqId is the key for every request this screen sends.
        title = getIntent().getStringExtra("title");
        seqId = getIntent().getStringExtra("seqId");
    }

    @Override
    protected void onBarReady() {
        super.onBarReady();
        setTitle("课次详情");
        courseTitleView = (TextView)findViewById(AppResources.IdRes.tv_courseTitle);
        courseModelContainer = (LinearLayout)findViewById(AppResources.IdRes.ll_course_model_container);
        layoutHeader = (RelativeLayout)findViewById(AppResources.IdRes.layout_header);
        classTitleView = (TextView)findViewById(AppResources.IdRes.classTitleView);
        timeView = (TextView)findViewById(AppResources.IdRes.timeView);
        statusView = (TextView)findViewById(AppResources.IdRes.statusView);
        lineImage = (ImageView)findViewById(AppResources.IdRes.img_classdetail_line);
        topImage = (ImageView)findViewById(AppResources.IdRes.img_classdetail_top);

        videoPlayer = (VideoPlayerView)findViewById(AppResources.IdRes.class_videoPlayerView);
        // Player callbacks drive the layout changes, the attendance check, ratio switches and
        // auto-advance to the next clip.
        videoPlayer.setOnVideoPlayListener(new VideoPlayerView.VideoPlayListener() {
            @Override
            public void enterFullScreen() {
                // Full screen hides every other block and the bar, so the player fills the
                // landscape window.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                layoutHeader.setVisibility(View.GONE);
                classSeqView.setVisibility(View.GONE);
                videoListView.setVisibility(View.GONE);
                courseModelContainer.setVisibility(View.GONE);
                topImage.setVisibility(View.GONE);
                videoPlayer.setFullScreenButtonShow(2);
                videoPlayer.setCourseTitleShow(1);
                hideBar();
            }

            @Override
            public void exitFullScreen() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                layoutHeader.setVisibility(View.VISIBLE);
                // classSeqView stays hidden in both modes. The clip strip comes back only when the
                // last replay had more than one clip.
                classSeqView.setVisibility(View.GONE);
                courseModelContainer.setVisibility(View.VISIBLE);
                topImage.setVisibility(View.VISIBLE);
             if (hasMultipleVideos){
                 videoListView.setVisibility(View.VISIBLE);
             }
                showBar();
                videoPlayer.setFullScreenButtonShow(1);
                videoPlayer.setCourseTitleShow(2);
            }

            @Override
            public void startPlay() {
                // The play button goes through the attendance check instead of starting playback
                // directly.
                checkAttendanceAndPlay();
            }

            @Override
            public void onRatioChanged(int ratio) {
                // Reloads the same clip at the new ratio. isRatioChange true makes handleReplay
                // swap the URL in place and skip the attendance check.
                loadVideoReplay(ratio, currentVideoIndex, false, true);
            }

            @Override
            public void complete() {
                // Auto-advance: with 3 clips and index 0, completions move to 1 and then 2.
                // Completing index 2 stops, since 2 is not less than 3 - 1.
                if (currentVideoIndex < videoListAdapter.getItemCount() - 1) {
                    currentVideoIndex++;
                    loadVideoReplay(videoPlayer.getRatio(), currentVideoIndex, false, false);
                    videoPlayer.setVideoFragment(currentVideoIndex + "");
                }
            }
        });

        videoPlayerContainer = (LinearLayout)findViewById(AppResources.IdRes.class_videoPlayerView_ll);

        videoListView = (RecyclerView)findViewById(AppResources.IdRes.video_listview);
        // Horizontal strip of clips, shown only when a replay returns more than one.
        videoListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // 初始化适配器
        videoListAdapter = new VideoReplayAdapter(this);
        videoListAdapter.setOnVideoClickListener(new VideoReplayAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClick(int position, String url) {
                // The clicked clip becomes current before the fetch, so later completions and
                // ratio changes continue from it.
                currentVideoIndex = position;
                videoPlayer.setVideoFragment(position + "");
                loadVideoReplay(videoPlayer.getRatio(), position, false, false);
            }
        });
        videoListView.setAdapter(videoListAdapter);

        classSeqView = (ClassSeqView)findViewById(AppResources.IdRes.classSeqView);
        previewView = (NewClassSeqView)findViewById(AppResources.IdRes.newclassseq_preview);
        startTestView = (NewClassSeqView)findViewById(AppResources.IdRes.newclassseq_starttest);
        coursePadView = (NewClassSeqView)findViewById(AppResources.IdRes.newclassseq_coursepad);
        cardSumUpView = (NewClassSeqView)findViewById(AppResources.IdRes.newclassseq_cardsumup);
        afterClassTestView = (NewClassSeqView)findViewById(AppResources.IdRes.newclassseq_afterclass_test);
        aiPracticeView = (NewClassSeqView)findViewById(AppResources.IdRes.newclassseq_aipractice);
        examinationView = (NewClassSeqView)findViewById(AppResources.IdRes.newclassseq_examination);
        // Titles and background styles 1 to 7 are fixed here; bindTemplate later fills in status
        // and data by template type.
        previewView.setTitle("预习");
        previewView.setBackGround(1);
        startTestView.setTitle("入门测");
        startTestView.setBackGround(2);
        coursePadView.setTitle("课中Pad题");
        coursePadView.setBackGround(3);
        cardSumUpView.setTitle("手卡总结");
        cardSumUpView.setBackGround(4);
        afterClassTestView.setTitle("课后测");
        afterClassTestView.setBackGround(5);
        aiPracticeView.setTitle("AI练习");
        aiPracticeView.setBackGround(6);
        examinationView.setTitle("考试");
        examinationView.setBackGround(7);
    }

    @Override
    protected void onLoadingRetry() {
        super.onLoadingRetry();
        loadClassDetail();
    }

    @Override
    protected void onLoadingReady() {

        // Replaces the loading layout's empty view with the class-detail one.
        if (loadingLayout != null) {
            loadingLayout.setEmptyLayout(AppResources.LayoutRes.layout_class_detail_empty);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras. Only seqId is refreshed and
        // the title is kept.
        setIntent(intent);
        if (getIntent() != null && getIntent().hasExtra("seqId")) {
            seqId = getIntent().getStringExtra("seqId");
            loadClassDetail();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.onPause();
        }
    }

    @Override
    public void onDestroy() {
        videoPlayer.onDestroy();
        super.onDestroy();
    }

    private void loadClassDetail() {
        showEmptyState();
        // Fetches the template for the current seqId. On success the detail is bound and then the
        // status dialog check runs; on failure the error text goes to showLoadingMessage.
        CourseRequest.getInstance3().fetchClassTemplate(seqId, new HttpCallback<ClassTemplateModel>() {
            @Override
            public void onSuccess(ClassTemplateModel model) {
                onDetailLoaded(model);
            }

            @Override
            public void onFailure(String error) {
                showLoadingMessage(error);
            }

            public void onDetailLoaded(ClassTemplateModel model) {
                showErrorState();
                bindDetail(model);
                showStatusDialog(model);
            }
        });
    }

    private void bindDetail(ClassTemplateModel detail) {
        // videoNo is stored even when null, and loadVideoReplay sends it as the replay key.
        videoNo = detail.videoNo;
        if (detail.videoNo != null) {
            lineImage.setVisibility(View.GONE);
            videoPlayer.setVideoSeqid(detail.seqId);
        }

        // The class title, course title and player title are set together, gated only on
        // courseTitle being non-empty.
        if (!TextUtils.isEmpty(detail.courseTitle)) {
            classTitleView.setText(detail.title);
             courseTitleView.setText(detail.courseTitle);
            videoPlayer.setCourseTitle(detail.title);
        }
        // Joins the date, week, time and start-end range with spaces. For example, the parts D, W,
        // T, 9 and 10 become "D W T 9-10".
        timeView.setText(StringUtil.concat(
                                detail.getCourseDate(), " ",
                                detail.week, " ",
                                detail.time, " ",
                detail.startTime, "-",
                                detail.endTime)
        );
        // Status 1 shows "starting soon" and 2 shows "in class". Every other value shows the ended
        // text, including 5 to 7, which showStatusDialog also handles.
        if (detail.status == 1) {
            statusView.setText("即将开始");
        } else if (detail.status == 2) {
            statusView.setText("正在上课");
        } else {
            statusView.setText("已结束");
        }
        attendanceStatus = detail.attendanceStatus;
        // Each template is routed by its type to the matching tile; templateList must be non-null
        // here.
        classSeqView.setData(detail.templateList, seqId);

        for (int i = 0;i < detail.templateList.size();i++){
            bindTemplate(detail.templateList.get(i).templateType,detail.templateList.get(i).templateStatus,detail.templateList.get(i));
        }

        // Replay is fetched only for ended classes (status 3) that have a video number. It runs as
        // syncOnly, so it fills the clip data without a spinner or autoplay, and pageTypeSolo is
        // sent as the ratio.
        if (detail.status == 3 && !TextUtils.isEmpty(detail.videoNo)) {
            loadVideoReplay(AppConstants.pageTypeSolo, currentVideoIndex, true, false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the detail each time the activity becomes visible, so data changed on other
        // screens is shown on return.
        loadClassDetail();
    }

    /**
     * Types 1, 2, 3, 5, 6, 7 and 8 map to preview, entry test, in-class Pad, after-class test,
     * exam, card summary and AI practice. Type 4 and any other value are ignored, which leaves
     * that tile as onBarReady set it up.
     */
    private void bindTemplate(int templateType,int templateStatus,ClassTemplateModel.TemplateListBean templateBean) {
        switch (templateType) {
            case 1:
                previewView.setTemplateStatus(templateStatus);
                previewView.setTemplate(templateBean,seqId);
                break;
            case 2:
                startTestView.setTemplateStatus(templateStatus);
                startTestView.setTemplate(templateBean,seqId);
                break;
            case 3:
                coursePadView.setTemplateStatus(templateStatus);
                coursePadView.setTemplate(templateBean,seqId);
                break;
            case 5:
                afterClassTestView.setTemplateStatus(templateStatus);
                afterClassTestView.setTemplate(templateBean,seqId);
                break;
            case 6:
                examinationView.setTemplateStatus(templateStatus);
                examinationView.setTemplate(templateBean,seqId);
                break;
            case 7:
                cardSumUpView.setTemplateStatus(templateStatus);
                cardSumUpView.setTemplate(templateBean,seqId);
                break;
            case 8:
                aiPracticeView.setTemplateStatus(templateStatus);
                aiPracticeView.setTemplate(templateBean,seqId);
                break;
        }
    }

    private void showStatusDialog(ClassTemplateModel detail) {
        String message;

        // Statuses 5, 6 and 7 pick the transferred, frozen or refunded message; above 7 the dialog
        // shows with a null message. Confirming the dialog finishes the activity.
        if (detail.status >= 5) {
            if (detail.status == 5) {
                message = getResources().getString(AppResources.StringRes.this_class_is_turned_class);
            } else if (detail.status == 6) {
                message = getResources().getString(AppResources.StringRes.this_class_is_freezed);
            } else if (detail.status == 7) {
                message = getResources().getString(AppResources.StringRes.this_class_is_refunded);
            } else {
                message = null;
            }
            DialogUtils.showAlertDialog(this, message, null, null, null, "确认", new DialogUtils.DialogCallback() {
                @Override
                public void onAction(Dialog dialog) {
                    finish();
                }
            }, false);
        }
    }

    private void checkAttendanceAndPlay() {
        // Attendance 1 or 3 asks the user to confirm that watching counts toward attendance;
        // confirming submits it, and playback starts only after the submit succeeds. Any other
        // value shows the resume toast and plays at once.
        if (attendanceStatus == 1 || attendanceStatus == 3) {
            DialogUtils.showAlertDialog(this, "提示", "观看课中视频，将纳入考勤", "取消", null, "提交", new DialogUtils.DialogCallback() {
                @Override
                public void onAction(Dialog dialog) {
                    submitAttendance();
                }
            }, false);
        } else {
            showResumeToast();
            playVideo(videoUrl);
        }
    }

    /**
     * Once set, the resume toast is not shown again for this activity instance.
     */
    boolean historyToastShown = false;

    private void showResumeToast() {
        if (historyToastShown) {
            return;
        }
        // Posted so it runs after layout, when the player's window position and height are known.
        videoPlayer.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                videoPlayer.getLocationInWindow(location);
                // Places the toast's top 49dp above the player's vertical middle. With the player
                // at y 200px, a height of 600px and 3x density, the offset is 200 + 300 - 147 =
                // 353px.
                int bottomY = location[1] + videoPlayer.getHeight() / 2 - ScreenUtil.dp2px(ClassDetailActivity.this, 49);
                Toast toast = new Toast(ClassDetailActivity.this);
                View view = LayoutInflater.from(ClassDetailActivity.this).inflate(AppResources.LayoutRes.toast_videplay, null);
                TextView historyText = (TextView) view.findViewById(AppResources.IdRes.tv_toast_history);
                // Without a history time, the layout's default text is kept.
                if (!TextUtils.isEmpty(videoPlayer.getHistoryPlayTime())) {
                    historyText.setText("上次播放到" + videoPlayer.getHistoryPlayTime() + "，正在续播");
                }
                toast.setGravity(Gravity.TOP, 0, bottomY);
                toast.setView(view);
                toast.show();
                historyToastShown = true;
            }
        });
    }

    private void submitAttendance() {
        showProgress();
        CourseRequest.getInstance3().markAttendance(String.valueOf(seqId), new HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                onSubmitSuccess(response);
            }

            @Override
            public void onFailure(String error) {
                hideProgress();
                // On failure, a retry dialog whose confirm calls submitAttendance again, so
                // retries repeat until one succeeds or the user cancels.
                DialogUtils.showAlertDialog(ClassDetailActivity.this, "提示", "纳入考勤失败，请重新提交", "取消", null, "提交", new DialogUtils.DialogCallback() {
                    @Override
                    public void onAction(Dialog dialog) {
                        submitAttendance();
                    }
                }, false);
            }

            public void onSubmitSuccess(String response) {
                hideProgress();
                showToast("操作成功");
                // Marks attendance as done locally, so later plays skip the prompt.
                attendanceStatus = 2;
                playVideo(videoUrl);
            }
        });
    }

    /**
     * With syncOnly there is no spinner, failure hides the player silently, and success only fills
     * videoUrl, ratios and the list without playing. With isRatioChange, success swaps the URL in
     * the running player. With neither flag, success goes through the attendance check and plays.
     */
    private void loadVideoReplay(int ratio, final int position, final boolean syncOnly, final boolean isRatioChange) {
        if (!syncOnly) {
            showProgress();
        }
        CourseRequest.getInstance3().fetchVideoReplay(videoNo,seqId, ratio, new HttpCallback<VideoReplayBean>() {
            @Override
            public void onSuccess(VideoReplayBean result) {
                handleReplay(result);
            }

            @Override
            public void onFailure(String error) {
                hideProgress();
                if (syncOnly) {
                    videoPlayerContainer.setVisibility(View.GONE);
                } else {
                    showToast(error);
                }
            }

            public void handleReplay(VideoReplayBean result) {
                hideProgress();
                // A list no longer than position hides the player; for example, position 2 with
                // two clips.
                if (result.getVideoList() != null && result.getVideoList().size() > position) {
                    videoPlayerContainer.setVisibility(View.VISIBLE);
                    videoUrl = result.getVideoList().get(position).getUrl();
                    ratios = result.getVideoList().get(position).getRatios();
                    // A single clip hides the strip. Otherwise the adapter gets the full list with
                    // position highlighted.
                    if (result.getVideoList().size() == 1) {
                        hasMultipleVideos = false;
                        videoListView.setVisibility(View.GONE);
                    } else {
                        hasMultipleVideos = true;
                        videoListAdapter.setData(result.getVideoList());
                        videoListAdapter.setSelectedPosition(position);
                    }
                    if (!syncOnly) {
                        if (isRatioChange) {
                            videoPlayer.changeVideoUrl(videoUrl);
                        } else {
                            checkAttendanceAndPlay();
                        }
                    }
                } else {
                    videoPlayerContainer.setVisibility(View.GONE);
                }
            }
    });
}





    private void playVideo(String url) {
        // An empty URL hides the player area instead of setting a source.
        if (!TextUtils.isEmpty(url)) {
            videoPlayerContainer.setVisibility(View.VISIBLE);
            videoPlayer.setVideoUrlAndPlay(url, false);
            // The ratio options come from the same clip entry as the URL.
            videoPlayer.setRatios(ratios);

        } else {
            videoPlayerContainer.setVisibility(View.GONE);
        }
        if (videoPlayer != null) {
            videoPlayer.startPlayback();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen; only a second press leaves the screen.
        if (videoPlayer != null && videoPlayer.isFullScreen()) {
            videoPlayer.exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Any WorkKey event delivered on the main thread reloads the detail through the retry path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WorkKey work) {
        onLoadingRetry();
    }
}
