/*
 * Lets the user pick a cancel time from PbQHTradeSettingFragment.CDTimesKMKM and stores the chosen
 * number as an int under "KJFS_ZDCD_TIME_QH_NEW" in the "MySettingConfig" preferences.
 * onPreCreated calls initView, initData and initViewColors in that order, and initData needs the
 * listView that initView binds. Each tap on a row saves that row's value at once, with no separate
 * confirm step.
 */
package com.galrero.pbmobile.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PbNameMiddleAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

public class PbQHKMKMCDTimeSetting extends PbBaseActivity implements AdapterView.OnItemClickListener
{
    /**
     * 标题
     */
    public TextView titleView;
    
    /**
     * 返回按钮
     */
    public ImageView backButton;
    
    public ListView listView;
    
    public ArrayList<String> timeList;
    public List<String> timeItems;
    public PbNameMiddleAdapter adapter;
    
    /**
     * A value of zero or below always maps to one fixed label. A positive value becomes the number
     * followed by the seconds unit, so 5 gives "5秒".
     */
    public String getFormatedTimeString(int value)
    {
        if (value<=0)
        {
            return "\u65e0";
        }
        return String.format("%d秒",value);
    }
    
    /**
     * Rows are built one per array entry in array order, so a row position indexes the array
     * directly. A position at or past the array length yields 0.
     */
    public int getTimeValue(int position)
    {
    	if (position>=PbQHTradeSettingFragment.CDTimesKMKM.length)
    	{
    		return 0;
    	}
        return PbQHTradeSettingFragment.CDTimesKMKM[position];
    }
    
    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        
        setContentView(R.layout.pb_trade_qh_kmkm_cdtime_activity);
        initView();
        initData();
        initViewColors();
    }
    
    public final void initView()
    {
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_QH_Trade_KMKM_CD_TIME);
        titleView.setVisibility(View.VISIBLE);
        
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        listView = (ListView)findViewById(R.id.lv_kmkm_cd);
    }
    
    public final int getSavedTime()
    {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "KJFS_ZDCD_TIME_QH_NEW",0);
    }

    public final void saveTime(int value)
    {
         PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
                 "KJFS_ZDCD_TIME_QH_NEW", value);
    }
    
	public final void initData()
    {
        ArrayList<String> timeList = new ArrayList<String>();
        for(int timeValue : PbQHTradeSettingFragment.CDTimesKMKM)
        {
            timeList.add(getFormatedTimeString(timeValue));
        }
        int savedTime = getSavedTime();
        // The stored value is matched by its label, not by its number, so any stored value of zero
        // or below finds the same row as 0. For example, a stored 7 with no 7 in the array gives
        // -1.
        int savedPos = timeList.indexOf(getFormatedTimeString(savedTime));
        // An unmatched value is replaced by 0 both on screen and in storage, after a toast that
        // names the old value. The fallback finds a row only if the array holds a value of zero or
        // below.
        if (savedPos==-1)
        {
            Toast.makeText(this, "未知的撤单时间设置:" + savedTime+"\n已设置为当前版本默认值:"+getFormatedTimeString(0), Toast.LENGTH_SHORT).show();
            savedPos = timeList.indexOf(getFormatedTimeString(0));
            saveTime(0);
        }
        adapter = new PbNameMiddleAdapter(this, timeList,true);
        adapter.setSelection(savedPos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }
    
	public final void initViewColors()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_qh_trade_kmkm_cd_choose, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_qh_kmkm_cd_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.divider_jylx, "c_4_12");
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // notifyDataSetChanged redraws the rows so the highlight moves to the tapped row. The
        // tapped row's value is then saved immediately.
        adapter.setSelection(position);
        adapter.notifyDataSetChanged();
        int zdcdTime = getTimeValue(position);
        saveTime(zdcdTime);
    }
}
