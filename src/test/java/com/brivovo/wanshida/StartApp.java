/*
 * Runs under Robolectric against the StubServer from AppRun.server(). It launches OriginActivity,
 * applies AppRun.follow to it twice, and prints the class name and visible texts of the screen
 * reached. When that screen is WelcomeActivity, it clicks welcome_imgbtn, follows once more and
 * prints the next screen.
 */
package com.brivovo.wanshida;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivovo.wanshida.activity.OriginActivity;
import com.brivovo.wanshida.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: launches the launcher activity and prints the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		AppRun.server();
		Activity screen = AppRun.follow(AppRun.launch(OriginActivity.class, null));
		screen = AppRun.follow(screen);
		print(screen);
		// Only the guide screen is clicked through; any other screen is printed once and the run
		// ends.
		if (screen instanceof WelcomeActivity) {
			screen.findViewById(R.id.welcome_imgbtn).performClick();
			screen = AppRun.follow(screen);
			AppRun.settle(() -> false);
			print(screen);
		}
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getName());
		texts(screen.getWindow().getDecorView());
	}

	private static void texts(View view) {
		// An invisible or gone view hides its whole subtree, so returning here also skips all its
		// children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Button and EditText extend TextView, so their labels print too; empty texts are left
		// out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("   " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i));
	}
}
