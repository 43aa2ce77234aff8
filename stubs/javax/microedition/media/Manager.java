/*
 * Reads all of the stream only to time a silent Player by the media's length.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Stands in for the handset's media system (JSR-135), which MicroEmulator lacks for AMR: it reads
 * the media for its length and makes no sound.
 */
public final class Manager {
    // Bytes after an AMR-NB frame's first byte, by the mode in bits 3 to 6 of that byte.
    private static final int[] AMR_FRAME_SIZES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 6, 5, 5, 0, 0, 0, 0};

    public static Player createPlayer(InputStream stream, String type) throws Exception {
        if (stream == null) {
            throw new IllegalArgumentException("stream is null");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = stream.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        byte[] data = out.toByteArray();

        long lengthMs;
        if (type.equals("audio/amr")) {
            if (!new String(data, 0, Math.min(6, data.length), "ISO-8859-1").equals("#!AMR\n")) {
                throw new IOException("not AMR-NB");
            }
            int frames = 0;
            int offset = 6;
            while (offset < data.length) {
                offset += 1 + AMR_FRAME_SIZES[(data[offset] >> 3) & 15];
                frames++;
            }
            if (offset > data.length) {
                throw new IOException("AMR frame cut short");
            }
            lengthMs = frames * 20L;
        } else if (type.equals("audio/midi")) {
            lengthMs = MidiSystem.getSequence(new ByteArrayInputStream(data)).getMicrosecondLength() / 1000;
        } else if (type.equals("audio/x-wav")) {
            AudioInputStream audio = AudioSystem.getAudioInputStream(new ByteArrayInputStream(data));
            lengthMs = (long) (audio.getFrameLength() * 1000 / audio.getFormat().getFrameRate());
        } else {
            // Unlike JSR-135, which throws MediaException for a type it cannot play, this stub
            // throws IOException.
            throw new IOException("unsupported type " + type);
        }
        return new Player(type, lengthMs);
    }
}
