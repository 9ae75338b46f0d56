package com.brivovo.wanshida;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.storage.MySharedPrefsAccesser;
import com.brivovo.wanshida.stubserver.StubServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Runs the app as its host would: one replacement server, the main looper, the activities it starts. */
public final class AppRun {

	private static StubServer server;

	private AppRun() {
	}

	/**
	 * The replacement server on the port the app's url_head names, fresh state for each caller,
	 * and the app's process state as a new process has it.
	 */
	public static synchronized StubServer server() throws Exception {
		Field prefs = MySharedPrefsAccesser.class.getDeclaredField("mSP");
		prefs.setAccessible(true);
		prefs.set(null, null);
		Utility.currentUser = null;
		if (server != null)
			server.stop();
		server = StubServer.start(18080);
		return server;
	}

	/** Runs the main looper and its clock, letting background threads answer, until done or 10 s have passed. */
	public static boolean settle(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean())
				return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Waits for the next activity that from starts and creates it as the system would. */
	public static Activity follow(Activity from) throws Exception {
		Intent[] next = new Intent[1];
		if (!settle(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null))
			throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
		Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}
}
