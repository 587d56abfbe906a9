// Stand-in for the vendor IP-camera library: the service between the P2P layer and the screens.
// It keeps the state of each camera the P2P layer connected to and tells the screens of each change
// with the broadcast camera_status_change (extras cameraid, pppp_status).
package ipcam.demo.client;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

import ipcam.demo.bean.CameraParamsBean;

public class BridgeService extends Service {
    /**
     * The running instance, null while the service is not created.
     */
    public static BridgeService mSelf;

    private Object mServiceStub;
    private final Map<String, CameraParamsBean> mCameras = new HashMap<>();

    public class ControllerBinder extends Binder {
        public BridgeService getBridgeService() {
            return BridgeService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mSelf = this;
    }

    @Override
    public void onDestroy() {
        mSelf = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ControllerBinder();
    }

    /**
     * null: no connection to that camera was started.
     */
    public CameraParamsBean getCamera(String did) {
        return mCameras.get(did);
    }

    /** The P2P layer's report of a connection's status (2 = logged in). */
    public void onP2PStatus(String did, String user, String pwd, int status) {
        CameraParamsBean cpb = mCameras.get(did);
        if (cpb == null) {
            cpb = new CameraParamsBean();
            mCameras.put(did, cpb);
        }
        cpb.user = user;
        cpb.pwd = pwd;
        cpb.status = status;
        Intent intent = new Intent("camera_status_change");
        intent.putExtra("cameraid", did);
        intent.putExtra("pppp_status", status);
        sendBroadcast(intent);
    }

    /**
     * The receiver of the camera replies; no camera replies here.
     */
    public void setServiceStub(Object stub) {
        mServiceStub = stub;
    }

    public void unbindSetNull(Object stub) {
        if (mServiceStub == stub) {
            mServiceStub = null;
        }
    }

    public void updateCameraStatus(String did, int status) {
        CameraParamsBean cpb = getCamera(did);
        if (cpb != null) {
            cpb.status = status;
        }
    }
}
