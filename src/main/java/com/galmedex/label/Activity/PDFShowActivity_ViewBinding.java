/*
 * Binds a PDFShowActivity's back button and PDF view from a source view as required views, and
 * clears both fields on unbind. Subclass bindings call this constructor first and then add their
 * own fields; target is protected so they can reach it.
 */
package com.galmedex.label.Activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.galmedex.label.R;

public class PDFShowActivity_ViewBinding<T extends PDFShowActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PDFShowActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_back = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    target.pdf_office = Utils.findRequiredViewAsType(source, R.id.pdf_office, "field 'pdf_office'", PDFView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Nulling target below makes a second unbind call fail here instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_back = null;
    target.pdf_office = null;
  }
}
