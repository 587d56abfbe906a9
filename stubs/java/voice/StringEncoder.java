// Stand-in for the vendor sound-wave Wi-Fi setup SDK: the text codec the app hands to the encoder.
package voice;

public interface StringEncoder {
    byte[] string2Bytes(String s);

    String bytes2String(byte[] bytes, int off, int len);
}
