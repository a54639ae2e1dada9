package com.galrero.pbmobile.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.startup.PbPrivacyPoliciesUtils;
import com.galrero.pbmobile.upgrade.PbUpgradeManager;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbAppInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Handles the clicks for the back button, the update row, the help row, the update icon and the
 * privacy row. The version and date texts get their own anonymous listeners in initView.
 */
public class PbSettingAboutActivity extends PbBaseActivity implements View.OnClickListener
{
    public static final float UNIT_M = 1024 * 1024;//!< 单位M
    public View aboutLayout;
    public View headView;
    public ImageView backImage;
    public TextView titleText;
    public RelativeLayout checkUpdateLayout;
    public View lineBeforeCheck;
    public View lineAfterCheck;
    public TextView latestTitleText;
    public TextView checkUpdateText;
    public ImageView versionUpdateImage;
    /**
     * Set on each call to checkAppUpdate, so it may be null when no update info exists. The
     * update-icon click reads it, and that icon is only made visible when this info reports that
     * an update is needed.
     */
    public PbUpgradeManager.PbUpdateInfo updateInfo;
    /**
     * Built on the first call to showDebugDialog and reused afterwards. Each later showing refills
     * its text, checkbox, edit fields and buttons.
     */
    public PbAlertDialog debugDialog;
    public View versionLayout;
    public View lineBeforeVersion;
    public View lineAfterVersion;
    public TextView versionFieldText;
    public TextView versionText;
    public String appVersion = "";//!< 当前app详细版本号
    public View versionDateLayout;
    public View lineBeforeDate;
    public View lineAfterDate;
    public TextView versionDateFieldText;
    public TextView versionDateText;
    public RelativeLayout helpLayout;
    public RelativeLayout privacyLayout;
    public View sepHelpBefore;
    public View sepHelpAfter;
    public TextView helpText;
    public TextView privacyPolicyText;
    /**
     * Stays null unless the app info supplies a help URL. A null or empty value hides the help row
     * and its two separators, so openHelpPage can only be reached with a URL set.
     */
    public String helpUrl;
    public RelativeLayout deviceIdLayout;
    public View sepDeviceBefore;
    public View sepDeviceAfter;
    public TextView deviceIdText;
    public TextView deviceMacText;
    public TextView deviceImeiText;
    public TextView copyrightTimeText;
    public TextView companyNameText;
    /**
     * Receives replies on the UI thread. Only what 1002 together with function number 56005 gets
     * further processing; every other message, or one with no data bundle, is dropped.
     */
    public PbHandler handler = new PbHandler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle bundle = msg.getData();
            if (null == bundle)
            {
                return;
            }

            // The inherited pre-check can veto a message. When it returns false, no field of the
            // bundle is read.
            if (!preHandleMessage(msg))
            {
                return;
            }

            // The reserve id is passed through unchanged so processPopWindow can match the reply
            // to its request. The payload arrives as a serialized JSONObject stored under "jData".
            int nReserv = bundle.getInt("reservId");
            int nFunctionNo = bundle.getInt("functionNO");
            JSONObject jsonObj = (JSONObject) bundle.getSerializable("jData");

