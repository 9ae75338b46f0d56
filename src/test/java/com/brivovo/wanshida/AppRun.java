/*
 * Drives the whole app inside Robolectric against a local stub server, for the UI tests. server()
 * resets the app's static state and the device, then starts a fresh server. The tests then open
 * screens with launch, mainTabs or follow. Every wait goes through settle, which advances the main
 * looper, starts requested services and destroys finished activities. The static lists of service
 * and activity controllers are shared by all these calls and are cleared by server(), so server()
 * must run first in each test.
 */
package com.brivovo.wanshida;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.brivovo.wanshida.activity.LoginActivity;
import com.brivovo.wanshida.activity.MainTabFragment;
import com.brivovo.wanshida.activity.MenuFilialeInfoActivity;
import com.brivovo.wanshida.activity.OriginActivity;
import com.brivovo.wanshida.alertdialog.CustomProgressDialog;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.storage.MySharedPrefsAccesser;
import com.brivovo.wanshida.stubserver.StubServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Runs the app as its host would: one replacement server, the main looper, the activities it starts. */
public final class AppRun {

	/**
	 * Kept across tests so the next server() call can drain and stop it before binding the same
	 * port again.
	 */
	private static StubServer server;
	private static final List<ServiceController<?>> services = new ArrayList<>();
	/**
	 * Every activity that launch() built. settle destroys those that finish, and server() drops
	 * the rest, so one test's screens are not torn down by the next.
	 */
	private static final List<ActivityController<?>> activities = new ArrayList<>();

	static {
		// As on Android, URL.getContent() gives the body's stream, not a desktop image source.
		try {
			// The factory can be set only once per JVM, and a second set throws an Error, which
			// the catch swallows. The first handler therefore serves every test class in the run.
			URLConnection.setContentHandlerFactory(mime -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
		}
	}

	private AppRun() {
	}

	/**
	 * The replacement server on the port the app's url_head names, fresh state for each caller,
	 * the app's process state as a new process has it, and a device with an IMEI and an SD card.
	 */
	public static synchronized StubServer server() throws Exception {
		// Dropped first so that the quiet() below does not pause or destroy the previous test's
		// activities.
		activities.clear();
		if (server != null)
			quiet();
		TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf(phone).setDeviceId("860000000000001");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Destroyed before the main looper idles, so work they post runs now rather than inside
		// the next test.
		for (ServiceController<?> service : services)
			service.destroy();
		services.clear();
		shadowOf(Looper.getMainLooper()).idle();
		// Clearing the cached preferences field makes the next access load them again, as a new
		// process would.
		Field prefs = MySharedPrefsAccesser.class.getDeclaredField("mSP");
		prefs.setAccessible(true);
		prefs.set(null, null);
		Utility.currentUser = null;
		Utility.closeProgressDialog();
		MenuFilialeInfoActivity.myLat = MenuFilialeInfoActivity.myLng = 0;
		if (server != null)
			server.stop();
		// The port is fixed because the app's url_head names it, and a second server can bind it
		// only after the stop above.
		server = StubServer.start(18080);
		return server;
	}

	/** Runs the main looper and its clock, the services the app starts and the end of finished activities, letting background threads answer, until done or 10 s have passed. */
	public static boolean settle(BooleanSupplier done) {
		// The deadline uses wall-clock time because background threads answer in real time; the
		// looper's clock is advanced separately below.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Each pass moves the looper's clock 20 ms, so postDelayed work comes due as the loop
			// runs.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// Iterates over a copy because finished activities are removed. remove() returning
			// true makes sure each controller is torn down only once.
			for (ActivityController<?> activity : new ArrayList<>(activities))
				if (activity.get().isFinishing() && activities.remove(activity))
					activity.pause().stop().destroy();
			// Takes at most one started service per pass and creates it with start id 1. A service
			// started later is picked up on a later pass.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (started != null)
				services.add(Robolectric.buildService(serviceClass(started), started).create().startCommand(0, 1));
			if (done.getAsBoolean())
				return true;
			try {
				// This real-time pause gives background threads time to answer between passes.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as if it had timed out.
				return false;
			}
		}
		return false;
	}

	private static Class<? extends Service> serviceClass(Intent intent) {
		try {
			// Relies on the intent naming its component class.
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the answers to the requests made so far reach the app: until no request came for 300 ms. */
	public static void quiet() {
		// last[0] is the time the request count last changed and last[1] is that count. Starting
		// the count at -1 makes the first pass record the time. Example: requests at 0 ms and 120
		// ms and none after end the wait a little after 420 ms.
		long[] last = { 0, -1 };
		settle(() -> {
			int n = server.requests().size();
			if (n != last[1]) {
				last[1] = n;
				last[0] = System.currentTimeMillis();
			}
			return System.currentTimeMillis() - last[0] > 300;
		});
	}

	/** Waits until no progress dialog of the app shows. */
	public static void idle() {
		settle(() -> {
			// Dismissed dialogs stay in the shown list, so only those still showing keep the wait
			// going.
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof CustomProgressDialog && d.isShowing())
					return false;
			return true;
		});
	}

	/** Hands the result of the finished child back to the parent that started it, as the system does. */
	public static void back(Activity parent, Activity child) {
		// Gives the child 10 s to finish; otherwise the test fails with its name.
		if (!settle(child::isFinishing))
			throw new AssertionError(child.getClass().getSimpleName() + " did not finish");
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		// One pass, so work that onActivityResult posts runs before the caller checks the parent.
		settle(() -> true);
	}

	/** The text that view id of a shows. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types text into view id of a. */
	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Starts the app as a new user does: launcher, start screen, guide pages, main tabs. */
	public static MainTabFragment mainTabs() throws Exception {
		// The launcher screen starts one activity, which starts the guide; the guide's button then
		// opens the main tabs.
		Activity guide = follow(follow(launch(OriginActivity.class, null)));
		guide.findViewById(R.id.welcome_imgbtn).performClick();
		return (MainTabFragment) follow(guide);
	}

	/** Logs in on the login screen; the user is then the app's current user. */
	public static LoginActivity logIn(String user, String password) {
		LoginActivity login = launch(LoginActivity.class, null);
		type(login, R.id.login_email, user);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.login_loginbtn).performClick();
		// A failed login leaves the screen open, and this wait then ends after 10 s without
		// failing.
		settle(login::isFinishing);
		return login;
	}

	/** Waits for the next activity that from starts and creates it as the system would. */
	public static Activity follow(Activity from) throws Exception {
		Intent[] next = new Intent[1];
		// The lambda keeps the intent it reads, because getNextStartedActivity consumes it.
		if (!settle(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null))
			throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
		Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
		return launch(type, next[0]);
	}

	/** Creates the activity as the system does; it is destroyed once it finishes. */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, postCreate, resume and visible.
		ActivityController<T> activity = Robolectric.buildActivity(type, intent).setup();
		activities.add(activity);
		return activity.get();
	}
}
