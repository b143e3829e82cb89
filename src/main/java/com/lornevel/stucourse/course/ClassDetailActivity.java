/*
 * Class session detail screen: the ListActivity base loads a ClassDetailModel from the class
 * detail URL using the seqId extra, and parseResult fills a header (title, time, status) and a
 * list of work items. For status 3 the header also loads replay videos. A tap on the player's
 * start view passes an attendance check before currentVideoUrl plays: attendanceStatus 1 or 3 asks
 * for confirmation and submits through CourseRequest.attend. Tapping a work row opens a screen
 * through WorkRouter, chosen by work type and status. A broadcast receiver only raises
 * statusChanged, and the next onResume reloads the data.
 */
package com.lornevel.stucourse.course;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tracker.ClickTracker;
import com.lornevel.httplib.HttpCallback;
import com.lornevel.httplib.HttpException;
import com.lornevel.player.ijk.VideoPlayerView;
import com.lornevel.stucourse.AppResources;
import com.lornevel.stucourse.request.CourseRequest;
import com.lornevel.stucourse.request.models.ClassDetailModel;
import com.lornevel.stucourse.request.models.Video_replay;
import com.lornevel.stulibrary.ApiConfig;
import com.lornevel.stulibrary.base.ListActivity;
import com.lornevel.stulibrary.util.AppConfig;
import com.lornevel.stulibrary.util.LogUtils;
import com.lornevel.stulibrary.util.StringUtils;
import com.lornevel.stulibrary.util.WorkRouter;
import com.lornevel.stulibrary.widgets.HorizontalListView;
import com.lornevel.stulibrary.widgets.dialog.DialogUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own list item listener and as the player's start-click callback, both set up
 * during onCreate.
 */
