package app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.dispatch.PluginRegistrant;

import messaging.DartMessenger;

import signin.SignInPlugin;

/** What the Android host starts: it makes the engine's messenger and registers every plugin on it. */
public class MainActivity extends Activity {
    /** Public so the Dart side can send through it. */
    public DartMessenger messenger;
    /** Takes the results of the activities that google_sign_in starts. */
    private SignInPlugin.Delegate signInDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messenger = new DartMessenger();
        // The delegate is kept so activity results reach google_sign_in. onCreate runs before
        // onActivityResult, so it is set by the time results arrive.
        signInDelegate = PluginRegistrant.registerWith(messenger, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        signInDelegate.onActivityResult(requestCode, resultCode, data);
    }
}
