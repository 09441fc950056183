/*
 * Extends the viewer's binding so that a PDFPrintActivity also gets its print button and width
 * label bound as required views.
 */
package com.galmedex.label.Activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galmedex.label.R;

public class PDFPrintActivity_ViewBinding<T extends PDFPrintActivity> extends PDFShowActivity_ViewBinding<T> {
  @UiThread
  public PDFPrintActivity_ViewBinding(T target, View source) {
    // The superclass binds the back button and PDF view first, and keeps the target reference used
    // for unbinding.
    super(target, source);

    target.iv_pdf_printf_button = Utils.findRequiredViewAsType(source, R.id.iv_pdf_printf_button, "field 'iv_pdf_printf_button'", ImageView.class);
    target.tv_pdf_printf_width = Utils.findRequiredViewAsType(source, R.id.tv_pdf_printf_width, "field 'tv_pdf_printf_width'", TextView.class);
  }
}
