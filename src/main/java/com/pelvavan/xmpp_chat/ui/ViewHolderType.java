/*
 * Integer view-type constants that distinguish progress, chat and blog post rows.
 */
package com.pelvavan.xmpp_chat.ui;

public class ViewHolderType {
    public static final int VIEW_TYPE_PROGRESS = 0;
    public static final int VIEW_TYPE_CHAT_ITEM = 1;
    public static final int VIEW_TYPE_BLOG_POST_ITEM = 2;
}
