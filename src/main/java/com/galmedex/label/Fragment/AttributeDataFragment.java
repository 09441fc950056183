/*
 * Attribute panel for a date/time text element. It builds on AttributeTextFragment, which binds
 * the text controls, and adds controls for date format, time format, a day offset and an
 * auto-update switch, all backed by a DateTimeControl. Clicks, long presses and dialog picks only
 * call the control. The displayed values refresh through the change listeners registered in
 * setBackListener. That method dereferences dateTimeControl, which only initData assigns, so
 * initData has to run first.
 */
package com.galmedex.label.Fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.galmedex.label.Control.DateTimeControl;
import com.galmedex.label.R;
import com.galmedex.label.Utils.DialogUtils;
import com.galmedex.label.View.LongPressTimeTextView;

import java.util.List;

/**
 * 时间和日期的
 */

public class AttributeDataFragment extends AttributeTextFragment {

    /**
     * Typed view of the base controller, assigned in initData and used by all listeners.
     */
    private DateTimeControl dateTimeControl;

    @BindView(R.id.rl_f_data_format)
    RelativeLayout rl_f_data_format;

    @BindView(R.id.rl_f_time_format)
    RelativeLayout rl_f_time_format;

    @BindView(R.id.tv_f_data_less_day)
    LongPressTimeTextView tv_f_data_less_day;

    @BindView(R.id.tv_f_data_add_day)
    LongPressTimeTextView tv_f_data_add_day;

    @BindView(R.id.tv_f_text_name)
    TextView tv_f_text_name;

    @BindView(R.id.iv_label_is_update)
    ImageView iv_label_is_update;

    @BindView(R.id.tv_f_time_current_format)
    TextView tv_f_time_current_format;

    @BindView(R.id.tv_f_data_current_format)
    TextView tv_f_data_current_format;

    @BindView(R.id.tv_f_data_deviation_data)
    TextView tv_f_data_deviation_data;

    @Override
    protected void initData() {
        super.initData();

        // Throws ClassCastException unless the controller is a DateTimeControl.
        dateTimeControl = (DateTimeControl) controller;
        tv_f_text_name.setText(activity.getString(R.string.data));

        tv_f_data_current_format.setText(dateTimeControl.getCurrentDataFormat());
        tv_f_time_current_format.setText(dateTimeControl.getCurrentTimeFormat());
        // Day offset as a number with a suffix, e.g. getDay() of 3 shows "3天".
        tv_f_data_deviation_data.setText(dateTimeControl.getDay() + "天");

        // Initial icon state; later changes come through the UpdateTimeChangeListener below.
        if (dateTimeControl.isUpdateTime()) {
            iv_label_is_update.setImageResource(R.mipmap.icon_switcher_on);
        } else {
            iv_label_is_update.setImageResource(R.mipmap.icon_switcher_off);
        }
    }

    @Override
    protected void setBackListener() {
        super.setBackListener();

        // Each change to the day, from lessDay or addDay, rewrites the offset text with the
        // R.string.day suffix.
        dateTimeControl.setDayChangLister(new DateTimeControl.DayChangeListener() {
            @Override
            public void onDayChanged(long day) {
                tv_f_data_deviation_data.setText(day + activity.getString(R.string.day));
            }
        });
        tv_f_data_less_day.setLongPressOperation(new LongPressTimeTextView.OnLongPressListener() {
            @Override
            public void onPress() {
                // Each onPress from the long-press view moves the day by one step through the
                // control, and the text updates through the listener above.
                dateTimeControl.lessDay();
            }
        });
        tv_f_data_add_day.setLongPressOperation(new LongPressTimeTextView.OnLongPressListener() {
            @Override
            public void onPress() {
                dateTimeControl.addDay();
            }
        });
        // 选择日期格式
        rl_f_data_format.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> dataFormat = dateTimeControl.getDataFormat();
                // Items are copied to an array at click time, so the index the dialog returns
                // refers to that list even if the control's list changes later.
                String[] items = dataFormat.toArray(new String[0]);
                DialogUtils.showListDialog(items, activity.getString(R.string.please_select), new DialogUtils.ItemSelectCallback() {
                    @Override
                    public void onSelected(int selectedIndex) {
                        String item = items[selectedIndex];
                        // Only the control is told; tv_f_data_current_format changes through the
                        // DataFormatChangeListener.
                        dateTimeControl.setCurrentDataFormat(item);
                    }
                });
            }
        });

        // 选择时间格式
        rl_f_time_format.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> timeFormat = dateTimeControl.getTimeFormat();
                // Same snapshot pattern as the date format dialog, for the time format list.
                String[] items = timeFormat.toArray(new String[0]);
                DialogUtils.showListDialog(items, activity.getString(R.string.please_select), new DialogUtils.ItemSelectCallback() {
                    @Override
                    public void onSelected(int selectedIndex) {
                        String item = items[selectedIndex];
                        // Display updates through the TimeFormatChangeListener, not here.
                        dateTimeControl.setCurrentTimeFormat(item);
                    }
                });
            }
        });

        // 更新时间和日期
        dateTimeControl.setUpdateTimeChangLister(new DateTimeControl.UpdateTimeChangeListener() {
            @Override
            public void onUpdateTimeChanged(boolean isUpdateTime) {
                // Same switch icons used in initData, so the first display and later updates look
                // the same.
                if (isUpdateTime) {
                    iv_label_is_update.setImageResource(R.mipmap.icon_switcher_on);
                } else {
                    iv_label_is_update.setImageResource(R.mipmap.icon_switcher_off);
                }
            }
        });

        dateTimeControl.setCurrentDataFormatChangLister(new DateTimeControl.DataFormatChangeListener() {
            @Override
            public void onDataFormatChanged(String format) {
                tv_f_data_current_format.setText(format);
            }
        });
        dateTimeControl.setCurrentTimeFormatChangLister(new DateTimeControl.TimeFormatChangeListener() {
            @Override
            public void onTimeFormatChanged(String format) {
                tv_f_time_current_format.setText(format);
            }
        });
        iv_label_is_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag on the control; the icon follows through the
                // UpdateTimeChangeListener.
                dateTimeControl.setUpdateTime(!dateTimeControl.isUpdateTime());
            }
        });
    }

    @Override
    protected void createView() {
        // Inflated without a parent.
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_attribute_data, null, false);
    }
}
