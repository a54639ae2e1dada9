/*
 * Installs itself as the default handler for uncaught exceptions, writes a crash report file and
 * then ends the process; it can also zip and upload saved reports. On a crash, saveCrashReport
 * runs four collectors that fill the shared string fields deviceInfo, systemInfo, procStatus and
 * memoryInfo. Only after that does writeReportFile join those fields with the stack traces, so the
 * collectors must run first. init must be called with a Context before any crash, because the
 * collectors read the context field. Uploading runs uploadCrashLog on an RxJava computation thread
 * and reports its integer result on the main thread through toasts and an optional callback.
 */
package com.galrero.pbmobile;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.customui.ToastUtils;
import com.galrero.pbmobile.settings.bean.PbCrashLogBean;
import com.galrero.pbmobile.upgrade.PbUpgradeManager;
import com.galrero.pbmobile.utils.PbZipUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.cloudtrade.httputils.PbHttpUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class PbCrashHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = PbCrashHandler.class.toString();
	public Context context;

	public String deviceInfo = "";//手机信息
	public String systemInfo = "";//系统信息
	public String procStatus = "";//进程资源信息
	public String memoryInfo = "";//进程占用内存信息
	public static final String VERSION_PREFIX = "Version: ";

	//日志文件后缀
	public static final String CRASH_LOG_EXTENSION = ".txt";
	//主文件夹路径
	public static final String CRASH_LOG_ENVIR_SPELL = "/PbMobile/CrashLog/";
	//目录
	public static final String CRASH_LOG_DIR = PbFileService.getSDCardDirectory() + CRASH_LOG_ENVIR_SPELL;
	public static final String CRASH_LOG_ENVIR_ADDRESS = PbFileService.getSDCardDirectory() + "";
	//日志文件名携带日期格式
	public static final String CRASH_LOG_DATE_PATTERN = "yyyy-MM-dd-HH-mm-ss";
	//按日期为文件夹分类日志文件
	public static final String CRASH_LOG_DATE_DIR_PATTERN = "yyyyMMdd";
	//日志展示位置
	public static final String CRASH_LOG_TIP = "内部存储" + CRASH_LOG_ENVIR_SPELL;


	//唯一单例
	public static PbCrashHandler instance = new PbCrashHandler();

	/**
	 * Returns the eagerly created instance; the null check only matters if the public static field
	 * has been set to null elsewhere.
	 */
	public static PbCrashHandler getInstance() {
		if (instance == null) {
			instance = new PbCrashHandler();
		}
		return instance;
	}

	/**
	 * 处理未捕获异常：保存日志后退出程序
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		//收集程序崩溃的错误信息并进行保存
		saveCrashReport(throwable, thread);
		// By this point the report has been written and the two-second pause in saveCrashReport
		// has passed; only then are activities finished and the process ended.
		throwable.printStackTrace();
		// 结束所有Activity
		PbActivityStack.getInstance().finishAllActivity();
		//退出程序
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());


	}

	/**
	 * 初始化UncaughtExceptionHandler
	 *
	 * @param application
	 */
	public void init(Context application) {
		this.context = application;
		// The previous default handler is not kept, so it is never chained to.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 收集错误信息，并写入文件
	 * @param ex
	 * @param thread
	 */
	public final void saveCrashReport(Throwable ex, Thread thread) {
		String environPath = PbGlobalData.getInstance().getEnvironmentFilesPath();
		// When the throwable is null or no environment files path is set, nothing is written and
		// none of the collectors run.
		if (ex == null || TextUtils.isEmpty(environPath)) {
			return;
		}

		// The report root is the environment files path plus /PbMobile/CrashLog/, not
		// CRASH_LOG_DIR on the SD card directory.
		String logPath = environPath + CRASH_LOG_ENVIR_SPELL;
		//创建目录
		PbFileService.makeDir(logPath);

		// Both formatters use a fixed GMT+08 offset, so names do not follow the device time zone,
		// and both format the same Date, so the day folder and the file name always agree.
		SimpleDateFormat format = new SimpleDateFormat(CRASH_LOG_DATE_PATTERN);
		//设置时区为GMT+08
		format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
		Date now = new Date();
		String fileName = format.format(now) + CRASH_LOG_EXTENSION;

		SimpleDateFormat dir = new SimpleDateFormat(CRASH_LOG_DATE_DIR_PATTERN);
		dir.setTimeZone(TimeZone.getTimeZone("GMT+08"));
		String dirName = dir.format(now);
		//记录手机信息
		collectAppInfo(context);
		//获取系统信息
		collectSystemInfo(context);
		//获取内存信息，进程状态信息
		readProcStatus("/proc/" + android.os.Process.myPid() + "/status");
		// These calls fill the fields that writeReportFile reads in the next step, so they must
		// come before it.
		collectMemoryInfo();

		//写文件
		writeReportFile(ex, dirName, fileName, format.format(now), logPath);

		try {
			// Holds the crashing thread for two seconds after the file write, before control
			// returns to uncaughtException and the process exits.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			PbLog.e(TAG, "Error :InterruptedException");
		}

	}

	/**
	 * 收集应用信息
	 *
	 * @param context
	 */
	public final void collectAppInfo(Context context) {
		StringBuilder sb = new StringBuilder();
		String resVer = PbUpgradeManager.getInstance().getCurrentResVer();
		// When the upgrade manager has no resource version, the one saved in preferences under
		// "appresver" is used; if both are empty, resVer keeps whatever the upgrade manager
		// returned, possibly null.
		if(resVer == null || resVer.isEmpty()) {
			String savedResVer = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "appresver", "");
			if(savedResVer != null && !savedResVer.isEmpty()) {
				resVer = savedResVer;
			}
		}
		// Builds a brace-wrapped block with one indented "key = value" line per item, followed by
		// a blank line.
		deviceInfo = sb
				.append("{")
				.append("\n").append("    ").append("brokerId = ")
				.append(PbGlobalData.getInstance().getJGID())
				.append("\n").append("    ").append("appPackage = ")
				.append(context.getApplicationInfo().processName)
				.append("\n").append("    ").append("appVer = ")
				.append(resVer)
				.append("\n").append("    ").append("appSdkVer = ")
				.append("6.3.0.0")
				.append("\n").append("    ").append("appSdkDate = ")
				.append("2019-09-27")
				.append("\n").append("    ").append("phone = ")
				.append(PbGlobalData.getInstance().getPhoneNum())
				.append("\n").append("    ").append("phoneModel = ")
				.append(Build.BRAND + " " + Build.MODEL)
				.append("\n").append("    ").append("phoneOs = ")
				.append("Android " + Build.VERSION.RELEASE)
				.append("\n").append("}")
				.append("\n").append("\n").toString();
		//在SharedPreferences中标记存在闪退日志
		PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_HAS_CRASH_LOG", true);

	}

	/**
	 * 收集系统信息
	 *
	 * @param context
	 */
	public final void collectSystemInfo(Context context) {
		// Starts from the current systemInfo and appends to it, so text from an earlier call stays
		// at the front.
		String systemInformation = systemInfo;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			// The version line uses the app version from global data; the package lookup only
			// gates that line, and a NameNotFoundException just skips it.
			if (pi != null) {
				systemInformation += VERSION_PREFIX + PbGlobalData.getInstance().getAppVersion() + "\n";
			}
		} catch (PackageManager.NameNotFoundException e) {
			PbLog.e(TAG,
					"Error while collect package info NameNotFoundException");
		}
		// Reflects over every field declared on Build and writes lines such as "MODEL: <value>"; a
		// field that cannot be read is logged and skipped, and the loop continues.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				systemInformation = systemInformation + field.getName() + ": "
						+ field.get(null) + "\n";
			} catch (Exception e) {
				PbLog.e(TAG, "Error while collect crash info Exception");
			}
		}
		systemInfo = systemInformation;

	}

	/**
	 * 读取进程状态文件
	 *
	 * @param procFile
	 *            /proc/[pid]/status
	 */
	public final void readProcStatus(String procFile) {
		if (TextUtils.isEmpty(procFile)) {
			return;
		}

		try {
			// Cleared up front so that a failed read leaves an empty string rather than an earlier
			// status.
			procStatus = "";
			RandomAccessFile reader = new RandomAccessFile(procFile, "r");

			StringBuilder builder = new StringBuilder();

			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
				// Each line of the proc status file is kept with CRLF endings.
				builder.append("\r\n");
			}

			procStatus = builder.toString();

		} catch (FileNotFoundException e) {
			procStatus = "";
			e.printStackTrace();
		} catch (IOException e) {
			procStatus = "";
			e.printStackTrace();
		}
	}

	/**
	 * 收集内存信息
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public final void collectMemoryInfo() {
		try {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			if (activityManager == null) {
				return;
			}

			// Only one PID is passed in, so only index 0 of the result is read.
			Debug.MemoryInfo memoryInfoArray[] = activityManager
					.getProcessMemoryInfo(new int[] { android.os.Process.myPid() });

			// If the array is empty, memoryInfo keeps its previous value; if an exception is
			// thrown partway, the lines appended so far remain.
			if (memoryInfoArray.length > 0) {
				memoryInfo = "java_mem: "
						+ memoryInfoArray[0].getMemoryStat("summary.java-heap")
						+ "\n";
				memoryInfo += "native_mem: "
						+ memoryInfoArray[0]
						.getMemoryStat("summary.native-heap") + "\n";
				memoryInfo += "graphics_mem: "
						+ memoryInfoArray[0].getMemoryStat("summary.graphics")
						+ "\n";
				memoryInfo += "stack_mem: "
						+ memoryInfoArray[0].getMemoryStat("summary.stack")
						+ "\n";
				memoryInfo += "code_mem: "
						+ memoryInfoArray[0].getMemoryStat("summary.code")
						+ "\n";
				memoryInfo += "private_other_mem: "
						+ memoryInfoArray[0]
						.getMemoryStat("summary.private-other") + "\n";
				memoryInfo += "system_mem: "
						+ memoryInfoArray[0].getMemoryStat("summary.system")
						+ "\n";
				memoryInfo += "total_pss_mem: "
						+ memoryInfoArray[0].getMemoryStat("summary.total-pss")
						+ "\n";
				memoryInfo += "total_swap_mem: "
						+ memoryInfoArray[0].getMemoryStat("summary.total-swap") + "\n";

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 写异常信息到文件
	 * @param ex
	 * @param dirName
	 * @param fileName
	 * @param timestamp
	 * @param filePath 日志保存目录
	 */
	public final void writeReportFile(Throwable ex, String dirName, String fileName, String timestamp, String filePath) {
		// Returns before touching the throwable when no directory is given.
		if(TextUtils.isEmpty(filePath)) {
			return;
		}
		PrintWriter pw = null;
		try {
			StringWriter sw;
			StringBuilder sBuilder;
			try {
				//获取字符串
				sw = new StringWriter();
				pw = new PrintWriter(sw);
				//错误栈处理
				ex.printStackTrace(pw);

				// Walks the cause chain, printing each cause's trace into the same writer until
				// getCause returns null.
				Throwable cause = ex.getCause();
				while (cause != null) {
					cause.printStackTrace(pw);
					cause = cause.getCause();
				}

				//字符串内容
				String result = sw.toString();
				sBuilder = new StringBuilder();
				// The report order is timestamp, device block, memory figures, Build fields, stack
				// traces, then process status.
				StringBuilder time = sBuilder.append(timestamp).append("\n").append(deviceInfo).append("\n")
						.append(memoryInfo).append("\n").append(systemInfo).append(result).append("\n")
						.append(procStatus);
				//判断目录是否存在，不存在则创建目录
				File fileExist = new File(filePath + dirName);
				// Creates the yyyyMMdd day folder under filePath; the report lands at filePath +
				// dirName + "/" + fileName.
				if(!fileExist.exists()) {
					fileExist.mkdirs();
				}

				PbFileService.saveDataToFile(new File(filePath + dirName + "/" + fileName), time.toString());

			} catch (Exception e) {
				// Any failure while formatting or saving is only logged, and the caller continues
				// toward exit without a report file.
				PbLog.e(TAG, "an error occured while writing report file...Exception");
			}

		} finally {
			// Runs in every case; pw is still null if the failure happened before the writer was
			// created.
			PbFileService.close(pw);
		}

	}

	/**
	 * 显示Toast
	 * @param msg
	 */
	public final void showToast(final String msg) {
		ToastUtils.showToast(msg);
	}

	/**
	 * 点击上传日志
	 * @param logInfo 日志信息
	 * @param archivePath
	 * @param callback
	 */
	public void uploadRequest(final PbCrashLogBean logInfo, final String archivePath, final OnCrashLogUploadCallback callback)
	{
		// The upload runs on the computation scheduler, and results come back on the main thread,
		// where the toasts and callback run.
		Observable.create((ObservableOnSubscribe<Integer>) emitter -> emitUploadResult(logInfo, archivePath, emitter))
				.subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread(), false, 100)
				.subscribe(integer -> onUploadResult(callback, integer), throwable -> onUploadError(callback, throwable));

	}

	/**
	 * 上传成功或失败的回调
	 * @param callback
	 * @param integer
	 * @throws Exception
	 */
	private void onUploadResult(OnCrashLogUploadCallback callback, Integer integer) throws Exception {
		// A negative status from uploadCrashLog counts as failure; zero or positive counts as
		// success. The callback is optional.
		if (integer < 0) {
			showToast("日志上传失败");
			if (null != callback)
			{
				callback.onFailure();
			}
		} else {
			showToast("日志上传成功");
			if (null != callback)
			{
				callback.onSuccess();
			}
		}
	}

	/**
	 * 上传日志失败时的处理
	 * @param callback
	 * @param throwable
	 * @throws Exception
	 */
	private void onUploadError(OnCrashLogUploadCallback callback, Throwable throwable) throws Exception
	{
		// Reached when the upload chain signals an error, such as an exception from
		// uploadCrashLog; it is shown to the user like a negative result.
		showToast("日志上传失败");
		throwable.printStackTrace();
		if (null != callback)
		{
			callback.onFailure();
		}
	}

	private void emitUploadResult(final PbCrashLogBean crashLogBean, final String crashLogPath,
								  ObservableEmitter<Integer> emitter) throws Exception
	{
		// Emits one value, then completes; an exception thrown here is routed by Observable.create
		// to onError and so to onUploadError.
		emitter.onNext(uploadCrashLog(crashLogBean, crashLogPath));
		emitter.onComplete();
	}

	/**
	 * 上传日志
	 * @param crashLogBean
	 */
	public final int uploadCrashLog(final PbCrashLogBean crashLogBean, final String crashLogPath)
	{
		String environPath = PbGlobalData.getInstance().getEnvironmentFilesPath();
		// Returns -1 without zipping when there is no bean or no environment path, which
		// onUploadResult shows as a failure.
		if (crashLogBean == null || TextUtils.isEmpty(environPath)) {
			return -1;
		}
		else
		{
			String logPath = environPath + CRASH_LOG_ENVIR_SPELL;
			String aId = String.valueOf(crashLogBean.id);
			String dRef = crashLogBean.dateDirPath;
			// The archive is named after the bean id, so id 12 gives "12.zip" in the CrashLog
			// folder, and that file is what gets uploaded.
			String archiveName = aId + ".zip";
			PbZipUtil.zip(dRef, logPath, archiveName);

			String jgid = PbGlobalData.getInstance().getJGID();
			String address = PbGlobalData.getInstance().getCrashLogServer();
			// The URL is the configured crash log server address with the JGID appended directly,
			// with no separator added.
			String urlStr = address + jgid;
			String crashLog = logPath + archiveName;
			File file = new File(crashLog);


			String resVer = PbUpgradeManager.getInstance().getCurrentResVer();
			// Same resource version fallback as in collectAppInfo.
			if(resVer == null || resVer.isEmpty()) {
				String savedResVer = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "appresver", "");
				if(savedResVer != null && !savedResVer.isEmpty()) {
					resVer = savedResVer;
				}
			}
			Map<String, String> params = new HashMap<String, String>(); //设置的上传文件的参数
			params.put("brokerId", PbGlobalData.getInstance().getJGID());
			params.put("phone", PbGlobalData.getInstance().getPhoneNum());
			params.put("phoneModel", Build.BRAND + " " + Build.MODEL);
			params.put("phoneOs", "Android " + Build.VERSION.RELEASE);
			params.put("appSdkVer", "5.3.19.0");
			params.put("appSdkDate", "2019-09-27");
			params.put("appPackage", context.getApplicationInfo().processName);
			params.put("appVer", resVer);
			// Returns the upload utility's status code unchanged, for onUploadResult to interpret.
			return PbHttpUtils.uploadFile(urlStr, file, params);
		}
	}

	/**
	 * Lets the caller of uploadRequest react to the upload outcome; its methods are invoked on the
	 * main thread.
	 */
	public interface OnCrashLogUploadCallback
	{
		void onSuccess();
		void onFailure();
	}


}
