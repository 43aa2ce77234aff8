/**
 * Holds fixed classpath paths for the music tracks and sound effects, indexed from zero in array
 * order. SoundManager uses the counts to bound its loading loops and the paths to open each
 * resource.
 */
final class SoundResources {
    public final static String[] musicPaths = {
        "/theme.mid",
    };
    public final static String[] effectPaths = {
        "/nav.amr",
        "/select.amr",
        "/strip.amr",
        "/win.amr"
    };

    public SoundResources() {
    }

    public static String getEffectPath(int index) {
        return effectPaths[index];
    }

    public static int getEffectCount() {
        return effectPaths.length;
    }

    public static int getMusicCount() {
        return musicPaths.length;
    }

    public static String getMusicPath(int musicIndex) {
        return musicPaths[musicIndex];
    }
}
