/*
 * Hex digest helper whose output PbCloudDataTool uses as the request signature.
 */
package com.galrero.uimanager.data.cloudtrade;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class PbMD5Util {

    /** 小写十六进制的 MD5，null 按空串计 */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into 0 to 255, so every byte prints as
                // exactly two hex digits; for example, byte -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure yields an empty string instead of an exception.
            return "";
        }
    }
}
