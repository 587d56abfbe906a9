/*
 * Stand-in back-end endpoints (test/start use only): meetings, live rooms and short videos (J51–J58).
 */
package com.norrebex.standin;

final class Meetings {
    private Meetings() {
    }

    static void install(StandInServer server) {
    }
}
