package com.pelvavan.Utils;

import com.pelvavan.Fragments_pager.dummy.DummyContent;

/** Implemented by the activity that hosts the list fragments. */
public interface OnListFragmentInteractionListener {
    /**
     * Called with the tapped item. DummyItem carries no data.
     */
    void onListFragmentInteraction(DummyContent.DummyItem item);
}
