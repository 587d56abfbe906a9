// Stand-in for the date-time picker library's confirm listener; only the members the app uses.
package com.aitangba.pickdatetime;

import java.util.Date;

public interface OnSureListener {
    void onSure(Date date);
}
