/*
 * Shows a subject's web page in a WebView and links the page back to native screens. onViewCreated
 * reads subjectId and calls loadWebPage, which configures the WebView, shows progress and loads
 * the URL. The page reaches bridgeCallback through an AnswerJsBridge registered as "appBridge".
 * onItemLongClicked opens TopicDetailActivity, onShareClicked opens VideoActivity, and onClose
 * hides the progress.
 */
package com.lornevel.student.module.main.ui.wrongnote;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.models.NewTopicModel;
import com.lornevel.student.module.main.topic.TopicEventStub;
import com.lornevel.student.module.main.ui.answer.AnswerJsBridge;
import com.lornevel.student.module.main.ui.answer.VideoActivity;
import com.lornevel.stulibrary.base.BaseFragment;
import com.lornevel.stulibrary.request.ApiClient;
import com.lornevel.stulibrary.util.AppConstants;

public class NewTopicFragment extends BaseFragment {

    private long subjectId;
    private WebView webView;

    public static NewTopicFragment newInstance(long subjectId) {
        NewTopicFragment fragment = new NewTopicFragment();
        Bundle args = new Bundle();
        args.putLong("subjectId", subjectId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.fragment_new_topic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments exist only when the fragment came from newInstance; without them
        // getArguments() returns null and this line throws.
        subjectId = getArguments().getLong("subjectId");
        webView = (WebView) view.findViewById(AppResources.IdRes.web_exercise_list);
        loadWebPage();
    }

    private void loadWebPage() {
        // The id is appended with '&', so the base URL must already carry a query string; for
        // example, subjectId 42 adds "&subjectId=42".
        String href = AppConstants.getLatestUrl() + "&subjectId=" + subjectId;
        Logger2.i("webView", "URL：" + href);
        WebSettings settings = webView.getSettings();

        // Replaces the whole user-agent string, so the page sees ApiClient.appParams instead of
        // the default WebView agent.
        settings.setUserAgentString(ApiClient.appParams);
        webView.getSettings().setJavaScriptEnabled(true); // 支持js
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        // Pages loaded from file URLs get no script access to other files or to other origins,
        // while file and content URLs themselves can still be opened.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setDomStorageEnabled(true);

        webView.requestFocus();
        webView.requestFocusFromTouch();
        webView.addJavascriptInterface(new AnswerJsBridge(bridgeCallback), "appBridge");
        // On API 19 and above the WebView renders in software; lower levels keep the default layer
        // type.
        if (Build.VERSION.SDK_INT >= 19)
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // This progress stays visible until the page calls onClose.
        showProgress();
        webView.loadUrl(href);
    }

    /**
     * Each callback does its UI work through runOnUiThread, so that work runs on the main thread
     * whichever thread the bridge calls from.
     */
    TopicEventStub bridgeCallback = new TopicEventStub() {
        @Override
        public void onItemLongClicked(String json) {
            try {
                // Malformed JSON is caught below and only printed, so no screen opens; request
                // code 1001 here differs from the 1000 that PractiseFragment uses.
                final NewTopicModel.ItemsBean bean = JSON.parseObject(json, NewTopicModel.ItemsBean.class);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TopicDetailActivity.startByTopic(getActivity(),
                                bean.topicWrongId,
                                bean.topicId, 1001);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onShareClicked(String json) {
            try {
                final JSONObject jsonObject = JSON.parseObject(json);
                // A missing "src" key gives null, which is passed on to VideoActivity unchanged.
                final String src = jsonObject.getString("src");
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
        public void onClose() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                }
            });
        }
    };
}
