// Stand-in for the vendor sound-wave Wi-Fi setup SDK (second package name of the same SDK): the text codec.
package com.facebell.gui.voicereg;

public interface StringEncoder extends voice.StringEncoder {
}
