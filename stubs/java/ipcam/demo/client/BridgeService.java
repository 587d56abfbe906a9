// Stand-in for the vendor IP-camera library: the service between the P2P layer and the screens.
// It answers as a network with no cameras would: it knows no camera and delivers no message.
package ipcam.demo.client;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import ipcam.demo.bean.CameraParamsBean;

public class BridgeService extends Service {
    /**
     * The running instance, null while the service is not created.
     */
    public static BridgeService mSelf;

    private Object mServiceStub;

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
     * null: no camera has connected.
     */
    public CameraParamsBean getCamera(String did) {
        return null;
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
