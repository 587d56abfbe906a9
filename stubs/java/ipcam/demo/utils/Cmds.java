// Stand-in for the vendor IP-camera library: requests to a camera, answered through the service
// stub. With no camera on the network there is nobody to send to and no answer.
package ipcam.demo.utils;

public class Cmds {

    public static void getIpcVideoEncReq(Object stub, String did) {
    }

    public static void setIpcVideoEncReq(Object stub, String did, String json) {
    }

    public static void getIpcAudioEncSetReq(Object stub, String did) {
    }

    public static void setIpcAudioEncSetReq(Object stub, String did, String json) {
    }

    public static void restoreDeviceFactorySetting(Object stub, String did) {
    }

    public static void formatDeviceSDCard(Object stub, String did) {
    }
}
