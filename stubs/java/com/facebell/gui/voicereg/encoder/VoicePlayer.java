// Stand-in for the vendor sound-wave Wi-Fi setup SDK (second package name of the same SDK): the tone player.
package com.facebell.gui.voicereg.encoder;

/**
 * Plays like voice.encoder.VoicePlayer and reports to this package's listener.
 */
public class VoicePlayer extends voice.encoder.VoicePlayer {

    public void setListener(final VoicePlayerListener listener) {
        super.setListener(new voice.encoder.VoicePlayerListener() {
            @Override
            public void onPlayStart(voice.encoder.VoicePlayer player) {
                listener.onPlayStart(VoicePlayer.this);
            }

            @Override
            public void onPlayEnd(voice.encoder.VoicePlayer player) {
                listener.onPlayEnd(VoicePlayer.this);
            }
        });
    }

    /**
     * Would listen for the device's answer (onCfgWiFi); no device answers the stand-in.
     */
    public void StartCfgWiFi() {
    }

    public void StopCfgWiFi() {
    }
}
