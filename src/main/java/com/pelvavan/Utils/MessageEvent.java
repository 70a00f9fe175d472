/*
 * Immutable holder of one message string, set once by the constructor.
 */
package com.pelvavan.Utils;

public class MessageEvent {
    public final String message;

    public MessageEvent(final String message) {
        this.message = message;
    }
}
