/*
 * Sets isForTest in its constructor, so the flag already holds when the inherited screen starts.
 */
package com.galrero.pbmobile.settings;

import com.galrero.pbmobile.settings.address.PbSystemAddressActivity;

/**
 * 地址测试页：关于页调试框输入"addr"打开，与系统地址页相同，交易地址列表按测试模式显示。
 */
public class PbSystemAddressTestActivity extends PbSystemAddressActivity {
    public PbSystemAddressTestActivity() {
        isForTest = true;
    }
}
