// Stand-in for the vendor sound-wave Wi-Fi setup SDK (second package name of the same SDK): player callbacks.
package com.facebell.gui.voicereg.encoder;

public interface VoicePlayerListener {
    void onPlayStart(VoicePlayer player);

    void onPlayEnd(VoicePlayer player);

    /**
     * The device's answer to the Wi-Fi setup, as JSON.
     */
    void onCfgWiFi(String json);
}
