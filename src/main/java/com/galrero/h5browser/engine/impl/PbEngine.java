/*
 * Builds the set of script-facing modules and binds each one into a web view under a fixed
 * JavaScript name. Every module field is created with a reference to this engine before the
 * constructor body runs, then initModules puts them into an array whose order matches
 * jsInterfaceNames. The engine also holds the page URL, handler, owner and receiver that the
 * modules read back. Modules check permissions against the current URL, so parseUrl or
 * setCurrentUrl should run before those checks.
 */
package com.galrero.h5browser.engine.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.h5browser.engine.interfaces.hq.HQInterface;
import com.galrero.h5browser.engine.interfaces.info.INFOInterface;
import com.galrero.h5browser.engine.interfaces.sys.SYSInterface;
import com.galrero.h5browser.engine.interfaces.ws.WSInterface;
import com.galrero.h5browser.engine.interfaces.wt.WTInterface;
import com.galrero.h5browser.engine.interfaces.ytz.YTZInterface;
import com.galrero.h5browser.engine.interfaces.zx.ZXInterface;
import com.galrero.h5browser.view.PbWebView;

public class PbEngine {


    public final String[] jsInterfaceNames = {"pbEHQ", "pbEINFO", "pbESYS", "pbEWS", "pbEWT", "pbEZX", "pbEMSG","pbEGP"};

    public final PbHQImpl hqModule = new PbHQImpl(this);
    public final PbINFOImpl infoModule = new PbINFOImpl(this);
    public final PbSYSImpl sysModule = new PbSYSImpl(this);
    public final PbWSImpl wsModule = new PbWSImpl(this);
    public final PbWTImpl wtModule = new PbWTImpl(this);
    public final PbZXImpl zxModule = new PbZXImpl(this);
    public final PbYTZImpl ytzModule = new PbYTZImpl(this);
    public final PbGPImpl gpModule = new PbGPImpl(this);

    public PbBaseModule[] modules;

    public String currentUrl;
    public boolean mbPagerShow = true;

    public Handler mHandler;
    public Activity activity;
    public int mOwner;
    public int mReceiver;

    /**
     * Lazily created shared engine; the volatile field lets the double-checked lock in getInstance
     * publish a fully built object.
     */
    public volatile static PbEngine instance;

    public PbEngine(){
        initModules();
    }

    /**
     * The shared instance comes from the no-argument constructor, so its handler, activity, owner
     * and receiver stay unset until setHandler and setOwnerAndReceiver are called.
     */
    public static PbEngine getInstance() {
        if(instance == null) {
            synchronized (PbEngine.class) {
                if(instance == null)
                    instance = new PbEngine();
            }
        }
        return instance;
    }

    /**
     * Builds a separate engine, not the shared one, with its handler, activity and ids already
     * set.
     */
    public PbEngine(int owner, int receiver, Handler handler, Activity activity) {
        this.mHandler = handler;
        this.activity = activity;
        setOwnerAndReceiver(owner, receiver);
        initModules();
    }

    public HQInterface HQ() {
        return hqModule;
    }

    public INFOInterface INFO() {
        return infoModule;
    }

    public YTZInterface MSG() {
        return ytzModule;
    }

    public SYSInterface SYS() {
        return sysModule;
    }

    public WSInterface WS() {
        return wsModule;
    }

    @Nullable
    public WTInterface WT() {
        return wtModule;
    }

    @Nullable
    public ZXInterface ZX() {
        return zxModule;
    }

    // 模块顺序与jsInterfaceNames中的名称一一对应
    public final void initModules() {
        modules = new PbBaseModule[] {hqModule,infoModule, sysModule, wsModule, wtModule, zxModule, ytzModule, gpModule};
    }

    public String getCurrentUrl() {
        return TextUtils.isEmpty(currentUrl) ? "" : currentUrl;
    }


    @SuppressLint("JavascriptInterface")
    public void injectJsInterface(PbWebView webView) {
        if(webView == null) return;
        // Index i pairs names with modules: for example, pbEMSG at index 6 binds ytzModule and
        // pbEGP at index 7 binds gpModule. The loop runs over the names, so modules needs at least
        // as many entries as there are names.
        for (int i = 0; i<jsInterfaceNames.length; i++) {
            webView.addJavascriptInterface(modules[i], jsInterfaceNames[i]);
        }
    }

    /**
     * Records the raw URL as current, then returns whatever PbConfManager.getValidUrl gives for
     * it.
     */
    public String parseUrl(String url) {
        currentUrl = url;
        return PbConfManager.getInstance().getValidUrl(url);
    }

    public void setCurrentUrl(String url) {
        currentUrl = url;
    }

    public void setHandler(Handler handler) {
        // A null handler is ignored so the previous one stays in use.
        if(handler == null) return;
        this.mHandler = handler;
    }

    public void setOwnerAndReceiver(int owner, int receiver) {
        this.mOwner = owner;
        this.mReceiver = receiver;
    }

    /**
     * Writes the flag into hqModule, leaving this engine's own mbPagerShow untouched.
     */
    public void setPagerShow(boolean pagerShow) {
        hqModule.mbPagerShow = pagerShow;
    }

}
