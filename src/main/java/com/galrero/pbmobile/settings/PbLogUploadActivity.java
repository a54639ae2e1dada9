/*
 * Lists the crash-log folders found under the app's files path and lets the user pick one and
 * upload it together with a phone number. onPreCreated inflates the layout, then initData fills
 * crashLogs, initView builds the adapter over that same list, and initViewColors themes views that
 * initView created, so this order is required. The adapter holds a reference to crashLogs rather
 * than a copy, and initData clears and refills that list in place, so a reload appears after
 * notifyDataSetChanged. Tapping a row only moves the adapter's selected index; uploadCrashLog
 * reads that selection, checks the setting and the phone field, asks for confirmation and hands
 * the log to PbCrashHandler.
 */
package com.galrero.pbmobile.settings;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbCrashHandler;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbRoundTextView;
import com.galrero.pbmobile.settings.bean.PbCrashLogBean;
import com.galrero.pbmobile.settings.bean.PbLogComparator;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class PbLogUploadActivity extends PbBaseActivity implements View.OnClickListener {

    public View headView;
    public ImageView backButton;
    public TextView titleView;
    public EditText phoneEdit;
    public PbRoundTextView uploadButton;
    public ListView logListView;
    public PbCrashLogAdapter adapter;
    /**
     * Backing list shared with the adapter; it is created once and afterwards only cleared and
     * refilled, never replaced, so the adapter keeps seeing its current contents.
     */
    public ArrayList<PbCrashLogBean> crashLogs;

    /**
     * Returns only the direct subdirectories of strPath, one level deep, and skips plain files.
     * listFiles gives null when the path is missing or is not a directory, and that case yields an
     * empty list rather than null.
     */
    public static ArrayList<File> getFileList(String strPath) {
        ArrayList<File> filelist = new ArrayList<File>();
        File dir = new File(strPath);
        File[] files = dir.listFiles(); // 该文件目录下文件全部放入数组
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isDirectory()) {
                    filelist.add(files[i]);
                }
            }
        }

        return filelist;
    }

    /**
     * Rebuilds crashLogs from the CrashLog folder: each subdirectory becomes one bean whose id is
     * its name parsed as an int, whose label is that id passed through formatDate, and whose path
     * is the folder's absolute path. When the environment path is empty it returns before touching
     * crashLogs.
     */
    public final void initData() {
        String appPath = PbGlobalData.getInstance().getEnvironmentFilesPath();
        if (TextUtils.isEmpty(appPath)) {
            return;
        }
        String crashLogPath = appPath + "/PbMobile/CrashLog/";
        if (crashLogs == null) {
            crashLogs = new ArrayList<PbCrashLogBean>();
        }
        crashLogs.clear();

        // Beans are gathered in a separate list and sorted before being appended, so crashLogs
        // only ever holds the sorted result.
        ArrayList<PbCrashLogBean> logBeans = new ArrayList<>();
        ArrayList<File> fileList = getFileList(crashLogPath);

        if (fileList != null && !fileList.isEmpty()) {

            for (int i = 0; i < fileList.size(); i++) {
                File file = fileList.get(i);

                PbCrashLogBean crashLogBean = new PbCrashLogBean();
                // The folder name is expected to be all digits, such as an eight-digit day number,
                // which formatDate then turns into the row label.
                int dateId = PbSTD.StringToInt(file.getName());
                crashLogBean.id = dateId;
                crashLogBean.dateDirName = formatDate(dateId);
                crashLogBean.dateDirPath = file.getAbsolutePath();

                logBeans.add(crashLogBean);
            }

        }

        // The order comes from PbLogComparator; row positions, and therefore selectedPosition,
        // index into this sorted order.
        Collections.sort(logBeans, new PbLogComparator());

        crashLogs.addAll(logBeans);
    }

    /**
     * Wires the shared header (back arrow and title), pre-fills the phone field from global data
     * and attaches the adapter; it must run after initData so the adapter wraps the populated
     * list.
     */
    public final void initView() {
        headView = findViewById(R.id.ind_log_upload_head);
        headView.setVisibility(View.VISIBLE);

        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_log_upload);
        titleView.setVisibility(View.VISIBLE);

        phoneEdit = (EditText) findViewById(R.id.et_phone);
        String tel = PbGlobalData.getInstance().getPhoneNum();
        // An empty stored number leaves the field blank, so the user has to type one before
        // uploading.
        if (!TextUtils.isEmpty(tel)) {
            phoneEdit.setText(tel);
        }
        uploadButton = (PbRoundTextView) findViewById(R.id.btn_upload);
        uploadButton.setOnClickListener(this);

        adapter = new PbCrashLogAdapter(this, crashLogs);
        logListView = (ListView) findViewById(R.id.lv_log_list);
        logListView.setAdapter(adapter);
        logListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> lst, View v, int position, long id) {
                // Selection is a single index kept in the adapter; redrawing moves the check mark
                // to the tapped row.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Applies theme colours by colour id to the background, header, title, phone field and upload
     * button; phoneEdit and uploadButton must already have been found by initView.
     */
    public final void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_log_upload_bg, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_log_upload_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name,
                "c_1_4");

        phoneEdit.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(1, "c_4_15", "c_4_19"));
        phoneEdit.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        phoneEdit.setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        uploadButton.setBackgroungColor(PbThemeManager.getInstance().getColorById("c_28_1"));
        uploadButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_public_head_left_back) {
            finish();
        } else if (id == R.id.btn_upload) {
            uploadCrashLog();
        }
    }

    /**
     * The layout must be set before initView calls findViewById, and mPagerId marks this page as
     * the log-upload page.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.pb_log_upload_activity);

        mPagerId = PbUIPageDef.PBPAGE_ID_LOG_UPLOAD;

        initData();
        initView();
        initViewColors();
    }

    /**
     * Splits an eight-character number into four, two and two digit groups and joins them with
     * Chinese date characters; any other length comes back as the plain digits. For example
     * 12345678 becomes "1234年56月78日", while 1234567 is returned as "1234567". A negative value
     * counts its minus sign toward the eight characters.
     */
    public final String formatDate(int date) {
        String dateString = String.valueOf(date);
        if (TextUtils.isEmpty(dateString) || dateString.length() != 8) {
            return dateString;
        }

        String year = dateString.substring(0, 4);
        String month = dateString.substring(4, 6);
        String day = dateString.substring(6, 8);

        String realDate = year + "年" + month + "月" + day + "日";
        return realDate;
    }

    /**
     * Applies three gates in order: the crash-log setting must be on, the trimmed phone number
     * must be non-empty, and the adapter must have a valid selection. A failing gate shows a
     * message or simply returns, and the request is sent only after the user confirms the final
     * dialog.
     */
    public final void uploadCrashLog() {
        if (!PbGlobalData.getInstance().isCrashLogSettingOn()) {
            // The dialog has only a no-op confirm button and cannot be dismissed by the back key
            // or an outside touch, so it just informs.
            new PbAlertDialog(this).builder().setMsg("不支持日志上传！").setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        } else {
            // Trimmed so a field holding only spaces counts as empty.
            String phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                new PbAlertDialog(this).builder().setMsg("手机号码不能为空\n请填写真实有效的手机号码！").setCancelable(false)
                        .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            } else {
                // Null when the list is empty or the index is out of range, for example when no
                // folders were found; nothing happens then.
                final PbCrashLogBean crashLog = adapter.getSelectedItem();
                if (crashLog == null) {
                    return;
                }

                new PbAlertDialog(this).builder().setTitle("提示").setMsg(String.format("是否上传%s的异常日志？", crashLog.dateDirName))
                        .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("上传", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The selected bean and the phone number go to PbCrashHandler, and
                                // the outcome comes back through the callback.
                                PbCrashHandler.getInstance().uploadRequest(crashLog, phone, new PbCrashHandler.OnCrashLogUploadCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // After a successful upload the list is rebuilt from disk
                                        // and the selection reset to the first row, so the old
                                        // index cannot point at a different folder.
                                        PbLogUploadActivity.this.reloadData();
                                        PbLogUploadActivity.this.adapter.setSelectedPosition(0);
                                        PbLogUploadActivity.this.adapter.notifyDataSetChanged();
                                    }

                                    // A failed upload leaves the list and the selection as they
                                    // were.
                                    @Override
                                    public void onFailure() {
                                    }
                                });
                            }
                        }).setNegativeButton("残忍拒绝", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }

        }
    }

    /**
     * Rescans the folder through initData; the caller must call notifyDataSetChanged to redraw.
     */
    private void reloadData() {
        initData();
    }

    /**
     * Adapter over the activity's crash-log list; it draws each folder label and marks the row at
     * selectedPosition with a check icon.
     */
    public class PbCrashLogAdapter extends BaseAdapter {
        public Context context;

        public ArrayList<PbCrashLogBean> logs;
        /**
         * Starts at 0, so the first row counts as selected before any tap.
         */
        public int selectedPosition;

        public PbCrashLogAdapter(Context context, ArrayList<PbCrashLogBean> logs) {
            super();
            this.context = context;
            this.logs = logs;
        }

        @Override
        public int getCount() {
            return logs.size();
        }

        @Override
        public PbCrashLogBean getItem(int position) {
            return logs.get(position);
        }

        /**
         * Bounds-checked form of getItem that gives null instead of throwing when the index is
         * negative or past the end.
         */
        public PbCrashLogBean getSelectedItem() {
            if (selectedPosition >= 0 && logs != null && selectedPosition < logs.size()) {
                return logs.get(selectedPosition);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, as the list keeps no stable ids.
            return position;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        /**
         * Reuses convertView through the ViewHolder stored in its tag, inflating a new row only
         * when there is nothing to recycle.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                synchronized (this) {
                    viewHolder = new ViewHolder();

                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.pb_trade_login_jy_type_listview_item, null);
                    viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_trade_type_name);
                    viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_trade_select_gou);

                    viewHolder.bottomLine = convertView.findViewById(R.id.line_bottom);

                    convertView.setTag(viewHolder);
                }
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            PbCrashLogBean bean = logs.get(position);
            String dateDirName = bean.dateDirName;
            // A null or empty label sets empty text, so a recycled row never keeps an older label.
            if (dateDirName == null || dateDirName.length() == 0) {
                viewHolder.nameText.setText("");
            } else {
                viewHolder.nameText.setText(dateDirName);
            }
            // icon
            if (selectedPosition == position) {
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
                viewHolder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            } else {
                viewHolder.checkIcon.setVisibility(View.INVISIBLE);
                viewHolder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
            viewHolder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));

            return convertView;
        }

    }

    /**
     * Caches a row's child views so getView skips repeated findViewById calls on recycled rows.
     */
    public class ViewHolder {
        public TextView nameText;
        public ImageView checkIcon;
        public View bottomLine;
    }
}
