/*
 * Checks SoundManager against the silent media stub in two ways: its idle flag right after a call,
 * and the count of "Playing <type>" lines the stub prints once per pass, captured from System.out.
 * Timed tests sleep so the stub's threads can finish or repeat passes before counting.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// The media stand-in prints a line a pass: the log tells what a handset would have sounded.
public final class SoundManagerTest {
    private final PrintStream console = System.out;
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private final SoundManager sounds = new SoundManager();

    @Before
    public void load() {
        // Autoflush puts each stub line into log at once, so a count taken after a sleep sees
        // every pass begun so far.
        System.setOut(new PrintStream(log, true));
        sounds.setResources(new SoundResources());
        sounds.loadAll();
    }

    @After
    public void stop() {
        // Stopping before the console comes back keeps a still-running pass from printing after
        // the test.
        sounds.stopAll();
        System.setOut(console);
    }

    private int passes(String type) {
        // The -1 limit keeps trailing empty pieces, so a match at the very end still counts: a log
        // holding two passes splits into three pieces, giving 2.
        return log.toString().split("Playing " + type, -1).length - 1;
    }

    @Test
    public void loadAllLoadsEverySoundAndLogsTheOnesItCannot() {
        for (int i = 0; i < SoundResources.getEffectCount(); i++) {
            sounds.playEffect(i);
            assertFalse(sounds.idle);
            sounds.stopAll();
        }
        assertFalse(log.toString().contains("Failed"));

        // effectPaths is static and shared, so it is put back before the asserts, which could
        // otherwise fail and leave later tests loading the wrong files.
        SoundResources.effectPaths[1] = "/missing.amr";
        SoundResources.effectPaths[2] = "/strip.ogg";
        SoundManager partial = new SoundManager();
        partial.loadAll();
        SoundResources.effectPaths[1] = "/select.amr";
        SoundResources.effectPaths[2] = "/strip.amr";
        assertTrue(log.toString().contains("Failed to load: /missing.amr"));
        assertTrue(log.toString().contains("Failed to load: /strip.ogg"));
        // Effect 3 still plays even though two loads failed.
        partial.playEffect(3);
        assertFalse(partial.idle);
        partial.stopAll();
    }

    @Test
    public void playEffectPlaysOneSoundAtATime() throws Exception {
        sounds.playEffect(-1);
        assertTrue(sounds.idle);
        sounds.playEffect(0);
        assertFalse(sounds.idle);
        // Effect 1 comes while effect 0 still sounds and starts no pass of its own, so only one
        // AMR pass is logged.
        sounds.playEffect(1);
        Thread.sleep(400);
        assertTrue(sounds.idle);
        assertEquals(1, passes("audio/amr"));
    }

    @Test
    public void playMusicLoopsOnlyForMinusOne() throws Exception {
        sounds.playMusic(1, -1);
        sounds.playMusic(0, 3);
        Thread.sleep(1500);
        // One MIDI pass for both calls above within 1.5 s; the -1 call below must add two more in
        // the next 1.5 s.
        assertEquals(1, passes("audio/midi"));
        sounds.playMusic(0, -1);
        Thread.sleep(1500);
        assertEquals(3, passes("audio/midi"));
    }

    @Test
    public void playMusicCutsOffAPlayingEffect() throws Exception {
        sounds.playEffect(0);
        sounds.playMusic(0, 1);
        // Past the effect's end, which would have set idle.
        Thread.sleep(400);
        assertFalse(sounds.idle);
    }

    @Test
    public void setEnabledSilencesAndRestoresPlay() {
        sounds.playMusic(0, -1);
        sounds.setEnabled(false);
        assertTrue(sounds.idle);
        sounds.playEffect(0);
        sounds.playMusic(0, -1);
        assertTrue(sounds.idle);
        sounds.setEnabled(true);
        sounds.playEffect(0);
        assertFalse(sounds.idle);
    }

    @Test
    public void stopAllAndStopMusicEndThePlay() throws Exception {
        sounds.playEffect(0);
        sounds.stopAll();
        assertTrue(sounds.idle);
        sounds.playMusic(0, -1);
        sounds.stopMusic();
        assertTrue(sounds.idle);
        Thread.sleep(1200);
        assertEquals(1, passes("audio/midi"));
    }

    @Test
    public void midletLoopsTheThemeUntilPaused() throws Exception {
        SoundMidlet midlet = new SoundMidlet();
        midlet.startApp();
        Thread.sleep(1500);
        midlet.pauseApp();
        Thread.sleep(1000);
        assertFalse(log.toString().contains("Failed"));
        // The midlet's own manager logs into the same capture: two theme passes before the pause
        // and none in the second after it.
        assertEquals(2, passes("audio/midi"));
    }
}
