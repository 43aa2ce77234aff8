package javax.microedition.media;

import java.util.Vector;

/**
 * Stands in for a player of the handset's media system (JSR-135): each pass waits out the media's
 * length on a thread of its own, in silence, and posts the events a handset would.
 */
public final class Player {
    private final String type;
    private final long lengthMs;
    private final Vector listeners = new Vector();
    private int loopCount = 1;
    private Thread playing;

    Player(String type, long lengthMs) {
        this.type = type;
        this.lengthMs = lengthMs;
    }

    public void addPlayerListener(PlayerListener listener) {
        listeners.addElement(listener);
    }

    public void realize() {
    }

    public void prefetch() {
    }

    public void setLoopCount(int count) {
        loopCount = count;
    }

    public synchronized void start() {
        if (playing != null) {
            return;
        }
        // Each pass is logged under the lock as it begins, so a stopped player logs no more.
        logPass();
        playing = new Thread() {
            public void run() {
                play(this);
            }
        };
        playing.start();
    }

    private void play(Thread thread) {
        for (int pass = 1; loopCount == -1 || pass <= loopCount; pass++) {
            try {
                Thread.sleep(lengthMs);
            } catch (InterruptedException e) {
                return;
            }
            // Checked under the lock so that a pass stopped at its end posts STOPPED alone.
            synchronized (this) {
                if (playing != thread) {
                    return;
                }
                if (pass == loopCount) {
                    playing = null;
                } else {
                    logPass();
                }
            }
            post(PlayerListener.END_OF_MEDIA);
        }
    }

    private void logPass() {
        System.out.println("Playing " + type + " for " + lengthMs + " ms");
    }

    public void stop() {
        synchronized (this) {
            if (playing == null) {
                return;
            }
            playing.interrupt();
            playing = null;
        }
        post(PlayerListener.STOPPED);
    }

    public void deallocate() {
        stop();
    }

    private void post(String event) {
        for (int i = 0; i < listeners.size(); i++) {
            ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, null);
        }
    }
}
