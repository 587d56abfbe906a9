/*
 * Stand-in back-end endpoints (test/start use only): set-top-box binding and the home-camera list (J36–J38, J42).
 */
package com.norrebex.standin;

final class Homes {
    private Homes() {
    }

    static void install(StandInServer server) {
    }
}
