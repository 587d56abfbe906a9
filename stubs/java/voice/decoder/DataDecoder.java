// Stand-in for the vendor sound-wave Wi-Fi setup SDK: the decoder of tones heard back from a device.
package voice.decoder;

import voice.StringEncoder;

public class DataDecoder {

    public static void setStringDecoder(StringEncoder decoder) {
        // the stand-in hears no tones, so it has nothing to decode with the codec
    }
}
