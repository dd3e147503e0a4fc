// Stand-in for the ZaltaVan Clay SDK: its logger, handed on to Android's.
package com.zaltavan.clay.utils;

public class Log {

	public static int v(String tag, String msg) {
		return android.util.Log.v(tag, msg);
	}
}