public class ClassDetailActivity extends ListActivity<ClassDetailModel> implements
        AdapterView.OnItemClickListener, VideoPlayerView.StartClickCallback {

    protected AutoLinearLayout headerLayout;

    protected TextView titleView;
    protected TextView timeView;
    protected TextView statusView;
    protected ImageView backImageView;

    protected VideoPlayerView videoPlayerView;
    protected AutoLinearLayout videoPlayerLayout;
    protected HorizontalListView videoListView;

    private ClassDetailAdapter classAdapter;
    private VideoListAdapter videoAdapter;

    private String currentVideoUrl;

    /**
     * Read from the intent in createRequestParams and reused for attendance and work routing.
     */
    private long seqId;

    /**
     * Stored from each response by bindDetail and updated to 2 after a successful attendance
     * submit; initViews uses it to decide whether to prompt.
     */
    private int attendanceStatus;

    private List<ClassDetailModel.WorkListBean> workList = new ArrayList<>();

    /**
     * Written by statusReceiver and consumed in onResume, which resets it before reloading.
     */
    private boolean statusChanged = false;

    private boolean autoPlayEnabled = true;

    /**
     * Stores courseId under the seqId key that createRequestParams reads; the title is shown until
     * a response with a non-empty courseTitle replaces it.
     */
    public static void start(Context context, long courseId, String className) {
        Intent intent = new Intent(context, ClassDetailActivity.class);
        intent.putExtra("seqId", courseId);
        intent.putExtra("title", className);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra("title");

        if (!TextUtils.isEmpty(title)) {
            setActivityTitle(title);
        }

        // The header is inflated with no parent and added before setAdapter; ListView needs
        // headers added first on older platform versions.
        View header = LayoutInflater.from(this).inflate(AppResources.LayoutRes.header_class_detail, null);
        headerLayout = (AutoLinearLayout) header.findViewById(AppResources.IdRes.class_header);
        getListView().addHeaderView(header);
        // initHeader also finds the player and video list in the activity's own layout, not only
        // in the header.
        initHeader(header);
        classAdapter = new ClassDetailAdapter(this, workList);
        getListView().setAdapter(classAdapter);

        getListView().setOnItemClickListener(this);

        // Registered here and unregistered in onDestroy; the action string must match the one
        // checked in statusReceiver.
        registerReceiver(statusReceiver, new IntentFilter("com.lornevel.doubleteacherstudent.FLAG_CLASS_STAUTUS_CHANGED"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before refreshing, so several broadcasts received while the screen
        // was hidden cause a single reload.
        if (statusChanged) {
            statusChanged = false;
            refreshData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player after the base teardown, then drops the receiver registered in
        // onCreate.
        videoPlayerView.onDestroy2();
        unregisterReceiver(statusReceiver);
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    /**
     * For any non-null result the header and status dialog are bound even without works; a null
     * workList shows the empty view and, like a null result, falls through to the base
     * parseResult, while a bound list returns false.
     */
    @Override
    public boolean parseResult(ClassDetailModel result, LoadType loadType) {
        resetLoadState();
        if (result != null) {
            bindDetail(result);
            showStatusDialog(result);
            if (result.workList != null) {
                // Only a REFRESH clears old rows and makes the header visible; other load types
                // append to workList.
                if (loadType == LoadType.REFRESH) {
                    headerLayout.setVisibility(View.VISIBLE);
                    workList.clear();
                }

                workList.addAll(result.workList);

                classAdapter.notifyDataSetChanged();
                return false;
            }
            showEmptyView("暂无数据", AppResources.DrawableRes.pic_noclassing);
        }
        return super.parseResult(result, loadType);
    }

    @Override
    protected RequestParams createRequestParams() {
        Intent intent = getIntent();

        // A missing extra only shows a toast; the request still goes out with seqId 0 from the
        // default.
        if (!intent.hasExtra("seqId")) {
            showToast("参数缺失");
        }

        seqId = intent.getLongExtra("seqId", 0);

        Map<String, String> params = new HashMap<>();
        params.put("seqId", String.valueOf(seqId));

        RequestParams requestParams = new RequestParams();
        requestParams.url = ApiConfig.getClassDetailUrl();
        requestParams.responseClass = ClassDetailModel.class;
        requestParams.params = params;

        return requestParams;
    }

    @Override
    protected boolean skipInitialLoad() {
        return false;
    }

    /**
     * The three text views come from the header; the back image, player, player layout and video
     * list come from the activity layout.
     */
    private void initHeader(View header) {
        titleView = (TextView) header.findViewById(AppResources.IdRes.classTitleView);
        timeView = (TextView) header.findViewById(AppResources.IdRes.timeView);
        statusView = (TextView) header.findViewById(AppResources.IdRes.statusView);

        backImageView = (ImageView) findViewById(AppResources.IdRes.class_backImageView);
        videoPlayerView = (VideoPlayerView) findViewById(AppResources.IdRes.class_videoPlayerView);
        backImageView.setVisibility(View.GONE);
        videoPlayerLayout = (AutoLinearLayout) findViewById(AppResources.IdRes.class_videoPlayerView_ll);
        videoListView = (HorizontalListView) findViewById(AppResources.IdRes.video_listview);

        // Routes the player's start tap to onStartClick so playback goes through the attendance
        // check.
        videoPlayerView.setStartViewCallBack(this);
    }

    private void bindDetail(final ClassDetailModel result) {
        if (!TextUtils.isEmpty(result.courseTitle)) {
            setActivityTitle(result.courseTitle);
        }
        titleView.setText(result.title);
        timeView.setText(StringUtils.join(result.date, " ", result.week, " ", result.startTime, "-", result.endTime));

        // Status 1 and 2 get their own labels; every other value, including the 5 to 7 handled by
        // showStatusDialog, shows the ended label.
        if (result.status == 1) {
            statusView.setText("即将开始");
        } else if (result.status == 2) {
            statusView.setText("正在上课");
        } else {
            statusView.setText("已结束");
        }

        attendanceStatus = result.attendanceStatus;
        Log.i("CLP", "videoNo:" + result.videoNo);
        // Replay videos are fetched only for status 3, with result.seqId passed as a string.
        if (result.status == 3) {
            loadVideoList(result.videoNo, "" + result.seqId);
        }
    }

    /**
     * 状态为5及以上时弹出提示框, 确认后关闭页面
     */
    private void showStatusDialog(ClassDetailModel result) {
        if (result.status >= 5) {
            String message = null;
            if (result.status == 5) {
                message = getResources().getString(AppResources.StringRes.this_class_is_turned_class);
            } else if (result.status == 6) {
                message = getResources().getString(AppResources.StringRes.this_class_is_freezed);
            } else if (result.status == 7) {
                message = getResources().getString(AppResources.StringRes.this_class_is_refunded);
            }
            // Confirming the dialog finishes the activity, so the detail screen is not left open
            // for these statuses.
            DialogUtils.showDialog(this, message, null, null, null, "确认", new DialogUtils.OnDialogConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    finish();
                }
            }, false);
        }
    }

    /**
     * position counts the header row, whose item is null, so the null check skips taps on the
     * header.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ClickTracker.track(view);
        Object obj = parent.getItemAtPosition(position);
        if (obj != null) {
            ClassDetailModel.WorkListBean work = (ClassDetailModel.WorkListBean) obj;

            // Video works open with their URL, topic count, accuracy and status.
            if (work.workType == AppConfig.WORK_TYPE_VIDEO) {
                WorkRouter.open(seqId, work.workId, work.videoUrl, work.topicCount, work.accuracy, work.status);
            } else if (work.workType == AppConfig.WORK_TYPE_LIVE || work.workType == AppConfig.WORK_TYPE_MATERIAL) {
                // Finished, checked or corrected work opens its report with this class name as
                // origin; pending work opens normally, and any other status does nothing.
                if (work.status == AppConfig.STATUS_FINISHED || work.status == AppConfig.STATUS_CHECKED || work.status == AppConfig.STATUS_CORRECTED) {
                    WorkRouter.openReport(work.workId, seqId, ClassDetailActivity.class.getName());
                } else if (work.status == AppConfig.STATUS_PENDING) {
                    WorkRouter.open(work.workType, work.status, work.workId, seqId, 0, "");
                }
            } else if (work.workType == AppConfig.WORK_TYPE_TOPIC) {
                if (work.status == AppConfig.STATUS_FINISHED || work.status == AppConfig.STATUS_CHECKED || work.status == AppConfig.STATUS_CORRECTED) {
                    WorkRouter.openReport(work.workId, seqId, ClassDetailActivity.class.getName());
                } else if (work.status == AppConfig.STATUS_PENDING) {
                    WorkRouter.open(work.workType, work.status, work.workId, seqId, 0, "");
                }
            } else {
                if (work.workType == AppConfig.WORK_TYPE_HOMEWORK || work.workType == AppConfig.WORK_TYPE_PAPER) {
                    // Corrected or checked homework reopens by id while a paper opens its report;
                    // finished work opens by type only; any other status opens with a
                    // type-specific alert text.
                    if (work.status == AppConfig.STATUS_CORRECTED || work.status == AppConfig.STATUS_CHECKED) {
                        if (work.workType == AppConfig.WORK_TYPE_HOMEWORK) {
                            WorkRouter.open(work.workType, work.workId, seqId);
                        } else {
                            WorkRouter.openPaperReport(work.workType, work.workId, seqId);
                        }
                    } else if (work.status == AppConfig.STATUS_FINISHED) {
                        WorkRouter.open(work.workType);
                    } else {
                        if (work.workType == AppConfig.WORK_TYPE_HOMEWORK) {
                            String text = getResources().getString(AppResources.StringRes.homework_finish_alert);
                            WorkRouter.open(work.workType, work.status, work.workId, seqId, 0, text);
                        } else if (work.workType == AppConfig.WORK_TYPE_PAPER) {
                            String text = getResources().getString(AppResources.StringRes.paper_finish_alert);
                            WorkRouter.open(work.workType, work.status, work.workId, seqId, 0, text);
                        } else {
                            WorkRouter.open(work.workType, work.status, work.workId, seqId, 0, null);
                        }
                    }
                } else {
                    // All remaining work types open without a status filter.
                    WorkRouter.open(work.workType, work.status, work.workId, seqId, work.workType, "");
                }
            }
        }
    }

    /**
     * The player's start tap goes through the same attendance check as choosing a video from the
     * list.
     */
    @Override
    public void onStartClick() {
        initViews();
    }

    private void initViews() {
        // attendanceStatus 1 or 3 needs confirmation first; any other value, including the 2 set
        // after a successful submit, plays immediately.
        if (attendanceStatus == 1 || attendanceStatus == 3) {
            showAttendanceConfirm();
        } else {
            playVideo(currentVideoUrl);
        }
    }

    private void submitAttendance() {
        showLoading();
        Log.i("CLP", "seqId:" + seqId);

        // Failure offers a retry dialog that calls this method again; success sets
        // attendanceStatus to 2 so later taps skip the prompt, then plays the current video.
        CourseRequest.attend(seqId, new HttpCallback<String>() {
            @Override
            public void onFailure(HttpException ex) {
                hideLoading();
                showAttendanceFailed();
            }

            @Override
            public void onSuccess(String result) {
                hideLoading();
                showToast("操作成功");
                attendanceStatus = 2;

                playVideo(currentVideoUrl);
            }
        }, this);
    }

    private void showAttendanceConfirm() {
        DialogUtils.showDialog(this,
                "提示",
                "观看课中视频，将纳入考勤",
                "取消", null,
                "提交", new DialogUtils.OnDialogConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        submitAttendance();
                    }
                }, false);
    }

    private void showAttendanceFailed() {
        DialogUtils.showDialog(this, "提示", "纳入考勤失败，请重新提交", "取消", null, "提交", new DialogUtils.OnDialogConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                submitAttendance();
            }
        }, false);
    }


    /**
     * Only a null video string skips the request and hides the player area; any other value is
     * sent to fetchVideoList.
     */
    private void loadVideoList(String videos, String seqId) {
        Log.i("CLP", "getVideoData:");
        if (videos == null) {
            Log.i("CLP", "(videos == null:");
            videoPlayerLayout.setVisibility(View.GONE);//无课程回播时,隐藏回播布局
        } else {

            showLoading();
            Log.i("CLP", "videos:" + videos);

            CourseRequest.fetchVideoList(videos, seqId, 1, new HttpCallback<Video_replay>() {
                @Override
                public void onFailure(HttpException ex) {
                    hideLoading();
                    LogUtils.error("CLP", "onError:" + ex.getMessage());
                    videoPlayerLayout.setVisibility(View.GONE);//请求失败时,隐藏回播布局
                    showToast(ex.getMessage());
                }

                @Override
                public void onSuccess(final Video_replay result) {
                    hideLoading();
                    Log.i("CLP", "Video_replay:" + result.toString());

                    // A null or empty list hides the player area and leaves currentVideoUrl
                    // unchanged.
                    if (result.getVideoList() == null || result.getVideoList().size() <= 0) {
                        //没有回播课程时,隐藏回播显示布局
                        videoPlayerLayout.setVisibility(View.GONE);
                    } else {
                        // 此副本列表构建后未被使用
                        ArrayList<Video_replay.VideoListBean> videoCopies = new ArrayList<>();
                        for (int i = 0; i < 10; i++) {
                            videoCopies.addAll(result.getVideoList());
                        }
                        videoPlayerLayout.setVisibility(View.VISIBLE);
                        // The first video is the default selection until a list item is tapped.
                        currentVideoUrl = result.getVideoList().get(0).getUrl();
                        // With exactly one video the horizontal list is hidden and no adapter is
                        // created.
                        if (result.getVideoList().size() == 1) {
                            videoListView.setVisibility(View.GONE);
                        } else {
                            videoAdapter = new VideoListAdapter(ClassDetailActivity.this, result.getVideoList());
                            videoListView.setAdapter(videoAdapter);
                            videoAdapter.setSelected(0);
                        }
                    }
                    // Attached on every successful response; a tap switches currentVideoUrl and
                    // the highlighted item, then runs the attendance check before playing.
                    videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            ClickTracker.track(view);
                            currentVideoUrl = result.getVideoList().get(position).getUrl();
                            videoAdapter.setSelected(position);
                            initViews();
                        }
                    });
                }
            }, this);
        }
    }

    private void playVideo(String videoUrl) {
        autoPlayEnabled = false;
        // Player area visibility follows whether the URL is non-empty.
        if (!TextUtils.isEmpty(videoUrl)) {
            videoPlayerLayout.setVisibility(View.VISIBLE);//有回播地址时,显示回播布局
            videoPlayerView.setVideoUrl(videoUrl, false);
        } else {
            videoPlayerLayout.setVisibility(View.GONE);//无回播地址时,隐藏回播布局
        }

        if (videoPlayerView != null) {
            videoPlayerView.startPlayback();
        }
    }

    /**
     * Only sets a flag so the reload happens in onResume instead of while the activity may be in
     * the background.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && TextUtils.equals(intent.getAction(), "com.lornevel.doubleteacherstudent.FLAG_CLASS_STAUTUS_CHANGED")) {
                statusChanged = true;
            }
        }
    };
}
