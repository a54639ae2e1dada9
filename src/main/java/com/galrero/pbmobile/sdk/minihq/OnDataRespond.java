/*
 * Two string callbacks, one for quote pushes and one for history pushes.
 */
package com.galrero.pbmobile.sdk.minihq;

/**
 * 行情服务回调数据到达后的内部分发接口
 */
public interface OnDataRespond {
    void onHQDataPush(String data);

    void onHistoryDataPush(String data);
}
