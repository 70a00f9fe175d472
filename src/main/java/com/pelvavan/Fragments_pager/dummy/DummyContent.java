package com.pelvavan.Fragments_pager.dummy;

/** Item type of the list-fragment callback. */
public class DummyContent {

    /**
     * Has no fields. It exists only as the parameter type of OnListFragmentInteractionListener.
     */
    public static class DummyItem {
    }
}
