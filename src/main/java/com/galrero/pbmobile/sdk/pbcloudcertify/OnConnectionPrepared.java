/*
 * A single call that returns a JSONObject when the connection asks for it.
 */
package com.galrero.pbmobile.sdk.pbcloudcertify;

import net.minidev.json.JSONObject;

/**
 * 连接建立后提供要提交的参数
 */
public interface OnConnectionPrepared {
    JSONObject onConnectionPrepared();
}
