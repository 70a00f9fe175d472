/* Plain stand-in for pjsua2 (native SIP and audio stack, not available here): a tone player; nothing is audible here. */
package org.pjsip.pjsua2;

public class ToneGenerator {
    public void createToneGenerator() {
    }

    public void play(ToneDescVector tones, boolean loop) {
    }

    public void startTransmit(AudioMedia sink) {
    }

    public void stop() {
    }
}
