package app;

import android.app.Activity;
import android.os.Bundle;

import app.dispatch.PluginRegistrant;

import messaging.DartMessenger;

/** What the Android host starts: it makes the engine's messenger and registers every plugin on it. */
public class MainActivity extends Activity {
    /** Public so the Dart side can send through it. */
    public DartMessenger messenger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messenger = new DartMessenger();
        PluginRegistrant.registerWith(messenger, this);
    }
}
