/*
 * Stand-in back-end endpoints (test/start use only): the camera Wi-Fi setup app's camera TAPI (J45, J46).
 */
package com.norrebex.standin;

final class CameraSetup {
    private CameraSetup() {
    }

    static void install(StandInServer server) {
    }
}
