/*
 * Saves uncaught exceptions and uploads them later. init records the previous default handler and
 * installs this singleton in its place. On a crash, the stack trace is written to
 * files/crash/crash-<millis>.log and the previous handler then runs. uploadCrashLogFileToServer
 * posts each saved file with the common parameters and deletes it only when its request succeeds,
 * so failed uploads stay for the next call. init must run first, because both paths use the stored
 * context.
 */
package com.veldafen.customer.common;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常写入files/crash目录，下次启动时上传并删除
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		if (instance == null)
			instance = new CrashHandler();
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			saveCrashLog(ex);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The log is written before handing over, because the previous handler may end the
		// process.
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}

	private File getCrashDir() {
		return new File(context.getFilesDir(), "crash");
	}

	private void saveCrashLog(Throwable ex) throws IOException {
		File dir = getCrashDir();
		dir.mkdirs();
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		FileOutputStream out = new FileOutputStream(new File(dir, "crash-" + System.currentTimeMillis() + ".log"));
		try {
			out.write(sw.toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/** 上传未发送的日志文件，成功后删除 */
	public void uploadCrashLogFileToServer() throws IOException {
		File[] files = getCrashDir().listFiles();
		// listFiles returns null when the directory does not exist yet, meaning nothing has
		// crashed.
		if (files == null)
			return;
		for (final File file : files) {
			// Each file gets its own parameters object. A read error on one file stops the loop
			// and leaves the remaining files for a later call.
			RequestParams params = GlobalVariable.getInstance().getCommonRequestParams();
			params.addBodyParameter("log", readFile(file));
			new HttpUtils().send(HttpRequest.HttpMethod.POST, ServerUrl.crashLog(), params, new RequestCallBack<Object>() {
				@Override
				public void onSuccess(ResponseInfo<Object> responseInfo) {
					file.delete();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		}
	}

	private static String readFile(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at end of file, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;)
				bos.write(buf, 0, n);
			return bos.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
