/*
 * Runs an exercise screen: it reads the work parameters from the launching Intent, builds the
 * title-bar buttons from a stored in-class flag and the answer-display mode, and hosts an
 * ExerciseFragment that calls back through the listener interfaces. Fragment callbacks for page
 * loaded, tips, video, saved answers and collect state are turned into Message codes and posted to
 * a Handler created on the main thread, which then updates the state or the UI. The topic list
 * passed in through setTopicList is shared state: the answer-sheet popup reads it through
 * getTopicList, saveAnswer and updateAnswer merge answers into it, and submitAnswers sends all of
 * it. A receiver registered in onCreate and unregistered in onDestroy closes the screen on
 * stop-test or finish broadcasts.
 */
package com.lornevel.stuanswer.webviews;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.analytics.ClickTracker;
import com.google.gson.Gson;
import com.lornevel.httplib.HttpCallback;
import com.lornevel.httplib.HttpException;
import com.lornevel.playsound.player.AudioPlayer;
import com.lornevel.stuanswer.AppResources;
import com.lornevel.stuanswer.activitys.AnswerSheetPopup;
import com.lornevel.stuanswer.activitys.VideoActivity;
import com.lornevel.stuanswer.fragments.AnswerSheetFragment;
import com.lornevel.stuanswer.fragments.ExerciseBaseFragment;
import com.lornevel.stuanswer.models.TopicNum;
import com.lornevel.stuanswer.request.AnswerRequest;
import com.lornevel.stuanswer.request.models.AnswerModel;
import com.lornevel.stuanswer.request.models.ExerciseModel;
import com.lornevel.stuanswer.request.models.SubmitAnswerModel;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.util.AppConfig;
import com.lornevel.stulibrary.util.BroadcastUtils;
import com.lornevel.stulibrary.util.DeviceUtils;
import com.lornevel.stulibrary.util.LogUtils;
import com.lornevel.stulibrary.util.SpUtils;
import com.lornevel.stulibrary.widgets.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 习题WebActivity
 */
public class ExerciseWebActivity extends BarActivity implements View.OnClickListener, AnswerSheetFragment.AnswerSheetListener, ExerciseBaseFragment.OnExerciseFragmentListener, ExampleListener {

    /**
     * Read from the Intent extra "worktopic". When it is null, readIntent takes the ids from
     * separate extras instead.
     */
    private ExerciseModel exerciseModel;

    /**
     * Cast to int for the title, for submission and for the work type stamped on each topic.
     * setWorkType2 can replace it after loading.
     */
    private long workType;
    private long seqId;
    private long answerWorkId;
    /**
     * topicNum and topicId name the topic that collect requests target. They are set in
     * onCollectChanged.
     */
    private String topicNum;//题号
    /**
     * Holds the last top-level topic seen. When it changes, onCollectChanged re-derives the
     * collect status from the list.
     */
    private String topTopicNum;//顶级小题的题号
    private String topicId;
    private AnswerSheetPopup menuPopup;   //答题卡Popup
    /**
     * Holds the last text from showTip. It is shown again when an action button is tapped while
     * the page counts as not loaded.
     */
    String pendingTip;


    /**
     * Stays null until setTopicList runs. isAllAnswered, saveAnswer, updateAnswer,
     * onCollectChanged and the collect success path iterate it directly, so they need it set
     * first.
     */
    private List<TopicNum.TopicNumsObjBean> topicList;   //小题列表
    private boolean loaded;
    private String workTypeName;
    private long workStatus = 1L;   //做题状态
    /**
     * A value of 1 means analysis mode, which adds a collect button in front of the other action
     * buttons.
     */
    private long showAnswer;


    private String alertMessage;

    private long initialCollectId = -1;

    /**
     * Set in initActionButtons. When true, a refresh button is the last action button.
     */
    private boolean inClassMode = false;    //默认为非上课状态

    /**
     * Holds the most recent button reported by onActionButtonCreated. Message 2 uses it as the
     * popup anchor.
     */
    private ImageButton collectButton;

