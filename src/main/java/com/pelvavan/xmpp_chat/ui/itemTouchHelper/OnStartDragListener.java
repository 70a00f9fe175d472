package com.pelvavan.xmpp_chat.ui.itemTouchHelper;

import android.support.v7.widget.RecyclerView;

/**
 * Lets a row ask its host to begin a manual drag, for example from a handle.
 */
public interface OnStartDragListener {

    /**
     Called when a view is requesting a start of a drag.

     @param viewHolder The holder of the view to drag.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

}
