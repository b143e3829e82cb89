/*
 * Hosts a WebView from the Tencent SDK. onCreateView inflates the layout and calls onPrepareView;
 * initWebView then configures the settings, attaches an optional chrome client and JavaScript
 * object taken from overridable getters, and loads url. onDestroy destroys the view. Subclasses
 * supply url and these hooks by overriding.
 */
package com.lornevel.student.module.main.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.stulibrary.base.BaseFragment;
import com.lornevel.stulibrary.request.ApiClient;

public class WebFragment extends BaseFragment {
    protected WebView webView;
    protected String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutRes.fragment_web, container, false);

        // Runs before initWebView, so a subclass can set url here; initWebView loads whatever url
        // holds at that moment.
        onPrepareView();
        initWebView(view);

        return view;
    }

    protected void onPrepareView() {

    }

    protected void initWebView(View view) {
        webView = (WebView) view.findViewById(AppResources.IdRes.webView);
        WebSettings settings = webView.getSettings();
        settings.setUserAgentString(ApiClient.appParams);
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAppCacheEnabled(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDomStorageEnabled(true);
        webView.requestFocus();
        webView.requestFocusFromTouch();
        // The getter is called twice, so an override that builds a new client on each call sets
        // the second instance. The same holds for getJavascriptObject below.
        if (getWebChromeClient() != null) {
            webView.setWebChromeClient(getWebChromeClient());
        }
        if (getJavascriptObject() != null) {
            webView.addJavascriptInterface(getJavascriptObject(), getJavascriptInterfaceName());
        }
        showProgress();
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        // webView stays null if onCreateView never ran.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    public WebChromeClient getWebChromeClient() {
        return null;
    }

    /**
     * Name under which the object from getJavascriptObject is exposed to page scripts.
     */
    public String getJavascriptInterfaceName() {
        return "appBridge";
    }

    public Object getJavascriptObject() {
        return null;
    }

    @Override
    protected void onInit() {
        super.onInit();
    }
}
