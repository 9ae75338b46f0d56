/*
 * Turns a finished download into an install prompt. It reads the download id from the broadcast,
 * asks DownloadManager for the file's URI and launches a viewer for it.
 */
package com.brivovo.wanshida.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Receives DownloadManager.ACTION_DOWNLOAD_COMPLETE for the update APK that
 * AppStartActivity.showUpdate enqueues, and opens it in the package installer.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Falls back to -1 when the broadcast carries no id.
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// 下载失败时为null
		Uri apk = manager.getUriForDownloadedFile(id);
		if (apk != null) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(apk, "application/vnd.android.package-archive");
			// NEW_TASK is required when starting an activity from a receiver's context. The read
			// grant lets the installer open the content URI.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.startActivity(install);
		}
	}
}
