/* Plain stand-in for pjsua2 (native SIP and audio stack, not available here): parameter or media type, no data here. */
package org.pjsip.pjsua2;

public class OnCallStateParam {
}
