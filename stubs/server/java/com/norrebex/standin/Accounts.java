/*
 * Stand-in back-end endpoints (test/start use only): account and session jobs (J01–J11): password, name and photo changes, logout, the update check.
 */
package com.norrebex.standin;

final class Accounts {
    private Accounts() {
    }

    static void install(StandInServer server) {
    }
}
