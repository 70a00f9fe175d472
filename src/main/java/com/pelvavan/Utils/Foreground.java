package com.pelvavan.Utils;

/** Foreground and background changes of the app as a whole. */
public class Foreground {

    public interface Listener {
        /**
         * These are app-wide transitions, reported as a pair with onBecameBackground.
         */
        void onBecameForeground();

        void onBecameBackground();
    }
}
