/*
 * Provides a process-wide EventBus that has the EventLogBuffer singleton subscribed, plus static
 * debug helpers that post log text to that bus and also write it through Ulog. The buffer is
 * registered once, inside the lock, at the moment the bus is first created.
 */
package com.cyrenex.android.common.eventbus;

import android.text.TextUtils;

import com.cyrenex.android.common.util.Ulog;
import org.greenrobot.eventbus.EventBus;

import java.io.PrintWriter;
import java.io.StringWriter;

public class PopEventBus extends EventBus {
	private static PopEventBus defaultInstance;

	private PopEventBus() {
	}

	public static PopEventBus getDefault() {
		if (defaultInstance == null) {
			synchronized(PopEventBus.class) {
				if (defaultInstance == null) {
					defaultInstance = new PopEventBus();
					defaultInstance.register(EventLogBuffer.getInstance());
				}
			}
		}

		return defaultInstance;
	}

	public static void debug(String msg) {
		debug(msg, null);
	}

	public static void debug(Throwable e) {
		debug(null, e);
	}

	public static void debug(String msg, Throwable e) {
		// Builds the text as the message plus a newline, then the full stack trace; with neither,
		// an empty string is posted, which EventLogBuffer ignores.
		StringBuilder s = new StringBuilder();
		if (!TextUtils.isEmpty(msg)) {
			s.append(msg).append("\n");
		}

		if (e != null) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			s.append(sw.toString());
		}

		getDefault().post(new MessageEvent(1, s.toString()));
		if (e == null) {
			Ulog.i("PopEventBus", msg);
		} else {
			Ulog.e("PopEventBus", msg, e);
		}

	}
}
