/*
 * One call that carries the whole jump request as a Bundle.
 */
package com.galrero.pbmobile.sdk.option;

import android.os.Bundle;

/**
 * 宿主应用接管页面跳转（如自定义交易登录页）时实现的回调；
 * bundle中PbPageJumpInter_PAGE_ID为目标页面Id。
 */
public interface PbPageJumpInter {
    void jumpPage(Bundle bundle);
}
