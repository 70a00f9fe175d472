/* Plain stand-in for pjsua2 (native SIP and audio stack, not available here): a SWIG vector, here a plain list. */
package org.pjsip.pjsua2;

public class ToneDescVector extends java.util.ArrayList<ToneDesc> {
}
