package unnamed;

import android.app.ActionBar;
import android.app.Activity;

/** Base of the screens: the framework Activity, whose action bar the screens reach as getSupportActionBar(). */
public class BaseActivity extends Activity {

	public ActionBar getSupportActionBar() {
		return getActionBar();
	}
}
