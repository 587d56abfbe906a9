// Stand-in for the picker library's custom-layout listener; only the members the app uses.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
