// Stand-in for the credentials library's hidden activity, which reports results to a ResultReceiver.
package androidx.credentials.playservices;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

public class HiddenActivity extends Activity {
    public ResultReceiver resultReceiver;

    /** Sends a failure of the given type to the receiver and closes. */
    public void sendFailure(ResultReceiver receiver, String type, String message) {
        Bundle failure = new Bundle();
        failure.putBoolean("failure", true);
        failure.putString("type", type);
        failure.putString("message", message);
        receiver.send(RESULT_CANCELED, failure);
        finish();
    }
}
