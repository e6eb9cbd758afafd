/*
 * Keeps two caches: images as PNG files in the hidden .veldafen folder on external storage, and
 * one HomeDataPoji as JSON in the "keyword" SharedPreferences file under the "homepoji" key.
 * saveBitmapToSdcard loads an image through a Volley ImageLoader and writes it in the callback;
 * getBitmapFromSdcard reads back the same name. For example, bitName "banner1" maps to <external
 * storage>/.veldafen/banner1.png in both methods, so names must match exactly.
 */
package com.veldafen.customer.uitools;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.veldafen.customer.poji.HomeDataPoji;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CacheTool {
	public static final String SHARE_CACHE_KEYWORD = "keyword";
	public static final String SHARE_HOMEPOJI_KEYWORD = "homepoji";

	/**
	 * Returns the hidden .veldafen folder on external storage and creates it if missing. mkdir makes
	 * only the last level and its result is ignored. The returned path has no trailing slash, so
	 * callers append "/".
	 */
	public static String getPrivateDataFolderPath() {
		File externalFile = Environment.getExternalStorageDirectory();
		String path = externalFile.getAbsolutePath() + "/.veldafen/";
		File file = new File(path);
		boolean isExists = file.exists();
		if (!isExists) {
			file.mkdir();
		}
		return file.getAbsolutePath();
	}

	public static void saveBitmapToSdcard(ImageLoader imageLoader,
			String requestUrl, final String bitName) {
		// The write happens later in the callback, so this method returns before the file exists.
		imageLoader.get(requestUrl, new ImageLoader.ImageListener() {

			// Load failures are ignored, and no file is written.
			@Override
			public void onErrorResponse(VolleyError error) {

			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				Bitmap bitmap = response.getBitmap();
				// Volley may first call back at once with a null bitmap on a cache miss and again
				// once loaded; only the non-null call writes.
				if (bitmap != null) {

					File f = new File(CacheTool.getPrivateDataFolderPath()
							+ "/" + bitName + ".png");
					try {
						// A failed createNewFile is ignored; FileOutputStream below creates or
						// truncates the file anyway.
						if (!f.exists()) {
							f.createNewFile();
						}
					} catch (IOException e) {
					}
					FileOutputStream fOut = null;
					try {
						fOut = new FileOutputStream(f);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					if (fOut != null) {
						// PNG is lossless, so the quality argument 100 has no effect.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
						try {
							fOut.flush();
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							fOut.close();
						} catch (IOException e) {

							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	public static android.graphics.Bitmap getBitmapFromSdcard(String bitName) {
		String path = CacheTool.getPrivateDataFolderPath() + "/" + bitName
				+ ".png";
		// decodeFile returns null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(path);
	}

	public static void cacheHomeDataPoji(Context context, HomeDataPoji poji) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_CACHE_KEYWORD, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(SHARE_HOMEPOJI_KEYWORD, new Gson().toJson(poji));
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	public static HomeDataPoji getCacheHomeDataPoji(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_CACHE_KEYWORD, Context.MODE_PRIVATE);
		// With nothing cached the default is an empty string, for which Gson returns null, so
		// callers must handle null.
		String pojiStr = sharedPreferences.getString(SHARE_HOMEPOJI_KEYWORD, "");
		Gson gson =new Gson();
		return gson.fromJson(pojiStr, HomeDataPoji.class);
	}
}
