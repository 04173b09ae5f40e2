/*
 * newAction ignores its arguments, unlike the library.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

/** Stand-in for the app-indexing service's Action. */
public class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    public static Action newAction(String type, String title, Uri webUrl, Uri appUri) {
        return new Action();
    }
}