    /**
     * After recreation this is the fragment restored by the fragment manager; otherwise it is a
     * new instance.
     */
    private ExerciseFragment exerciseFragment;


    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate, so the receiver stops receiving before
        // the activity is torn down.
        unregisterReceiver(statusReceiver);
        super.onDestroy();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(AppResources.LayoutRes.activity_exerciseweb);
        // The receiver only matches the two plain action strings below. Its handling is in
        // statusReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FLAG_STOP_TEST");
        intentFilter.addAction("FLAG_FINISH");
        registerReceiver(statusReceiver, intentFilter);
        // readIntent must run before initUi: the buttons depend on showAnswer, the title on
        // workType, and the fragment arguments on the ids and status.
        readIntent();
        initUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // statusReceiver reads this flag so that a stop-test broadcast closes the screen only
        // while it is in the foreground.
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    private void initUi() {
        initActionButtons();
        setTitleForType((int) workType);
        showExerciseFragment();
    }

    /**
     * 读取传入的Intent
     */
    private void readIntent() {
        Intent intent = getIntent();
        ExerciseModel exerciseModel = (ExerciseModel) intent.getSerializableExtra("worktopic");
        this.exerciseModel = exerciseModel;
        if (exerciseModel != null) {
            workType = exerciseModel.workType;
            seqId = exerciseModel.seqId;
            answerWorkId = exerciseModel.workId;
            workStatus = exerciseModel.status;
        } else {    //数据获取为null，则从Intent中获取
            workType = intent.getLongExtra("workType", 0);
            seqId = intent.getLongExtra("seqId", 0);
            answerWorkId = intent.getLongExtra("answerWorkId", 0);
            workStatus = intent.getLongExtra("workstatus", 0);
        }
        // showAnswer and alertMessage come from extras in both branches. Missing extras give 0 and
        // null.
        showAnswer = intent.getLongExtra("workShowAnswer", 0);
        alertMessage = intent.getStringExtra("workalertmessage");
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the same keys that readIntent looks up.
        super.onSaveInstanceState(outState);
        outState.putSerializable("worktopic", exerciseModel);
        outState.putLong("workType", workType);
        outState.putLong("seqId", seqId);
        outState.putLong("answerWorkId", answerWorkId);
        outState.putLong("workShowAnswer", showAnswer);
        outState.putLong("workstatus", workStatus);
        outState.putString("workalertmessage", alertMessage);
    }


    private void showExerciseFragment() {

        // The lookup uses the base-class name as its tag, the same tag used when adding below. On
        // recreation the restored instance only needs its listener reattached, and returning early
        // stops a second fragment from being added.
        exerciseFragment = (ExerciseFragment) getSupportFragmentManager().findFragmentByTag(ExerciseBaseFragment.class.getName());
        if (exerciseFragment != null) {
            exerciseFragment.setListener(this);
            return;
        }
        exerciseFragment = ExerciseFragment.newInstance(seqId, answerWorkId, alertMessage, workStatus, showAnswer);
        exerciseFragment.setListener(this);
        getSupportFragmentManager().beginTransaction().add(AppResources.IdRes.fragmentContainer, exerciseFragment, ExerciseBaseFragment.class.getName()).commit();

    }

    /**
     * 显示actionbar
     */
    private void initActionButtons() {

        // A stored value of 1 means in-class. The button order fixes the indices that
        // onActionButtonClick uses. For example, in-class with analysis gives 0 = collect, 1 =
        // answer sheet, 2 = refresh; not in class and not analysis gives only 0 = answer sheet.
        int db = SpUtils.getInt("InClassActivity.KEY_IN_CLASS");
        if (db == 1) {
            if (isShowAnswer()) {
                setActionButtons(new int[]{AppResources.DrawableIds.ico_nocollection, AppResources.DrawableIds.ico_scantron, AppResources.DrawableIds.ic_refresh_topic});
            } else {
                setActionButtons(new int[]{AppResources.DrawableIds.ico_scantron, AppResources.DrawableIds.ic_refresh_topic});
            }
            inClassMode = true;
        } else {
            if (isShowAnswer()) {
                setActionButtons(new int[]{AppResources.DrawableIds.ico_nocollection, AppResources.DrawableIds.ico_scantron});
            } else {
                setActionButtons(new int[]{AppResources.DrawableIds.ico_scantron,});
            }
            inClassMode = false;
        }

    }

