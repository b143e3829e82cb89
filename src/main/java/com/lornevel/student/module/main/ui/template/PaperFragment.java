/*
 * Shows the test-list web page for one seqId and workId and handles the page's events through
 * AnswerJsBridge. onPrepareView builds the URL from the arguments set by newInstance. The callback
 * opens ExerciseWebActivity for a reported topic, shows or escalates messages, hides progress on
 * close, and forwards a "result" value to a ViewResultListener host.
 */
package com.lornevel.student.module.main.ui.template;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.models.ShowTopicListModel;
import com.lornevel.student.module.main.topic.TopicEventStub;
import com.lornevel.student.module.main.ui.answer.AnswerJsBridge;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.student.module.main.ui.common.WebFragment;
import com.lornevel.stulibrary.message.TokenInvalidEvent;
import com.lornevel.stulibrary.util.AppConstants;

import org.greenrobot.eventbus.EventBus;

public class PaperFragment extends WebFragment {

    String seqId;
    String workId;

    public static PaperFragment newInstance(String seqId, String workId) {
        PaperFragment fragment = new PaperFragment();
        Bundle args = new Bundle();
        args.putString("seqId", seqId);
        args.putString("workId", workId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onPrepareView() {
        super.onPrepareView();
        seqId = getArguments().getString("seqId");
        workId = getArguments().getString("workId");
        // Appends "&seqId=S&workId=W" to getTestListUrl, which relies on the base already holding
        // a query part; the finished URL is logged.
        StringBuilder builder = new StringBuilder(AppConstants.getTestListUrl());
        builder.append("&seqId=").append(seqId);
        builder.append("&workId=").append(workId);
        this.url = builder.toString();
        Logger2.e("url=============" + url);
    }

    /**
     * Handlers not overridden here keep TopicEventStub's behaviour; each overridden one runs its
     * view work inside runOnUiThread and prints, then drops, any JSONException.
     */
    private TopicEventStub bridgeCallback = new TopicEventStub() {

        @Override
        public void onReportClicked(String json) {
            try {
                final ShowTopicListModel topicListModel = JSON.parseObject(json, ShowTopicListModel.class);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Opening the exercise finishes this host activity straight afterwards.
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
                // A missing "status" reads as 0 and shows a toast, while 8004 posts
                // TokenInvalidEvent instead; progress is hidden in both cases.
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
                // A missing "result" reads as 0, and a host that does not implement
                // ViewResultListener never receives it.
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

    @Override
    public Object getJavascriptObject() {
        return new AnswerJsBridge(bridgeCallback);
    }

}
