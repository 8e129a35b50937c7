package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Stand-in for a ShareSDK platform: share() reports to the listener on a thread of its own, as the SDK does, the outcome
 * the setting csc.share.result names: "complete" (the default), "error" or "cancel" (the user backed out).
 */
public class Platform {
	private final String name;
	private PlatformActionListener l;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		this.l = l;
	}

	public void share(ShareParams sp) {
		final String result = System.getProperty("csc.share.result", "complete");
		System.out.println(name + " share " + sp + ": " + result);
		new Thread() {
			public void run() {
				// 9 is the share action
				if (result.equals("error")) {
					l.onError(Platform.this, 9, new Exception("share failed"));
				} else if (result.equals("cancel")) {
					l.onCancel(Platform.this, 9);
				} else {
					l.onComplete(Platform.this, 9, new HashMap<String, Object>());
				}
			}
		}.start();
	}

	public static class ShareParams extends HashMap<String, Object> {
		public void setText(String s) {
			put("text", s);
		}

		public void setTitle(String s) {
			put("title", s);
		}

		public void setTitleUrl(String s) {
			put("titleUrl", s);
		}

		public void setSite(String s) {
			put("site", s);
		}

		public void setSiteUrl(String s) {
			put("siteUrl", s);
		}

		public void setUrl(String s) {
			put("url", s);
		}

		public void setImageData(Bitmap b) {
			put("imageData", b);
		}

		public void setShareType(int t) {
			put("shareType", t);
		}
	}
}
