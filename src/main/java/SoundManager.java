/*
 * Plays sound effects and one music track through MIDP media players. Each effect has its own
 * slot, and all music shares one player. loadAll creates and realizes players from the paths in
 * SoundResources, then stops everything. Play calls prefetch and start, and each player reports
 * STOPPED or END_OF_MEDIA back to playerUpdate. A single idle flag gates all playback, so nothing
 * starts while something is marked playing, and the enabled flag silences everything.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class SoundManager implements PlayerListener {
    public final void setResources(SoundResources soundResources) {
        this.resources = soundResources;
    }

    /**
     * Must run before any play call. Slots that fail to load stay null and are skipped later, and
     * the final stopAll leaves idle true when a track loaded.
     */
    public final void loadAll() {
        for (int i = 0; i < SoundResources.getEffectCount(); i++) {
            loadEffect(i);
        }
        for (int i = 0; i < SoundResources.getMusicCount(); i++) {
            loadMusic(i);
        }

        stopAll();
    }

    private void loadEffect(int effectIndex) {
        String filePath = SoundResources.getEffectPath(effectIndex);

        System.out.println("Trying to load " + filePath);

        try {
            InputStream inputStream = getClass().getResourceAsStream(filePath);

            // A path with none of these extensions leaves the slot null, so the listener call
            // below throws and the catch logs the failure.
            if (filePath.endsWith(".wav")) {
                players[effectIndex] = Manager.createPlayer(inputStream, "audio/x-wav");
            } else if (filePath.endsWith(".amr")) {
                players[effectIndex] = Manager.createPlayer(inputStream, "audio/amr");
            } else if (filePath.endsWith(".mid")) {
                players[effectIndex] = Manager.createPlayer(inputStream, "audio/midi");
            }

            players[effectIndex].addPlayerListener(this);
            players[effectIndex].realize();
        } catch (Exception e) {
            System.out.println("Failed to load: " + filePath + " - " + e);
        }
    }

    /**
     * Every track is loaded into the same musicPlayer, so after loadAll it holds the last path in
     * musicPaths.
     */
    private void loadMusic(int musicIndex) {
        String filePath = SoundResources.getMusicPath(musicIndex);

        try {
            InputStream inputStream = getClass().getResourceAsStream(filePath);

            if (filePath.endsWith(".mid")) {
                musicPlayer = Manager.createPlayer(inputStream, "audio/midi");
            }

            musicPlayer.addPlayerListener(this);
            musicPlayer.realize();
        } catch (Exception e) {
            System.out.println("Failed to load: " + filePath + " - " + e);
        }
    }

    /**
     * Stopping first means disabling cuts off any current sound; enabling again does not resume
     * it.
     */
    public final void setEnabled(boolean enabled) {
        stopAll();
        this.enabled = enabled;
    }

    public final void playEffect(int effectIndex) {
        startEffect(effectIndex);
    }

    private void startEffect(int effectIndex) {
        // An effect is dropped, not queued, while anything is playing; -1 means no effect.
        if (!idle || !enabled || (effectIndex == -1)) {
            return;
        }

        try {
            if (players[effectIndex] == null) {
                return;
            }

            players[effectIndex].prefetch();

            // Lets playerUpdate deallocate this player when it finishes. Set before start, since a
            // very short effect can end, and reset idle, before start returns.
            playingIndex = effectIndex;

            idle = false;
            players[effectIndex].start();
        } catch (Exception e) {
            idle = true;
            System.out.println("playSound(" + effectIndex + ") error: " + e);
        }
    }

    private void stopEffect(int effectIndex) {
        if (players[effectIndex] == null) {
            return;
        }
        try {
            // Cleared before stop, so the STOPPED event that follows does not deallocate this
            // player a second time.
            playingIndex = -1;
            players[effectIndex].stop();
            players[effectIndex].deallocate();
        } catch (Exception e) {
        }
    }

    public final void stopAll() {
        // Unused slots are null and skipped.
        for (int i = 0; i < players.length; i++) {
            stopEffect(i);
        }

        stopMusic();
    }

    // A loop count of -1 makes the music repeat indefinitely
    public final void playMusic(int musicIndex, int musicLoopCount) {
        // Any other count, such as 3, plays once, because only whether it equals -1 is passed on.
        startMusic(musicIndex, (musicLoopCount == -1));
    }

    private void startMusic(int musicIndex, boolean loop) {
        // When musicPlayer exists, stopMusic resets idle here, so a new track replaces whatever
        // was playing, effects included.
        stopAll();

        // The index is used only for this range check; playback always uses musicPlayer.
        if (!idle || (!enabled) || (musicIndex == -1) || (musicIndex >= SoundResources.getMusicCount())) {
            return;
        }

        try {
            if (musicPlayer == null) {
                return;
            }

            musicPlayer.prefetch();

            if (loop) {
                musicPlayer.setLoopCount(-1);
            } else {
                musicPlayer.setLoopCount(1);
            }

            musicPlayer.start();

            // idle turns false only after start succeeds, so a failure leaves playback open.
            idle = false;
        } catch (Exception e) {
            System.out.println(e);
        }
    }


    public final void stopMusic() {
        if (musicPlayer != null) {
            try {
                idle = true;

                musicPlayer.stop();
                musicPlayer.deallocate();
            } catch (Exception e) {
            }
        }
    }







    private Player[] players = new Player[16];
    SoundResources resources;
    private Player musicPlayer;

    public boolean idle = true;
    private boolean enabled = true;

    /**
     * Index of the effect whose end should deallocate its player, or -1. Being static, it is
     * shared by every SoundManager.
     */
    private static int playingIndex = -1;

    public final void playerUpdate(Player player, String event, Object eventData) {
        // Either event means the current sound ended, so playback is allowed again. Only a tracked
        // effect is deallocated here; music is released by stopMusic.
        if (event == PlayerListener.STOPPED || event == PlayerListener.END_OF_MEDIA) {
            idle = true;

            if (playingIndex != -1) {
                players[playingIndex].deallocate();
                playingIndex = -1;
            }
        }
    }
}
