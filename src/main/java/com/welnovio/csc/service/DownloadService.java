/*
 * Each start launches a worker thread that streams the URL into a file in internal storage. The
 * thread reports through a main-thread handler that shows a toast and calls stopSelf. Overlapping
 * starts run concurrently, and the first to finish stops the service while the other threads keep
 * running.
 */
package com.welnovio.csc.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the update file named by the "url" extra into the app's folder and reports the result.
 */
public class DownloadService extends Service {
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(DownloadService.this,
					msg.what == 1 ? "下载完成：" + msg.obj : "下载失败", Toast.LENGTH_LONG).show();
			stopSelf();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A missing extra makes url null; the first use inside the try throws, and that is
		// reported as a failure.
		final String url = intent.getStringExtra("url");
		// Downloading blocks, so it runs off the main thread.
		new Thread() {
			@Override
			public void run() {
				// what starts at 0 and becomes 1 only after the whole file is written, so any
				// exception reports failure.
				Message msg = handler.obtainMessage(0);
				try {
					// The file name is the part after the last '/', e.g. ".../app.apk" gives
					// app.apk. A URL ending in '/' gives an empty name, the file cannot be opened
					// for writing, and the failure toast shows.
					File file = new File(getFilesDir(), url.substring(url.lastIndexOf('/') + 1));
					InputStream in = new URL(url).openStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[4096];
					// read returns -1 at end of stream, so the loop stops at any value that is not
					// positive.
					for (int n; (n = in.read(buf)) > 0;)
						out.write(buf, 0, n);
					out.close();
					in.close();
					msg.what = 1;
					msg.obj = file.getPath();
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
