/*
 * A pjsua2 Buddy with no behaviour of its own; MyAccount keeps these in buddyList.
 */
package com.pelvavan;

import org.pjsip.pjsua2.Buddy;

public class MyBuddy extends Buddy {
}