            switch (msg.what)
            {
                case 1002:
                {
                    switch (nFunctionNo)
                    {

                        // Function 56005 hands its JSON payload and reserve id to
                        // processPopWindow. Any other function number under 1002 is ignored.
                        case 56005:
                            processPopWindow(jsonObj, nReserv);
                            break;

                        default:
                            break;
                    }
                }
                break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        // The layout must be inflated before initView, because every findViewById call there would
        // otherwise return null.
        setContentView(R.layout.pb_my_about_activity);

        // Read before initView, because initView writes this string into versionText, and initData
        // reuses it when no remote version is known.
        appVersion = PbGlobalData.getInstance().getAppVersion();

        initView();

        // Runs after initView because it writes into latestTitleText, checkUpdateText and
        // versionUpdateImage.
        initData();

        initViewColors();
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        if (id == R.id.img_public_head_left_back) // back
        {
            finish();
        }
        else if (id == R.id.rlayout_my_about_check_update)
        {
            onCheckUpdateClick();
        }
        else if (id == R.id.rlayout_my_about_help)// help
        {
            openHelpPage();
        }
        else if (id == R.id.iv_about_version_update)// 最新版本详情
        {
            // updateInfo.Info is handed to the browser as a URL. startBrowserWithUrl does nothing
            // when it is null or empty.
            startBrowserWithUrl(updateInfo.Info);
        }
        else if (id == R.id.pb_rl_privacy_state)
        {
            // The privacy URL comes from the config center, under the "privacyPolicy" section and
            // the "url" key.
            String privacyUrl = PbGlobalData.getInstance().readFromConfigCenter("privacyPolicy", "url");
            new PbPrivacyPoliciesUtils().openUrl(privacyUrl); // the app's web page, as the start's privacy dialog opens it
        }
    }

