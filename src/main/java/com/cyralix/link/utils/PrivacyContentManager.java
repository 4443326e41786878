/*
 * Keeps local copies of the privacy policy, legal disclaimer and terms of service pages up to
 * date. setContext must be called first, because every other method reads the context.
 * checkAndRenewDocVersion reads the stored document version from SharedPreferences. On first run
 * it takes the version from the bundled DocVersion.json, stores it and copies the bundled
 * PrivacyContents assets into the app's data directory. It then fetches the online version, and if
 * that is higher, it downloads all nine pages asynchronously into the same directory. The Handler
 * writes the online version to preferences only after all nine downloads were counted and no
 * failure was recorded.
 */
package com.cyralix.link.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyContentManager {

	public static final String PRIVACY_CONTENT_VERSION = "PRIVACY_CONTENT_VERSION";
	public static final String DOC_VERSION = "DOC_VERSION";
	public static final String URL_DOC_VERSION = "http://docs.example/PrivacyContents/DocVersion.json";

	public static final String URL_PRIVACY_POLICY_SC = "http://docs.example/PrivacyContents/privacy_policy_zh.html";
	public static final String URL_PRIVACY_POLICY_TC = "http://docs.example/PrivacyContents/privacy_policy_tc.html";
	public static final String URL_PRIVACY_POLICY_EN = "http://docs.example/PrivacyContents/privacy_policy_en.html";

	public static final String URL_LEGAL_DISCLAIMER_SC = "http://docs.example/PrivacyContents/legal_disclaimer_zh.html";
	public static final String URL_LEGAL_DISCLAIMER_TC = "http://docs.example/PrivacyContents/legal_disclaimer_tc.html";
	public static final String URL_LEGAL_DISCLAIMER_EN = "http://docs.example/PrivacyContents/legal_disclaimer_en.html";

	public static final String URL_TERMS_OF_SERVICE_SC = "http://docs.example/PrivacyContents/app_terms_of_service_zh.html";
	public static final String URL_TERMS_OF_SERVICE_TC = "http://docs.example/PrivacyContents/app_terms_of_service_tc.html";
	public static final String URL_TERMS_OF_SERVICE_EN = "http://docs.example/PrivacyContents/app_terms_of_service_en.html";

	

	/**
	 * This is the message code sent to the handler once the success count equals the number of
	 * URLs.
	 */
	private static final int ALL_DOWNLOADED = 0;

	public static int DOWNLOAD_FAILED = -1;
	public static int DOWNLOAD_UNCHECKED = 1;
	public static int DOWNLOAD_SUCCESSFUL = 0;
	private static final String TAG = PrivacyContentManager.class
			.getSimpleName();
	private static PrivacyContentManager privacyContentManager; // Singleton
	Context context;
	/**
	 * versionCode is the document version of the local files. versionCodeOnline is the version
	 * read from the server's DocVersion.json.
	 */
	int versionCode;
	int versionCodeOnline;

	int downloadState = DOWNLOAD_UNCHECKED;
	/**
	 * The failure count is raised by network failures, by non-success HTTP responses and by write
	 * errors. Both counters start at zero for the instance and are only ever incremented.
	 */
	int countDownloadOrWriteFailed = 0;
	int countDownloadSuccessfull = 0;

	/**
	 * The instance is created lazily with no locking, so the first call should come from a single
	 * thread.
	 */
	public static PrivacyContentManager instance() {
		if (privacyContentManager == null)
			privacyContentManager = new PrivacyContentManager();

		return privacyContentManager;
	}

	private PrivacyContentManager() {

	}

	public void copyPrivacyContents() {
		String privacyContentsPath = "PrivacyContents";
		// The destination is the app's private data directory, built from the package name.
		String outPutPath = "/data/data/" + context.getPackageName()
				+ "/PrivacyContents";
		copyAssets(context, privacyContentsPath, outPutPath);
	}

	/**
	 * Copies recursively. A path whose listing has entries is treated as a directory and is
	 * created before each child is copied. A path with no entries is opened and copied as a file.
	 * An exception is caught within the call that raised it, so sibling entries one level up still
	 * get copied.
	 */
	private void copyAssets(Context context, String assetsFilePath,
			String strOutFilename) {
		AssetManager assetManager = context.getAssets();

		String[] path = null;
		InputStream in = null;
		OutputStream out = null;

		try {
			// AssetManager.list gives an empty array for a file, so files fall through to the else
			// branch.
			path = assetManager.list(assetsFilePath);
			if (path.length > 0) {
				// directory
				File dir = new File(strOutFilename);
				dir.mkdirs();
				for (String string : path) {
					copyAssets(context, assetsFilePath + "/" + string,
							strOutFilename + "/" + string);
				}
			} else {
				// file
				in = assetManager.open(assetsFilePath);
				out = new FileOutputStream(new File(strOutFilename));

				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				out.flush();

				in.close();
				in = null;

				out.close();
				out = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public PrivacyContentManager setContext(Context context) {
		this.context = context;
		// Returns the singleton field for chaining. This is the same object as this once it has
		// been obtained through instance().
		return privacyContentManager;
	}

	public void getVersionCodeOnline() {

		OkHttpClient okHttpClient = new OkHttpClient();
		final Request request = new Request.Builder().url(URL_DOC_VERSION)
				.build();
		// The callback runs on an OkHttp thread. A network failure only logs, so versionCode and
		// the local files stay as they were.
		okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.i(TAG, "getOnlineCodeFailed");
			}

			@Override
			public void onResponse(Call call, okhttp3.Response response)
					throws IOException {
				try {
					JSONObject jsonObject = new JSONObject(response.body()
							.string());
					// If DOC_VERSION is missing, getInt throws JSONException, which is caught, and
					// no download starts.
					versionCodeOnline = jsonObject.getInt(DOC_VERSION);
					Log.i(TAG, "versionCodeOnline : " + versionCodeOnline);
					// Only a strictly newer version starts a download: local 3 with online 4
					// downloads, and online 3 does nothing.
					if (versionCodeOnline > versionCode) {
						downloadFiles();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	public void checkAndRenewDocVersion() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PRIVACY_CONTENT_VERSION, Context.MODE_PRIVATE);
		int defaultDocVersion = -1;
		// The -1 sentinel means no version has been stored yet, which marks the first run.
		if (sharedPreferences.getInt(DOC_VERSION, defaultDocVersion) == defaultDocVersion) {
			try {
				JSONObject jsonObject = new JSONObject(
						getStrDocVersionJsonFromAssets());

				versionCode = jsonObject.getInt(DOC_VERSION);
				// The bundled version is committed before the assets are copied. A later run
				// therefore takes the else branch even if the copy failed.
				sharedPreferences.edit().putInt(DOC_VERSION, versionCode)
						.commit();
				copyPrivacyContents();
				getVersionCodeOnline();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// The key is known to exist here, so the default of 0 is not used.
			versionCode = sharedPreferences.getInt(DOC_VERSION, 0);
			getVersionCodeOnline();
		}
		Log.i(TAG, "check doc version code : " + versionCode);
	}

	/**
	 * Joins the lines of the bundled DocVersion.json without newlines. After an IOException it
	 * returns whatever was read, possibly "", and the caller's JSONObject constructor then throws
	 * JSONException, which skips the copy and the online check.
	 */
	private String getStrDocVersionJsonFromAssets() {

		StringBuilder sb = new StringBuilder();
		try {
			AssetManager assetManager = context.getAssets();
			BufferedReader bf = new BufferedReader(new InputStreamReader(
					assetManager.open("PrivacyContents/DocVersion.json")));
			String line;
			while ((line = bf.readLine()) != null) {
				sb.append(line);
			}
			bf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	public void downloadFiles() {
		// The nine URLs here set the target that the success counter is compared with.
		final List<String> urls = new ArrayList<>();
		urls.add(URL_LEGAL_DISCLAIMER_EN);
		urls.add(URL_LEGAL_DISCLAIMER_TC);
		urls.add(URL_LEGAL_DISCLAIMER_SC);

		urls.add(URL_PRIVACY_POLICY_EN);
		urls.add(URL_PRIVACY_POLICY_TC);
		urls.add(URL_PRIVACY_POLICY_SC);

		urls.add(URL_TERMS_OF_SERVICE_EN);
		urls.add(URL_TERMS_OF_SERVICE_TC);
		urls.add(URL_TERMS_OF_SERVICE_SC);

		for (int i = 0; i < urls.size(); i++) {
			final Request request = new Request.Builder().url(urls.get(i))
					.build();
			OkHttpClient okHttpClient = new OkHttpClient();
			okHttpClient.newCall(request).enqueue(new Callback() {

				@Override
				public void onFailure(Call call, IOException e) {
					// Since each URL gets exactly one callback, a failure here means the success
					// count can never reach nine, so ALL_DOWNLOADED is not sent.
					downloadState = PrivacyContentManager.DOWNLOAD_FAILED;
					countDownloadOrWriteFailed++;
				}

				@Override
				public void onResponse(Call call, Response response)
						throws IOException {
					if (response.isSuccessful()) {
						// A write error inside writeFile is counted as a failure, but the success
						// count is still incremented. The handler is therefore signalled, and the
						// failure count then blocks the version update.
						writeFile(response);
						// The callbacks run on several threads at once: counted one at a time.
						synchronized (PrivacyContentManager.this) {
							countDownloadSuccessfull++;
							if (countDownloadSuccessfull == urls.size()) {
								handler.sendEmptyMessage(ALL_DOWNLOADED);
							}
						}
					} else {
						// Closing the unsuccessful response releases its connection, since its
						// body is never read.
						response.close();
						countDownloadOrWriteFailed++;
					}
				}
			});
		}
	}

	/**
	 * The Handler is built during construction, so it binds to the Looper of the thread that first
	 * calls instance(). That thread must have a Looper. handleMessage runs there, not on the
	 * OkHttp threads.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// When any failure occurred, the stored version stays at the old value, so the next
			// check sees the newer online version again and downloads everything once more.
			if (msg.what == ALL_DOWNLOADED && countDownloadOrWriteFailed == 0) {
				Log.i(TAG, "ALL DOWNLOADED and no Error");
				versionCode = versionCodeOnline;
				context.getSharedPreferences(PRIVACY_CONTENT_VERSION,
						Context.MODE_PRIVATE)
						.edit()
						.putInt(PrivacyContentManager.DOC_VERSION,
								versionCode)
						.commit();
			}

		}
	};

	private void writeFile(Response response) {
		InputStream is = null;
		is = response.body().byteStream();

		// The file name is the last path segment of the request URL, so a page ending in
		// privacy_policy_en.html overwrites any existing file with that name in this directory.
		String filepath = "/data/data/" + context.getPackageName()
				+ "/PrivacyContents/";
		String[] strPathFragments = response.request().url().toString()
				.split("/");

		Log.i(TAG,
				filepath + strPathFragments[strPathFragments.length - 1]);

		File file = new File(
				filepath
						+ strPathFragments[strPathFragments.length - 1]);

		FileOutputStream fos = null;

		try {
			// This throws if the PrivacyContents directory does not exist, and the catch below
			// counts that as a failure.
			fos = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int read;
			while ((read = is.read(buf)) != -1) {
				fos.write(buf, 0, read);
			}

		} catch (Exception e) {
			e.printStackTrace();
			countDownloadOrWriteFailed++;
		} finally {
			try {
				if (is != null)
					is.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

}
