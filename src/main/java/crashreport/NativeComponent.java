package crashreport;

/** Crashlytics' native crash component. */
public interface NativeComponent {
}
