/*
 * Lets the user enter a contract code or name through two custom popup keyboards, runs a keyword
 * search on each edit, and returns the chosen contract to the activity that started it through
 * setResult before finishing. A tapped result carries the same "codeInfoKey" and "canTradeKey"
 * extras whether it comes from this screen's result list or is forwarded back from the
 * quick-search screen. A header row of radio tabs switches between a history view and up to three
 * selection fragments that share one frame and are swapped by hide and show. Search history is
 * stored in a private binary file and kept in memory as a list that ends in a null sentinel.
 * onPreCreated must run initData before initView and initFastSearchList, because both use the
 * search manager and the result list that initData creates.
 */
package com.galrero.pbmobile.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbByteBuffer;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbOptionBaseDataCheck;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbNewStockDigitKeyBoard;
import com.galrero.pbmobile.hq.PbQHQQSelectAllFragment;
import com.galrero.pbmobile.hq.PbQHSelectAllFragment;
import com.galrero.pbmobile.hq.PbQQSelectAllFragment;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSearchManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import com.galrero.uimanager.uidefine.PbUIPageDef;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.minidev.json.JSONObject;

/**
 * The activity is its own click listener for the cancel, clear-history and clear-text views, and
 * its own checked-change listener for the header tab group.
 */
public class PbStockSearchForH5Activity extends PbBaseActivity implements
        View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    public static final int MAX_COUNT_SEARCH_RESULT = 100;
    /**
     * Handled by the handler below, which opens the system soft keyboard on searchEdit.
     * MSG_SHOW_KEYBOARD opens the custom letter keyboard instead.
     */
    public static final int MSG_SHOW_SOFT_INPUT = 10001;
    /**
     * Private file with one big-endian-style record stream: a short record count, then per record
     * a short market, three length-prefixed byte strings (code, display code, name) and a short
     * group flag. readHistoryFromFile and saveHistoryToFile must keep this layout identical.
     */
    public static final String FILENAME_SEARCH_HISTORY = "pb_searchhistory.dat";
    public PbSearchManager searchManager;
    public EditText searchEdit;
    public ListView fastSearchList;
    public ListView historyListView;
    public PbStockSearchAdapter searchResultAdapter;
    /**
     * When it is not empty, the list ends with a null sentinel. Real entries sit before it, so
     * inserts go at size - 1, and saving writes size - 1 records.
     */
    public ArrayList<PbStockSearchDataItem> historyItems;
    /**
     * The same list instance is handed to searchResultAdapter, so it must be updated in place
     * (clear/addAll) rather than reassigned, or the adapter would keep showing the old list.
     */
    public ArrayList<PbStockSearchDataItem> searchResults;
    public boolean isQhQhqqSearch;
    /**
     * Serves as mBaseHandler (see initView) and as the target for the delayed keyboard messages.
     * Messages without a data bundle are dropped before the base-class filter sees them.
     */
    public PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            // The base-class hook can consume or reject a message. Only messages it lets through
            // reach the switch below.
            if (!preHandleMessage(msg)) {
                return;
            }
            int moduleID = bundle.getInt("moduleId");
            int reservID = bundle.getInt("reservId");
            int functionNO = bundle.getInt("functionNO");
            JSONObject jData = (JSONObject) bundle.getSerializable("jData");
            int what = msg.what;
            switch (what) {
                // Only function number 56005 of this message kind is acted on. Its JSON payload
                // and reserved id are passed on unchanged to the base-class popup handler.
                case 1002:
                    if (functionNO == 56005)
                        PbStockSearchForH5Activity.this.processPopWindow(jData, reservID);
                    break;
                case MSG_SHOW_SOFT_INPUT:
                    showSoftInputMethod(searchEdit);
                    break;
                case MSG_SHOW_KEYBOARD:
                    showQhKeyboard();
                    break;
            }
        }
    };
    public View cancelView;
    public ImageView deleteImage;
    public PbStockSearchAdapter historyAdapter;
    public TextView historyTextView;
    public RadioGroup radioGroup;
    public ArrayList<PbStockSearchDataItem> searchCodeArray;

    public PbOptionBaseDataCheck optionDataCheck;
    public boolean quickSearchStarted = false;
    /**
     * Shared by both popup keyboards. Character keys append their label to searchEdit, and each
     * setText fires the TextWatcher in initView, which starts a new search. Control keys dismiss
     * or switch keyboards.
     */
    public View.OnClickListener keyboardClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.btn_digit_0 || viewId == R.id.btn_digit_1
                    || viewId == R.id.btn_digit_2
                    || viewId == R.id.btn_digit_3
                    || viewId == R.id.btn_digit_4
                    || viewId == R.id.btn_digit_5
                    || viewId == R.id.btn_digit_6
                    || viewId == R.id.btn_digit_7
                    || viewId == R.id.btn_digit_8
                    || viewId == R.id.btn_digit_9) {
                // The button label is the text to append, so a prefix key such as the 600 key adds
                // its whole label in one press.
                String key = ((TextView) view).getText().toString();
                if (searchEdit.getText().length() == 0) {
                    searchEdit.setText(key);
                } else if (key != null) {
                    String searchKey = searchEdit.getText().toString()
                            + key;
                    searchEdit.setText(searchKey);
                }

            } else if (viewId == R.id.btn_digit_600
                    || viewId == R.id.btn_digit_601
                    || viewId == R.id.btn_digit_000

                    || viewId == R.id.btn_digit_002
                    || viewId == R.id.btn_digit_300) {
                String key = ((TextView) view).getText().toString();
                if (searchEdit.getText().length() == 0) {
                    searchEdit.setText(key);
                } else if (key != null) {
                    String searchKey = searchEdit.getText().toString()
                            + key;
                    searchEdit.setText(searchKey);
                }
            } else if (viewId == R.id.pb_next_setting) {
                // digitKeyboard is assumed to exist here, since these ids only come from the digit
                // keyboard's own buttons.
                digitKeyboard.dismiss();
            } else if (viewId == R.id.btn_digit_confirm) {
                digitKeyboard.dismiss();

            } else if (viewId == R.id.btn_digit_del) {
                // Drops the last character. Setting the shorter text retriggers the search, and an
                // empty field hides the result list through the same TextWatcher.
                if (searchEdit.getText().length() > 0) {
                    String str = searchEdit.getText().toString();
                    String resultString = str.substring(0, str.length() - 1);
                    searchEdit.setText(resultString);
                }
            } else if (viewId == R.id.btn_digit_ABC) {
                // Switches input mode: the digit popup closes and the letter popup opens, reusing
                // the existing instance if there is one.
                digitKeyboard.dismiss();
                showQhKeyboard();
            }
            // 中英文按钮
            else if (viewId == R.id.btn_zm_a || viewId == R.id.btn_zm_b
                    || viewId == R.id.btn_zm_c
                    || viewId == R.id.btn_zm_d
                    || viewId == R.id.btn_zm_e
                    || viewId == R.id.btn_zm_f
                    || viewId == R.id.btn_zm_g
                    || viewId == R.id.btn_zm_h
                    || viewId == R.id.btn_zm_i
                    || viewId == R.id.btn_zm_j
                    || viewId == R.id.btn_zm_k
                    || viewId == R.id.btn_zm_l
                    || viewId == R.id.btn_zm_m
                    || viewId == R.id.btn_zm_n
                    || viewId == R.id.btn_zm_o
                    || viewId == R.id.btn_zm_p
                    || viewId == R.id.btn_zm_q
                    || viewId == R.id.btn_zm_r
                    || viewId == R.id.btn_zm_s
                    || viewId == R.id.btn_zm_t
                    || viewId == R.id.btn_zm_u
                    || viewId == R.id.btn_zm_v
                    || viewId == R.id.btn_zm_w
                    || viewId == R.id.btn_zm_x
                    || viewId == R.id.btn_zm_y
                    || viewId == R.id.btn_zm_z

            ) {
                // Letter keys come from the letter keyboard, whose keys are Buttons. The digit
                // keyboard's keys above are read as TextViews.
                String key = ((Button) view).getText().toString();
                if (searchEdit.getText().length() == 0) {
                    searchEdit.setText(key);
                } else if (key != null) {
                    String searchKey = searchEdit.getText().toString()
                            + key;
                    searchEdit.setText(searchKey);
                }
            }
            //数字按键
            else if (viewId == R.id.btn_sz_0 || viewId == R.id.btn_sz_1
                    || viewId == R.id.btn_sz_2 || viewId == R.id.btn_sz_3
                    || viewId == R.id.btn_sz_4 || viewId == R.id.btn_sz_5
                    || viewId == R.id.btn_sz_6 || viewId == R.id.btn_sz_7
                    || viewId == R.id.btn_sz_8 || viewId == R.id.btn_sz_9
            ) {
                // Digit keys on the letter keyboard behave like the digit keyboard's keys and
                // append their label.
                String key = ((Button) view).getText().toString();
                if (searchEdit.getText().length() == 0) {
                    searchEdit.setText(key);
                } else if (key != null) {
                    String searchKey = searchEdit.getText().toString()
                            + key;
                    searchEdit.setText(searchKey);
                }
            }
            //- 空格快搜
            else if (viewId == R.id.btn_sz_gan) {
                // Appends a literal hyphen, typed as part of the search text.
                if (searchEdit.getText().length() == 0) {
                    searchEdit.setText("-");
                } else {
                    String searchKey = searchEdit.getText().toString()
                            + "-";
                    searchEdit.setText(searchKey);
                }
            } else if (viewId == R.id.btn_zm_space) {
                // Appends a literal space. The search manager receives the text with the space
                // included.
                if (searchEdit.getText().length() == 0) {
                    searchEdit.setText(" ");
                } else {
                    String searchKey = searchEdit.getText().toString()
                            + " ";
                    searchEdit.setText(searchKey);
                }
            } else if (viewId == R.id.btn_zm_fastsearch) {
                // Opens the quick-search screen. Only when this screen was launched in the mode
                // set by isQhQhqqSearch is a result expected back, and that result is handled in
                // onActivityResult.
                Intent intent = new Intent(PbStockSearchForH5Activity.this, PbQuickSearchActivity.class);
                boolean isInTradePage = false;
                intent.putExtra("isInTrade", isInTradePage);
                if (isQhQhqqSearch) {
                    intent.putExtra("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
                    startActivityForResult(intent, PbLocalHandleMsg.MSG_H5_QH_QHQQ_SEARCH_REQUEST_CODE);
                } else {
                    startActivity(intent);
                }
                // The letter popup is dismissed so it does not stay over the new screen. The null
                // check covers a click that arrives before the popup was ever created.
                quickSearchStarted = true;
                if (zmKeyboard != null) {
                    zmKeyboard.dismiss();
                }

            } else if (viewId == R.id.btn_zm_confirm) {
                zmKeyboard.dismiss();

            }
        }
    };
    public RadioGroup headRadioGroup;
    public ArrayList<String> tabTitles;
    public Context context;
    public HorizontalScrollView headScrollView;

    /**
     * Runs on the UI thread only (see onSearchResult). Replacing the contents in place and then
     * notifying keeps the ListView and adapter in step with the shared list.
     */
    private void updateSearchResults(ArrayList arrayList) {
        searchResults.clear();
        searchResults.addAll(arrayList);
        searchResultAdapter.notifyDataSetChanged();
    }

    private void onSearchResult(ArrayList arrayList) {
        // The result listener may be called from a search thread, and adapter changes must happen
        // on the UI thread, so the update is posted there.
        runOnUiThread(() -> updateSearchResults(arrayList));
    }

    /**
     * Callback given to PbOptionBaseDataCheck in onPreCreated. It currently does nothing after the
     * check completes.
     */
    public static void onOptionDataChecked() {
    }

    // 点击期权类标签时，若无对应行情数据则重新检查
    public final void setTabClickListener(RadioButton radioButton) {
        // Matches a tab by its visible title. The two option-style tabs trigger a data check only
        // when their market data holds no entries, so a click on a tab that already has data, or
        // on any other tab, does nothing here.
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (radioButton.getText().equals(getResources().getString(R.string.IDS_Qqquicksearch))) {
                    if (PbHQDataManager.getInstance().getHQData_QQ().getNum() > 0) {
                        return;
                    } else {
                        optionDataCheck.checkOptionDataReturn();
                    }
                } else if (radioButton.getText().equals(getResources().getString(R.string.IDS_QhQqquicksearch))) {
                    if (PbHQDataManager.getInstance().getHQData_QHQQ().getNum() > 0) {
                        return;
                    } else {
                        optionDataCheck.checkOptionDataReturn();
                    }
                }
            }
        });
    }

    /**
     * Inserts a picked item just before the trailing null sentinel unless an item with the same
     * code (ignoring case) and market already exists, then rewrites the whole history file.
     * Example: with [A, B, null], adding C gives [A, B, C, null].
     */
    public void addToHistory(PbStockSearchDataItem item) {
        if (historyItems == null) {
            historyItems = new ArrayList<>();
        }
        boolean bHistoryExist = false;
        // The scan stops at size - 1, so the sentinel slot is never compared.
        for (int i = 0; i < historyItems.size() - 1; ++i) {
            if (item.code.equalsIgnoreCase(historyItems.get(i).code) && item.market == historyItems
                    .get(i).market) {
                bHistoryExist = true;
                break;
            }
        }
        if (!bHistoryExist) {
            int size = historyItems.size();
            if (size > 0) {
                historyItems.add(size - 1, item);
            } else {

                // For an empty list, the first item is added together with the sentinel, which
                // sets up the invariant that the list ends in null.
                historyItems.add(item);
                historyItems.add(null);
            }
        }
        // The file is saved even when the item was a duplicate, so the file always matches memory
        // after this call.
        saveHistoryToFile();
    }

    /**
     * Asks for confirmation. Only the positive button clears anything, and the negative button
     * just closes the dialog.
     */
    public final void showClearHistoryDialog() {
        PbAlertDialog alertDialog = new PbAlertDialog(context);
        alertDialog.builder()
                .setMsg(context.getResources().getString(
                        R.string.IDS_QingChuSouSuoJiLu)).setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(context.getResources().getString(R.string.IDS_QueRenQingChu),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (historyItems == null) {
                                    return;
                                }
                                // After clearing, the list holds one blank item (market 0, empty
                                // code and name) rather than the null sentinel.
                                historyItems.clear();
                                PbStockSearchDataItem firstDataItem = new PbStockSearchDataItem();
                                firstDataItem.market = 0;
                                firstDataItem.code = "";
                                firstDataItem.name = "";
                                historyItems.add(firstDataItem);
                                historyAdapter.notifyDataSetChanged();
                                // Deleting the file means the next readHistoryFromFile gets the
                                // read failure path and starts from just a sentinel.
                                deleteHistoryFile();
                            }
                        })
                .setNegativeButton(context.getResources().getString(R.string.IDS_QuXiao),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }).show();
    }

    /**
     * A negative size from the file service is treated as "no file", and the delete is skipped.
     */
    public final void deleteHistoryFile() {
        PbFileService fileService = new PbFileService(this
                .getApplicationContext());

        int size = fileService.getFileSize(FILENAME_SEARCH_HISTORY);
        if (size < 0) {
            return;
        }
        fileService.deleteFile(FILENAME_SEARCH_HISTORY);
    }

    /**
     * The 500 ms delay gives the resumed window time to be laid out before the letter popup is
     * anchored to fastSearchLayout.
     */
    public final void sendShowKeyboardMessage() {
        handler.sendEmptyMessageDelayed(MSG_SHOW_KEYBOARD, 500);
    }

    /**
     * Searches within the code list loaded in initData. Matches come back through the result
     * listener registered in initView, not as a return value.
     */
    public final void searchByKeyword(String code) {
        try {
            searchManager.getSearchResult(code, searchCodeArray);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes a history field as UTF-8. If decoding fails, the empty string is returned, so the
     * record keeps an empty field.
     */
    public final String bytesToString(byte[] src) {
        String dstStr = "";
        try {
            dstStr = new String(src, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return dstStr;
    }

    /**
     * pos 0, 1 and 2 pick the three fragments in the order qq, qh, qhqq. An already-added fragment
     * is shown and the current one hidden. Otherwise it is added into the search frame with the
     * tag set to its class name.
     */
    public final void showFragment(int pos) {
        if (pos == 0) {
            showingFragment = true;
            String tag = qqFragment.getClass().getName();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Hiding mCurrentFragment here assumes it is set. That holds whenever the target was
            // added earlier, because adding one always records it as current.
            if (qqFragment.isAdded()) {
                ft.hide(mCurrentFragment).
                        show(qqFragment);
            } else {
                if (mCurrentFragment != null) {
                    ft.add(R.id.search_framelayout, qqFragment, tag).hide(mCurrentFragment);
                } else {
                    ft.add(R.id.search_framelayout, qqFragment, tag);
                }
            }
            // commitAllowingStateLoss lets the switch go through even after the activity's state
            // has been saved, instead of throwing.
            ft.commitAllowingStateLoss();
            mCurrentFragment = qqFragment;
        } else if (pos == 1) {
            showingFragment = true;
            String tag = qhFragment.getClass().getName();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (qhFragment.isAdded()) {
                ft.hide(mCurrentFragment).
                        show(qhFragment);
            } else {
                if (mCurrentFragment != null) {
                    ft.add(R.id.search_framelayout, qhFragment, tag).hide(mCurrentFragment);
                } else {
                    ft.add(R.id.search_framelayout, qhFragment, tag);
                }
            }
            ft.commitAllowingStateLoss();
            mCurrentFragment = qhFragment;
        } else if (pos == 2) {
            showingFragment = true;
            String tag = qhqqFragment.getClass().getName();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (qhqqFragment.isAdded()) {
                ft.hide(mCurrentFragment).
                        show(qhqqFragment);
            } else {
                if (mCurrentFragment != null) {
                    ft.add(R.id.search_framelayout, qhqqFragment, tag).hide(mCurrentFragment);
                } else {
                    ft.add(R.id.search_framelayout, qhqqFragment, tag);
                }
            }
            ft.commitAllowingStateLoss();
            mCurrentFragment = qhqqFragment;
        }
    }

    /**
     * Rebuilds historyItems from the file. It returns -1 when the read fails, leaving just the
     * sentinel, and 0 otherwise. The buffer is one byte larger than the reported file size.
     */
    public final int readHistoryFromFile() {
        if (historyItems == null) {
            historyItems = new ArrayList<>();
        }
        historyItems.clear();
        PbFileService fileService = new PbFileService(this
                .getApplicationContext());
        int size = fileService.getFileSize(FILENAME_SEARCH_HISTORY);
        byte[] pbBuffer = new byte[size + 1];
        int readSize = 0;
        readSize = fileService.readFile(FILENAME_SEARCH_HISTORY,
                pbBuffer);
        // A missing or unreadable file still leaves a valid history list containing only the null
        // sentinel.
        if (readSize == -1) {
            historyItems.add(null);
            return -1;
        }
        int offset = 0;
        // Each record is parsed by advancing offset through market, three length-prefixed strings
        // and the group flag. Example: code "ABC", display code "ABC", name "XY" take
        // 2+2+3+2+3+2+2+2 = 18 bytes.
        short count = PbByteBuffer.getShort(pbBuffer, offset);
        offset += 2;
        for (int i = 0; i < count; ++i) {
            //标准代码
            short market = PbByteBuffer.getShort(pbBuffer, offset);
            offset += 2;
            short len = PbByteBuffer.getShort(pbBuffer, offset);
            offset += 2;
            // Field lengths are read as shorts and used directly as array sizes, so a record
            // written with a length over 32767 bytes would not read back correctly.
            byte[] tempCode1 = new byte[len];
            PbByteBuffer.getBytes(pbBuffer, offset, tempCode1, 0, len);
            String code = "";
            code = bytesToString(tempCode1);
            offset += len;
            //显示代码
            short len1 = PbByteBuffer.getShort(pbBuffer, offset);
            offset += 2;
            byte[] tempCode2 = new byte[len1];
            PbByteBuffer.getBytes(pbBuffer, offset, tempCode2, 0, len1);
            String extcode = bytesToString(tempCode2);
            offset += len1;
            //name
            short len2 = PbByteBuffer.getShort(pbBuffer, offset);
            offset += 2;
            byte[] tempName = new byte[len2];
            PbByteBuffer.getBytes(pbBuffer, offset, tempName, 0, len2);
            String name = "";
            name = bytesToString(tempName);
            offset += len2;
            short groupFlag = PbByteBuffer.getShort(pbBuffer, offset);
            offset += 2;

            // Records whose code starts with one of the filtered prefixes are parsed, so the
            // offset stays correct, but they are left out of the list.
            if (!isFilteredCode(code)) {
                PbStockSearchDataItem item = new PbStockSearchDataItem();
                item.market = market;
                item.code = code;
                item.extcode = extcode;
                item.name = name;
                item.groupFlag = groupFlag;
                historyItems.add(item);
            }
        }
        // The sentinel is restored after all records have been read.
        historyItems.add(null);
        return 0;
    }

    /**
     * Runs only once, guarded by the null check on fastSearchList. A tapped row is turned into a
     * PbCodeInfo, along with whether the contract can be traded under the current trade account,
     * and returned to the caller.
     */
    public final void initFastSearchList() {
        if (fastSearchList == null) {
            fastSearchList = findViewById(R.id.fast_search_lv);
            searchResultAdapter = new PbStockSearchAdapter(getApplicationContext(),
                    searchResults, false, false);
            fastSearchList.setAdapter(searchResultAdapter);
            fastSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    PbStockSearchDataItem item = searchResults
                            .get(position);
                    Intent intent = new Intent();
                    PbCodeInfo codeInfo = new PbCodeInfo();
                    codeInfo.ContractName = item.name;
                    codeInfo.MarketID = item.market;
                    codeInfo.ContractID = item.code;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("codeInfoKey", codeInfo);
                    // With no current trade data, canTrade stays false.
                    boolean canTrade = false;
                    PbTradeData tradeData = PbJYDataManager.getInstance()
                            .getCurrentTradeData();
                    if (tradeData != null) {
                        canTrade = tradeData.isContractInTradeList(item.market,
                                item.code);
                    }
                    bundle.putBoolean("canTradeKey", canTrade);
                    intent.putExtras(bundle);
                    // Uses the same result code and extras keys as the forwarded quick-search
                    // result in onActivityResult, so the caller handles both the same way.
                    setResult(PbLocalHandleMsg.MSG_H5_QH_QHQQ_SEARCH_RESULT_CODE, intent);
                    finish();
                }

            });
        }
    }

    /**
     * Builds the header tabs in code: a history tab, then optional tabs based on the "6" and "8"
     * support flags and the configured market list. Each radio button is followed by a one-pixel
     * divider, so the group's children alternate button, divider.
     */
    public final void initHeadTabs() {
        headScrollView = (HorizontalScrollView) findViewById(R.id.pb_search_headscroll);
        headRadioGroup = new RadioGroup(this);
        headRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
        headRadioGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.pb_hq_pixel101)));
        tabTitles = new ArrayList<>();
        tabTitles.add(getResources().getString(R.string.IDS_SouSuoJiLu));
        // 按标签数量（期货期权标签按1.4个计）均分屏幕宽度
        double tabCount;
        // tabCount counts the tabs so the screen width can be split among them.
        if (PbGlobalData.getInstance().isHQSupport("6")) {
            tabTitles.add(getResources().getString(R.string.IDS_Qqquicksearch));
            tabCount = 2.0;
        } else {
            tabCount = 1.0;
        }
        if (PbGlobalData.getInstance().isHQSupport("8")) {
            tabTitles.add(getResources().getString(R.string.IDS_Qhquicksearch));
            tabCount += 1.0;
        }
        // The third optional tab is wider and counts as 1.4 tabs. With all tabs present, tabCount
        // = 1 + 1 + 1 + 1.4 = 4.4, so on a 1080 px screen each tab is 245 px and the wide tab is
        // 343 px.
        if (PbGlobalData.getInstance().isHQSupport("8")
                && PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg().size() > 0) {
            tabTitles.add(getResources().getString(R.string.IDS_QhQqquicksearch));
            tabCount += 1.4;
        }
        // The cast to int truncates the width, so the tabs can fall a pixel or two short of the
        // full screen width.
        int tabWidth = (int) (getResources().getDisplayMetrics().widthPixels / tabCount);
        for (int i = 0; i < tabTitles.size(); i++) {
            RadioButton radioButton = new RadioButton(this);
            String title = tabTitles.get(i);
            radioButton.setText(title);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pb_xxh_font33));
            radioButton.setGravity(Gravity.CENTER);
            // The radio id equals the tab index. onCheckedChanged uses this id both to choose the
            // fragment and to find the button at child index 2 * id.
            radioButton.setId(i);
            int tabHeight = (int) getResources().getDimension(R.dimen.pb_hq_pixel101);
            // Only the tab whose title matches that resource string gets the 1.4 times width. All
            // others get the plain width.
            RadioGroup.LayoutParams params = getResources().getString(R.string.IDS_QhQqquicksearch).equals(title)
                    ? new RadioGroup.LayoutParams((int) (tabWidth * 1.4), tabHeight)
                    : new RadioGroup.LayoutParams(tabWidth, tabHeight);
            radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            radioButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            headRadioGroup.addView(radioButton, params);
            setTabClickListener(radioButton);
            // 标签之间的分隔线
            View divider = new View(this);
            // Each divider is 1 px wide, spans the group's height minus 5 px margins at top and
            // bottom, and follows every tab, including the last.
            RadioGroup.LayoutParams dividerParams = new RadioGroup.LayoutParams(1,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dividerParams.gravity = Gravity.CENTER_VERTICAL;
            dividerParams.topMargin = 5;
            dividerParams.bottomMargin = 5;
            divider.setLayoutParams(dividerParams);
            divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_2"));
            headRadioGroup.addView(divider);
        }
        // This replaces the layout params set earlier, making the group as wide as the screen.
        headRadioGroup.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDisplayMetrics().widthPixels,
                PbViewTools.dip2px(this, getResources().getDimension(R.dimen.pb_hq_pixel101))));
        headRadioGroup.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
        ((RadioButton) headRadioGroup.getChildAt(0)).setChecked(true);
        ((RadioButton) headRadioGroup.getChildAt(0)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        // The first tab is checked before the listener is attached, so building the tabs does not
        // fire onCheckedChanged.
        headRadioGroup.setOnCheckedChangeListener(this);
        headScrollView.addView(headRadioGroup);
    }

    /**
     * Prefix match is case-sensitive, and three of the prefixes include a trailing space.
     */
    public final boolean isFilteredCode(String code) {
        if (code.startsWith("SP ") || code.startsWith("SPC ")
                || code.startsWith("SPD ") || code.startsWith("IPS")) {
            return true;
        }
        return false;
    }

    /**
     * Serializes every entry except the trailing sentinel into the file layout described at
     * FILENAME_SEARCH_HISTORY. Only the used part (offset bytes) of the buffer is written.
     */
    public final void saveHistoryToFile() {
        // The last slot is treated as the sentinel and excluded, so this relies on historyItems
        // ending in null.
        int count = historyItems.size() - 1;
        int offset = 0;
        // Allows 100 bytes per record plus the 2-byte count.
        byte[] pbBuffer = new byte[count * 100 + 2];
        PbByteBuffer.putShort(pbBuffer, offset, (short) count);
        offset += 2;
        for (int i = 0; i < count; ++i) {
            PbStockSearchDataItem resultItem = historyItems.get(i);
            // Null entries write nothing. The count header written above still includes them.
            if (resultItem != null) {
                // 市场
                PbByteBuffer.putShort(pbBuffer, offset,
                        resultItem.market);
                offset += 2;
                // 证券代码
                byte[] pszCode = resultItem.code.getBytes();
                int size = pszCode.length;
                PbByteBuffer.putShort(pbBuffer, offset, (short) size);
                offset += 2;
                PbByteBuffer.putBytes(pbBuffer, offset, pszCode, 0, size);
                offset += size;
                // 显示代码
                byte[] pszCode1 = resultItem.extcode.getBytes();
                int size1 = pszCode1.length;
                PbByteBuffer.putShort(pbBuffer, offset, (short) size1);
                offset += 2;
                PbByteBuffer.putBytes(pbBuffer, offset, pszCode1, 0, size1);
                offset += size1;
                // 证券名称
                byte[] pszName = resultItem.name.getBytes();
                int size2 = pszName.length;
                PbByteBuffer.putShort(pbBuffer, offset, (short) size2);
                offset += 2;
                PbByteBuffer.putBytes(pbBuffer, offset, pszName, 0, size2);
                offset += size2;
                PbByteBuffer.putShort(pbBuffer, offset,
                        resultItem.groupFlag);
                offset += 2;
            }
        }
        PbFileService fileService = new PbFileService(this
                .getApplicationContext());
        try {
            // A save failure is only logged. The in-memory history stays as it is.
            fileService.saveToFile(FILENAME_SEARCH_HISTORY, pbBuffer, offset);
            PbLog.i("SearchActivity",
                    "saveHistorySearchResultToFile Success!");
        } catch (Exception e) {
            PbLog.e("SearchActivity", "saveHistorySearchResultToFile Error!");
        }
    }

    /**
     * 收起键盘
     */
    public void hideSoftInputMethod(EditText ed) {
        // The hide request goes only to an active input method, and uses the EditText's window
        // token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
        }
    }

    /**
     * Undoes the TYPE_NULL input type set on touch and moves the cursor to the end, then forces
     * the system keyboard open on searchEdit.
     */
    public void showSoftInputMethod(EditText ed) {
        ed.setSelection(ed.getText().length());
        ed.setInputType(InputType.TYPE_CLASS_TEXT);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The receiver reports back on handler. Those replies have no data bundle, so
        // handleMessage ignores them.
        ResultReceiver resultReceiver = new ResultReceiver(handler);
        ed.requestFocus();
        imm.showSoftInput(ed, InputMethodManager.SHOW_FORCED, resultReceiver);
    }

    /**
     * Creates the digit popup on first use and otherwise rebinds it to searchEdit. Both paths show
     * it docked at the bottom centre of fastSearchLayout.
     */
    public final void showDigitKeyboard() {
        // A finishing activity's window is going away, so no popup is attached to it.
        if (isFinishing()) {
            return;
        }
        if (digitKeyboard == null) {
            digitKeyboard = new PbNewStockDigitKeyBoard(
                    context, keyboardClickListener,
                    searchEdit);
            digitKeyboard.setOutsideTouchable(true);
            // A non-focusable popup leaves focus and the cursor in searchEdit while keys are
            // pressed.
            digitKeyboard.setFocusable(false);
            // 设置layout在PopupWindow中显示的位置
            digitKeyboard.showAtLocation(fastSearchLayout,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            digitKeyboard.ResetKeyboard(searchEdit);
            digitKeyboard.setOutsideTouchable(true);
            digitKeyboard.setFocusable(false);
            // 设置layout在PopupWindow中显示的位置
            digitKeyboard.showAtLocation(fastSearchLayout,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Only notifies the history adapter. The list contents are not reloaded here.
     */
    public final void refreshHistory() {
        if (historyItems.size() > 0) {
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same flow as showDigitKeyboard, but for the letter keyboard with a custom layout. Used when
     * searchEdit is touched, when the ABC key is pressed, and on resume.
     */
    public final void showQhKeyboard() {
        if (isFinishing()) {
            return;
        }

        if (zmKeyboard == null) {
            zmKeyboard = new PbNewQHStockZMKeyBoard(
                    context, keyboardClickListener,
                    searchEdit, false, R.layout.pb_qh_contract_name_search_zm_keyboard);
            zmKeyboard.setOutsideTouchable(true);
            zmKeyboard.setFocusable(false);
            // 设置layout在PopupWindow中显示的位置
            zmKeyboard.showAtLocation(fastSearchLayout,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            zmKeyboard.ResetKeyboard(searchEdit);
            zmKeyboard.setOutsideTouchable(true);
            zmKeyboard.setFocusable(false);
            // 设置layout在PopupWindow中显示的位置
            zmKeyboard.showAtLocation(fastSearchLayout,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Called with true only when searchEdit has text. Tab changes always call it with false.
     */
    public final void setFastListVisible(boolean bVisible) {
        if (bVisible) {
            fastSearchList.setVisibility(View.VISIBLE);
        } else {
            fastSearchList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the quick-search reply for this screen's request code is forwarded. The contract
        // and tradability are copied into a fresh intent, and this screen closes with the same
        // result code used for local picks.
        if (requestCode == PbLocalHandleMsg.MSG_H5_QH_QHQQ_SEARCH_REQUEST_CODE && resultCode == PbLocalHandleMsg.MSG_H5_QH_QQ_QUICK_SEARCH_RESULT_CODE){

            Bundle bundle = data.getExtras();
            if (bundle != null)
            {
                Intent resultIntent = new Intent();
                // A missing "canTradeKey" reads as false through getBoolean's default.
                resultIntent.putExtra("codeInfoKey", bundle.getSerializable("codeInfoKey"));
                resultIntent.putExtra("canTradeKey", bundle.getBoolean("canTradeKey"));
                setResult(PbLocalHandleMsg.MSG_H5_QH_QHQQ_SEARCH_RESULT_CODE, resultIntent);
                finish();
            }
        }
    }

    // tab页标签点换
    @Override
    public void onCheckedChanged(RadioGroup group, int i) {
        // 人为修改选中按钮
        for (int j = 0; j < (tabTitles == null ? 0 : tabTitles.size()); j++) {
            ((RadioButton) headRadioGroup.getChildAt(j * 2)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
        ((RadioButton) headRadioGroup.getChildAt(i * 2)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        // i is the checked radio id, which is also the tab index. The coloring above uses child 2
        // * i because a divider follows every button. Tab 0 is history, and tabs 1 to 3 map to
        // fragments by their title.
        switch (i) {
            case 0:
                // Leaving the fragment tabs clears showingFragment and re-runs the search on the
                // current text, so the history tab shows fresh results.
                showingFragment = false;
                refreshHistory();
                searchByKeyword(searchEdit.getText().toString());
                break;
            case 1:
                // Guards against a tab index that is beyond the titles that were built.
                if (tabTitles.size() <= 0) {
                    return;
                }
                // The title is compared with fixed literal strings, not the resource strings, to
                // decide which of the three fragments to show. A title matching none of them shows
                // nothing new.
                if (tabTitles.get(1).toString()
                        .equals("\u671f\u6743\u5feb\u641c")) {
                    showFragment(0);
                } else if (tabTitles
                        .get(1).toString()
                        .equals("\u671f\u8d27\u5feb\u641c")) {
                    showFragment(1);
                } else if (tabTitles
                        .get(1).toString()
                        .equals(
                                "\u671f\u8d27\u671f\u6743\u5feb\u641c")) {
                    showFragment(2);
                }
                break;
            case 2:
                if (tabTitles.size() <= 1) {
                    return;
                }
                if (tabTitles.get(2).toString()
                        .equals("\u671f\u6743\u5feb\u641c")) {
                    showFragment(0);
                } else if (tabTitles
                        .get(2).toString()
                        .equals("\u671f\u8d27\u5feb\u641c")) {
                    showFragment(1);
                } else if (tabTitles
                        .get(2).toString()
                        .equals(
                                "\u671f\u8d27\u671f\u6743\u5feb\u641c")) {
                    showFragment(2);
                }
                break;
            case 3:
                if (tabTitles.size() <= 2) {
                    return;
                }
                if (tabTitles.get(3).toString()
                        .equals("\u671f\u6743\u5feb\u641c")) {
                    showFragment(0);
                } else if (tabTitles
                        .get(3).toString()
                        .equals("\u671f\u8d27\u5feb\u641c")) {
                    showFragment(1);
                } else if (tabTitles
                        .get(3).toString()
                        .equals(
                                "\u671f\u8d27\u671f\u6743\u5feb\u641c")) {
                    showFragment(2);
                }
                break;
            default:
                break;
        }
        // Runs after every tab change that does not return early, hiding the result list until the
        // text changes again.
        setFastListVisible(false);
    }

    /**
     * Handles the cancel, clear-history and clear-text views that register this activity as their
     * listener in initView.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.pb_hq_search_tv_cancel) {
            finish();
        } else if (viewId == R.id.tv_clear_history) {
            showClearHistoryDialog();
        } else if (viewId == R.id.img_public_search_edittext_delete) {
            // Clearing the text goes through the TextWatcher, which hides the result list and runs
            // an empty search.
            if (searchEdit.getText().length() > 0) {
                searchEdit.setText("");
            }
        }
    }

    @Override
    public void onDestroy() {
        // The search manager is a shared singleton, so its search work is stopped here before the
        // activity is torn down.
        PbSearchManager.getInstance().exitSearching();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // searchEdit is null if the pause comes before initView has run.
        if (searchEdit != null) {
            hideSoftInputMethod(searchEdit);
        }
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before the findViewById calls in initView and initFastSearchList.
        setContentView(R.layout.pb_search_for_h5_activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        context = this;
        // The flag is true only when the launching intent carries that extra with exactly the same
        // string value. It controls whether quick search is started for a result.
        isQhQhqqSearch = "MSG_H5_QH_QHQQ_SEARCH_KEY".equals(
                getIntent().getStringExtra("MSG_H5_QH_QHQQ_SEARCH_KEY"));
        // Order matters: initView registers a listener on searchManager, and initFastSearchList
        // wraps searchResults, and initData creates both of them.
        initData();
        initView();
        initFastSearchList();
        initViewColors();
        // Created last. It is only used when an option-style tab is clicked.
        optionDataCheck = new PbOptionBaseDataCheck(() -> {
            onOptionDataChecked();
        });
        Log.d("PbStockSearchForH5Activ", "onPreCreated: \u641c\u7d22forH5");
    }

    public final void initData() {
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_SEARCH;
        try {
            searchManager = PbSearchManager.getInstance();
            // If getInstance or the code-list call is interrupted, searchCodeArray can stay null
            // while searchResults is still created.
            searchCodeArray = searchManager.getSearchCodeArrayForH5();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        searchResults = new ArrayList<PbStockSearchDataItem>();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (searchEdit.getText().length() > 0) {
            searchResultAdapter.notifyDataSetChanged();
        }
        // The custom keyboard is reopened each time the screen resumes, using the delayed message.
        sendShowKeyboardMessage();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public final void initView() {
        // Setting mBaseHandler lets the base class deliver its messages to this activity's
        // handler.
        mBaseHandler = handler;
        mPagerId = PbUIPageDef.PBPAGE_ID_STOCK_SEARCH;
        // 外层数字键盘
        fastSearchLayout = findViewById(R.id.llayout_fastsearch);
        // 取消
        cancelView = findViewById(R.id.pb_hq_search_tv_cancel);
        cancelView.setVisibility(View.VISIBLE);
        cancelView.setOnClickListener(this);

        deleteImage = findViewById(R.id.img_public_search_edittext_delete);
        deleteImage.setOnClickListener(this);
        searchEdit = findViewById(R.id.edit_public_head_middle);
        searchEdit.setVisibility(View.VISIBLE);
        // When a touch is released, the system keyboard is kept away (TYPE_NULL plus an explicit
        // hide) and the letter popup is shown instead.
        searchEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        searchEdit.setInputType(InputType.TYPE_NULL);
                        hideSoftInputMethod(searchEdit);
                        showQhKeyboard();
                }
                // Returning false lets the EditText still handle the touch itself, for focus and
                // cursor placement.
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reads the whole current text, not just the changed part. Any non-empty text
                // shows the result list and searches for the full string.
                String str = searchEdit.getText().toString();
                boolean addfast = false;

                if (!str.isEmpty()) {
                    addfast = true;
                }
                setFastListVisible(addfast);
                searchByKeyword(str);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end, since the keyboards always append or trim at the
                // end.
                searchEdit.setSelection(s.length());
            }

        });
        // Every result list from the manager goes through onSearchResult, which moves the update
        // onto the UI thread.
        searchManager
                .setOnResultListener(list -> {
                    // addAll
                    onSearchResult(list);
                });
        // The three fragments are created here but added to search_framelayout only the first time
        // showFragment picks each of them.
        fragmentManager = getSupportFragmentManager();

        qqFragment = new PbQQSelectAllFragment();
        qhqqFragment = new PbQHQQSelectAllFragment();
        qhFragment = new PbQHSelectAllFragment();

        searchFrameLayout = findViewById(R.id.search_framelayout);
    }

    /**
     * 颜色转换
     */
    public final void initViewColors() {
        // Each call applies a theme color id to one view by resource id, either as background,
        // text or hint color.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
                R.id.llayout_fastsearch, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
                R.id.include_search_head, "c_2_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
                R.id.edit_public_head_middle, "c_2_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,
                R.id.edit_public_head_middle, "c_1_11");
        PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this,
                R.id.edit_public_head_middle, "c_1_11");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,
                R.id.pb_hq_search_tv_cancel, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
                R.id.pb_search_headscroll, "c_3_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
                R.id.divider, "c_3_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,
                R.id.tv_history, "c_1_7");
    }

    public final static String TAG = "PbStockSearchForH5Activ";
    /**
     * Delay message that opens the letter keyboard. It is sent from onResume through
     * sendShowKeyboardMessage.
     */
    public final static int MSG_SHOW_KEYBOARD = 54321;
    /**
     * Set while a selection fragment is showing, and cleared when the history tab is chosen.
     */
    public boolean showingFragment = false;
    public FragmentManager fragmentManager;
    public PbQQSelectAllFragment qqFragment;
    public PbQHQQSelectAllFragment qhqqFragment;
    public PbQHSelectAllFragment qhFragment;
    public View searchFrameLayout;
    /**
     * Anchor view for both keyboard popups.
     */
    public View fastSearchLayout;
    /**
     * Created lazily and reused. digitKeyboard and zmKeyboard stay null until first shown.
     */
    public PbNewStockDigitKeyBoard digitKeyboard;
    public PbNewQHStockZMKeyBoard zmKeyboard;
}
