/*
 * Helpers that build the parts of a signed cloud request. A caller takes the user id, the
 * timestamp in seconds and a random sequence, then passes them together with getAuthCode() to
 * getCloudReqAuthSign.
 */
package com.galrero.uimanager.data.cloudtrade;

import com.galrero.uimanager.data.PbGlobalData;

import java.util.Random;

/**
 * 云端请求的认证信息：用户标识、时间戳、随机序号，以及用认证码对它们做的签名。
 */
public class PbCloudDataTool {
    public static final Random RANDOM = new Random();

    public static String getCloudReqAuthUUID() {
        return String.valueOf(PbGlobalData.getInstance().getCloudCertifyUserId());
    }

    public static String getCurrentTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** 随机序号，不小于 min */
    public static String getRandom(int min) {
        // For 0 <= min < Integer.MAX_VALUE the bound shrinks by min, so the result stays between
        // min and Integer.MAX_VALUE - 1; for example, min 10 gives 10 to 2147483646.
        return String.valueOf(min + RANDOM.nextInt(Integer.MAX_VALUE - Math.max(min, 0)));
    }

    public static String getAuthCode() {
        String token = PbGlobalData.getInstance().getCloudCertifyToken();
        return token == null ? "" : token;
    }

    /**
     * Joins the four parts with no separator in the order authCode, uuid, time, seq, so changing
     * the order changes the signature.
     */
    public static String getCloudReqAuthSign(String authCode, String uuid, String time, String seq) {
        return PbMD5Util.MD5(authCode + uuid + time + seq);
    }
}
