package webview;

/** Finds where the Flutter assets lie among the app's assets. */
public class FlutterAssets {
    /**
     * For example, "a.html" gives "flutter_assets/a.html".
     */
    public String lookupAssetPath(String name) {
        return "flutter_assets/" + name;
    }
}
