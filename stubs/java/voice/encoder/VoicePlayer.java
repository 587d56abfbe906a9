// Stand-in for the vendor sound-wave Wi-Fi setup SDK: the tone player. It makes no sound.
package voice.encoder;

/**
 * play() takes the tone sequence from DataEncoder and reports start and end to the listener at
 * once, on the calling thread; no audio is written, so the carrier frequencies are not needed.
 */
public class VoicePlayer {
    private VoicePlayerListener mListener;

    public void setFreqs(int[] freqs) {
        // no sound is made, so the carriers are not kept
    }

    public void setListener(VoicePlayerListener listener) {
        mListener = listener;
    }

    /**
     * On a speaker: times rounds of data, muteInterval ms apart. Here one start and one end.
     */
    public void play(String data, int times, int muteInterval) {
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
}
