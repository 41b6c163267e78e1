package launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Map;

/** The url_launcher plugin: opens urls from the attached activity. */
public class LauncherPlugin {
    /** Null while no activity is attached. */
    public Activity activity;

    public LauncherPlugin(Activity activity) {
        this.activity = activity;
    }

    public static Bundle toHeaderBundle(Map<?, ?> headers) {
        Bundle bundle = new Bundle();
        for (Map.Entry<?, ?> header : headers.entrySet()) {
            // Each key and value is cast to String, so any other type throws ClassCastException.
            bundle.putString((String) header.getKey(), (String) header.getValue());
        }
        return bundle;
    }

    /**
     * openUrlInApp: a custom tab when allowed and no headers are asked for (a tab cannot send
     * them), else a plain view of the url with its headers. Answers whether an app opened it.
     */
    public Boolean open(String url, Boolean allowCustomTab, LauncherMessages.Options options,
            LauncherMessages.Settings settings) {
        // Checked first, so nothing is parsed or built without an activity.
        if (activity == null) {
            throw new LauncherMessages.MissingActivityError();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .putExtra("com.android.browser.headers", toHeaderBundle(options.headers));
        if (allowCustomTab && options.headers.isEmpty()) {
            // The session extra, even when null, is what asks for a custom tab; title visibility
            // is 1 to show and 0 to hide.
            intent.putExtra("android.support.customtabs.extra.SESSION", (Bundle) null)
                    .putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", settings.showTitle ? 1 : 0);
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // When no app can handle the intent the answer is false rather than a throw.
            return false;
        }
    }
}