    /**<P>启动浏览器打开网页</P>
     * @param url 网址*/
    public void startBrowserWithUrl(String url)
    {
        // A null or empty URL returns without starting anything, because Uri.parse of an empty
        // string would give an intent with no useful target.
        if (TextUtils.isEmpty(url))
        {
            return;
        }

        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // When no installed app can handle ACTION_VIEW for this URI, the ActivityNotFoundException
        // is caught and only logged, so the page stays open.
        try
        {
            startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
    }


    /**<P>初始化页面组件</P>*/
    public final void initView()
    {
        aboutLayout = findViewById(R.id.llayout_my_about);
        headView = findViewById(R.id.ind_my_about_head);

        backImage = (ImageView) findViewById(R.id.img_public_head_left_back);
        // The shared header layout starts with the back icon hidden, so it is made visible here
        // and routed to onClick, which finishes the activity.
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(R.string.IDS_BanBenShuoMing);
        titleText.setVisibility(View.VISIBLE);

        checkUpdateLayout = (RelativeLayout) findViewById(R.id.rlayout_my_about_check_update);
        latestTitleText = (TextView) findViewById(R.id.tv_zuixintitle);
        checkUpdateText = (TextView) findViewById(R.id.tv_my_check_update);
        lineBeforeCheck = findViewById(R.id.line_before_check);
        lineAfterCheck = findViewById(R.id.line_after_check);

        versionLayout = findViewById(R.id.rlayout_my_about_version);
        lineBeforeVersion = findViewById(R.id.line_before_version);
        lineAfterVersion = findViewById(R.id.line_after_version);
        versionFieldText = (TextView) findViewById(R.id.tv_my_about_version_field);
        versionUpdateImage = (ImageView) findViewById(R.id.iv_about_version_update);
        versionUpdateImage.setOnClickListener(this);

        versionText = (TextView) findViewById(R.id.tv_my_about_version);
        // The text shows appVersion, which onPreCreated must already have filled in.
        versionText.setText(appVersion);
        versionText.setOnClickListener(new View.OnClickListener()
        {
            // Holds the uptime of the last three taps, oldest first. The array starts as zeros, so
            // in practice the first two taps cannot trigger the toast.
            long[] clickTimes = new long[3];
            @Override
            public void onClick(View view)
            {
                // 记录最近几次点击时间，判断是否连续快速点击
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                // Each tap shifts the window left by one and puts the current uptime in the last
                // slot, so clickTimes[0] is always the third-newest tap.
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                // The window is 3 × 200 = 600 ms. For example, taps at 1000, 1200 and 1500 ms
                // leave [1000, 1200, 1500], and 1500 − 1000 = 500 ≤ 600, so the toast shows. A
                // fourth quick tap also qualifies, because the window slides.
                if (SystemClock.uptimeMillis() - clickTimes[0] <= (clickTimes.length * 200))
                {
                    // Shows a fixed build string, whatever appVersion holds.
                    PbSingleToast.makeText(PbSettingAboutActivity.this, "pbver:6.3.0.0(2019-09-27)",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        versionDateLayout = findViewById(R.id.rlayout_my_about_version_date);
        lineBeforeDate = findViewById(R.id.line_before_date);
        lineAfterDate = findViewById(R.id.line_after_date);
        versionDateFieldText = (TextView) findViewById(R.id.tv_my_about_version_date_field);
        versionDateText = (TextView) findViewById(R.id.tv_my_about_version_date);
        String ver_date = getResources().getString(R.string.IDS_APP_VERSION_DATE);
        versionDateText.setText(ver_date);
        versionDateText.setOnClickListener(new View.OnClickListener()
        {
            // Same sliding-window scheme as the version text, but with ten slots. Ten taps must
            // land within 10 × 300 = 3000 ms to open the debug tools.
            long[] clickTimes = new long[10];
            @Override
            public void onClick(View view)
            {
                // 记录最近几次点击时间，判断是否连续快速点击
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                if (SystemClock.uptimeMillis() - clickTimes[0] <= (clickTimes.length * 300))
                {
                    String heapSize = "";
                    try
                    {
                        // Dividing by UNIT_M (1024 × 1024 = 1048576) turns bytes into MB. For
                        // example, a maxMemory of 268435456 bytes becomes 256.0.
                        float maxMemory = Runtime.getRuntime().maxMemory() / UNIT_M;
                        // Used heap is the heap reserved so far minus its free part, not the
                        // maximum heap.
                        float usedMemory = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())/UNIT_M;
                        heapSize = "Java Heap Max : " + String.valueOf(maxMemory) + " MB\r\n"
                                + "Current used  : " + String.valueOf(usedMemory) + " MB\r\n";
                        PbSingleToast.makeText(PbSettingAboutActivity.this, heapSize, Toast.LENGTH_SHORT).show();
                    }
                    catch (Exception e)
                    {
                    }

                    // Opens whether or not the heap toast succeeded, because the empty catch
                    // swallows any failure above.
                    showDebugDialog();
                }
            }
        });

        // 加载帮助文档url
        PbAppInfo appInfo = PbGlobalData.getInstance().getPbAppInfo();
        // helpUrl keeps its earlier value (null on first run) when the app info or its help URL is
        // missing.
        if (null != appInfo && null != appInfo.getHelpViewUrl())
        {
            helpUrl = appInfo.getHelpViewUrl();
        }

        // 帮助和隐私政策
        helpLayout = (RelativeLayout) findViewById(R.id.rlayout_my_about_help);
        privacyLayout = (RelativeLayout) findViewById(R.id.pb_rl_privacy_state);
        helpLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        helpText = (TextView) findViewById(R.id.tv_my_about_help);
        privacyPolicyText = (TextView) findViewById(R.id.pb_tv_privacy_policy);
        sepHelpAfter = findViewById(R.id.view_sep_help_after);
        sepHelpBefore = findViewById(R.id.view_sep_help_before);

        // Help is shown only for a non-empty URL, together with both of its separators.
        if (null == helpUrl || helpUrl.isEmpty())
        {
            // 没有帮助文档url时隐藏帮助入口
            helpLayout.setVisibility(View.GONE);
            sepHelpBefore.setVisibility(View.GONE);
            sepHelpAfter.setVisibility(View.GONE);
        }
        else
        {
            helpLayout.setVisibility(View.VISIBLE);
            sepHelpBefore.setVisibility(View.VISIBLE);
            sepHelpAfter.setVisibility(View.VISIBLE);
        }

        deviceIdLayout = (RelativeLayout) findViewById(R.id.rlayout_device_id);
        sepDeviceBefore = findViewById(R.id.view_sep_device_before);
        sepDeviceAfter = findViewById(R.id.view_sep_device_after);
        deviceIdText = (TextView) findViewById(R.id.tv_device_id);
        deviceMacText = (TextView) findViewById(R.id.tv_device_mac);
        deviceImeiText = (TextView) findViewById(R.id.tv_device_imei);

        // 隐藏设备信息
        deviceIdLayout.setVisibility(View.GONE);
        sepDeviceBefore.setVisibility(View.GONE);

        companyNameText = findViewByIdAutoCast(R.id.tv_about_company_name);
        companyNameText.setText(appInfo.getAppCompanyName());
        copyrightTimeText = findViewById(R.id.tv_about_copyright_time);
        copyrightTimeText.setText(appInfo.getAppCopyRight());

        ImageView settingIcon = (ImageView)findViewById(R.id.pb_setting_icon);
        // An icon id of −1 means the app info names no icon, and the layout's own background for
        // this view is kept.
        int iconResID = PbGlobalData.getInstance().getPbAppInfo().getIcon();
        if (-1 != iconResID) {
            settingIcon.setBackgroundResource(iconResID);
        }
    }

    /**<P>设置组件颜色</P>*/
    public final void initViewColors()
    {
        // Each view gets a colour by a theme key that is resolved by PbThemeManager. Views with
        // the same role share a key: rows use c_4_15, separator lines use c_4_12, labels use c_1_6
        // and values use c_1_7.
        PbThemeManager.getInstance().setBackgroundColor(this.aboutLayout, "c_4_4");
        PbThemeManager.getInstance().setBackgroundColor(this.headView, "c_2_1");
        PbThemeManager.getInstance().setTextColor(this.titleText, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColor(this.checkUpdateLayout, "c_4_15");
        PbThemeManager.getInstance().setBackgroundColor(this.lineBeforeCheck, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColor(this.lineAfterCheck, "c_4_12");

        PbThemeManager.getInstance().setTextColor(this.latestTitleText, "c_1_6");
        PbThemeManager.getInstance().setTextColor(this.checkUpdateText, "c_1_7");

        PbThemeManager.getInstance().setBackgroundColor(this.versionLayout, "c_4_15");
        PbThemeManager.getInstance().setBackgroundColor(this.lineBeforeVersion, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColor(this.lineAfterVersion, "c_4_12");

        PbThemeManager.getInstance().setTextColor(this.versionFieldText, "c_1_6");
        PbThemeManager.getInstance().setTextColor(this.versionText, "c_1_7");

        PbThemeManager.getInstance().setBackgroundColor(this.versionDateLayout, "c_4_15");
        PbThemeManager.getInstance().setBackgroundColor(this.lineBeforeDate, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColor(this.lineAfterDate, "c_4_12");

        PbThemeManager.getInstance().setTextColor(this.versionDateFieldText, "c_1_6");
        PbThemeManager.getInstance().setTextColor(this.versionDateText, "c_1_7");

        PbThemeManager.getInstance().setBackgroundColor(this.helpLayout, "c_4_15");
        PbThemeManager.getInstance().setBackgroundColor(this.sepHelpBefore, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColor(this.sepHelpAfter, "c_4_12");

        PbThemeManager.getInstance().setTextColor(this.helpText, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColor(this.privacyLayout, "c_4_15");
        PbThemeManager.getInstance().setTextColor(this.privacyPolicyText, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColor(this.deviceIdLayout, "c_4_15");
        PbThemeManager.getInstance().setBackgroundColor(this.sepDeviceBefore, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColor(this.sepDeviceAfter, "c_4_12");

        PbThemeManager.getInstance().setTextColor(this.deviceIdText, "c_1_6");
        PbThemeManager.getInstance().setTextColor(this.deviceMacText, "c_1_1");
        PbThemeManager.getInstance().setTextColor(this.deviceImeiText, "c_1_1");
        PbThemeManager.getInstance().setTextColor(this.companyNameText, "c_1_6");
        PbThemeManager.getInstance().setTextColor(this.copyrightTimeText, "c_1_6");
    }

    /**<P>初始化页面数据</P>*/
    public final void initData()
    {
        // checkAppUpdate also refreshes updateInfo as a side effect, so the field is up to date
        // before the branches below read it.
        if (checkAppUpdate())// 有新版本显示更新
        {
            Drawable drawable = getResources().getDrawable(R.drawable.pb_red_point);
            // setCompoundDrawables draws nothing for a drawable that has no bounds. Setting them
            // to the drawable's own minimum size makes the red dot appear to the right of the
            // title.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            latestTitleText.setCompoundDrawables(null, null, drawable, null);

            // Shows the remote version when it is known. Otherwise the row falls back to the
            // installed appVersion while the red dot still marks an update.
            if (null != updateInfo.RemoteAppVer && !updateInfo.RemoteAppVer.isEmpty())
            {
                checkUpdateText.setText(updateInfo.RemoteAppVer);
            }
            else
            {
                checkUpdateText.setText(appVersion);
            }

            versionUpdateImage.setVisibility(View.VISIBLE);
            // The row becomes clickable only in the update case. Without an update it is
            // explicitly made unclickable, so onCheckUpdateClick is reached only when an update
            // exists.
            checkUpdateLayout.setOnClickListener(this);
        }
        else
        {
            latestTitleText.setCompoundDrawables(null, null, null, null);
            checkUpdateText.setText(appVersion);
            versionUpdateImage.setVisibility(View.GONE);
            checkUpdateLayout.setClickable(false);
        }
    }


    /**<P>检测app是否需要更新</P>*/
    public final boolean checkAppUpdate()
    {
        boolean ret = false;

        // Stored in the field and not in a local variable, because the update-icon click and
        // initData both read it later.
        updateInfo = PbUpgradeManager.getInstance().getAppUpdateInfo();
        if (null != updateInfo && updateInfo.bNeedUpdate)
        {
            ret = true;
        }

        return ret;
    }


    public final void showDebugDialog()
    {
        // Full path of the test server config. The dialog fills its fields from this file, and
        // "确定测试" overwrites it.
        String fileName = PbGlobalData.getInstance().getPbresConfPathWithFileName("UpdServerTest.cfg");

        if (null == debugDialog)
        {
            debugDialog = new PbAlertDialog(this).builder()
                    .setTitle("DebugTool").setCancelable(false).setCanceledOnTouchOutside(false)
                    .setMsg("设置测试升级服务器地址和端口，第一个填地址，第二个填端口，确认测试后请重启APP！");
        }

        // A dialog already on screen is left untouched, so extra rapid taps on the date do not
        // reset what the user typed.
        if (!debugDialog.isShowing())
        {
            // The resource version comes from the upgrade manager first. When that is empty, the
            // "appresver" preference is read instead. When both are empty, setMsg1 is not called
            // on this showing.
            String version = PbUpgradeManager.getInstance().getCurrentResVer();
            if (null != version && !version.isEmpty())
            {
                debugDialog.setMsg1("当前版本:" + version, -1);
            }
            else
            {
                String prefName = PbGlobalData.getInstance().getAppPreferenceName();
                version = PbPreferenceEngine.getInstance().getString(prefName, "appresver", "");
                if (null != version && !version.isEmpty())
                {
                    debugDialog.setMsg1("当前版本:" + version, -1);
                }
            }

            // The checkbox starts unchecked on every showing. Its state is saved to the
            // "testreset" preference only when "确定测试" is pressed.
            debugDialog.setCheckBox(false, "是否重置资源包，重启当次有效");

            PbFileService fileService = new PbFileService(getApplicationContext());
            String content = fileService.readFileWithPath(fileName);
            String addr = "";
            String port = "";
            // Only the path LoginType_0 → Node1 → Address1/Port1 is read. The same shape is
            // written back by the confirm button, so a saved config refills the fields the next
            // time.
            if (null != content && !content.isEmpty())
            {
                try
                {
                    JSONObject jsonObj = (JSONObject) JSONValue.parse(content);
                    if (null != jsonObj)
                    {
                        // A missing key at any level leaves addr and port empty. A value of the
                        // wrong JSON type throws a ClassCastException, which the catch turns into
                        // an empty port.
                        JSONObject infoObj = (JSONObject) jsonObj.get("LoginType_0");
                        if (null != infoObj)
                        {
                            JSONObject addrObj = (JSONObject) infoObj.get("Node1");
                            if(null != addrObj)
                            {
                                addr = addrObj.getAsString("Address1");
                                port = addrObj.getAsString("Port1");
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    // 配置解析失败时端口留空
                    port = "";
                }
            }

            // getAsString returns null for an absent key. These checks make sure both edit fields
            // get a string.
            if (null == addr)
            {
                addr = "";
            }
            if (null == port)
            {
                port = "";
            }

            // The first field takes the address and the second takes the port.
            debugDialog.setEdit(addr, false)
                    .setEdit2(port);

            debugDialog.setPositiveButton("H5测试", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The relative path of the H5 test page is turned into a full URL by
                    // PbConfManager. The page is then opened through the UI manager as an H5 page
                    // with that URL as an extra.
                    String url = PbConfManager.getInstance().getValidUrl("web1/modules/funcTest/index.html");

                    Intent intent = new Intent();
                    intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_H5);
                    intent.putExtra("url",url);

                    PbUICommand pbUICommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_H5, PbSettingAboutActivity.this, intent, false);
                    PbUIManager.getInstance().execUICommand(pbUICommand);
                }
            }).setNegativeButton("确定测试", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Two words typed in the address field act as commands. "pobocrash", in any
                    // case and with surrounding spaces trimmed, makes this click throw a
                    // NullPointerException. "addr" opens the address test activity. Neither
                    // command writes the config file.
                    String editText = debugDialog.getEditText();
                    if ("pobocrash".equalsIgnoreCase(editText.trim()))
                    {
                        throw null;
                    }
                    else if ("addr".equalsIgnoreCase(editText.trim()))
                    {
                        Intent intent = new Intent(PbSettingAboutActivity.this, PbSystemAddressTestActivity.class);
                        startActivity(intent);
                        return;
                    }
                    // From here on, the address is taken as it was typed, without trimming. A null
                    // port becomes an empty string, so the config text below never contains the
                    // word null.
                    String editText2 = debugDialog.getEditText2();
                    boolean bflag = debugDialog.getCheckBoxChecked();
                    if (null == editText2)
                    {
                        editText2 = "";
                    }
                    String confContent = "";
                    {
                        PbPreferenceEngine prefer = PbPreferenceEngine.getInstance();
                        // Saved before the config is written, under the app's own preference name,
                        // so the reset choice takes effect on the next restart.
                        prefer.saveBoolean(PbGlobalData.getInstance().getAppPreferenceName(), "testreset", bflag);
                        // Builds a one-node config in which the address fills Address1 and the
                        // port fills both DefaultPort and Port1. These are the same keys the
                        // dialog reads back on its next showing.
                        confContent = "{\"LoginType\":[\"0\"],\"LoginType_0\":{\"MaxServerCount\":\"5\",\"SpeedType\":\"1\",\"ConnOneTime\":\"2\",\"NodeCount\":\"1\",\"Node1\":{\"NodeName\":\"ceshi\",\"DefaultPort\":\"" + editText2 + "\",\"AddressCount\": \"1\",\"Address1\":\"" + editText + "\",\"Port1\":\"" + editText2 + "\",\"AccTypeCount\": \"1\",\"AccType\": [\"a\"],\"AccTypeName\": [\"客户号\"]}}}";
                    }

                    // The content is always non-empty at this point, so the file is always
                    // overwritten with the new config.
                    if (null != confContent && !confContent.isEmpty())
                    {
                        PbFileService fileService = new PbFileService(getApplicationContext());
                        fileService.saveFileWithPath(fileName, confContent);
                    }
                }
            });

            debugDialog.setButtonColor(0xFF006FFF);// 蓝色

            // Shown only after all fields and both buttons are set, so every showing reflects the
            // current file and version.
            debugDialog.show();
        }
    }


    /**<P>打开帮助界面</P>*/
    public final void openHelpPage()
    {
        // Only reachable from the help row, which initView shows only when helpUrl is non-empty.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(helpUrl));
        startActivity(intent);
    }

    /**<P>检测更新按钮点击事件</P>*/
    public final void onCheckUpdateClick()
    {

    }
}
