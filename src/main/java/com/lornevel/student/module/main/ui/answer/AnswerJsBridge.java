/*
 * Receives calls from a web page's JavaScript through one exposed method, decodes each Base64
 * payload as UTF-8 text, logs it, and forwards it to the TopicEvents listener given at
 * construction. The method string alone selects which listener callback runs. With a null
 * listener, a call is only decoded and logged.
 */
package com.lornevel.student.module.main.ui.answer;

import android.webkit.JavascriptInterface;

import com.lornevel.library.util.Base64Utils;
import com.lornevel.student.module.main.topic.TopicEvents;
import com.lornevel.stulibrary.base.BaseApplication;

import java.io.UnsupportedEncodingException;

public class AnswerJsBridge {

    public AnswerJsBridge(TopicEvents listener) {
        this.listener = listener;
    }

    private TopicEvents listener;

    @JavascriptInterface
    public void bridgeJS(String method, String base64Result) {
        String result = null;
        try {
            // The payload is decoded before any dispatch, so every callback that takes an argument
            // receives the decoded text, not the Base64 form.
            result = new String(Base64Utils.decode(base64Result), "UTF-8");
            BaseApplication.getLogger().log(
                    "JavaScriptInterface.method=" + method + ",result="
                            + result);
            if (listener != null) {
                if (method.equals("topicNumArray")) {
                    listener.onTitleChanged(result);
                } else if (method.equals("currentTopic")) {
                    listener.onItemClicked(result);
                } else if (method.equals("receiveAnswer")) {
                    listener.onItemSelected(result);
                } else if (method.equals("onPhoto")) {
                    listener.onTagAdded(result);
                } else if (method.equals("onPhotoReupload")) {
                    listener.onTagRemoved(result);
                } else if (method.equals("noWrongTopic")) {
                    // noWrongTopic, loadingShow, loadingHide and showAnswerCard take no argument,
                    // so their decoded payload is only logged.
                    listener.onResume();
                } else if (method.equals("isShowRequestError")) {
                    listener.showMessage(result);
                } else if (method.equals("loadingShow")) {
                    listener.onPause();
                } else if (method.equals("loadingHide")) {
                    listener.onClose();
                } else if (method.equals("showAnswerCard")) {
                    listener.onLoadStart();
                } else if (method.equals("goWrongTopicDetail")) {
                    listener.onItemLongClicked(result);
                } else if (method.equals("showImageViewer")) {
                    listener.onPageChanged(result);
                } else if (method.equals("playingVideo")) {
                    listener.onShareClicked(result);
                } else if (method.equals("tableView")) {
                    listener.onCollectClicked(result);
                } else if (method.equals("showTopicList")) {
                    listener.onReportClicked(result);
                } else if (method.equals("answerResult")) {
                    listener.onNextClicked(result);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
