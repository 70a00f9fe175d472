/* Plain stand-in for pjsua2 (native SIP and audio stack, not available here): the sound devices; nothing is audible here. */
package org.pjsip.pjsua2;

public class AudDevManager {
    private final AudioMedia playback = new AudioMedia();

    public AudioMedia getPlaybackDevMedia() {
        return playback;
    }
}
