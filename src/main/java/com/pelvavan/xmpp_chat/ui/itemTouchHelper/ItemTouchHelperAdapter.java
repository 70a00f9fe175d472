/*
 * Callback contract for an item that moves between two positions or is dismissed at one.
 */
package com.pelvavan.xmpp_chat.ui.itemTouchHelper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
