/*
 * Exposes static native calls that load a watermark bitmap and release it.
 */
package app.ntv;

import android.graphics.Bitmap;

public class NativeLibWatermark {
	/**
	 * 加载水印资源
	 */
	public static native boolean load(Bitmap bmp);
	/**
	 * 释放资源
	 */
	public static native void release();
}
