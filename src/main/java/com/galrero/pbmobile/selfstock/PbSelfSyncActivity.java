/*
 * Screen for syncing the watchlist between this device and the cloud: upload overwrites the cloud
 * copy with the local one, and download overwrites the local copy with the cloud one. Button taps
 * go to PbSelfStockManager, which reports back through the PbOnSelfSyncListener callbacks on this
 * activity. Guest logins get a dialog offering the register page instead of a sync. Upload takes
 * two steps: first the last upload time is fetched, then its callback asks for confirmation before
 * uploading. A successful download is remembered so that leaving the screen reports RESULT_OK to
 * the caller.
 */
package com.galrero.pbmobile.selfstock;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbSelfStockManager;

public class PbSelfSyncActivity extends PbBaseActivity implements View.OnClickListener, PbSelfStockManager.PbOnSelfSyncListener
{

	public TextView titleText;

	public ImageView backButton;

	public ImageView uploadButton;

	public ImageView downloadButton;
	/**
	 * Set only by onSelfDownloadSuccess and read by applySyncResult; an empty or failed download
	 * leaves it false.
	 */
	public boolean downloaded;

	@Override
	public void onPreCreated()
	{
		super.onPreCreated();
		setContentView(R.layout.pb_self_sync_activity);
		// Must follow setContentView, because initView looks up its views in that layout.
		initView();
	}

	public final void initView()
	{
		titleText = findViewById(R.id.tv_public_head_middle_name);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(R.string.IDS_TongBuZiXuan);
		backButton = findViewById(R.id.img_public_head_left_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		uploadButton = findViewById(R.id.iv_btn_upload_self);
		uploadButton.setOnClickListener(this);
		downloadButton = findViewById(R.id.iv_btn_download_self);
		downloadButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		// Compares against the ids of the views found in initView, so initView must already have
		// run.
		if (id == backButton.getId())
		{
			// The result has to be set before finish() so it is the one delivered to the caller.
			applySyncResult();
			finish();
		} else if (id == uploadButton.getId())
		{
			if (PbGlobalData.getInstance().isGuestLogin())
			{
				new PbAlertDialog(PbSelfSyncActivity.this)
				.builder().setTitle("提示").setMsg("本操作需要先登录云认证，确认要前往认证登录页吗？")
				.setPositiveButton("确认", new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						PbRegisterManager.getInstance().showRegisterPage(false);
					}
				})
				.setNegativeButton("取消", new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						//取消
					}
				}).show();
			}
			else
			{
				// Upload does not start here: the manager first reports the cloud's last backup
				// through onLastUploadTimeGet, and that dialog starts the upload.
				PbSelfStockManager.getInstance().getLastUploadTime(PbSelfSyncActivity.this);
			}
		}
		else if (id == downloadButton.getId())
		{
			if (PbGlobalData.getInstance().isGuestLogin())
			{
				new PbAlertDialog(PbSelfSyncActivity.this)
				.builder().setTitle("提示").setMsg("本操作需要先登录云认证，确认要前往认证登录页吗？")
				.setPositiveButton("确认", new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						PbRegisterManager.getInstance().showRegisterPage(false);
					}
				})
				.setNegativeButton("取消", new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						//取消
					}
				}).show();
			}
			else
			{
				// Download replaces the local watchlist, so it runs only after the user confirms.
				new PbAlertDialog(PbSelfSyncActivity.this)
				.builder().setTitle("提示").setMsg("本操作从云端下载自选合约并覆盖到本地设置，确认要继续吗？")
				.setPositiveButton("确认", new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						PbSelfStockManager.getInstance().downloadCloudSelfToLocal(PbSelfSyncActivity.this);
					}
				})
				.setNegativeButton("取消", new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						//取消
					}
				}).show();

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back key records the result and then passes the key on, so normal back handling still
		// happens.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			applySyncResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLastUploadTimeGet(String time, String device)
	{
		// Wording depends on whether the cloud already holds a backup.
		String msg = buildSyncMessage(time, device);
		new PbAlertDialog(PbSelfSyncActivity.this)
		.builder().setTitle("提示").setMsg(msg)
		.setPositiveButton("确认", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The actual upload, reported later through onSelfUploadSuccess or
				// onSelfUploadFail.
				PbSelfStockManager.getInstance().uploadLocalSelfToCloud(PbSelfSyncActivity.this);
			}
		})
		.setNegativeButton("取消", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//取消
			}
		}).show();
	}

	@Override
	public void onSelfAuthExpire()
	{
		showAuthExpireDialog();
	}

	@Override
	public void onSelfDownloadFail()
	{
		PbSingleToast.makeText(PbSelfSyncActivity.this, "下载自选合约失败", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSelfDownloadSuccess()
	{
		// Only this callback marks a download, so a cloud that is empty does not set RESULT_OK.
		downloaded = true;
		PbSingleToast.makeText(PbSelfSyncActivity.this, "成功从云端同步自选合约", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSelfDownloadSuccessNoData()
	{
		PbSingleToast.makeText(PbSelfSyncActivity.this, "云端为空", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSelfUploadFail()
	{
		PbSingleToast.makeText(PbSelfSyncActivity.this, "同步自选合约失败", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSelfUploadSuccess()
	{
		PbSingleToast.makeText(PbSelfSyncActivity.this, "成功从本地上传自选合约", Toast.LENGTH_LONG).show();
	}

	public final String buildSyncMessage(String time, String device)
	{
		// An empty or null time means no earlier backup, so a generic overwrite warning is shown;
		// otherwise time "T" and device "D" are put into the backup-time question.
		if (TextUtils.isEmpty(time))
		{
			return "本操作将从本地上传自选合约并覆盖云端，确认要继续吗？";
		}
		return String.format("云端最后备份时间为%s由%s设备上传，是否覆盖该数据？", time,device);
	}

	public final void applySyncResult()
	{
		// With no download the result is left untouched.
		if (downloaded)
		{
			setResult(Activity.RESULT_OK);
		}
	}
}
