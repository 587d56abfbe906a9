// Stand-in for the vendor IP-camera library: the JSON structures sent to a camera.
package ipcam.demo.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONStructProtocal {

    public class MSG_LOGIN_t {
        public int interval;
        public String user;
        public String passwd;

        public String toJSONString() {
            JSONObject json = new JSONObject();
            try {
                json.put("interval", interval);
                json.put("user", user);
                json.put("passwd", passwd);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }
    }
}
