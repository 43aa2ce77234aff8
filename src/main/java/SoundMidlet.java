import javax.microedition.midlet.MIDlet;

/**
 * What the handset starts: it sets the sound module going with the theme looping.
 */
public final class SoundMidlet extends MIDlet {
    final SoundManager soundManager = new SoundManager();

    protected void startApp() {
        soundManager.setResources(new SoundResources());
        soundManager.loadAll();
        soundManager.playMusic(0, -1);
    }

    protected void pauseApp() {
        soundManager.stopAll();
    }

    protected void destroyApp(boolean unconditional) {
        soundManager.stopAll();
    }
}
