package unnamed;

import android.app.Application;

/** Stand-in for a start-up SDK hook: with(app).start() does nothing. */
public class AppInitializer {
    public static AppInitializer with(Application app) {
        return new AppInitializer();
    }

    public void start() {
    }
}
