/*
 * Names the game's BI event actions, each with the short name returned by getPhylum.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * Keys of the game's BI events.
 */
public class UserExtDataKeys {
    public enum Action {
        exit_stop("exit"),
        heartbeat("online");

        /**
         * The name the event is sent under; heartbeat gives "online".
         */
        private final String phylum;

        Action(String phylum) {
            this.phylum = phylum;
        }

        public String getPhylum() {
            return phylum;
        }
    }
}
