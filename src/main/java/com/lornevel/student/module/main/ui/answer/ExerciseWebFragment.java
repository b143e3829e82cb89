/*
 * Hosts an exercise page in a WebView and mirrors its state on the native side. The page reports
 * events through a JavaScript bridge as JSON strings, and the handlers parse them into a local
 * topic list holding answers, upload state and collect status, then forward results to a TopicView
 * listener on the UI thread. An answer-sheet popup reads that same list and steers the page back
 * through javascript: URLs. Answers go to the server one at a time when the page reports an
 * answer, or all at once when the sheet submits. The page's file-chooser requests are served by
 * camera capture. The topic list exists only after the page's title event, so most handlers and
 * the sheet depend on that event coming first.
 */
package com.lornevel.student.module.main.ui.answer;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.lornevel.library.util.Base64Utils;
import com.lornevel.library.util.Logger2;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.models.TopicNum;
import com.lornevel.student.module.main.models.TopicNumArr;
import com.lornevel.student.module.main.models.WorkAnswerRequest;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.SubmitAnswerModel;
import com.lornevel.student.module.main.topic.TopicEventStub;
import com.lornevel.student.module.main.topic.TopicView;
import com.lornevel.student.module.main.widgets.ImagePreviewPopup;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.base.TakePhotoFragment;
import com.lornevel.stulibrary.message.TokenInvalidEvent;
import com.lornevel.stulibrary.request.ApiClient;
import com.lornevel.stulibrary.util.AppConstants;
import com.lornevel.stulibrary.util.DataCleanManager;
import com.lornevel.stulibrary.util.SpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * A photo-capable fragment, because the page's file chooser is answered with a camera capture
 * rather than a gallery pick.
 */
public class ExerciseWebFragment extends TakePhotoFragment {
    private WebView webView;
    private ImageView guideImage;

    String seqId;//试卷Id
    String workId;//试卷作业ID
    /**
     * Starts as the argument value and is overwritten by each onTitleChanged payload. The popup,
     * the sheet and the bulk submit all read the latest value.
     */
    int workType;
    String pageUrl;//加载页面Url
    /**
     * Set only by onTitleChanged and passed to the answer sheet each time it is shown.
     */
    int status;
    /**
     * Holds the text of the most recent showMessage payload.
     */
    public String message;
    /**
     * onClose sets this to true and showMessage sets it back to false; nothing in this class reads
     * it.
     */
    public boolean loading = false;//后台数据加载结束标识


    /**
     * Set by onItemSelected and checkAndSubmitTopic. submitSingleAnswer sends this object's
     * fields, so it must be non-null before that call.
     */
    protected TopicNum.TopicNumsObjBean currentTopic;//切换题目，标识当前题目
    /**
     * Null until the first onTitleChanged, which replaces it whole. Other handlers then edit its
     * entries in place, and getTopicList hands out this same list object.
     */
    private List<TopicNum.TopicNumsObjBean> topicList;//题目列表
    /**
     * Overwritten by each onItemClicked with the clicked topic's type.
     */
    protected int topicType = 2;//题目类型

    /**
     * Stays at -1 until the first click. It carries over between clicks when a matched entry
     * supplies no value of its own.
     */
    private int collectStatus = -1;//收藏状态
    /**
     * Top-level topic id of the last clicked topic; empty before any click.
     */
    private String topTopicId;//试题ID
    /**
     * May be null. Every use below checks it first.
     */
    protected TopicView listener;

    /**
     * Builds the page URL once, with the fifth URL argument fixed to false. parentId and isSub
     * only go into that URL. seqId, workId and workType go into the Bundle so a re-created
     * fragment gets them back in initArguments.
     */
    public static ExerciseWebFragment newInstance(String seqId, String workId,int workType,String parentId,boolean isSub) {
        Logger2.e("======================ExerciseWebFragment");
        Bundle args = new Bundle();
        args.putString("url", AppConstants.buildTopicListUrl(seqId,workId,workType,parentId,false,isSub));
        args.putString("seqId", seqId);
        args.putString("workId", workId);
        args.putInt("workType", workType);
        ExerciseWebFragment fragment = new ExerciseWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Arguments must be read before initView, because initView loads pageUrl and the popup's
        // getWorkType reads workType.
        initArguments();
        initView(view);
        return view;
    }

