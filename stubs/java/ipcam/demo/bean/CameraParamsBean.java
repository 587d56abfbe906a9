// Stand-in for the vendor IP-camera library: the connection state of one camera.
package ipcam.demo.bean;

public class CameraParamsBean {
    public String name;
    public String user;
    public String pwd;
    public String mDevVer;
    /**
     * 2 = logged in, 10 = uid or password invalid.
     */
    public int status;
    public int devType;
    public int p2p_mode;
    public int mLoginTryTimes;
    public int gpio_num;
    public boolean isLogining;
    public boolean isUpdateing;

    public String getUser() {
        return user;
    }

    public String getPwd() {
        return pwd;
    }

    public int getStatus() {
        return status;
    }
}
