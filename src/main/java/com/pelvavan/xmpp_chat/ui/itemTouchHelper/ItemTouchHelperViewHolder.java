package com.pelvavan.xmpp_chat.ui.itemTouchHelper;

/**
 * Lets a row react when a drag or swipe gesture starts and ends.
 */
public interface ItemTouchHelperViewHolder {

    /**
     An item has been selected.
     */
    void onItemSelected();

    /**
     An item has been cleared.
     */
    void onItemClear();

}