    /**
     * Any type not listed falls back to "练习". workTypeName is reused as the popup title.
     */
    private void setTitleForType(int workType) {
        if (workType == AppConfig.WORK_TYPE_PREVIEW) {
            workTypeName = "课前预习";
        } else if (workType == AppConfig.WORK_TYPE_ENTRY_TEST) {
            workTypeName = "入门测试";
        } else if (workType == AppConfig.WORK_TYPE_EXAMPLE) {
            workTypeName = "课程例题";
        } else if (workType == AppConfig.WORK_TYPE_HOMEWORK) {
            workTypeName = "课后作业";
        } else if (workType == AppConfig.WORK_TYPE_CLASS_TEST) {
            workTypeName = "课中测试";
        } else if (workType == AppConfig.WORK_TYPE_PAPER) {
            workTypeName = "试卷";
        } else {
            workTypeName = "练习";
        }
        setBarTitle(workTypeName);
    }


    /**
     * Creates the popup lazily, then passes it the anchor's on-screen position and width and the
     * screen diagonal before toggling it open or closed. For a 1080x1920 screen: sqrt(1166400 +
     * 3686400) ≈ 2202.9, truncated to 2202.
     */
    private void showMenuPopup(View v) {
        if (menuPopup == null) {
            menuPopup = new AnswerSheetPopup(this);
        }
        menuPopup.setTitle(workTypeName);

        int[] location = new int[2];
        v.getLocationOnScreen(location);

        menuPopup.setLocation(location[0], location[1]);
        menuPopup.setAnchorWidth(v.getWidth());

        int width = DeviceUtils.getScreenWidth(this);
        int height = DeviceUtils.getScreenHeight(this);
        int d = (int) Math.sqrt(width * width + height * height);
        menuPopup.setScreenDiagonal(d);

        menuPopup.toggle();
    }

    /**
     * Set true by message 1 (page loaded) and false by message 3 (tip). It gates every action
     * button.
     */
    private boolean answerLoading = false;  //页面是否加载完成
    private boolean resumed = false;

    @Override
    protected void onActionButtonClick(View v, int index) {
        super.onActionButtonClick(v, index);
        // The index meaning depends on the mode. In analysis mode 0 is collect, 1 is the sheet
        // and, when in class, 2 is refresh. Otherwise 0 is the sheet and, when in class, 1 is
        // refresh. Refresh only sends a broadcast.
        if (answerLoading) {
            if (isShowAnswer()) {
                //上课状态下图标最后多一个刷新按钮
                if (!(inClassMode && index == 2)) {
                    if (index == 1) {
                        showMenuPopup(v);
                    }
                    if (index == 0) {
                        onCollectAction(collectStatus, v);
                    }
                } else {
                    BroadcastUtils.send(this, "FILTER_IN_CLASS_REFRESH");
                }
            } else {
                if (!(inClassMode && index == 1)) {
                    if (index == 0) {
                        showMenuPopup(v);
                    }
                } else {
                    BroadcastUtils.send(this, "FILTER_IN_CLASS_REFRESH");
                }
            }

        } else {
            // When the page is not ready, the last tip is preferred over the generic wait message.
            if (pendingTip != null) {
                showToast(pendingTip);
            } else {
                showToast("请等待页面加载完成");
            }
        }
    }

