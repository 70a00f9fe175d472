/*
 * Copies the chat screen's views, looked up by resource id, into six fields of MMS_ChatActivity
 * and clears those fields again on unbind. ButterKnife runs bind when the activity calls
 * ButterKnife.bind(this) in onCreate, so the fields are set before any listener there is attached.
 */
package com.pelvavan;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MMS_ChatActivity$$ViewBinder<T extends com.pelvavan.MMS_ChatActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findOptionalView returns null instead of failing when the id is absent from the layout, so a
    // missing view leaves its field null.
    view = finder.findOptionalView(source, R.id.username, null);
    target.username = finder.castView(view, R.id.username, "field 'username'");
    view = finder.findOptionalView(source, R.id.back_key, null);
    target.back_key = finder.castView(view, R.id.back_key, "field 'back_key'");
    view = finder.findOptionalView(source, R.id.chatMessagesRecyclerView, null);
    target.chatMessagesListView = finder.castView(view, R.id.chatMessagesRecyclerView, "field 'chatMessagesListView'");
    view = finder.findOptionalView(source, R.id.chatSendMessageButton, null);
    target.chatSendMessageButton = finder.castView(view, R.id.chatSendMessageButton, "field 'chatSendMessageButton'");
    view = finder.findOptionalView(source, R.id.iv_attach, null);
    target.iv_attach = finder.castView(view, R.id.iv_attach, "field 'iv_attach'");
    view = finder.findOptionalView(source, R.id.chatSendMessageEditText, null);
    target.chatSendMessageEditText = finder.castView(view, R.id.chatSendMessageEditText, "field 'chatSendMessageEditText'");
  }

  /**
   * Nulls every bound field so the activity no longer holds the view objects after unbinding.
   */
  @Override public void unbind(T target) {
    target.username = null;
    target.back_key = null;
    target.chatMessagesListView = null;
    target.chatSendMessageButton = null;
    target.iv_attach = null;
    target.chatSendMessageEditText = null;
  }
}
