package com.telvilio.loyalty.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A WebView that works with VideoEnabledWebChromeClient. It keeps the chrome client it is given
 * and offers the javascript object "_VideoEnabledWebView", whose notifyVideoEnd() (called by the
 * script that the chrome client injects when an HTML5 video ends) leaves full-screen video.
 */
public class VideoEnabledWebView extends WebView {

    private VideoEnabledWebChromeClient videoEnabledWebChromeClient;

    public VideoEnabledWebView(Context context) {
        super(context);
        addJavascriptInterface();
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface();
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if (client instanceof VideoEnabledWebChromeClient) {
            videoEnabledWebChromeClient = (VideoEnabledWebChromeClient) client;
        } else {
            videoEnabledWebChromeClient = null;
        }
        super.setWebChromeClient(client);
    }

    /** The chrome client given to setWebChromeClient, when it is a VideoEnabledWebChromeClient. */
    public VideoEnabledWebChromeClient getVideoEnabledWebChromeClient() {
        return videoEnabledWebChromeClient;
    }

    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    private void addJavascriptInterface() {
        addJavascriptInterface(new JavascriptInterfaceBridge(), "_VideoEnabledWebView");
    }

    /**
     * Called from javascript on the WebView's own thread; the chrome client is told on the main
     * thread.
     */
    private class JavascriptInterfaceBridge {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @JavascriptInterface
        public void notifyVideoEnd() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (videoEnabledWebChromeClient != null) {
                        videoEnabledWebChromeClient.onHideCustomView();
                    }
                }
            });
        }
    }
}
