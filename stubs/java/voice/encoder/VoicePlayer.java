// Stand-in for the vendor sound-wave Wi-Fi setup SDK: the tone player. It makes no sound; what it
// is given to play is kept, as a speaker would have sounded it, and can be read back.
package voice.encoder;

import java.util.ArrayList;
import java.util.List;

/**
 * play() takes the tone sequence from DataEncoder and reports start and end to the listener at
 * once, on the calling thread; no audio is written.
 */
public class VoicePlayer {
    /** Every tone sequence any player played, oldest first. */
    private static final List<String> sPlayed = new ArrayList<>();
    private static int[] sFreqs;
    private VoicePlayerListener mListener;

    /** The carrier frequencies, one per tone index. */
    public void setFreqs(int[] freqs) {
        sFreqs = freqs.clone();
    }

    public void setListener(VoicePlayerListener listener) {
        mListener = listener;
    }

    /**
     * On a speaker: times rounds of data, muteInterval ms apart. Here one start and one end.
     */
    public void play(String data, int times, int muteInterval) {
        synchronized (sPlayed) {
            sPlayed.add(data);
        }
        if (mListener != null) {
            mListener.onPlayStart(this);
        }
        if (mListener != null) {
            mListener.onPlayEnd(this);
        }
    }

    /**
     * play() has finished before it returns, so nothing is left to stop.
     */
    public void stop() {
    }

    /** The tone sequences played so far, oldest first. */
    public static List<String> played() {
        synchronized (sPlayed) {
            return new ArrayList<>(sPlayed);
        }
    }

    /** The carriers of the last setFreqs, or null. */
    public static int[] freqs() {
        return sFreqs;
    }
}