    protected void initArguments() {
        // Requires the arguments Bundle that newInstance sets; a fragment built any other way has
        // none.
        pageUrl = getArguments().getString("url");
        seqId = getArguments().getString("seqId");
        workId = getArguments().getString("workId");
        workType = getArguments().getInt("workType");
    }

    public int getLayoutId() {
        return AppResources.LayoutRes.fragment_exerciseweb;
    }

    /**
     * 初始化界面元素
     *
     * @param view
     */
    protected void initView(View view) {
        guideImage = view.findViewById(AppResources.IdRes.anser_guide);
        // The guide image shows until the user taps it once. The tap stores the "first_guide"
        // flag, so later views start with the image hidden.
        if (!SpUtil.getBoolean("first_guide")) {
            guideImage.setVisibility(View.VISIBLE);
        } else {
            guideImage.setVisibility(View.GONE);
        }
        guideImage.setOnClickListener(v -> {
            SpUtil.putBoolean2("first_guide", true);
            guideImage.setVisibility(View.GONE);
        });


        //答题卡弹层
        answerCard = new AnswerSheetPopup(getActivity(), new AnswerSheetPopup.AnswerSheetListener() {
            @Override
            public void onSubmit() {
                submitAllAnswers();
            }

            @Override
            public void onTopicClick(TopicNum.TopicNumsObjBean topic) {
                // The topic id is placed inside a single-quoted JavaScript string. For example, id
                // abc gives javascript:setPage('abc').
                webView.loadUrl("javascript:setPage('" + topic.getTopicId() + "')");
            }

            @Override
            public void onRetryClick(TopicNum.TopicNumsObjBean topic) {
                // Works like topic selection above, but calls the page's reupload function for the
                // tapped topic.
                webView.loadUrl("javascript:reupload('" + topic.getTopicId() + "')");
            }

            @Override
            public int getWorkType() {
                // Reads the field when called rather than when the popup is built, so the popup
                // sees workType after onTitleChanged replaces it.
                return workType;
            }
        });

        //题目列表
        webView = view.findViewById(AppResources.IdRes.exercise_web);
        WebSettings setting = webView.getSettings();
        // The whole user-agent string is replaced with ApiClient.appParams, not appended to.
        setting.setUserAgentString(ApiClient.appParams);
        // JavaScript must stay on for the page to reach the appBridge interface and to run the
        // javascript: URLs sent from the sheet.
        setting.setJavaScriptEnabled(true);
        setting.setAllowContentAccess(true);
        setting.setAllowFileAccess(true);
        setting.setAllowFileAccessFromFileURLs(false);
        setting.setAllowUniversalAccessFromFileURLs(false);
        setting.setAppCacheEnabled(false);
        setting.setDefaultTextEncodingName("UTF-8");
        setting.setDomStorageEnabled(true);
        webView.requestFocus();
        webView.requestFocusFromTouch();
        webView.setWebChromeClient(chromeClient);
        // Page scripts call window.appBridge. Each call ends up in one of the bridgeCallback
        // handlers below.
        webView.addJavascriptInterface(new AnswerJsBridge(bridgeCallback), "appBridge");

        // The progress indicator stays up until onClose or showMessage from the page hides it, or
        // until the view or fragment is destroyed.
        showProgress();
        Logger2.e("mUrl==================" + pageUrl);
        webView.loadUrl(pageUrl);
    }

