package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Stand-in for a ShareSDK platform: share() reports success to the listener.
 */
public class Platform {
	private PlatformActionListener l;

	public void setPlatformActionListener(PlatformActionListener l) {
		this.l = l;
	}

	public void share(ShareParams sp) {
		// 9 is the share action
		if (l != null)
			l.onComplete(this, 9, new HashMap<String, Object>());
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
