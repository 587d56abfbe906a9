/*
 * Stand-in back-end endpoints (test/start use only): family circles and their album (J21, J25–J35).
 */
package com.norrebex.standin;

final class Circles {
    private Circles() {
    }

    static void install(StandInServer server) {
    }
}
