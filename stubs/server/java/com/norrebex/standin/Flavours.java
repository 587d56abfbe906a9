/*
 * Stand-in back-end endpoints (test/start use only): jobs of the other package flavours (J24, J47, J59–J63).
 */
package com.norrebex.standin;

final class Flavours {
    private Flavours() {
    }

    static void install(StandInServer server) {
    }
}
