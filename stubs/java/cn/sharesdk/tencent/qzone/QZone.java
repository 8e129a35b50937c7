package cn.sharesdk.tencent.qzone;

/**
 * Stand-in for ShareSDK's QZone platform name.
 */
public class QZone {
	public static final String NAME = "QZone";
}
