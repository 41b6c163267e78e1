// Stand-in for ActionCodeSettings: where an email action link leads.
package com.google.firebase.auth;

public class ActionCodeSettings {
    public final String url;
    public final boolean handleCodeInApp;

    public ActionCodeSettings(String url, boolean handleCodeInApp) {
        this.url = url;
        this.handleCodeInApp = handleCodeInApp;
    }
}
