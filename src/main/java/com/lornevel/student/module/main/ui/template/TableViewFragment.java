/*
 * Shows the knowledge-point web page for a seqId, workId and tablePointId passed in through
 * newInstance arguments. onPrepareView builds url from AppConstants.getPointUrl, and the bridge
 * callback handles only the page's close and message events.
 */
package com.lornevel.student.module.main.ui.template;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.student.module.main.topic.TopicEventStub;
import com.lornevel.student.module.main.ui.answer.AnswerJsBridge;
import com.lornevel.student.module.main.ui.common.WebFragment;
import com.lornevel.stulibrary.message.TokenInvalidEvent;
import com.lornevel.stulibrary.util.AppConstants;

import org.greenrobot.eventbus.EventBus;

public class TableViewFragment extends WebFragment {

    String seqId;
    String workId;
    String tablePointId;

    public static TableViewFragment newInstance(String seqId, String workId, String tablePointId) {
        TableViewFragment fragment = new TableViewFragment();
        Bundle args = new Bundle();
        args.putString("seqId", seqId);
        args.putString("workId", workId);
        args.putString("tablePointId", tablePointId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onPrepareView() {
        super.onPrepareView();
        seqId = getArguments().getString("seqId");
        workId = getArguments().getString("workId");
        tablePointId = getArguments().getString("tablePointId");

        // The query key is spelled "tablepointId" while the argument key is "tablePointId"; with
        // base B the URL becomes "B&seqId=S&workId=W&tablepointId=T".
        StringBuilder builder = new StringBuilder(AppConstants.getPointUrl());
        builder.append("&seqId=").append(seqId);
        builder.append("&workId=").append(workId);
        builder.append("&tablepointId=").append(tablePointId);
        this.url = builder.toString();
    }

    /**
     * Only onClose and showMessage are overridden here, and both hide progress on the UI thread.
     */
    private TopicEventStub bridgeCallback = new TopicEventStub() {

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
        public void showMessage(String json) {
            try {
                JSONObject object = JSON.parseObject(json);
                final String message = object.getString("message");
                // A missing "status" reads as 0 and shows the message as a toast, while 8004 posts
                // TokenInvalidEvent on the default EventBus; a JSONException is printed and
                // otherwise ignored.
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
    };

    /**
     * Returns a new AnswerJsBridge wrapping this fragment's bridgeCallback on every call.
     */
    @Override
    public Object getJavascriptObject() {
        return new AnswerJsBridge(bridgeCallback);
    }

}
