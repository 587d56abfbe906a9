/*
 * Stand-in back-end endpoints (test/start use only): live view, talk, playback, alarms and the public camera (J39–J41, J43–J50).
 */
package com.norrebex.standin;

final class Cameras {
    private Cameras() {
    }

    static void install(StandInServer server) {
    }
}
