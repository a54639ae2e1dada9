/*
 * Shows a dialog that names the refused permissions and leads the user to this app's page in
 * system settings.
 */
package com.galrero.pbmobile.utils.rxpermissions2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.galrero.pbmobile.customui.PbAlertDialog;

/**
 * 权限被永久拒绝后，提示用户到应用设置中开启
 */
public class PbPerimissionsDialogHelper {

    public static void showOpenAppSettingDialog(final Activity activity, String... permissionNames) {
        // A missing or finishing activity gets no dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Names are joined with the Chinese enumeration comma, so {"A","B"} gives "A、B"; a null
        // array gives an empty list of names.
        String names = permissionNames == null ? "" : TextUtils.join("、", permissionNames);
        new PbAlertDialog(activity).builder().setTitle("权限申请")
                .setMsg("需要" + names + "权限，请在应用设置中开启")
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("去设置", v -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    // A new task is requested so the settings screen opens as its own task rather
                    // than inside this app's task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                })
                .setNegativeButton("取消", v -> PbAlertDialog.ignoreClick(v)).show();
    }
}
