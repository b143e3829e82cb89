/*
 * Runs a classroom interaction screen that swaps fragments in R.id.fragmentContainer as the class
 * state changes. onCreate reads the session ids, asks PushDispatcher to fetch the current state,
 * and starts ImMessageObserver on the IM group. IM messages, EventBus push events and WorkStatus
 * events are all routed through that dispatcher, which calls back into methods such as openTopic,
 * showRank or showAfterClass. Most of those methods first reset to the wait screen with showWait.
 * The shared fields workId, topicId, workType, collectStatus and hasSubItems describe the current
 * topic and drive the toolbar icons and collect requests.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.http.ResponseCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.models.AfterClassBean;
import com.lornevel.student.module.main.models.TopicNum;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.ExerciseModel;
import com.lornevel.student.module.main.request.models.PushModel;
import com.lornevel.student.module.main.request.models.SubmitAnswerModel;
import com.lornevel.student.module.main.topic.TopicViewStub;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.student.module.main.ui.answer.ExerciseWebFragment;
import com.lornevel.student.module.main.ui.answer.InClassExerciseFragment;
import com.lornevel.student.module.main.ui.result.ResultActivity;
import com.lornevel.student.module.main.workdata.WorkResult;
import com.lornevel.student.module.main.workdata.WorkStatus;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.message.PushMessageHolder;
import com.lornevel.stulibrary.util.AppConstants;
import com.lornevel.stulibrary.util.SpUtil;
import com.lornevel.stulibrary.widgets.dialog.DialogUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课堂互动
 */
public class InClassActivity extends BarActivity {

    /**
     * Turns fetched and pushed messages into calls on this activity; it must exist before
     * loadTopicList runs.
     */
    private PushDispatcher presenter;
    /**
     * Listens on the IM group from the intent; started in onCreate and stopped in onDestroy.
     */
    private ImMessageObserver imGroupManager;

    /**
     * Session id sent with every request and passed to every fragment; read from the intent in
     * onCreate.
     */
    private String seqId;
    /**
     * With seq, compared by checkCourse; null and 0 when the activity is started through
     * startInClass.
     */
    private String primaryCourseId;
    private int seq;
    private String imGroupId;

    /**
     * Topic currently shown; set by loadExercise, openTopic and showTopic, and sent with collect
     * requests.
     */
    private String topicId;
    /**
     * Stays -1 until a topic loads; comparing it with AppConstants.sexMale picks the filled or
     * empty collect icon.
     */
    private int collectStatus = -1;
    /**
     * True when the loaded topic has sub items; this decides the answer-card icon, whether
     * onLoadStart opens the card, and whether onRefresh shows the success screen.
     */
    private boolean hasSubItems = false;

    /**
     * Fragment for the exercise on screen; showWait and showSubmitSuccess set it to null, so every
     * use is null-checked.
     */
    private InClassExerciseFragment exerciseFragment;
    /**
     * Overwritten by each navigation method, sometimes with a lesson id or a type string rather
     * than a work id.
     */
    private String workId;
    /**
     * Set only by showTopic; sent with the collect request.
     */
    private int workType;
    /**
     * Attached to CongratulationQueue in onStart; needs titleView, so it is built after the layout
     * is set.
     */
    private CongratulationPopup receiver;

    /**
     * Carries only seqId, so a new instance reads primaryCourseId and imGroupId as null and seq as
     * 0.
     */
    public static void startInClass(Context context, String seqId) {
        Intent starter = new Intent(context, InClassActivity.class);
        starter.putExtra("seqId", seqId);
        context.startActivity(starter);
    }

    /**
     * 开始与课程相关的信息
     *
     * @param context        context
     * @param seqId          id
     * @param primaryCourseId 课程id
     * @param seq            seq
     * @param imGroupId      im组
     */
    public static void startWithCourse(Context context, String seqId, String primaryCourseId, int
            seq, String imGroupId) {
        // Supplies all four extras that onCreate reads, so checkCourse and IntegralRankFragment
        // get real course values.
        Intent starter = new Intent(context, InClassActivity.class);
        starter.putExtra("seqId", seqId);
        starter.putExtra("primaryCourseId", primaryCourseId);
        starter.putExtra("seq", seq);
        starter.putExtra("imGroupId", imGroupId);
        context.startActivity(starter);

    }

