// Stand-in for a P2P camera on the phone's LAN (test/start use only): it hears the Wi-Fi details that the
// sound-wave player played, joins that network, reports itself on UDP port 8601 as the vendor's cameras do
// ({"SmLinkReport":{"Status":"IpOk","IP":...,"DID":...}}), and then answers the P2P layer (NativeCaller).
package fenzhi.nativecaller;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StandInCamera {
    /** The cameras that have joined the network, by DID. */
    private static final Map<String, StandInCamera> sOnLan = new HashMap<>();

    private final String mDid;
    private final String mPassword;
    private String mSsid;

    public StandInCamera(String did, String password) {
        mDid = did;
        mPassword = password;
    }

    /**
     * Hears one tone sequence of voice.encoder.DataEncoder (start, the SSID's bytes as nibbles, separator,
     * the password's, end), joins that network and reports its address to the phone on UDP 8601.
     * Returns the SSID heard.
     */
    public String hear(String tones) throws IOException {
        int separator = tones.indexOf(Character.forDigit(16, 19));
        mSsid = bytes(tones.substring(1, separator));
        synchronized (sOnLan) {
            sOnLan.put(mDid, this);
        }
        String report = "{\"SmLinkReport\":{\"Status\":\"IpOk\",\"IP\":\"127.0.0.1\",\"DID\":\"" + mDid + "\"}}";
        byte[] data = report.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 8601));
        }
        return mSsid;
    }

    private static String bytes(String nibbles) {
        byte[] bytes = new byte[nibbles.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (Character.digit(nibbles.charAt(2 * i), 19) << 4 | Character.digit(nibbles.charAt(2 * i + 1), 19));
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** The P2P status a connection to did gets: 2 online, 9 wrong password, 6 offline (not on the network). */
    static int connect(String did, String pwd) {
        StandInCamera camera;
        synchronized (sOnLan) {
            camera = sOnLan.get(did);
        }
        if (camera == null) {
            return 6;
        }
        return camera.mPassword.equals(pwd) ? 2 : 9;
    }
}
