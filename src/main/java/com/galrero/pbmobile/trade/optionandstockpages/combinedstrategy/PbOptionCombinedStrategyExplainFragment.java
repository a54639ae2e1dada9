/*
 * Shows the combined-strategy explanation web page in a WebView that is bridged to native code.
 * When the view is created, it inflates the layout, themes the root and a placeholder view, and
 * registers a PbEngine under the name "pbE". It then loads the URL from
 * PbOptionCombinedStrategyUtils. The placeholder is visible while a page loads and hidden once
 * loading finishes. Each message delivered to onOriginalMsg has its Bundle passed back to the
 * page's JavaScript through PbJSUtils.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbWebChromeClient;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIManager;

public class PbOptionCombinedStrategyExplainFragment extends PbMyBaseFragment implements ReferenceHandlerInterface {
    public PbWebView webView;

    @Override
    public View onCreateViewPrepare(Context context) {
        View view = View.inflate(getActivity(), R.layout.pb_option_strategy_explain_fragment_layout, null);
        webView = view.findViewById(R.id.pb_zhcl_webview);
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        View occupyView = view.findViewById(R.id.pb_zhcl_occupy);
        occupyView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        // The top page id is read once, here, and used both as the engine's ids and to look up the
        // handler the engine is given.
        int pageId = PbUIManager.getInstance().getTopPageId();
        Handler handler = PbUIManager.getInstance().getUIListener(pageId).getHandler();
        PbEngine engine = new PbEngine(pageId, pageId, handler, getActivity());
        webView.addJsBridge(engine, "pbE");
        webView.setWebChromeClient(new PbWebChromeClient(getActivity()));
        WebViewClient webViewClient = new WebViewClient() {
            @Override//页面加载完成
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The placeholder is hidden only after a page finishes loading, so it stays
                // visible across any redirect chain that restarts loading.
                occupyView.setVisibility(View.GONE);
            }

            @Override//页面开始加载
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                occupyView.setVisibility(View.VISIBLE);
            }
        };
        webView.setWebViewClient(webViewClient);

        String strategyExplainUrl = PbOptionCombinedStrategyUtils.getStrategyExplainUrl();
        // The URL is loaded only if it contains "html". It is also resolved through
        // engine.parseUrl first, because getStrategyExplainUrl returns a relative path.
        if (strategyExplainUrl.contains("html")) {
            webView.loadUrl(engine.parseUrl(strategyExplainUrl));
        }

        return view;
    }


    @Override
    public void onOriginalMsg(Message msg) {
        // Relies on webView having been assigned in onCreateViewPrepare before any message
        // arrives.
        Bundle bundle = msg.getData();
        PbJSUtils.setCallbackDataToJs(bundle, webView);
    }
}