    /**
     * Reads the extras, sets the layout, shows the wait screen, then builds the dispatcher before
     * loadTopicList calls it and starts the IM listener last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            seqId = intent.getStringExtra("seqId");
            primaryCourseId = intent.getStringExtra("primaryCourseId");
            seq = intent.getIntExtra("seq", 0);
            imGroupId = intent.getStringExtra("imGroupId");

        }
        super.setContentView(R.layout.activity_in_class);
        setTitle("课堂互动");

        // Lets the window dismiss the keyguard so a pushed question can be shown on a locked
        // device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        receiver = new CongratulationPopup(this, titleView);
        // Puts WaitFragment in the container before the first fetch, so a screen is shown while
        // the dispatcher loads.
        showWait();

        presenter = new PushDispatcher(this);
        loadTopicList();

        imGroupManager = new ImMessageObserver(this);
        imGroupManager.start(imGroupId);
    }

    /**
     * Attaches the popup and then shows the next queued congratulation, so items queued while
     * hidden appear once visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        CongratulationQueue.getInstance().attach(receiver);
        CongratulationQueue.getInstance().showNext();
    }


    /**
     * Stops the IM listener, closes any answer card, and destroys the shared congratulation queue
     * before the base teardown.
     */
    @Override
    protected void onDestroy() {
        hasSubItems = false;
        if (imGroupManager != null) {
            imGroupManager.stop();
        }
        if (exerciseFragment != null) {
            exerciseFragment.dismissAnswerCard();
        }
        CongratulationQueue.getInstance().destroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Passes true to the dispatcher, unlike onReceiveIMMessage, which passes false for a single
     * pushed message.
     */
    public void loadTopicList() {
        presenter.fetchAndDispatch(seqId, true);
    }

    /**
     * Finds which button was tapped by the number of icons, because updateToolbar builds one, two
     * or three. Two icons are collect+refresh or scantron+refresh, and collectMode decides which
     * one index 0 is. One icon is refresh only. Three are collect, scantron, refresh. A hidden
     * refresh icon is GONE but still counts as a child.
     */
    @Override
    protected void onRightIconSelected(LinearLayout iconLayout, View rightIcon, int index) {
        if (iconLayout.getChildCount() == 2) {
            if (index == 0) {
                if (collectMode) {
                    toggleCollect(collectStatus, rightIcon);
                } else {
                    performAction(rightIcon);
                }
            } else if (index == 1) {
                loadTopicList();
            }
        } else if (iconLayout.getChildCount() == 1) {
            loadTopicList();
        } else if (iconLayout.getChildCount() == 3) {
            if (index == 0) {
                toggleCollect(collectStatus, rightIcon);
            } else if (index == 1) {
                performAction(rightIcon);
            } else if (index == 2) {
                loadTopicList();
            }
        }
    }

    /**
     * When the fragment's loading flag is true it opens the answer card anchored at the tapped
     * view; otherwise it shows the fragment's message or a wait prompt.
     */
    private void performAction(View rightIcon) {
        if (exerciseFragment != null) {
            if (exerciseFragment.loading) {
                exerciseFragment.showAnswerCard(rightIcon);
            } else if (!TextUtils.isEmpty(exerciseFragment.message)) {
                showToast(exerciseFragment.message);
            } else {
                showToast("请等待页面加载完成");
            }
        }
    }

    /**
     * Written only by updateToolbar; read here and in showTopic to decide whether the first icon
     * is the collect button.
     */
    boolean collectMode = false;

    /**
     * Fetches one topic. If its answer status equals AppConstants.loginTypeSms it only shows the
     * already-submitted toast; otherwise it shows the exercise with the refresh icon hidden. A
     * failed fetch only hides progress.
     */
    public void loadExercise(String workId, String topicId, int status) {
        this.workId = workId;
        this.topicId = topicId;
        showProgress();
        StudentRequest.getInstance2().fetchTopic(seqId, workId, topicId, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                handleTopic((ExerciseModel.TopicListBean) data);
            }

            public void handleTopic(ExerciseModel.TopicListBean result) {
                hideProgress();
                if (result.getAnswerStatus() == AppConstants.loginTypeSms) {
                    // 该题我已做
                    showToast("已经提交，请等待老师公布答案！");
                } else {
                    // Must be set before showExercise, which reads it for the toolbar and the
                    // fragment arguments.
                    if (result.subItems.size() > 0) {
                        hasSubItems = true;
                    } else {
                        hasSubItems = false;
                    }
                    showExercise(result, false);
                }
            }

            @Override
            public void onFailure(String msg) {
                hideProgress();
            }
        });
    }

    /**
     * Closes any answer card, records the ids and resets to wait before fetching. Status 2 opens
     * ResultActivity instead of the exercise. Otherwise the exercise is shown with refresh
     * visible, and a failed fetch shows the error text.
     */
    void openTopic(String workId, String topicId, int type, int status) {
        if (exerciseFragment != null) {
            exerciseFragment.dismissAnswerCard();
        }
        this.workId = workId;
        this.topicId = topicId;
        showWait();
        showProgress();

        StudentRequest.getInstance2().fetchTopic(seqId, workId, topicId, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                handleTopic((ExerciseModel.TopicListBean) data);
            }

            public void handleTopic(ExerciseModel.TopicListBean result) {
                hideProgress();
                // Stored here so toggleCollect has the right state even when ResultActivity is
                // opened instead.
                collectStatus = result.getCollectStatus();
                if (result.subItems.size() > 0) {
                    hasSubItems = true;
                } else {
                    hasSubItems = false;
                }

                if (status == 2) {
                    ResultActivity.start(InClassActivity.this, workId,
                            InClassActivity.this.seqId, topicId, type, true);
                } else {
                    showExercise(result, true);
                }
            }

            @Override
            public void onFailure(String msg) {
                hideProgress();
                showToast(msg);
            }
        });
    }

    void clearExercise() {
        if (exerciseFragment != null) {
            exerciseFragment.dismissAnswerCard();
        }
        hasSubItems = false;
        showWait();
    }

    /**
     * Resets to wait, then replaces the container with the rank fragment and shows only the
     * refresh icon.
     */
    void showRank(String workId, int rankType, int resultStatus, String topicId) {
        showWait();
        this.workId = workId;

        updateToolbar(false, false, true);
        RankFragment fragment = RankFragment.newInstance(workId, seqId, rankType,
                resultStatus, topicId);
        // commitAllowingStateLoss lets the swap happen even after the activity state was saved,
        // for example when a push arrives in the background.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment, RankFragment.class.getName())
                .commitAllowingStateLoss();
    }


    void backToWait() {
        showWait();
    }

    /**
     * The lesson id is only stored in workId; the fragment is built from primaryCourseId and seq
     * taken from the intent.
     */
    void showIntegralRank(String lessonId, int sortOrder) {
        showWait();
        this.workId = lessonId;
        updateToolbar(false, false, true);

        IntegralRankFragment fragment = IntegralRankFragment.newInstance(
                primaryCourseId,seq,seqId,sortOrder);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment, IntegralRankFragment.class.getName())
                .commitAllowingStateLoss();
    }

    void refreshToWait() {
        showWait();
    }

    /**
     * Does not call updateToolbar, so the toolbar stays as showWait left it, with no visible
     * icons. The filter comes from the stored preference.
     */
    public void showMoment(String lessonId, int level, int type, int scoreValue) {
        showWait();
        this.workId = lessonId;

        String filter = SpUtil.getString("FILTER_IN_CLASS_MOMENT");
        MomentFragment fragment = MomentFragment.newInstance(seqId, lessonId, level, type,
                scoreValue, filter, false, "");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment, MomentFragment.class.getName())
                .commitAllowingStateLoss();
    }


    /**
     * Stores the type string in workId and passes AppConstants.loginTypeSms in the fifth argument
     * position, with the filter flag set to true and the lesson id.
     */
    void showMomentWithFilter(String type, int level, int scoreValue, String lessonId) {
        showWait();
        this.workId = type;
        updateToolbar(false, false, true);
        String filter = SpUtil.getString("FILTER_IN_CLASS_MOMENT");
        MomentFragment fragment = MomentFragment.newInstance(seqId, type, level, scoreValue,
                AppConstants.loginTypeSms, filter, true, lessonId);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment, MomentFragment.class.getName())
                .commitAllowingStateLoss();
    }

    /**
     * Clears the stored filter by writing null under the same key that showMoment and
     * showMomentWithFilter read.
     */
    public void clearMomentFilter() {
        SpUtil.putString2("FILTER_IN_CLASS_MOMENT", null);
        showWait();
    }

    /**
     * Stores the date argument in topicId. Status 1 in the analysis response opens
     * ExerciseWebActivity with the work id and type from the response; any other status shows the
     * already-submitted toast.
     */
    public void openExerciseResult(String workId, int type, int resultSource, String date) {
        showWait();
        this.workId = workId;
        this.topicId = date;
        StudentRequest.getInstance2().fetchAnalysis(seqId, workId, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                handleModel((ExerciseModel) data);
            }

            public void handleModel(ExerciseModel result) {
                hideProgress();
                if (result.status == 1) {
                    ExerciseWebActivity.start(InClassActivity.this,
                            result.workId, seqId, result.workType, "", false, false);
                } else {
                    showToast("已经提交，请等待老师公布答案！");
                }
            }

            @Override
            public void onFailure(String msg) {
                hideProgress();
                showToast(msg);
            }
        });
    }

    /**
     * Makes no request: resultSource 2 opens ResultActivity, and any other value opens
     * ExerciseWebActivity with its last flag true.
     */
    public void openResult(String workId, int type, int resultSource) {
        showWait();
        if (resultSource == 2) {
            ResultActivity.start(InClassActivity.this, workId, seqId, type);
        } else {
            ExerciseWebActivity.start(InClassActivity.this, workId, seqId, type,
                    "", false, true);
        }
    }

    public void showWaitAgain() {
        showWait();
    }

    /**
     * Same flow as openExerciseResult, except that topicId is left unchanged.
     */
    void openWork(String workId, String date) {
        showWait();
        this.workId = workId;
        StudentRequest.getInstance2().fetchAnalysis(seqId, workId, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                handleModel((ExerciseModel) data);
            }

            public void handleModel(ExerciseModel result) {
                hideProgress();
                if (result.status == 1) {
                    ExerciseWebActivity.start(InClassActivity.this,
                            result.workId, seqId, result.workType, "", false, false);
                } else {
                    showToast("已经提交，请等待老师公布答案！");
                }
            }

            @Override
            public void onFailure(String msg) {
                hideProgress();
                showToast(msg);
            }
        });
    }


    /**
     * Same branching as openResult: 2 opens ResultActivity, and anything else opens the web
     * exercise in result mode.
     */
    void openResultOrWork(String workId, int type, int resultSource) {
        showWait();
        if (resultSource == 2) {
            ResultActivity.start(InClassActivity.this, workId, seqId, type);
        } else {
            ExerciseWebActivity.start(InClassActivity.this, workId, seqId, type, "", false, true);
        }
    }


    void resetView(String workId, int type, int resultSource) {
        showWait();

    }

    /**
     * Only a status equal to AppConstants.loginTypeNone replaces the screen with MasterFragment;
     * for other statuses only workId changes.
     */
    public void showMaster(String workId, int type, int status) {
        this.workId = workId;

        if (status == AppConstants.loginTypeNone) {
            showWait();
            MasterFragment fragment = MasterFragment.newInstance(seqId, workId, type);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, fragment, MasterFragment.class.getName())
                    .commitAllowingStateLoss();
        }
    }

    public void resetScreen() {
        showWait();
    }

    /**
     * Shows the refresh icon even when the activity is finishing. A null or empty list changes
     * nothing else. One item returns to wait and opens its work only when answerStatus is 0.
     * Several items show the AfterClassFragment list.
     */
    public void showAfterClass(List<AfterClassBean> list) {
        updateToolbar(false, false, true);

        if (isFinishing()) {
            return;
        }

        if (list != null && list.size() > 0) {

            if (list.size() == 1) {
                showWait();

                AfterClassBean bean = list.get(0);
                if (bean.answerStatus == 0) {
                    ExerciseWebActivity.start(this, bean.workId, seqId, 4, 1);
                }
            } else {
                AfterClassFragment fragment = AfterClassFragment.newInstance(seqId);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragmentContainer, fragment, AfterClassFragment.class.getName())
                        .commitAllowingStateLoss();

            }
        }
    }

    /**
     * Common reset that most navigation methods call first. It sends a start intent for this
     * activity with seqId, hides progress and resets the title. updateToolbar(false, false, false)
     * builds only the refresh icon and then hides it. It closes any answer card and open dialog,
     * drops exerciseFragment, and puts WaitFragment in the container unless the activity is
     * finishing.
     */
    void showWait() {
        startInClass(this, seqId);
        hideProgress();
        setTitle("课堂互动");
        updateToolbar(false, false, false);
        if (exerciseFragment != null) {
            exerciseFragment.dismissAnswerCard();
        }
        // Any exception from dismissing the dialog is ignored, and the finally block clears the
        // reference in every case.
        try {
            if (tokenDialog != null && tokenDialog.isShowing()) {
                tokenDialog.dismiss();
                tokenDialog = null;
            }
        } catch (Exception e) {
        } finally {
            tokenDialog = null;
        }

        // Cleared so later callbacks such as performAction or the network-error dialog skip the
        // replaced exercise.
        exerciseFragment = null;
        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, WaitFragment.newInstance(seqId), WaitFragment.class
                            .getName())
                    .commitAllowingStateLoss();
        }

    }

    /**
     * Like showWait, but it keeps the title, leaves the refresh icon visible, and does not touch
     * tokenDialog.
     */
    void showSubmitSuccess(boolean single) {
        startInClass(this, seqId);
        hideProgress();

        updateToolbar(false, false, true);

        if (exerciseFragment != null) {
            exerciseFragment.dismissAnswerCard();
        }
        exerciseFragment = null;

        if (!isFinishing()) {
            SubmitSuccessFragment fragment = SubmitSuccessFragment.newInstance(single);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, fragment, SubmitSuccessFragment.class.getName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Resets to wait and asks for the teacher evaluation. Only a successful response opens
     * LikeFragment, and the response body is not read. On failure the wait screen stays.
     */
    void showLike(String currentUserId, final String currentUserName, final String
            currentUserAvatar) {
        showWait();
        StudentRequest.getInstance2().fetchTeacherEvaluation(seqId, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResult((String) data);
            }

            public void handleResult(String result) {

                updateToolbar(false, false, true);
                if (!isFinishing()) {
                    LikeFragment fragment = LikeFragment.newInstance(seqId, currentUserId,
                            currentUserName, currentUserAvatar);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragmentContainer, fragment, LikeFragment.class.getName())
                            .commitAllowingStateLoss();
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {

            }
        });

    }

    /**
     * Parses the IM text with fastjson into a PushModel; a null result is ignored. Otherwise it is
     * dispatched with false and the screen is woken.
     */
    public void onReceiveIMMessage(String msgContent) {
        BaseApplication.getInstance().e("in class onReceiveIMMessage" + msgContent);
        PushModel result = JSON.parseObject(msgContent, PushModel.class);
        if (result != null) {
            presenter.dispatch(result, false);
            wakeUp();
        }
    }

    /**
     * 点亮屏幕
     */
    private void wakeUp() {
        // Acquiring with ACQUIRE_CAUSES_WAKEUP turns the screen on at that moment. The lock is
        // released at once, so the screen can then time out normally.
        PowerManager manager = (PowerManager) getSystemService(POWER_SERVICE);
        PowerManager.WakeLock wakeLock = manager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "lornevel_bright");
        wakeLock.acquire();
        wakeLock.release();
    }


    /**
     * The submit button resends every answer through the exercise fragment, if one is still shown.
     */
    private void showNetworkError() {
        tokenDialog = DialogUtils.showAlertDialog(this, "提示", "网络异常，请重新提交", "取消",
                null, "提交", new DialogUtils.DialogCallback() {
                    @Override
                    public void onAction(Dialog dialog) {
                        if (exerciseFragment != null) {
                            exerciseFragment.submitAllAnswers();
                        }
                    }
                }, false);
    }

    /**
     * Checked in this order: an open answer card is closed first. On the wait screen, confirming
     * reports leaving the class with a null callback and finishes. On any other screen, confirming
     * only returns to the wait screen.
     */
    @Override
    public void onBackPressed() {
        if (exerciseFragment != null && exerciseFragment.isAnswerCardShowing()) {
            exerciseFragment.dismissAnswerCard();
            return;
        }
        if (getSupportFragmentManager().findFragmentByTag(WaitFragment.class.getName()) != null) {
            tokenDialog = DialogUtils.showAlertDialog(this, "提示", "课堂互动正在进行，确认退出吗？"
                    , "取消", null, "确认", new DialogUtils.DialogCallback() {
                        @Override
                        public void onAction(Dialog dialog) {
                            StudentRequest.getInstance2().exitClass(seqId, null);
                            InClassActivity.this.finish();
                        }
                    });
            return;
        }

        tokenDialog = DialogUtils.showAlertDialog(this, "提示", "课堂例题正在进行，确认退出吗？",
                "取消", null, "确认", new DialogUtils.DialogCallback() {
                    @Override
                    public void onAction(Dialog dialog) {
                        showWait();
                    }
                });
    }

    /**
     * The view must be an ImageButton because the success branch casts it. On success the new
     * status is stored, the icon is swapped and the fragment is told. errCode -1 offers a retry
     * with the same status, which can repeat until it succeeds or is cancelled; other errors show
     * a toast.
     */
    private void retryCollect(final int status, final View rightIcon) {
        StudentRequest.getInstance2().collectWrongTopic(status, seqId, workId, workType, topicId,
                "", new HttpCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResult((String) data);
                    }

                    public void handleResult(String result) {
                        hideProgress();
                        // 收藏成功
                        collectStatus = status;
                        ((ImageButton) rightIcon).setImageResource(collectStatus ==
                                AppConstants.sexMale ? R.drawable.img_collection_sel : R
                                .drawable.img_collection_normal);
                        if (exerciseFragment != null) {
                            exerciseFragment.updateCollectStatus(topicId, collectStatus);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        hideProgress();
                        if (errCode == -1) {// 网络异常
                            showRetryDialog(msg, status, rightIcon);
                        } else {
                            showToast(msg);
                        }
                    }
                });
    }

    /**
     * An empty message is replaced with the default network-error text.
     */
    private void showRetryDialog(String msg, final int status, final View rightIcon) {
        tokenDialog = DialogUtils.showAlertDialog(this, "提示", TextUtils.isEmpty(msg) ? "网络异常，请重新提交" :
                msg, "取消", null, "提交", new DialogUtils.DialogCallback() {
            @Override
            public void onAction(Dialog dialog) {
                retryCollect(status, rightIcon);
            }
        });
    }

    /**
     * Refresh is always the last icon. For example (true, true, false) builds collect, scantron,
     * refresh and then hides refresh with GONE, leaving three children. (false, false, true)
     * builds just the refresh icon.
     */
    private void updateToolbar(boolean collectMode, boolean hasScantron, boolean showRefresh) {
        this.collectMode = collectMode;
        if (collectMode) { // 收藏模式
            if (hasScantron) {
                setRightIcons(R.drawable.ico_nocollection, R.drawable.ico_scantron, R.drawable
                        .ic_refresh_topic);
            } else {
                setRightIcons(R.drawable.ico_nocollection, R.drawable.ic_refresh_topic);
            }
        } else {
            if (hasScantron) {
                setRightIcons(R.drawable.ico_scantron, R.drawable.ic_refresh_topic);
            } else {
                setRightIcons(R.drawable.ic_refresh_topic);
            }
        }

        // the last icon is always the refresh icon
        if (!showRefresh) {
            // Hiding rather than removing keeps the child count that onRightIconSelected relies
            // on.
            int childCount = rightIconLayout.getChildCount();
            if (rightIconLayout.getChildAt(childCount - 1) != null) {
                rightIconLayout.getChildAt(childCount - 1).setVisibility(View.GONE);
            }
        }
    }


    /**
     * The parameter hides the field of the same name. If the topic is already collected
     * (AppConstants.sexMale), the user confirms removal and AppConstants.sexUnknown is sent;
     * otherwise AppConstants.sexMale is sent with no prompt.
     */
    private void toggleCollect(int collectStatus, final View rightIcon) {
        if (collectStatus == AppConstants.sexMale) {
            tokenDialog = DialogUtils.showAlertDialog(this, "提示", "将本题从错题本中移除？"
                    , "取消", null, "提交", new DialogUtils.DialogCallback() {
                        @Override
                        public void onAction(Dialog dialog) {
                            retryCollect(AppConstants.sexUnknown, rightIcon);
                        }
                    });
        } else {
            retryCollect(AppConstants.sexMale, rightIcon);
        }
    }

    /**
     * Callbacks from the exercise fragment; set on each new fragment in showExercise.
     */
    TopicViewStub exerciseListener = new TopicViewStub() {

        @Override
        public void onLoadStart() {
            // With sub items it opens the answer card anchored at the icon layout as soon as
            // loading starts.
            if (hasSubItems) {
                performAction(rightIconLayout);
            }
        }

        @Override
        public void showTopic(TopicNum.TopicNumsObjBean topicBean) {
            // Tracks the topic in view so collect requests and the collect icon follow paging
            // through the fragment.
            topicId = topicBean.getTopicId();
            workType = topicBean.getWorkType();
            collectStatus = topicBean.getCollectStatus();
            if (collectMode) {
                ImageButton rightIcon = (ImageButton) getRightIconView(0);
                if (rightIcon != null) {
                    rightIcon.setImageResource(collectStatus == AppConstants.sexMale ? R.drawable
                            .img_collection_sel : R.drawable.img_collection_normal);
                }
            }
        }

        @Override
        public void onRequestSucceeded(int code, String msg) {
            // Code 8010 shows the time-up dialog; any other code shows the network-error dialog
            // that resends all answers.
            if (code == 8010) {
                showTimeUp(msg);
            } else {
                showNetworkError();
            }
        }

        @Override
        public void showSubmitResult(SubmitAnswerModel answerModel) {
            showSubmitSuccess(false);
        }

        // Only a topic without sub items jumps to the success screen here.
        @Override
        public void onRefresh() {
            if (!hasSubItems) {
                showSubmitSuccess(false);
            }
        }

        // Code 8010 shows time-up; otherwise the server message is shown with a button that
        // resends the single answer.
        @Override
        public void onRequestFailed(int code, String msg) {
            if (code == 8010) {
                showTimeUp(msg);
            } else {
                tokenDialog = DialogUtils.showAlertDialog(InClassActivity.this, "提示", msg, "取消"
                        , null, "提交", new DialogUtils.DialogCallback() {
                            @Override
                            public void onAction(Dialog dialog) {
                                if (exerciseFragment != null) {
                                    exerciseFragment.submitSingleAnswer();
                                }
                            }
                        }, false);
            }
        }


    };

    /**
     * showWait runs first, which drops the previous fragment and installs WaitFragment, and the
     * new exercise fragment then replaces it. For example, a topic with two sub items and isBack
     * true gives updateToolbar(false, true, true): scantron plus refresh, where index 0 opens the
     * answer card. The fragment is tagged with ExerciseWebFragment's class name.
     */
    private void showExercise(ExerciseModel.TopicListBean result, boolean isBack) {
        collectStatus = result.getCollectStatus();
        showWait();
        updateToolbar(false, hasSubItems, isBack);
        exerciseFragment = InClassExerciseFragment.createWithArgs(seqId, workId, 3, result.topicId
                , hasSubItems, false);
        exerciseFragment.setListener(exerciseListener);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, exerciseFragment,
                        ExerciseWebFragment.class.getName())
                .commitAllowingStateLoss();
    }

    /**
     * An empty message falls back to the default deadline text; acknowledging returns to the wait
     * screen.
     */
    private void showTimeUp(String msg) {
        tokenDialog = DialogUtils.showAlertDialog(InClassActivity.this, TextUtils.isEmpty(msg) ?
                "答题时间已截止" : msg, null, null, null
                , "知道了", new DialogUtils.DialogCallback() {
                    @Override
                    public void onAction(Dialog dialog) {
                        showWait();
                    }
                }, false);
    }

    /**
     * The argument must not be null because equals is called on it. A mismatch shows a dialog that
     * finishes the activity on confirm, and false is returned right away. When the activity was
     * started through startInClass the stored id is null, so the check fails.
     */
    boolean checkCourse(String primaryCourseId, int seq) {
        boolean match = primaryCourseId.equals(this.primaryCourseId) && seq == this.seq;
        if (!match) {
            tokenDialog = DialogUtils.showAlertDialog(this, "提示",
                    "您所在的课堂已结束，请返回主页进入对应的课堂，就可以正常上课啦", "取消", null, "确认",
                    new DialogUtils.DialogCallback() {
                        @Override
                        public void onAction(Dialog dialog) {
                            finish();
                        }
                    });
        }
        return match;
    }

    /**
     * Runs on the main thread, wakes the screen, then hands the raw push message to the
     * dispatcher.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushMessageHolder event) {
        wakeUp();
        if (presenter != null) {
            presenter.onPassThroughMessage(event.pushMessage);
        }
    }

    /**
     * Any WorkStatus event triggers a full refetch; its contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(WorkStatus command) {
        if (presenter != null) {
            presenter.fetchAndDispatch(seqId, true);
        }
    }



    /**
     * Shows the next congratulation only while resumed is true; otherwise the item waits for the
     * showNext call in onStart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCongratulation(WorkResult event) {
        if (resumed) {
            CongratulationQueue.getInstance().showNext();
        }
    }
}
