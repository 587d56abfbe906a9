// Stand-in for the vendor sound-wave Wi-Fi setup SDK (second package name of the same SDK): the encoder.
package com.facebell.gui.voicereg.encoder;

/**
 * setStringEncoder and encodeSSIDWiFi are voice.encoder.DataEncoder's.
 */
public class DataEncoder extends voice.encoder.DataEncoder {
}
