package unnamed;

import android.content.Context;

/** Stand-in for a multidex installer: nothing is left to install on a runtime that loads every dex itself. */
public class DexInstaller {
    public static void install(Context context) {
    }
}
