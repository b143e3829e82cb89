/*
 * Hosts a web page for a lecture handout, or for a preview when isPreview is set, and reacts to
 * events the page sends through AnswerJsBridge. newInstance stores seqId, workId and the preview
 * flag in the arguments, and onPrepareView reads them back to build url from the matching
 * AppConstants base. Each bridgeCallback handler parses its JSON payload with fastjson, then on
 * the UI thread opens TableViewActivity, VideoActivity or ExerciseWebActivity, toggles progress,
 * shows a message, or passes a result to a ViewResultListener host.
 */
package com.lornevel.student.module.main.ui.template;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.models.ShowTopicListModel;
import com.lornevel.student.module.main.models.TableViewModel;
import com.lornevel.student.module.main.topic.TopicEventStub;
import com.lornevel.student.module.main.ui.answer.AnswerJsBridge;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.student.module.main.ui.answer.VideoActivity;
import com.lornevel.student.module.main.ui.common.WebFragment;
import com.lornevel.stulibrary.message.TokenInvalidEvent;
import com.lornevel.stulibrary.util.AppConstants;

import org.greenrobot.eventbus.EventBus;

public class LectureFragment extends WebFragment {

    String seqId;
    String workId;
    boolean isPreview = false;

    public static LectureFragment newInstance(String seqId, String workId, boolean isPreview) {
        LectureFragment fragment = new LectureFragment();
        Bundle args = new Bundle();
        args.putString("seqId", seqId);
        args.putString("workId", workId);
        // "IsPreview" is capitalised, unlike the other keys; onPrepareView reads the same
        // spelling, so the two must change together.
        args.putBoolean("IsPreview", isPreview);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onPrepareView() {
        super.onPrepareView();
        seqId = getArguments().getString("seqId");
        workId = getArguments().getString("workId");
        isPreview = getArguments().getBoolean("IsPreview");
        // Both branches append "&seqId=S&workId=W" to the base, so the base URL must already carry
        // a query part; the two branches differ only in which base they use.
        if (isPreview) {
            StringBuilder builder = new StringBuilder(AppConstants.getPreviewUrl());
            builder.append("&seqId=").append(seqId);
            builder.append("&workId=").append(workId);
            this.url = builder.toString();
            Logger2.e("url=============" + url);
        } else {
            StringBuilder builder = new StringBuilder(AppConstants.getHandoutUrl());
            builder.append("&seqId=").append(seqId);
            builder.append("&workId=").append(workId);
            this.url = builder.toString();
            Logger2.e("url=============" + url);
        }
    }

    /**
     * Each handler that touches views or starts an activity does so inside runOnUiThread; a
     * JSONException from parsing is printed and the event is dropped.
     */
    private TopicEventStub bridgeCallback = new TopicEventStub() {

        @Override
        public void onCollectClicked(String json) {
            try {
                // The payload is mapped onto TableViewModel, whose seqId, workId and tablepointId
                // are passed to TableViewActivity.start.
                final TableViewModel tableModel = JSON.parseObject(json, TableViewModel.class);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TableViewActivity.start(getActivity(), tableModel.seqId, tableModel.workId, tableModel.tablepointId);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onShareClicked(String json) {
            try {
                // Only the "src" field is read, and it is handed to VideoActivity.start.
                final String src = JSON.parseObject(json).getString("src");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VideoActivity.start(getActivity(), src);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReportClicked(String json) {
            try {
                final ShowTopicListModel topicListModel = JSON.parseObject(json, ShowTopicListModel.class);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Opens the exercise at the given topicId and then finishes the host
                        // activity, so going back does not return to this lecture.
                        ExerciseWebActivity.start(getActivity(), topicListModel.workId, topicListModel.seqId, topicListModel.workType, topicListModel.topicId);
                        getActivity().finish();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void showMessage(String json) {
            try {
                JSONObject object = JSON.parseObject(json);
                final String message = object.getString("message");
                // getIntValue yields 0 when "status" is absent, so a missing status shows a toast,
                // while 8004 posts a TokenInvalidEvent on the default EventBus; progress is hidden
                // in both cases.
                final int status = object.getIntValue("status");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        if (status == 8004) {
                            EventBus.getDefault().post(new TokenInvalidEvent());
                        } else {
                            showToast(message);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The page's pause event shows the progress indicator; onClose and showMessage hide it
        // again.
        @Override
        public void onPause() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress();
                }
            });
        }

        @Override
        public void onClose() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                }
            });
        }

        @Override
        public void onNextClicked(String json) {
            try {
                JSONObject object = JSON.parseObject(json);
                // A missing "result" reads as 0, and the value reaches the host only when the
                // activity implements ViewResultListener; otherwise it is ignored.
                final int result = object.getIntValue("result");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() instanceof ViewResultListener) {
                            ((ViewResultListener) getActivity()).onViewResultChanged(result);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Each call builds a fresh AnswerJsBridge around the same bridgeCallback, so every bridge
     * shares these handlers.
     */
    @Override
    public Object getJavascriptObject() {
        return new AnswerJsBridge(bridgeCallback);
    }

}
