/*
 * Success carries no data; a failure comes either as a reason string or as a Bundle.
 */
package com.galrero.pbmobile.sdk.option;

import android.os.Bundle;

/**
 * 处理结果回调（如交易登录）
 */
public interface PbProcResultCallback {
    void onSuccess();

    void onFailure(String reason);

    void onFailure(Bundle bundle);
}
