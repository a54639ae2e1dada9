/*
 * Lets the user edit the numeric parameters of one indicator, named by the "IndicatorId" extra of
 * the launching intent. initData looks the indicator up in PbIndexManager, and buildParamList
 * turns its hint, default and user lists into PbIndicatorParam rows for PbIndicatorParamAdapter;
 * when there are none, the empty view is shown instead. Leaving by the header back button or the
 * back key goes through tryFinish, which closes the screen only when the adapter accepts the
 * entered values. The header default button copies the defaults over the user values and redraws
 * the list.
 */
package com.galrero.pbmobile.settings;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.indexgraph.PbIndexBean;
import com.galrero.pbmobile.customui.indexgraph.PbIndexManager;
import com.galrero.pbmobile.settings.adapter.PbIndicatorParamAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @ClassName PbIndicatorParamSettingActivity
 * @Description 指标参数设置界面
 */
public class PbIndicatorParamSettingActivity extends PbBaseActivity implements View.OnClickListener
{

	public ImageView backButton;
	public TextView titleView;
	public TextView defaultButton;
	public ListView listView;
	public TextView emptyView;
	
	public PbIndicatorParamAdapter adapter;
	public ArrayList<PbIndicatorParam> params;
	public PbIndexBean indexBean;

	/**
	 * True from when tryFinish opens the error dialog until its OK button is pressed. The dialog
	 * is built non-cancelable, so that button is where the flag is cleared.
	 */
	public boolean errorDialogShowing = false;

	@Override
	public void onPreCreated() {
		super.onPreCreated();
		
		setContentView(R.layout.pb_indicator_param_setting_activity);
		
		initView();
		initData();
		initViewColors();
	}
	
	public final void initViewColors() {
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_indicator_param, "c_4_4");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_indicator_param_head, "c_2_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_right, "c_1_4");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
	}

	public final void initView(){
		backButton = (ImageView)this.findViewById(R.id.img_public_head_left_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		defaultButton = (TextView)this.findViewById(R.id.tv_public_head_right);
		defaultButton.setVisibility(View.VISIBLE);
		defaultButton.setText(this.getResources().getText(R.string.IDS_Indicator_Default));
		defaultButton.setOnClickListener(this);
		
		titleView = (TextView)this.findViewById(R.id.tv_public_head_middle_name);
		titleView.setVisibility(View.VISIBLE);
	}
	
	public final void initData() {
		listView = (ListView)this.findViewById(R.id.lv_indicator_params);
		emptyView = (TextView)this.findViewById(R.id.tv_no_params);
		
		params = new ArrayList<PbIndicatorParam>();
		
		// The activity must be started with extras. A missing id or an unknown indicator leaves
		// the title blank and does not change the list or the empty view.
		String indicatorId = this.getIntent().getExtras().getString("IndicatorId");

		if (null != indicatorId){
			indexBean = PbIndexManager.getInstance().getIndexByID(indicatorId);
			if (null != indexBean) {
				titleView.setText(PbIndexBean.getIndexNameByIndexId(indexBean.getIndexId()));

				buildParamList();

				if (null == params || params.isEmpty()) {					
					emptyView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				else {
					emptyView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					// The adapter is created only when there are parameters, so updateParams
					// treats a screen without an adapter as valid.
					adapter = new PbIndicatorParamAdapter(this, params, indicatorId);

					listView.setAdapter(adapter);
				}
			}
		}

	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == backButton.getId()){
			tryFinish();
		}
		else if (v.getId() == defaultButton.getId()) {
			resetToDefaults();
		}
	}

	/**
	 * 监听返回按键
	 */
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// Returning true consumes the key, so the screen stays open while the error dialog is
			// shown.
			return tryFinish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public final boolean updateParams(){
		if (null != adapter) {
			// The adapter's result decides whether tryFinish closes the screen or shows the error
			// dialog.
			return adapter.updateIndicatorParam();
		}
		return true;
	}

	public final void showParamErrorDialog() {
		new PbAlertDialog(this).builder()
				.setTitle("提示")
				.setMsg("参数填写有错，注意参数的范围")
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						errorDialogShowing = false;
					}
				})
				.show();
	}

	/**
	 * 根据indexbean设定参数
	 */
	public final void buildParamList() {
		if (null != indexBean) {
			String indicatorId = indexBean.getIndexId();

			List<String> prevList = indexBean.getPrevHint();
			List<String> nextList = indexBean.getNextHint();
			List<String> defaultList = indexBean.getDefaultParams();
			List<String> userList = indexBean.getUserParams();

			if (null != defaultList && !defaultList.isEmpty()) {
				//用户参数数量与默认参数不一致时使用默认参数
				if (null != userList && !userList.isEmpty()) {
					// A user list whose size differs from the defaults, for example 2 user values
					// against 3 defaults, is replaced by the defaults before any rows are built.
					if (userList.size() != defaultList.size()) {
						indexBean.setUserParams(defaultList);
						userList = indexBean.getUserParams();
					}
				}

				if (null == params) {
					params = new ArrayList<PbIndicatorParam>();
				}

				// The list is cleared and refilled instead of replaced, so the object handed to
				// the adapter stays the same and resetToDefaults only has to call
				// notifyDataSetChanged.
				params.clear();
				// Position i combines the i-th previous hint, next hint, default and user value,
				// so prevList, nextList and userList must each be at least as long as defaultList.
				for (int i = 0; i < defaultList.size(); ++i) {
					PbIndicatorParam p = new PbIndicatorParam(indicatorId, prevList.get(i), nextList.get(i), defaultList.get(i), userList.get(i));
					params.add(p);
				}
			}

		}

	}

	/**
	 * 尝试退出，如果参数不合法则不允许退出
	 * @return 尝试退出事件是否已经处理
	 */
	public final boolean tryFinish() {
		if (updateParams()) {
			finish();
			// Returning false tells onKeyDown that the key was not consumed; finish has already
			// been called.
			return false;
		}
		else {
			//避免在弹出窗的时候连续按返回键导致连续弹出多个窗口
			if (!errorDialogShowing) {
				errorDialogShowing = true;
				showParamErrorDialog();
			}

			return true;
		}
	}

	/**
	 * 恢复所有参数为默认值
	 */
	public final void resetToDefaults() {
		//将用户参数列表设置为默认参数列表
		indexBean.setUserParams(indexBean.getDefaultParams());

		//刷新显示
		buildParamList();
		// The adapter is null when the indicator has no parameters, so there is nothing to redraw.
		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}
	}
}
