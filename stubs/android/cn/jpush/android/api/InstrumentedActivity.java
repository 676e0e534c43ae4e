package cn.jpush.android.api;

import android.app.Activity;

/**
 * Stand-in for the JPush SDK's InstrumentedActivity (the SDK is not served): a plain Activity.
 */
public class InstrumentedActivity extends Activity {
}
