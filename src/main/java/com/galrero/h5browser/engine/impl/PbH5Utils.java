/*
 * Static helpers for the browser engine: closing streams and connections, posting one key/value to
 * a Handler, and reading and writing text files in the app's private directory. Others parse
 * pobo-style query strings into a Bundle, turn a Bundle back into JSON, and derive a plugin name
 * from a page path. The rest cover notification ids, process exit, dialing and QQ chat launches.
 * The methods share no state; each works only on its arguments and the global singletons it calls.
 */
package com.galrero.h5browser.engine.impl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.confmanager.PbH5Const;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbH5Utils {

    public static void closeStream(Closeable... closeables) {
        if (closeables == null || closeables.length == 0) return;
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * HttpURLConnection is not Closeable, so this variant disconnects it separately; calls passing
     * only Closeable arguments pick the Closeable overload above instead.
     */
    public static void closeStream(Object... objects) {
        if (objects == null || objects.length == 0) return;
        for (Object obj : objects) {
            if (obj != null) {
                if (obj instanceof Closeable) {
                    try {
                        ((Closeable) obj).close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (obj instanceof HttpURLConnection) {
                    HttpURLConnection urlConnection = (HttpURLConnection) obj;
                    urlConnection.disconnect();
                }
            }
        }
    }
    public static void closeConnection(HttpURLConnection... connections) {
        for (HttpURLConnection urlConnection : connections) {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    public static void sendH5Msg(String key, String value, int what, Handler handler) {
        if (handler == null) return;
        // Obtaining the message from the handler sets its target, so sendToTarget delivers the
        // bundle on the handler's own thread; a null handler drops the message.
        Message msg = handler.obtainMessage();
        msg.what = what;
        Bundle data = new Bundle();
        data.putString(key, value);
        msg.setData(data);
        msg.sendToTarget();
    }

    /**
     * 写一份东西到本地根目录
     * @return 成功返回0，失败返回-1
     */
    public static int writeToLocalContextRoot(Context context ,String fileName,String content,String code){
        FileOutputStream outputStream;
        BufferedWriter writer = null;
        try {
            // MODE_PRIVATE replaces any existing file of that name rather than appending.
            outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);

            // An unsupported charset name in code throws UnsupportedEncodingException here, which
            // is caught below to return -1.
            writer = new BufferedWriter(new OutputStreamWriter(outputStream, code));
            writer.write(content);

        } catch (Exception e) {
            PbLog.e("write failed. IOException");
            e.printStackTrace();
            return -1;
        }finally {
            // Closing the BufferedWriter flushes the buffered content to the file.
            closeStream(writer);
        }
        return  0;

    }

    @Nullable
    public static String readFromLocalContextRoot(Context context,String filename){
        InputStreamReader inputStreamReader;
        BufferedReader reader = null;
        try {
            inputStreamReader = new InputStreamReader(
                    context.openFileInput(filename));
            reader = new BufferedReader(inputStreamReader);
            StringBuilder builder = new StringBuilder();
            String line;
            String newLine = System.getProperty("line.separator", "\r\n");
            // Each line, the last included, gets the system separator appended, so text that did
            // not end in a newline comes back with one; a missing file returns null.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append(newLine);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }finally {
            closeStream(reader);
        }

    }


    public static void putIntoBundle(String keyVal, Bundle bundle){
        if(TextUtils.isEmpty(keyVal) || bundle == null) return;
        if (keyVal.startsWith("pobo:")) {
            keyVal = keyVal.substring("pobo:".length(), keyVal.length());
            if (keyVal.contains("url")) {
                String url = keyVal.substring(keyVal.indexOf("url") + "url".length() + 1, keyVal.length());
                bundle.putString("url", url);
                keyVal = keyVal.substring(0, keyVal.indexOf("url"));
                putIntoBundle(keyVal, bundle);
            } else {
                putIntoBundle(keyVal, bundle);
            }
        } else if (keyVal.contains("&")) {
            String[] kV = keyVal.split("&");
            for (String pair : kV) {
                putIntoBundle(pair, bundle);
            }
        } else {
            // Limit 2 keeps any further = inside the value; a pair without = throws on splitKv[1],
            // is caught and skipped. pageId becomes an int, and market and groupflag become
            // shorts, matched case-insensitively.
            String[] splitKv = keyVal.split("=", 2);
            try {
                String key = splitKv[0];
                String value = splitKv[1];
                if ("pageId".equalsIgnoreCase(key))
                    bundle.putInt("pageId", PbSTD.StringToInt(value));
                else if ("market".equalsIgnoreCase(key))
                    bundle.putShort("market", (short) PbSTD.StringToInt(value));
                else if ("groupflag".equalsIgnoreCase(key))
                    bundle.putShort("groupflag", (short) PbSTD.StringToInt(value));
                else
                    bundle.putString(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 把bundle转成JSON字符串
     * 用“___jsonObject:”标示是个jsonObect，去掉标示后按JSON解析
     */
    public static String printBundle(Bundle bundle) {
        if (bundle == null) {
            return " bundle is null";
        }
        // Values under jData are cast straight to JSONObject, and string forms starting with the
        // 14-character ___jsonObject: marker are parsed as JSON after substring(14). Null values
        // are left out.
        JSONObject object = new JSONObject();
        for (String key : bundle.keySet()) {
            Object obj = bundle.get(key);
            if(obj==null){
                continue;
            }
            if ("jData".equals(key)) {
                object.put(key, (JSONObject)obj);
            } else if(obj.toString().startsWith("___jsonObject:")){
                object.put(key, (JSONObject) JSONValue.parse(obj.toString().substring(14, obj.toString().length())));
            }else{
                object.put(key, obj);
            }
        }

        return object.toJSONString();
    }


    public static String getValidStr(byte[] needHandledData){
        if (needHandledData == null || needHandledData.length == 0) {
            return null;
        }
        // Scans back from the end past trailing zero bytes, then builds the string from the bytes
        // up to the last non-zero one with the platform charset; for example, {65,66,0,0} gives
        // "AB".
        int len = needHandledData.length;
        int i;
        for (i = len - 1; i >= 0; i--) {
            if (needHandledData[i] != 0) {
                break;
            }
        }
        if (i < 0) {
            i = 0;
        }
        String reStr = new String(needHandledData, 0, ++i);
        return TextUtils.isEmpty(reStr) ? "" : reStr;

    }

    public static String getModuleFromUri(String pluginUri){
        if(pluginUri.startsWith("http")){
            //如果是直接访问网络链接，插件来自空
            return null;
        }
        //应用私有目录的绝对路径
        String filesDir = PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath();
        //路径中包含系统根路径时，去掉根路径后再解析
        if(pluginUri.indexOf(filesDir)!=-1){
            // Drops everything through the files directory and its following separator, then
            // parses the remainder again.
            pluginUri = pluginUri.substring(pluginUri.indexOf(filesDir)+filesDir.length()+1,pluginUri.length());
            return  getModuleFromUri(pluginUri);
        }
        //合并连续的斜杠
        pluginUri = pluginUri.replaceAll("/+","/");
        //替换public
        pluginUri = pluginUri.replace("public","1000");

        // Every occurrence of public was replaced, not only a leading one. For example,
        // "public//modules/p1/a.html" becomes "1000/modules/p1/a.html" and the digit rule returns
        // p1, while "pbres/x/modules/abc/i.html" gives abc from index 3.
        String[] uris = pluginUri.split("/");
        //路径非法
        if(uris.length==0) return null;
        //如果是pbres
        if(uris[0].equalsIgnoreCase("pbres") && uris.length>=4){
            //pbres/指代/modules/plugins
            return uris[3];
        }
        //如果是pageId开头的：
        if(TextUtils.isDigitsOnly(uris[0]) && uris.length>=3){
                return uris[2];
        }
        //上面失败，取modules下一级目录作为插件目录
        for(int i=0;i<uris.length;i++){
            if("modules".equals(uris[i])&&(i+1)<uris.length){
                //如果modules文件下一级有内容，则获取其内容
                return uris[i+1];
            }
        }
        //上面失败，退以求其次，以一级目录为插件目录
        return uris[0];

    }


    /**
     * 获取通知id
     * @param pageid 页面id
     * @return 返回通知ID
     */
    public static int getNotificationId(String pageid){
        long notificationId;
        try {
            // Reduces the page id modulo PB_MAX_NOTIFICATION_LIMIT so ids stay below that limit
            // for non-negative input; if parsing throws, the current time is reduced the same way
            // instead.
            notificationId = (PbSTD.StringToLong(pageid))%PbH5Const.PB_MAX_NOTIFICATION_LIMIT ;
        }catch (Exception e){
            e.printStackTrace();
            notificationId = System.currentTimeMillis()%PbH5Const.PB_MAX_NOTIFICATION_LIMIT;
        }
        return  (int) (notificationId);
    }

    public static int getNotificationId(long currentUnique){
        // The long is reduced before the int cast, so for non-negative input the result fits below
        // the limit.
        return  (int) (currentUnique%PbH5Const.PB_MAX_NOTIFICATION_LIMIT);
    }

    public static Object queryModule(String pluginUri){
        // PbPlatMainController fills the passed PbModuleObject, and its mModuleObj field is
        // returned as-is.
        PbModuleObject pbModuleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule(pluginUri, 0, pbModuleObject);
        return pbModuleObject.mModuleObj;
    }

    /**
     * Runtime.exit(0) ends the whole process, so no code after this call runs.
     */
    public static void reboot(Context context){
        //结束当前进程
            Runtime.getRuntime().exit(0);
    }

    public static void dial(String phoneNumber, Context context){
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        context.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:"
                + phoneNumber)));
    }
    public static void dialQQ(String qq, Context context) {
        Intent intent = null;
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=%s&version=1";
            String qqUrl = String.format(url, qq);
            // The QQ number is formatted into the mqqwpa chat URI; if no installed app handles it,
            // a toast asks the user to install QQ.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "请安装QQ", Toast.LENGTH_SHORT).show();
        }
    }
    public static void dailQQorPhone(String data, Context context){
        if(TextUtils.isEmpty(data)) return;
        // Every occurrence of the marker is removed, and qq is tested first, so text holding both
        // markers opens a QQ chat.
        if(data.contains("qq")){
            dialQQ(data.replace("qq", ""),context);
        }else if(data.contains("tel")){
            dial(data.replace("tel",""), context);
        }
    }

}
