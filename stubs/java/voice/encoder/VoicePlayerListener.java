// Stand-in for the vendor sound-wave Wi-Fi setup SDK: start/end callbacks of the tone player.
package voice.encoder;

public interface VoicePlayerListener {
    void onPlayStart(VoicePlayer player);

    void onPlayEnd(VoicePlayer player);
}