    /**
     * -1 means unknown, 1 collected and 0 not collected. It is written by onCollectChanged and by
     * a successful collect request, and read by message 0 and the collect button.
     */
    private int collectStatus = -1;
    /**
     * 点击收藏
     */
    private void onCollectAction(final int action, final View v) {
        // Removing an already collected topic asks for confirmation and then sends 0. Any other
        // status, including -1, sends 1 at once.
        if (action == 1) {
            DialogUtils.showDialog(ExerciseWebActivity.this, "提示", "将本题从错题本中移除？", "取消", null, "提交", new DialogUtils.OnDialogConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    requestCollect(0, v);
                }
            });
        } else {
            requestCollect(1, v);
        }
    }

    /**
     * 收藏请求
     */
    private void requestCollect(final int action, final View view) {
        // Targets the topic recorded by the last onCollectChanged. A failure with status -1 is
        // treated as a network error and offers a retry with the same arguments; other failures
        // show the server message.
        AnswerRequest.collect(action, seqId, answerWorkId, topicId, new HttpCallback<String>() {
            @Override
            public void onFailure(HttpException e) {
                hideLoading();
                if (e.getStatus() == -1) {   //网络异常
                    showCollectRetryDialog(e.getMessage(), action, view);
                } else {
                    showToast(e.getMessage());
                }
            }

            @Override
            public void onSuccess(String answer) {
                hideLoading();
                // On success, collectStatus and the icon follow the requested action. Every list
                // entry whose number matches topicNum then gets that status, so the answer sheet
                // shows it too.
                if (action == 0) {
                    collectStatus = 0;
                    ((ImageButton) view).setImageResource(AppResources.DrawableIds.ico_nocollection);
                } else if (action == 1) {

                    collectStatus = 1;
                    ((ImageButton) view).setImageResource(AppResources.DrawableIds.ico_collection);
                }
                for (int i = 0; i < topicList.size(); i++) {
                    if (topicList.get(i).getTopicNum().equals(topicNum)) {
                        topicList.get(i).setCollectStatus(collectStatus);
                    }
                }
            }


        }, this);
    }

    private void showCollectRetryDialog(String message, final int action, final View view) {
        // An empty server message falls back to a default network-error text. Confirming retries
        // with the same action and view.
        DialogUtils.showDialog(this, "提示", TextUtils.isEmpty(message) ? "网络异常，请重新提交" : message,
                "取消", null, "提交", new DialogUtils.OnDialogConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        requestCollect(action, view);
                    }
                });
    }

    private void showSubmitRetryDialog(String message) {

        // Confirming resubmits the whole topic list.
        DialogUtils.showDialog(this, "提示", TextUtils.isEmpty(message) ? "网络异常，请重新提交" : message,
                "取消", null, "提交", new DialogUtils.OnDialogConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        submitAnswers();
                    }
                });
    }


    @Override
    public void onClick(View v) {
        // Only records the click for analytics.
        ClickTracker.onClick(v);
    }

    @Override
    public AudioPlayer getPlayer() {
        return null;
    }

    /**
     * 是否是解析模式
     */
    @Override
    public boolean isShowAnswer() {
        return showAnswer == 1;
    }

    @Override
    public AnswerModel getAnswerModel(int index) {
        return null;
    }


    @Override
    public List<TopicNum.TopicNumsObjBean> getTopicList() {
        // Returns a read-only view, or an empty one before setTopicList, so callers never receive
        // null.
        return topicList != null ? Collections.unmodifiableList(topicList) : Collections.unmodifiableList(new ArrayList<TopicNum.TopicNumsObjBean>());
    }


    /**
     * 是否作答完毕
     */
    @Override
    public boolean isAllAnswered() {
        // Returns false at the first entry whose student answer is null or empty. An empty list
        // counts as fully answered.
        boolean isAllAnswered = true;
        for (int i = 0; i < topicList.size(); i++) {
            if (TextUtils.isEmpty(topicList.get(i).getStudentAnswer())) {
                isAllAnswered = false;
                return isAllAnswered;

            }
        }

        return isAllAnswered;
    }


    /**
     * 点击答题卡上对应的题目处理
     *
     * @param itemView
     * @param topicNumsObjBean 小题对应的实体类
     * @param isCollctClicked  //点击的是否是收藏按钮
     */
    @Override
    public void onTopicClick(View itemView, TopicNum.TopicNumsObjBean topicNumsObjBean, boolean isCollctClicked) {

        // Tapping a topic closes the popup, but tapping its collect icon leaves it open. Either
        // way the fragment scrolls to that topic number.
        if (menuPopup != null) {
            if (!isCollctClicked) {
                menuPopup.toggle();
            }

        }
        if (exerciseFragment != null) {
            exerciseFragment.scrollToTopic(topicNumsObjBean.getTopicNum());
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open answer sheet before leaving the screen.
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.toggle();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 提交答案
     */
    @Override
    public void submit() {
        submitAnswers();
    }

    private void submitAnswers() {
        // Sends every entry of topicList with the current ids and work type. On success it
        // broadcasts a status change, limited to this package and carrying accuracy only when it
        // is non-empty, and then closes the screen.
        showLoading();
        AnswerRequest.submit(seqId, answerWorkId, (int) workType, topicList, new HttpCallback<SubmitAnswerModel>() {
            @Override
            public void onFailure(HttpException e) {
                hideLoading();
                // Status 8010 shows an alert instead of offering a retry. Other failures show both
                // the retry dialog and a toast.
                if (e.getStatus() == 8010) {
                    showAlert(e.getMessage(), inClassMode);
                } else {
                    showSubmitRetryDialog(e.getMessage());  //网络异常提示框
                    showToast(e.getMessage());
                }

            }


            @Override
            public void onSuccess(SubmitAnswerModel answer) {
                hideLoading();//提交后弹出成功
                showToast("提交成功");
                Intent intent = new Intent("com.lornevel.doubleteacherstudent.FLAG_CLASS_STAUTUS_CHANGED");
                if (answer != null && !TextUtils.isEmpty(answer.accuracy)) {
                    intent.putExtra("accuracy", answer.accuracy);
                }
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                finish();
            }

        }, this);
    }

    /**
     * 获取类型
     */
    @Override
    public int getWorkType() {
        return (int) workType;
    }

    /**
     * 作答状态变更通知
     */
    @Override
    public void onTopicChanged(int type, String topNum, ExerciseModel.TopicListBean topicModel) {

    }

    /**
     * 当前页面切换展示通知
     */
    @Override
    public void onTopicLoaded(ExerciseModel.TopicListBean topicModel) {

    }

    /**
     * 加载数据
     */
    @Override
    public void setTopicList(List<TopicNum.TopicNumsObjBean> topicNumsObjBeans) {
        // Keeps the caller's list as is, not a copy. Later merges change these same objects.
        this.topicList = topicNumsObjBeans;
    }

    /**
     * 复合类型通知
     */
    @Override
    public void setWorkType2(int workType2) {
        // Replaces workType for later answer stamping and submission. The bar title set in
        // onCreate is not recomputed.
        this.workType = workType2;
    }

    /**
     * ExerciseFragment加载状态通知
     */
    @Override
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
        // When loading fails outside analysis mode, the alert text from the Intent is shown.
        if (!loaded&&!isShowAnswer()){
            showAlert(alertMessage, false);
        }
    }


    /**
     * 用户作答状态变化（即点击了问答题或者选择了选择题选项）
     */
    @Override
    public void saveAnswer(TopicNum.TopicNumsObjBean topicNumsObjBean) {
       // Copies the answer fields into every entry with the same topic number. The incoming bean
       // is stamped with the work type too, because it is what message 5 uploads. Posting to the
       // handler moves the popup refresh and the upload onto the main thread.
       for (int i = 0; i < topicList.size(); i++) {
            if (topicNumsObjBean.getTopicNum().equals(topicList.get(i).topicNum)) {
                topicList.get(i).setStudentAnswer(topicNumsObjBean.studentAnswer);
                topicList.get(i).setWorkType((int)workType);
                topicList.get(i).uploadStatus = topicNumsObjBean.uploadStatus;
                topicList.get(i).setTopicType(topicNumsObjBean.getTopicType());
                topicList.get(i).setTopicId(topicNumsObjBean.getTopicId());
            }
        }

        topicNumsObjBean.setWorkType((int) workType);



        Message message = new Message();
        message.obj = topicNumsObjBean;
        message.what = 5;
        handler.sendMessage(message);
    }

    @Override
    public void updateAnswer(TopicNum.TopicNumsObjBean topicNumsObjBean) {
        // Performs the same merge as saveAnswer but neither refreshes the popup nor uploads.
        for (int i = 0; i < topicList.size(); i++) {
            if (topicNumsObjBean.getTopicNum().equals(topicList.get(i).topicNum)) {
                topicList.get(i).setStudentAnswer(topicNumsObjBean.studentAnswer);
                topicList.get(i).setWorkType((int)workType);
                topicList.get(i).uploadStatus = topicNumsObjBean.uploadStatus;
                topicList.get(i).setTopicType(topicNumsObjBean.getTopicType());
                topicList.get(i).setTopicId(topicNumsObjBean.getTopicId());

            }
        }
    }


    /**
     * 一道小题从列表中移除
     */
    @Override
    public void onTopicRemoved(TopicNum.TopicNumsObjBean topicNumsObjBean) {
    }


    /**
     * 记录标题栏按钮，作为答题卡Popup的锚点
     */
    @Override
    public void onActionButtonCreated(ImageButton button) {
        super.onActionButtonCreated(button);
        // Each new button overwrites this, so the last one created becomes the popup anchor.
        collectButton = button;
    }


    /**
     * 展示答题卡Popup
     */
    @Override
    public void showPopup() {
        // Posted as message 2 so the popup is shown on the main thread.
        Message message = new Message();
        message.what = 2;
        handler.sendMessage(message);
    }

    /**
     * 加载完成
     */
    @Override
    public void onPageLoaded() {
        // Message 1 enables the action buttons.
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    @Override
    public void onCollectChanged(TopicNum.TopicNumsObjBean topicNumsObjBean) {
        // Used only in analysis mode. On a new top-level topic, or the first call, a matching
        // entry not yet tagged takes its collect status from the bean and gets tagged; an already
        // tagged one supplies its stored status. Within the same top-level topic, the current
        // collectStatus is written into matching entries. Example: the first call with bean "3"
        // (status 1) on an untagged entry "3" sets collectStatus to 1 and tags it.
        if (isShowAnswer()) {
            topicNum = topicNumsObjBean.getTopicNum();
            topicId = topicNumsObjBean.getTopicId();
            if (topTopicNum == null || !topTopicNum.equals(topicNumsObjBean.getTopTopicNum())) {
                topTopicNum = topicNumsObjBean.getTopTopicNum();
                for (int i = 0; i < topicList.size(); i++) {
                    //顶级小题变化时，确定收藏按钮的初始状态

                    if (topicList.get(i).getTopicNum().equals(topicNumsObjBean.topicNum) && topicList.get(i).getTopTopicNum() == null) {
                        collectStatus = topicNumsObjBean.getCollectStatus();
                        topicList.get(i).setCollectStatus(collectStatus);
                        topicList.get(i).setTopTopicNum(topTopicNum);
                    } else if (topicList.get(i).getTopicNum().equals(topicNumsObjBean.topicNum) && topicList.get(i).getTopTopicNum() != null) {
                        collectStatus = topicList.get(i).getCollectStatus();
                    }
                }
            } else if (topTopicNum.equals(topicNumsObjBean.getTopTopicNum())) {
                //顶级小题没有变化时，根据当前收藏状态更新数据集合
                for (int i = 0; i < topicList.size(); i++) {

                    if (topicList.get(i).getTopicNum().equals(topicNumsObjBean.topicNum)) {
                        topicList.get(i).setCollectStatus(collectStatus);
                        topicList.get(i).setTopTopicNum(topTopicNum);

                        topTopicNum = topicNumsObjBean.getTopTopicNum();
                        continue;
                    }

                }
            }
            // Message 0 repaints the collect icon from collectStatus.
            Message message = new Message();
            message.what = 0;
            message.obj = topicNumsObjBean;
            handler.sendMessage(message);
        }
    }


    @Override
    public void showTip(String str) {
        // Message 3 also marks the page as not loaded, so later button taps repeat this tip.
        pendingTip = str;
        Message message = new Message();
        message.obj = str;
        message.what = 3;
        handler.sendMessage(message);
    }

    /**
     * JS调原生播放视频
     */
    @Override
    public void openVideo(String str) {
        // Message 4 starts VideoActivity with this string as the video address.
        LogUtils.debug("CLP", "str:" + str);
        Message message = new Message();
        message.obj = str;
        message.what = 4;
        handler.sendMessage(message);
    }


    /**
     * 将当前小题的作答情况上传给后台（针对各个小题的作答情况）
     */
    private void uploadAnswer(TopicNum.TopicNumsObjBean topicNumsObjBean) {
        // Serializes the whole bean with Gson and sends it under seqId. Success is only logged,
        // and 8010 is handled as in submit.
        Gson gson = new Gson();
        String json = gson.toJson(topicNumsObjBean);

        AnswerRequest.upload(seqId, json, new HttpCallback<String>() {
            @Override
            public void onFailure(HttpException e) {
                e.printStackTrace();
                if (e.getStatus() == 8010) {
                    showAlert(e.getMessage(), inClassMode);
                } else {
                    showToast(e.getMessage());
                }

            }

            @Override
            public void onSuccess(String s) {
                LogUtils.debug("CLP", "response:" + s);
            }
        }, this);

    }


    /**
     * 接收停止测试与结束页面的广播
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A stop-test broadcast closes the screen only while it is resumed. A finish broadcast
            // always closes it.
            if (resumed && "FLAG_STOP_TEST".equals(intent.getAction())) {
                ExerciseWebActivity.this.finish();
            } else if ("FLAG_FINISH".equals(intent.getAction())) {
                ExerciseWebActivity.this.finish();
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the request code and grant results to PermissionHelper.
        PermissionHelper.onResult(requestCode, grantResults, 7);
    }

    /**
     * Message codes: 0 collect icon, 1 page loaded, 2 show popup, 3 tip, 4 open video, 5 answer
     * saved. The no-argument Handler binds to the looper of the thread that builds the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //加载完成
                case 1:
                    answerLoading = true;
                    break;
                //展示popup
                case 2:
                    // An existing popup is toggled. Otherwise a new one is created and opened at
                    // the last action button; showMenuPopup reuses it because it is no longer
                    // null.
                    if (menuPopup != null) {
                        menuPopup.toggle();
                    } else {
                        menuPopup = new AnswerSheetPopup(ExerciseWebActivity.this);
                        showMenuPopup(collectButton);
                    }
                    break;
                //展示提示
                case 3:
                    answerLoading = false;
                    String str = (String) msg.obj;
                    showToast(str);
                    break;
                //打开视频
                case 4:
                    String videoUrl = (String) msg.obj;
                    VideoActivity.start(ExerciseWebActivity.this, videoUrl);
                    break;
                //上传作答
                case 5:
                    if (menuPopup != null) {
                        menuPopup.refresh();
                    }

                    // The sheet is refreshed for every save, but only non-empty answers are
                    // uploaded.
                    TopicNum.TopicNumsObjBean bean = (TopicNum.TopicNumsObjBean) msg.obj;
                    if (!TextUtils.isEmpty(bean.studentAnswer)) {
                        uploadAnswer(bean);
                    }
                    break;
                //收藏按钮的展示
                case 0:
                    // This local reads the base class's getCollectButton rather than the field. A
                    // collectStatus of -1 leaves the icon unchanged.
                    ImageButton collectButton = (ImageButton) getCollectButton();
                    if (collectButton != null) {
                        if (collectStatus == 1) {
                            collectButton.setImageResource(AppResources.DrawableIds.ico_collection);
                        } else if (collectStatus == 0) {
                            collectButton.setImageResource(AppResources.DrawableIds.ico_nocollection);

                        }
                    }
                    break;



            }

        }
    };
}
