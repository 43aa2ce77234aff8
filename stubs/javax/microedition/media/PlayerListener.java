package javax.microedition.media;

/**
 * Stands in for the handset's media system (JSR-135), which MicroEmulator lacks for AMR.
 */
public interface PlayerListener {
    String STOPPED = "stopped";
    String END_OF_MEDIA = "endOfMedia";

    void playerUpdate(Player player, String event, Object eventData);
}
