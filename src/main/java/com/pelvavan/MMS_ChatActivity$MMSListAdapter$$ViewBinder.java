/*
 * Binds the seven views of one chat row into the fields of MMSListAdapter and nulls them on
 * unbind. The adapter's getView runs ButterKnife.bind(this, itemView) for each row it inflates, so
 * these fields are overwritten on every call. They therefore describe the row most recently built,
 * which getView then configures before returning it.
 */
package com.pelvavan;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MMS_ChatActivity$MMSListAdapter$$ViewBinder<T extends com.pelvavan.MMS_ChatActivity.MMSListAdapter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not in the row layout, naming the field in its
    // message. A layout missing any of these views fails at bind time rather than leaving a null
    // field.
    view = finder.findRequiredView(source, R.id.messageSenderTextView, "field 'messageSenderTextView'");
    target.messageSenderTextView = finder.castView(view, R.id.messageSenderTextView, "field 'messageSenderTextView'");
    view = finder.findRequiredView(source, R.id.messageCreatedAtTextView, "field 'messageCreatedAtTextView'");
    target.messageCreatedAtTextView = finder.castView(view, R.id.messageCreatedAtTextView, "field 'messageCreatedAtTextView'");
    view = finder.findRequiredView(source, R.id.messageContentTextView, "field 'messageContentTextView'");
    target.messageContentTextView = finder.castView(view, R.id.messageContentTextView, "field 'messageContentTextView'");
    view = finder.findRequiredView(source, R.id.messageLayout, "field 'messageLayout'");
    target.messageLayout = finder.castView(view, R.id.messageLayout, "field 'messageLayout'");
    view = finder.findRequiredView(source, R.id.messageMainLayout, "field 'messageMainLayout'");
    target.messageMainLayout = finder.castView(view, R.id.messageMainLayout, "field 'messageMainLayout'");
    view = finder.findRequiredView(source, R.id.imageEditMessage, "field 'imageEditMessage'");
    target.imageEditMessage = finder.castView(view, R.id.imageEditMessage, "field 'imageEditMessage'");
    view = finder.findRequiredView(source, R.id.iv_mms, "field 'iv_mms'");
    target.iv_mms = finder.castView(view, R.id.iv_mms, "field 'iv_mms'");
  }

  /**
   * Clearing the fields drops the adapter's references to the last row built.
   */
  @Override public void unbind(T target) {
    target.messageSenderTextView = null;
    target.messageCreatedAtTextView = null;
    target.messageContentTextView = null;
    target.messageLayout = null;
    target.messageMainLayout = null;
    target.imageEditMessage = null;
    target.iv_mms = null;
  }
}
