// Stand-in for the second push SDK's registration result; the app only takes it as a parameter.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