    /**
     * Receives the page's events, each carrying a JSON string. Every handler parses the string
     * first and then posts its view and listener work through runOnUiThread.
     */
    private TopicEventStub bridgeCallback = new TopicEventStub() {

        @Override
        public void onLoadStart() {
            Logger2.e("showAnswerCard=============");

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoadStart();
                    }
                }
            });
        }

        @Override
        public void onTitleChanged(String str) {
            // The payload carries workType, validTime, status and a topicNumsArr string that holds
            // a JSON array of topics.
            try {
                JSONObject json = JSON.parseObject(str);
                final int workType = json.getIntValue(("workType"));
                final boolean validTime = json.getBoolean("validTime");
                final int status = json.getIntValue("status");
                List<TopicNumArr> alist = JSON.parseArray(json.getString("topicNumsArr"), TopicNumArr.class);
                final List<TopicNum.TopicNumsObjBean> topicList = new ArrayList<>();
                // Each new entry copies seven fields only. topTopicId and collectStatus stay at
                // their defaults, so onItemClicked treats every entry as not yet visited.
                for (TopicNumArr item : alist) {
                    TopicNum.TopicNumsObjBean obj = new TopicNum.TopicNumsObjBean();
                    obj.setTopicId(item.topicId);
                    obj.setTopicNo(item.topicNo);
                    obj.setAnswerResult(item.answerResult);
                    obj.setStudentScore(item.studentScore);
                    obj.setHasStudentAnswer(item.hasStudentAnswer);
                    obj.setStudentAnswer(item.studentAnswer);
                    obj.setTopicAnswerId(item.topicAnswerId);
                    Logger2.e("topicAnswerId==========" + item.topicAnswerId);
                    topicList.add(obj);
                }
                // The fields are assigned only after the whole list is built. Any exception during
                // parsing is caught below and leaves the previous workType, status and topicList
                // in place.
                ExerciseWebFragment.this.workType = workType;
                ExerciseWebFragment.this.status = status;
                ExerciseWebFragment.this.topicList = topicList;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.showTopicNums(workType, validTime, status, topicList);
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onItemClicked(final String str) {
            Logger2.e("currentTopic=============");
            try {
                // Needs topicList, which only onTitleChanged fills. Only JSONException is caught
                // in this handler.
                final TopicNum.TopicNumsObjBean topic = JSON.parseObject(str, TopicNum.TopicNumsObjBean.class);
                // Collect state follows topTopicId. A topic under the same top topic as the last
                // click gets the stored collectStatus copied onto its entry on the entry's first
                // visit, and keeps the entry's own status afterwards. A new top topic takes
                // the status from the payload on the entry's first visit (its topTopicId is still
                // empty), and from the entry afterwards, so updateCollectStatus changes survive.
                // Example: first click gives 0, updateCollectStatus sets 1, a later click on that
                // entry yields 1.
                if (!TextUtils.isEmpty(topTopicId) && topTopicId.equals(topic.getTopTopicId())) {
                    if (topTopicId.equals(topic.getTopTopicId())) {
                        // Scans the whole list and updates every entry whose topicId matches,
                        // copying type, work id and seq id from the payload.
                        for (int j = 0; j < topicList.size(); j++) {
                            if (topicList.get(j).getTopicId().equals(topic.topicId)) {
                                topicList.get(j).topicId = topic.topicId;
                                topicList.get(j).topicType = topic.topicType;
                                topicList.get(j).workId = topic.workId;
                                topicList.get(j).seqId = topic.seqId;
                                // An entry with a stored topTopicId has been visited before, so
                                // its own collectStatus replaces the carried value. For example, a
                                // sibling visited earlier with status 1 yields 1 even if the last
                                // click gave 0.
                                if (!TextUtils.isEmpty(topicList.get(j).getTopTopicId())) {
                                    collectStatus = topicList.get(j).getCollectStatus();
                                }
                                topicList.get(j).topTopicId = topTopicId;
                                topicList.get(j).collectStatus = collectStatus;
                                topTopicId = topic.getTopTopicId();
                            }
                        }
                    }
                } else {
                    // The new top topic is recorded before the scan so that first-visit entries
                    // get stamped with it.
                    topTopicId = topic.getTopTopicId();
                    for (int i = 0; i < topicList.size(); i++) {

                        // An empty topTopicId on the entry marks a first visit. The payload's
                        // status is adopted and stored on the entry.
                        if (topicList.get(i).getTopicId().equals(topic.topicId) && TextUtils.isEmpty(topicList.get(i).getTopTopicId())) {
                            collectStatus = topic.getCollectStatus();
                            topicList.get(i).topicId = topic.topicId;
                            topicList.get(i).topicType = topic.topicType;
                            topicList.get(i).workId = topic.workId;
                            topicList.get(i).seqId = topic.seqId;
                            topicList.get(i).topTopicId = topTopicId;
                            topicList.get(i).collectStatus = collectStatus;

                        } else if (topicList.get(i).getTopicId().equals(topic.topicId) && !TextUtils.isEmpty(topicList.get(i).getTopTopicId())) {
                            collectStatus = topicList.get(i).getCollectStatus();
                        }
                    }

                }
                // The payload object, with its resolved status, is what reaches the listener, not
                // the list entry.
                topic.setCollectStatus(collectStatus);
                topicType = topic.topicType;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyCurrentTopic(topic);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTagAdded(final String str) {
            Logger2.e("onPhoto========");
            try {
                TopicNum.TopicNumsObjBean topic = JSON.parseObject(str, TopicNum.TopicNumsObjBean.class);
                // The upload status is forced to 1 whatever the payload says. Only the first entry
                // with a matching id is updated, and its topic type is copied too.
                topic.uploadStatus = 1;
             for (int i = 0; i < topicList.size(); i++) {
                if (topic.getTopicId().equals(topicList.get(i).topicId)) {
                    topicList.get(i).uploadStatus = topic.uploadStatus;
                    topicList.get(i).setTopicType(topic.getTopicType());
                    break;
                }
             }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The sheet is redrawn only if it is open. A closed sheet reads fresh
                        // state the next time it is shown.
                        refreshAnswerCard();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTagRemoved(final String str) {
            Logger2.e("onPhotoReupload========");
            try {
                TopicNum.TopicNumsObjBean topic = JSON.parseObject(str, TopicNum.TopicNumsObjBean.class);
                // Sets the same status 1 and the same first-match update as onTagAdded.
                topic.uploadStatus = 1;
                for (int i = 0; i < topicList.size(); i++) {
                    if (topic.getTopicId().equals(topicList.get(i).topicId)) {
                        topicList.get(i).uploadStatus = topic.uploadStatus;
                        topicList.get(i).setTopicType(topic.getTopicType());
                        break;
                    }
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshAnswerCard();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onItemSelected(String str) {
            Logger2.e("receiveAnswer========");
            try {
                final TopicNum.TopicNumsObjBean topic = JSON.parseObject(str, TopicNum.TopicNumsObjBean.class);
                // currentTopic becomes the parsed payload, not the list entry. The entry only
                // supplies topicAnswerId further down.
                currentTopic = topic;
                // Upload status 2 marks an empty answer and 3 a filled one. The sheet then
                // reflects the change through the entry updated below.
                if (TextUtils.isEmpty(topic.studentAnswer)) {
                    topic.uploadStatus = 2;
                } else {
                    topic.uploadStatus = 3;
                }
                for (int i = 0; i < topicList.size(); i++) {
                    if (topic.getTopicId().equals(topicList.get(i).topicId)) {
                        topicList.get(i).setStudentAnswer(topic.studentAnswer);
                        topicList.get(i).uploadStatus = topic.uploadStatus;
                        topicList.get(i).setWorkType(topic.getWorkType());
                        topicList.get(i).setTopicId(topic.getTopicId());
                        topicList.get(i).setTopicType(topic.getTopicType());
                        // The payload lacks the server's answer id, so it is copied from the
                        // matching entry because submitSingleAnswer sends
                        // currentTopic.topicAnswerId.
                        currentTopic.setTopicAnswerId(topicList.get(i).getTopicAnswerId());
                        break;
                    }
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshAnswerCard();
                        // Runs after the sheet refresh. It passes the same object again, so an
                        // empty answer shows a toast instead of sending anything.
                        checkAndSubmitTopic(topic);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClose() {
            // Marks the page as finished loading, then hides the progress indicator and reports
            // onLoadEnd.
            loading = true;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    if (listener != null) {
                        listener.onLoadEnd();
                    }
                }
            });
        }

        @Override
        public void showMessage(String str) {
            try {
                JSONObject obj = JSON.parseObject(str);
                final String message = obj.getString("message");
                final int status = obj.getIntValue("status");
                // The field is stored for callers; the toast shows this call's own message.
                ExerciseWebFragment.this.message = message;
                loading = false;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // Status 8004 posts a TokenInvalidEvent in place of the toast. The
                        // listener receives the message in both cases.
                        if (status == 8004) {
                            EventBus.getDefault().post(new TokenInvalidEvent());
                        } else {
                            showToast(message);
                        }
                        if (listener != null) {
                            listener.showMessage(message);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPause() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the progress indicator again and reports onLoadError to the listener.
                    showProgress();
                    if (listener != null) {
                        listener.onLoadError();
                    }
                }
            });
        }

        @Override
        public void onShareClicked(String str) {
            try {
                JSONObject obj = JSON.parseObject(str);
                // The "src" value is passed to VideoActivity as it is.
                String url = obj.getString("src");

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VideoActivity.start(getActivity(), url);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageChanged(String str) {
            try {
                JSONObject obj = JSON.parseObject(str);
                // The "url" and "data" keys are checked independently, so a payload with both
                // opens two preview popups.
                if (obj.containsKey("url")) {
                    final String url = obj.getString("url");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // getActivity is checked again inside the runnable because the
                            // fragment may be detached by the time the posted work runs.
                            if (getActivity() != null) {
                                ImagePreviewPopup dialog = new ImagePreviewPopup(getActivity(), url);
                                dialog.show(webView);
                            }
                        }
                    });

                }
                if (obj.containsKey("data")) {
                    final String data = obj.getString("data");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                ImagePreviewPopup dialog = new ImagePreviewPopup(getActivity());
                                // The "data" value is base64-decoded into image bytes instead of
                                // being loaded from a URL.
                                dialog.loadImage(Base64Utils.decode(data));
                                dialog.show(webView);
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView webView, String s) {

        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
        }


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            // The callback is kept until the capture finishes. Returning true tells the WebView
            // the chooser is handled here. takeSuccess, takeCancel or takeFail then answer the
            // callback, with null meaning nothing was chosen.
            fileCallback = valueCallback;
            openCamera();
            return true;
        }
    };

    @Override
    public void onDestroy() {
        // onDestroyView normally destroys and nulls the WebView first, so this destroy runs only
        // if that did not happen.
        if (webView != null) {
            webView.destroy();
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                if (listener != null) {
                    listener.onLoadEnd();
                }
            }
        });

        super.onDestroy();
    }

    //答题卡弹层
    AnswerSheetPopup answerCard;

    public void showAnswerCard(View anchor) {
        if (answerCard != null) {
            // Passes the current status, workType, the all-answered flag and the live list, then
            // toggles the popup at the anchor.
            answerCard.showSheet(status, workType, isAllAnswered(), getTopicList());
            answerCard.toggle(anchor);
        }
    }

    public void dismissAnswerCard() {
        if (answerCard != null) {
            answerCard.dismiss();
        }
    }

    public boolean isAnswerCardShowing() {
        return answerCard != null && answerCard.isShowing();
    }

    private void refreshAnswerCard() {
        Logger2.e("refreshAnswerCard:" + answerCard);
        Logger2.e("refreshAnswerCard:" + (answerCard != null ? answerCard.isShowing() : "isNull"));
        // Skipped while the sheet is closed, because showAnswerCard rebuilds its content before
        // showing it.
        if (answerCard != null && answerCard.isShowing()) {
            answerCard.refreshSheet(isAllAnswered(), getTopicList());
        }
    }

    /* 是否全部作答*/
    public boolean isAllAnswered() {
        // Returns false at the first entry with an empty answer. For answers "A" and "" it stops
        // at the second entry. An empty list gives true. Needs topicList to be set.
        boolean isAllAnswer = false;
        for (int i = 0; i < topicList.size(); i++) {
            if (TextUtils.isEmpty(topicList.get(i).getStudentAnswer())) {
                return isAllAnswer;
            }
        }
        isAllAnswer = true;
        return isAllAnswer;
    }

    /* 获取列表集合*/
    public List<TopicNum.TopicNumsObjBean> getTopicList() {
        return topicList;
    }

    public void updateCollectStatus(String topicIds, int status) {
        // Compares each topicId with the single given id and updates every match. onItemClicked
        // then reads this stored value on repeat visits.
        for (int i = 0; i < topicList.size(); i++) {
            if (topicList.get(i).getTopicId().equals(topicIds)) {
                topicList.get(i).setCollectStatus(status);
            }
        }
    }

    public void checkAndSubmitTopic(TopicNum.TopicNumsObjBean topic) {

        // The given topic becomes currentTopic, which submitSingleAnswer sends. An empty answer
        // only shows a toast and sends nothing.
        currentTopic = topic;
        if (TextUtils.isEmpty(currentTopic.studentAnswer)) {
            showToast("请重新作答！");
        } else {
            submitSingleAnswer();
        }
    }

    public void notifyCurrentTopic(TopicNum.TopicNumsObjBean topic) {
        if (listener != null) {
            listener.showTopic(topic);
        }
    }

    public void setListener(TopicView listener) {
        this.listener = listener;
    }

    private void openCamera() {
        // The parent directory is created if missing, so the capture can write its file there.
        File file = DataCleanManager.getImageFile(getActivity());
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        // Compression is enabled with a 800-pixel limit and keeps the raw capture, so both an
        // original and a compressed path can be reported.
        CompressConfig config = new CompressConfig.Builder().setMaxPixel(800).enableReserveRaw(true).create();
        getTakePhoto().onEnableCompress(config, true);
        try {
            getTakePhoto().onPickFromCapture(imageUri);
        } catch (Exception ex) {
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        BaseApplication.getInstance().e("pic path:" + result.getImage().getOriginalPath());
        BaseApplication.getInstance().e("pic compress path:" + result.getImage().getCompressPath());

        // The compressed path is preferred. The original path is used when compression produced
        // none.
        String path = result.getImage().getCompressPath();
        if (TextUtils.isEmpty(path)) {
            path = result.getImage().getOriginalPath();
        }
        File imgfile = new File(path);
        // The file chooser expects an array, so the single photo is wrapped as a one-element Uri
        // array.
        Uri uri[] = new Uri[]{Uri.fromFile(imgfile)};
        if (fileCallback != null) {
            fileCallback.onReceiveValue(uri);
        }
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        if (fileCallback != null) {
            // Null tells the WebView the chooser ended with no file.
            fileCallback.onReceiveValue(null);
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
        }
    }

    private ValueCallback<Uri[]> fileCallback;

    public void submitAllAnswers() {
        // The progress indicator stays up until either server callback hides it.
        showProgress();

        WorkAnswerRequest request = new WorkAnswerRequest();
        request.workType = workType;
        List<WorkAnswerRequest.AnswerBean> answerBeans = new ArrayList<>();
        // Adds one bean per topic, including unanswered ones, whose studentAnswer is sent as it
        // stands.
        for (TopicNum.TopicNumsObjBean obj : topicList) {
            WorkAnswerRequest.AnswerBean bean = new WorkAnswerRequest.AnswerBean();
            bean.topicId = obj.topicId;
            bean.studentAnswer = obj.studentAnswer;
            bean.topicAnswerId = obj.topicAnswerId;
            answerBeans.add(bean);
        }
        request.answers = answerBeans;
        Logger2.e("saveAllAnswer:request===========" + JSON.toJSONString(request));
        StudentRequest.getInstance2().submitAnswerJson(seqId, workId, JSON.toJSONString(request), new HttpCallback<SubmitAnswerModel>() {
            @Override
            public void handleSuccess(SubmitAnswerModel obj) {
                hideProgress();
                showToast("提交成功");
                if (listener != null) {
                    listener.showSubmitResult(obj);
                }
            }

            @Override
            public void handleError(int code, String msg) {
                hideProgress();
                if (listener != null) {
                    // Server errors go to listener.onRequestSucceeded along with the code and
                    // message.
                    listener.onRequestSucceeded(code, msg);
                }
            }
        });
    }

    /**
     * 提交单题答案
     */
    public void submitSingleAnswer() {
        // seqId comes from the fragment, and every other value comes from currentTopic. No
        // progress indicator is shown, and success only asks the listener to refresh.
        StudentRequest.getInstance2().submitAnswerWithId(seqId, currentTopic.workId, currentTopic.topicAnswerId, currentTopic.workType, currentTopic.topicId,
                currentTopic.studentAnswer, new HttpCallback<String>() {
                    @Override
                    public void handleSuccess(String str) {
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }

                    @Override
                    public void handleError(int code, String msg) {
                        if (listener != null) {
                            listener.onRequestFailed(code, msg);
                        }
                    }
                });
    }

    public static boolean isMultiTopicType(int type) {
        // Any type above 1 counts: 1 gives false, while 2 and 3 give true.
        return type > 1;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            // Nulling the field lets onDestroy skip a second destroy on the same WebView.
            webView = null;
        }
        // Hides the progress indicator and reports onLoadEnd so the listener does not keep waiting
        // on a page that is gone.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                if (listener != null) {
                    listener.onLoadEnd();
                }
            }
        });
        super.onDestroyView();
    }
}
