// Stand-in for the vendor P2P camera JNI bridge. No native library: StartP2P reaches the stand-in
// cameras that joined the network (StandInCamera) and reports the connection status to BridgeService.
package fenzhi.nativecaller;

import ipcam.demo.client.BridgeService;

public class NativeCaller {

    /**
     * The init string is the vendor's encoded server list; it is not read.
     */
    public static int P2PInitial(String svr) {
        return 0;
    }

    public static int P2PInitialOther(String svr) {
        return 0;
    }

    public static int StartP2P(String did, String user, String pwd, int mode) {
        if (BridgeService.mSelf != null) {
            BridgeService.mSelf.onP2PStatus(did, user, pwd, StandInCamera.connect(did, pwd));
        }
        return 0;
    }

    public static int StopP2P(String did) {
        return 0;
    }

    public static int LoginToIPC(String did, String user, String pwd, int tick) {
        return 0;
    }

    public static int sendJsonCmd(String did, int msgType, String json) {
        return 0;
    }
}
