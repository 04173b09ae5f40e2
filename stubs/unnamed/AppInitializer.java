// Stand-in for a start-up SDK hook: with(app).start() does nothing.
package unnamed;

import android.app.Application;

public class AppInitializer {
    public static AppInitializer with(Application app) {
        return new AppInitializer();
    }

    public void start() {
    }
}
