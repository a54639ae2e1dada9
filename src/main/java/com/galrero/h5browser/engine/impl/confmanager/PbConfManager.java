package com.galrero.h5browser.engine.impl.confmanager;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.h5browser.engine.impl.PbMODULE_NAME;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbConfManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed manager.
     */
    public static volatile PbConfManager instance;
    /**
     * Field initialisers run before the constructor body, so the global context must be available
     * when the first instance is created.
     */
    public final String resPrefix = "file://" + PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath() + "/pbres/";
    public JSONArray whitelist;
    public JSONArray blacklist;
    public String jgid = "-1";
    public JSONObject redirectConf;
    /**
     * Stays 0 if the redirect file is missing, and is -1 when the config is unusable;
     * resolveRedirect treats any value of 0 or less as "no redirect".
     */
    public int step;
    /**
     * Maps a module name to the replacement directory, taken from the "data" key of redirectConf;
     * null until loadRedirectData runs.
     */
    public JSONObject data;

    /**
     * jgid从data获取
     */
    public PbConfManager() {
        // Must be set before loadRedirect, because the redirect file path is built from jgid.
        this.jgid = PbGlobalData.getInstance().getJGID();
        this.loadRedirect();
        this.loadPermission();
    }

    public static PbConfManager getInstance() {
        PbConfManager manager = instance;
        if (manager == null) {
            synchronized (PbConfManager.class) {
                manager = instance;
                if (manager == null) {
                    manager = instance = new PbConfManager();
                }
            }
        }
        return manager;
    }

    //加载重定向的方案数据
    public final void loadRedirectData() {
        if (this.redirectConf != null) {
            this.data = (JSONObject) this.redirectConf.get("data");
        }
    }

    /**
     * 加载权限文件
     */
    public final void loadPermission() {
        // Unlike the redirect config, this path does not depend on jgid.
        String path = "pbres/conf/permission.json";
        
        String page = PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath();
        File file = new File(page.concat("/").concat(path));
        // A missing or empty file leaves whitelist and blacklist null, and queryPermission then
        // allows everything.
        if (!file.exists() || file.length() <= 0) {
            return;
        }
        JSONObject source = null;

        //和app的jgid没有必然关系
        try {
            // readJsonFile already catches its own errors and returns null, and parsePermission
            // ignores a null source.
            source = this.readJsonFile(path, JSONObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.parsePermission(source);
    }

    /**
     * 加载重定向的方案基本数据
     */
    public final void loadRedirect() {
        String pre = "pbres";
        String sub = "conf";
        String file = "redirect.json";

        // Example: jgid "8" gives "pbres/8/conf/redirect.json", while jgid "1000" gives
        // "pbres/public/conf/redirect.json".
        String path = (((((pre.concat("/").concat(this.jgid)).concat("/").concat(sub)).concat("/")).concat(file))).replace("1000/", "public/");
        String page = PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath();
        String fullPath = page.concat("/").concat(path);
        File fd = new File(fullPath);
        // Returning here leaves step at its previous value, which is 0 on first construction.
        if (!fd.exists() || fd.length() <= 0) {
            return;
        }

        JSONObject source;
        try {
            source = this.readJsonFile(path, JSONObject.class);
        } catch (Exception e) {
            source = null;
            e.printStackTrace();
        }
        this.redirectConf = source;

        if (source == null) {
            this.step = -1;
            return;
        }
        Number val = this.redirectConf.getAsNumber("step");
        // Step must be positive; it caps how many redirect hops resolveRedirect records.
        if (val != null && val.intValue() > 0) {
            this.step = val.intValue();
        } else {
            this.step = -1;
            return;
        }

        // Only reached with step > 0, so data is loaded only when redirects are enabled.
        this.loadRedirectData();
    }

    /**
     * 读取字符串格式的json文件并返回数据结构
     */
    public final <T> T readJsonFile(String address, Class<T> clazz) {
        FileInputStream stringStream;

        // Parses the file with json-smart into the requested class; returns null if the file is
        // absent or on any read or parse exception.
        T data = null;
        Context context = PbGlobalData.getInstance().getContext();
        stringStream = null;
        try {
            String path = context.getFilesDir().getAbsolutePath();
            File file = new File(path + "/" + address);
            if (!file.exists()) {
                return null;
            }
            stringStream = new FileInputStream(file);

            data = JSONValue.parse(stringStream, clazz);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block also runs on the early return above, when stringStream is still
            // null.
            PbH5Utils.closeStream(stringStream);
        }
        return data;
    }

    /**
     * 此方法是用于加载权限文件解析的方法
     */
    public final void parsePermission(JSONObject source) {
        if (source == null) {
            return;
        }
        // Absent keys leave the corresponding list null.
        this.whitelist = (JSONArray) source.get("whitelist");
        this.blacklist = (JSONArray) source.get("blacklist");
    }

    /**
     * 重新定义请求的url
     * <p>
     * 该方法使用递归实现重定向步骤
     * <p>
     * 只支持JG目录下的重定向修改目录,不改前缀
     *
     * @param origin 传入的原始字符串，字符串的目录结构必须为: /jgid/模块/etc
     * @param paths  存储地址栈
     * @return 重新定义后的地址url
     */
    public final String resolveRedirect(StringBuilder origin, List<StringBuilder> paths) {

        //判断是否重定向已达结果
        if (TextUtils.isEmpty(origin)) {
            return "";
        }
        if (this.step <= 0) {
            return origin.toString();
        }
        // Each hop's result is appended to paths, so once step entries exist the last one is
        // final; this bounds recursion even when mappings form a cycle, e.g. step 2 with a→b and
        // b→a stops after two hops.
        if (paths.size() == this.step) {
            return paths.get(paths.size() - 1).toString();
        }

        StringBuilder cath = null;
        try {
            cath = new StringBuilder(origin.toString());
        } catch (Exception e) {
            return origin.toString();
        }

        String moudleName = "";
        try {
            // If the module name cannot be extracted, the address is returned unchanged.
            moudleName = PbH5Utils.getModuleFromUri(cath.toString());
        } catch (Exception e) {
            return origin.toString();
        }
        String redirectStr = this.data.getAsString(moudleName);

        // Example: jgid "8", data {"stock":"9/stock"}, origin "/8/stock/a.html" becomes
        // "/9/stock/a.html"; only the "/jgid/module/" segment is replaced, so if it is absent the
        // string is unchanged but still counts as one hop.
        if (TextUtils.isEmpty(redirectStr)) {
            //当该模块名字没有重定向字段时,不需要重定向了。
            return cath.toString();
        } else {

            //跳转地址追加
            StringBuilder standard = new StringBuilder(cath.toString().replace("/".concat(this.jgid).concat("/").concat(moudleName).concat("/"), "/".concat(redirectStr).concat("/")));

            //将构造的新对象存入栈中, 为了方便记录每次的数据重定向的结果
            paths.add(standard);

            //递归下次的结果
            return this.resolveRedirect(standard, paths);
        }

    }

    /**
     * 获取权限配置文件相关的jg目录id
     *
     * @return JGID
     */
    public String getJGID() {
        return this.jgid;
    }

    /**
     * 此方法为进行字符串格式化的方法
     *
     * @param origin 传入的原始的字符串
     * @return 格式化后的完整路径
     */
    public String getNativeUrl(String origin) {

        //判空
        if (TextUtils.isEmpty(origin)) {
            // Unlike getValidUrl, the origin is expected to already carry its jg directory, so no
            // jgid is prepended.
            return "";
        }

        //兼容file类型
        if (origin.startsWith("file:///")) {
            return origin;
        }

        //兼容HTTP类型
        if (origin.startsWith("http://") || origin.startsWith("https://")) {
            return origin;
        }

        //对传入的url进行格式化
        String source = "/".concat(origin).replaceAll("/{2,}", "/");
        //判断是否为web开头
        String regex = "/{0,1}web\\d{0,3}.*";
        // Matches an optional "/", then "web" and up to three digits, then anything; such paths
        // skip redirection.
        if (Pattern.matches(regex, source)) {
            String cut = source.replaceAll("/+", "/");
            return this.resPrefix.concat(cut).replaceAll("pbres//", "pbres/");
        }

        // Redirect first, then map the "/1000/" directory to "/public/".
        String path = this.redirectToUrl(source).replace("/1000/", "/public/");
        String cut = path.replaceAll("/+", "/");
        return (this.resPrefix.concat(cut).replaceAll("pbres//", "pbres/"));

    }

    /**
     * 获取有效的地址
     *
     * @param origin 传入的原始对象、可能是以/res或者/conf 开头的其它模块名字
     * @return 有效的完整路径
     */
    public String getValidUrl(String origin) {

        //判空
        if (TextUtils.isEmpty(origin)) {
            return "";
        }

        //兼容file类型
        if (origin.startsWith("file:///")) {
            return origin;
        }

        //兼容HTTP类型
        if (origin.startsWith("http://") || origin.startsWith("https://")) {
            return origin;
        }

        //对传入的url进行格式化
        String total = "/".concat(origin).replaceAll("/{2,}", "/");
        //判断是否为web开头
        String regex = "/{0,1}web\\d{0,3}.*";
        if (Pattern.matches(regex, total)) {
            String cut = total.replaceAll("/+", "/");
            return (this.resPrefix.concat(cut).replaceAll("pbres//", "pbres/"));
        }

        //重定向前，需要添加相关的目录名字
        String source = "/".concat(this.jgid).concat("/").concat(total);
        String path = this.redirectToUrl(source).replace("/1000/", "/public/");
        String cut = path.replaceAll("/+", "/");
        return (this.resPrefix.concat(cut).replaceAll("pbres//", "pbres/"));
    }

    /**
     * 进行权限的查询
     *
     * @param source 文件或资源地址、请注意，该地址可以包含协议名字如：file://或者http://
     * @param name   要查询权限的模块的枚举对象
     * @return 不在不允许的场景里面则为true, 否则为false
     */
    public boolean queryPermission(String source, PbMODULE_NAME name) {
        // An empty source or null module name falls through to true.
        if (!TextUtils.isEmpty(source) && name != null) {
            String moudle = name.getName();
            String path = this.getValidUrl(source);

            //当权限校验的是一个远端的地址的时候，不需要判断，直接放行
            if (path.startsWith("http")) {
                return true;
            }

            //截取pbres之后的地址,保留开头的"/"
            String address = path.substring(path.indexOf("pbres/") + "pbres/".length() - 1);

            // Each blacklist entry holds an "address" prefix and a "module" array; the first
            // prefix match whose module list contains the name, ignoring case, denies access. The
            // whitelist is not consulted here.
            if (blacklist != null && blacklist.size() > 0) {
                for (Object item : blacklist) {
                    JSONObject object = (JSONObject) item;
                    String url = object.getAsString("address");
                    //只要地址一致，就验证黑名单的模块名字
                    if (address.startsWith(url)) {
                        JSONArray companyName = (JSONArray) object.get("module");
                        Iterator<Object> cLs = companyName.iterator();
                        //判定传入的模块名字是否在不允许的名字中
                        while (cLs.hasNext()) {
                            String item2 = (String) cLs.next();
                            if (moudle.equalsIgnoreCase(item2)) {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * 重定向后的地址
     * <p>
     * 只支持JG目录下的重定向修改目录,不改前缀
     *
     * @param address 待重定向的地址
     * @return 重新定义后的地址url
     */
    public String redirectToUrl(String address) {

        //构造队列用于存储重定向的结果地址
        List<StringBuilder> path = new LinkedList<>();

        //开始递归并获取相应的结果值
        return this.resolveRedirect(new StringBuilder(address), path);
    }


    /**
     * 恢复jgid为全局数据的jgid
     */
    public void restoreJGID() {
        String id = PbGlobalData.getInstance().getJGID();
        this.jgid = id;
    }

    /**
     * 设置管理器的jgid
     * <p>
     * 特殊业务如果使用,请留意需要进行恢复
     */
    public void setJGID(String jgid) {
        // Changes path building and redirect matching, but the redirect config loaded for the
        // constructor's jgid is not reloaded; restoreJGID resets only the field.
        this.jgid = jgid;
    }

}
