package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

/** Stand-in for the app-indexing service's AppIndex: its API and AppIndexApi, whose calls do nothing. */
public class AppIndex {
    public static final AppIndex API = new AppIndex();
    public static final AppIndex AppIndexApi = API;

    public void start(GoogleApiClient client, Action action) {
    }

    public void end(GoogleApiClient client, Action action) {
    }
}
