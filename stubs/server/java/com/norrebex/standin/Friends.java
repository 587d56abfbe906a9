/*
 * Stand-in back-end endpoints (test/start use only): friends, contacts and video calls (J13–J20, J22, J23).
 */
package com.norrebex.standin;

final class Friends {
    private Friends() {
    }

    static void install(StandInServer server) {
    }
}
