/*
 * Stand-in for the Umeng update SDK and its update service, a small working replacement: it asks the
 * update server (CHECK_URL; the game's server stand-in answers it) for a build newer than the installed
 * versionCode, shows the update dialog, and downloads and hands the build to the package installer.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UmengUpdateAgent {
	public static final String CHECK_URL = "http://update.umeng.example/update/check";
	public static final int TIMEOUT = 10000;

	private static boolean updateOnlyWifi = true;
	private static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener;
	private static UmengDialogButtonListener dialogListener;
	private static UmengDownloadListener downloadListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		dialogListener = listener;
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
		downloadListener = listener;
	}

	/**
	 * Checks on a background thread and tells the update listener on the main thread: 0 a newer build
	 * (with auto popup on, the dialog shows too), 1 none, 2 Wi-Fi only and not on Wi-Fi, 3 a time-out or
	 * an I/O error.
	 */
	public static void update(final Context context) {
		new Thread() {
			public void run() {
				int status;
				UpdateResponse response = null;
				if (updateOnlyWifi && !isWifi(context)) {
					status = 2;
				} else {
					try {
						response = check(context);
						status = response != null ? 0 : 1;
					} catch (Exception e) {
						status = 3;
					}
				}
				final int result = status;
				final UpdateResponse info = response;
				onMain(new Runnable() {
					public void run() {
						if (updateListener != null) {
							updateListener.onUpdateReturned(result, info);
						}
						if (result == 0 && updateAutoPopup) {
							showUpdateDialog(context, info);
						}
					}
				});
			}
		}.start();
	}

	static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	static UpdateResponse check(Context context) throws Exception {
		int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		HttpURLConnection conn = open(CHECK_URL + "?gamepkg=" + Uri.encode(context.getPackageName())
				+ "&version=" + versionCode);
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(conn.getInputStream(), body, -1);
			JSONObject json = new JSONObject(body.toString("UTF-8"));
			if (!"0".equals(json.getString("err"))) {
				return null;
			}
			return new UpdateResponse(json.getString("new"), json.optString("summary"), json.getString("download"));
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * The dialog's buttons tell the dialog listener 5 (update now: the build is downloaded), 6 (not now)
	 * and 7 (ignore this version).
	 */
	public static void showUpdateDialog(final Context context, final UpdateResponse response) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + response.version)
				.setMessage(response.updateLog)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						buttonClicked(5);
						download(context, response.path);
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						buttonClicked(6);
					}
				})
				.setNeutralButton("忽略该版", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						buttonClicked(7);
					}
				})
				.show();
	}

	static void buttonClicked(int status) {
		if (dialogListener != null) {
			dialogListener.onClick(status);
		}
	}

	/**
	 * Downloads the build into the files dir, telling the download listener on the main thread (end:
	 * 1 and the file's path, or 0 and null), then hands the file to the package installer.
	 */
	static void download(final Context context, final String path) {
		final UmengDownloadListener listener = downloadListener;
		new Thread() {
			public void run() {
				onMain(new Runnable() {
					public void run() {
						if (listener != null) listener.OnDownloadStart();
					}
				});
				File file = new File(context.getFilesDir(), Uri.parse(path).getLastPathSegment());
				boolean ok = false;
				try {
					HttpURLConnection conn = open(path);
					try {
						int length = conn.getContentLength();
						OutputStream out = new FileOutputStream(file);
						try {
							ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK && length > 0
									&& copy(conn.getInputStream(), out, length) == length;
						} finally {
							out.close();
						}
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					ok = false;
				}
				if (!ok) {
					file.delete();
				}
				final boolean done = ok;
				onMain(new Runnable() {
					public void run() {
						if (listener != null) listener.OnDownloadEnd(done ? 1 : 0, done ? file.getAbsolutePath() : null);
						if (done) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
				});
			}
		}.start();
	}

	static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	// Copies all of in to out; with a known length the download listener is told each new percentage.
	static long copy(InputStream in, OutputStream out, int length) throws Exception {
		final UmengDownloadListener listener = downloadListener;
		byte[] buffer = new byte[4096];
		long total = 0;
		int last = -1;
		try {
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
				total += n;
				final int percent = length > 0 ? (int) (total * 100 / length) : -1;
				if (percent != last && percent >= 0 && listener != null) {
					last = percent;
					onMain(new Runnable() {
						public void run() {
							listener.OnDownloadUpdate(percent);
						}
					});
				}
			}
		} finally {
			in.close();
		}
		return total;
	}

	static void onMain(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
