package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's result listener.
 */
public interface PlatformActionListener {
	void onComplete(Platform p, int action, HashMap<String, Object> res);

	void onError(Platform p, int action, Throwable t);

	void onCancel(Platform p, int action);
}
