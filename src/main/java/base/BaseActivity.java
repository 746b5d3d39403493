package base;

import android.app.Activity;

/**
 * The activity that the app's screens outside the launcher build on. It adds nothing to Activity
 * yet.
 */
public class BaseActivity extends Activity {
}
