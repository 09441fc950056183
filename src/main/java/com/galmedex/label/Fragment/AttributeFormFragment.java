/*
 * Attribute panel for a table label element. It shows the row and column counts of a FormControl
 * and changes them through add and remove buttons. Button clicks only call the control; the two
 * count texts change when the control's row and column listeners call back. initData assigns
 * formControl, and setBackListener dereferences it, so initData has to run first.
 */
package com.galmedex.label.Fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.galmedex.label.Control.FormControl;
import com.galmedex.label.R;

public class AttributeFormFragment extends AttributeLabelBaseFragment {

    /**
     * Set in initData from the base controller; the listeners and buttons all use it.
     */
    private FormControl formControl;

    @BindView(R.id.tv_f_form_row_add)
    TextView tv_f_form_row_add;

    @BindView(R.id.tv_f_form_row_less)
    TextView tv_f_form_row_less;

    @BindView(R.id.tv_f_form_column_less)
    TextView tv_f_form_column_less;

    @BindView(R.id.tv_f_row)
    TextView tv_f_row;

    @BindView(R.id.tv_f_column)
    TextView tv_f_column;

    @BindView(R.id.tv_f_form_column_add)
    TextView tv_f_form_column_add;


    @Override
    protected void createView() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_attribute_form, null, false);
    }

    @Override
    protected void setBackListener() {
        super.setBackListener();
        // Refreshes the row text each time the control reports a new row count.
        formControl.setRowChangeLister(new FormControl.RowChangeListener() {
            @Override
            public void onRowChange(int row) {
                tv_f_row.setText(String.valueOf(row));
            }
        });
        formControl.setColumnChangeLister(new FormControl.ColumnChangeListener() {
            @Override
            public void onColumnChange(int column) {
                tv_f_column.setText(String.valueOf(column));
            }
        });

        tv_f_form_column_less.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Range limits for columns, if any, are up to FormControl; this click only asks it
                // to remove one column.
                formControl.lessColumn();
            }
        });
        tv_f_form_column_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formControl.addColumn();
            }
        });
        tv_f_form_row_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formControl.addRow();
            }
        });
        tv_f_form_row_less.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formControl.lessRow();
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        // controller must be a FormControl, or this cast throws ClassCastException.
        formControl = (FormControl) controller;
        // Starting values, shown before any listener has been called.
        tv_f_row.setText(String.valueOf(formControl.getRow()));
        tv_f_column.setText(String.valueOf(formControl.getColumn()));
    }
}
