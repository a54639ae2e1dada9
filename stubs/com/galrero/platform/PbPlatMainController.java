// Stand-in for the maker's platform library (not served by any registry). It copies the shipped
// configuration (assets/pbres or assets/pbres.zip) to the app's files, loads the modules that
// <conf path>/PbModuleConfig.json names, e.g.
//   {"Modules":[{"Name":"PbModuleHQ","ID":90000,"Class":"com.galrero.hqunit.PbHQService"}, ...]}
// (each Class has a public constructor taking its module id), and hands the modules' replies to
// the registered UI callbacks in order on its own thread, a moment later, as the native platform does.
package com.galrero.platform;

import android.content.Context;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.platform.data.PbUICallbackInterface;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PbPlatMainController implements PbAPIManagerInterface, PbModuleCallbackInterface {
    public static final String TAG = "PbPlatMainController";
    public static PbPlatMainController instance;

    public Context context;
    public String confPath = "pbres/native";
    public LinkedHashMap<String, Object> modules = new LinkedHashMap<>();
    public LinkedHashMap<String, Integer> moduleIds = new LinkedHashMap<>();
    public CopyOnWriteArrayList<PbUICallbackInterface> callbacks = new CopyOnWriteArrayList<>();
    /** the modules' network latency: a reply never arrives before its request call has returned */
    public static final long LATENCY_MS = 10;
    public ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "PbPlatCallback");
        t.setDaemon(true);
        return t;
    });

    public static synchronized PbPlatMainController getInstance() {
        if (instance == null) instance = new PbPlatMainController();
        return instance;
    }

    public void initialize(Context app) {
        context = app.getApplicationContext() != null ? app.getApplicationContext() : app;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Copies the shipped pbres to files/pbres when forced, when the version changed or when it was
     * never copied; true when it copied.
     */
    public boolean copyPbresConf(String curVer, String lastVer, String zipName, boolean force) {
        File dest = new File(context.getFilesDir(), "pbres");
        if (!force && dest.exists() && curVer != null && curVer.equals(lastVer)) return false;
        try {
            try (InputStream in = context.getAssets().open(zipName)) {
                unzip(in, context.getFilesDir());
            } catch (java.io.FileNotFoundException e) {
                copyAssets("pbres", context.getFilesDir());
            }
            return true;
        } catch (Exception e) {
            PbLog.e(TAG, "copyPbresConf: " + e);
            return false;
        }
    }

    public void unzip(InputStream in, File dir) throws java.io.IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                File f = new File(dir, e.getName());
                if (!f.getCanonicalPath().startsWith(dir.getCanonicalPath())) continue;
                if (e.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                f.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(f)) {
                    out.write(PbFileService.readAll(zip));
                }
            }
        }
    }

    public void copyAssets(String path, File dir) throws java.io.IOException {
        String[] names = context.getAssets().list(path);
        if (names == null || names.length == 0) {
            File f = new File(dir, path);
            f.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open(path); FileOutputStream out = new FileOutputStream(f)) {
                out.write(PbFileService.readAll(in));
            } catch (java.io.FileNotFoundException ignored) {
                // an empty folder
            }
            return;
        }
        for (String n : names) copyAssets(path + "/" + n, dir);
    }

    public void setModuleConfPath(String path) {
        confPath = path;
    }

    public String getModuleConfPath() {
        return confPath;
    }

    /** The text of a file in the module configuration folder ("" when absent). */
    public String readConf(String fileName) {
        return new PbFileService(context).readFileWithPath(confPath + "/" + fileName);
    }

    /** Loads (anew) each module that PbModuleConfig.json names; returns how many are loaded. */
    public synchronized int startModule() {
        Object conf = JSONValue.parse(readConf("PbModuleConfig.json"));
        JSONArray list = conf instanceof JSONObject ? (JSONArray) ((JSONObject) conf).get("Modules") : null;
        if (list == null) {
            PbLog.e(TAG, "no module configuration in " + confPath);
            return -1;
        }
        for (Object o : list) {
            JSONObject m = (JSONObject) o;
            String name = m.getAsString("Name");
            int id = m.getAsNumber("ID").intValue();
            try {
                Object service = Class.forName(m.getAsString("Class")).getConstructor(int.class).newInstance(id);
                RegModule(name, id, service);
            } catch (Exception e) {
                PbLog.e(TAG, "module " + name + " not loaded: " + e);
            }
        }
        return modules.size();
    }

    public void registerDataCallBack(PbUICallbackInterface callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    /** Fills mModuleObj with the module of that name (or of that id as text); returns 0, or -1 if none. */
    public int queryModule(String name, int code, PbModuleObject moduleObject) {
        return QueryModule(name, code, moduleObject);
    }

    @Override
    public synchronized int RegModule(String name, int id, Object module) {
        modules.put(name, module);
        moduleIds.put(name, id);
        return 0;
    }

    @Override
    public synchronized int UnRegModule(String name, int id, Object module) {
        moduleIds.remove(name);
        return modules.remove(name) != null ? 0 : -1;
    }

    @Override
    public synchronized int QueryModule(String name, int code, PbModuleObject moduleObject) {
        Object m = modules.get(name);
        for (String n : moduleIds.keySet()) {
            if (m == null && String.valueOf(moduleIds.get(n)).equals(name)) m = modules.get(n);
        }
        if (moduleObject != null) moduleObject.mModuleObj = m;
        return m != null ? 0 : -1;
    }

    /** Writes s into buf (at most size - 1 bytes, then a 0) when buf is given; returns its length. */
    public static int toBuffer(String s, byte[] buf, int size) {
        byte[] b = s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        if (buf != null && size > 0) {
            int n = Math.min(b.length, Math.min(size, buf.length) - 1);
            System.arraycopy(b, 0, buf, 0, Math.max(n, 0));
            if (n >= 0) buf[n] = 0;
        }
        return b.length;
    }

    public interface Delivery {
        void to(PbUICallbackInterface cb);
    }

    /** Hands a module's data to every UI callback, in order, on the platform's own thread. */
    public void deliver(Delivery d) {
        worker.schedule(() -> {
            for (PbUICallbackInterface cb : callbacks) {
                try {
                    d.to(cb);
                } catch (Exception e) {
                    PbLog.e(TAG, "callback failed: " + e);
                }
            }
        }, LATENCY_MS, TimeUnit.MILLISECONDS);
    }

    @Override
    public boolean DataAllReturn(int m, int r, int o, int rc, int no, int fn, long err, int pos, int len, String json) {
        deliver(cb -> cb.DataAllReturn(m, r, o, rc, no, fn, err, pos, len, json));
        return true;
    }

    @Override
    public boolean DataRepReturn(int m, int r, int o, int rc, int no, int fn, int total, int cur, int len, String json) {
        deliver(cb -> cb.DataRepReturn(m, r, o, rc, no, fn, total, cur, len, json));
        return true;
    }

    @Override
    public boolean DataPush(int m, int r, int fn, int len, String json) {
        deliver(cb -> cb.DataPush(m, r, fn, len, json));
        return true;
    }

    @Override
    public boolean DataTimeOut(int m, int r, int o, int rc, int no, int fn) {
        deliver(cb -> cb.DataTimeOut(m, r, o, rc, no, fn));
        return true;
    }

    @Override
    public boolean ModulCurStatus(int m, int r, int status, int len, String json) {
        deliver(cb -> cb.ModulCurStatus(m, r, status, len, json));
        return true;
    }
}
