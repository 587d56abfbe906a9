// Stand-in for the vendor sound-wave Wi-Fi setup SDK: turns SSID and password into a tone sequence.
package voice.encoder;

import voice.StringEncoder;

/**
 * Trivial encoding: every byte becomes two tones (its high and low nibble, tone index 0..15); index
 * 16 separates SSID and password, 17 starts and 18 ends the sequence. Each tone index is written as
 * one base-19 digit ('0'..'9', 'a'..'i'), which is what VoicePlayer.play takes.
 */
public class DataEncoder {
    private static final int TONE_SEPARATOR = 16;
    private static final int TONE_START = 17;
    private static final int TONE_END = 18;
    private static final int TONE_COUNT = 19;

    private static StringEncoder sStringEncoder;

    public static void setStringEncoder(StringEncoder encoder) {
        sStringEncoder = encoder;
    }

    public static String encodeSSIDWiFi(String ssid, String pwd) {
        StringBuilder tones = new StringBuilder();
        tones.append(tone(TONE_START));
        appendBytes(tones, sStringEncoder.string2Bytes(ssid));
        tones.append(tone(TONE_SEPARATOR));
        appendBytes(tones, sStringEncoder.string2Bytes(pwd));
        tones.append(tone(TONE_END));
        return tones.toString();
    }

    private static void appendBytes(StringBuilder tones, byte[] bytes) {
        for (byte b : bytes) {
            tones.append(tone((b >> 4) & 0x0f)).append(tone(b & 0x0f));
        }
    }

    private static char tone(int index) {
        return Character.forDigit(index, TONE_COUNT);
    }
}
