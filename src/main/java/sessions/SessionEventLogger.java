package sessions;

import core.AppInstance;

/** Logs an app's session events; CallbackRouter's apply turns each event into its bytes. */
public final class SessionEventLogger {
    public final AppInstance app;

    /**
     * The app is fixed at construction; every event is logged for it.
     */
    public SessionEventLogger(AppInstance app) {
        this.app = app;
    }
}
