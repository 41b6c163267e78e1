package paths;

import android.content.Context;

/** The path_provider plugin: its paths come from this context. */
public class PathProviderImpl {
    public final Context context;

    /**
     * The context is kept exactly as given.
     */
    public PathProviderImpl(Context context) {
        this.context = context;
    }
}
