// Stand-in for the JPush SDK (push service): the SDK's base Activity, here a plain Activity.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
