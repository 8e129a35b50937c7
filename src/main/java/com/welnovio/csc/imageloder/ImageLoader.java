/*
 * The cache and the view-to-URL map are static, so every loader in the process shares them; the
 * constructor ignores its context. A hit shows at once, a miss downloads on a pool thread, and the
 * result is shown only if the view still wants that URL.
 */
package com.welnovio.csc.imageloder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 后台下载图片，存在内存里，在主线程显示到 ImageView 上。
 */
public class ImageLoader {

	/**
	 * LruCache counts entries by default, so this holds at most 60 bitmaps whatever their byte
	 * size.
	 */
	private static LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(60);
	/** 每个 ImageView 最后要显示的地址：列表行被复用时，旧的图片到了不再显示 */
	private static Map<ImageView, String> views = new WeakHashMap<ImageView, String>();

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before the cache check, so an older download still running for this view sees
		// the mismatch and does not overwrite the newer image.
		views.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// The thread pool lets downloads run in parallel. The same URL requested twice before it
		// is cached is downloaded twice.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					InputStream in = new URL(url).openStream();
					try {
						return BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					// Any failure, including a decode that yields null, caches nothing and leaves
					// the view's current image.
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (result != null) {
					cache.put(url, result);
					// The result is cached even when the view has moved on, so the next request
					// for this URL is served at once.
					if (url.equals(views.get(imageView))) {
						imageView.setImageBitmap(result);
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
