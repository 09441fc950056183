/*
 * Keeps the lists of selectable date and time formats, joins the chosen pair into totalFormat, and
 * rebuilds and re-lays out the text through changTime. The setters for day, formats and update
 * flag each report to their own listener. save adds these values to the text control's JSON so the
 * restoring constructor can bring them back.
 */
package com.galmedex.label.Control;

import android.content.Context;
import android.graphics.RectF;

import com.galmedex.label.Fragment.AttributeDataFragment;
import com.galmedex.label.R;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.View.LabelView.LabelView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text control showing the current time formatted with totalFormat, shifted by day days. A format
 * or day change regenerates it; the refresh timer does so only when isUpdateTime is set.
 */
public class DateTimeControl extends TextControl {

    /**
     * Day offset added to the current time; negative values move back. It is a long, so day *
     * 86400000L is computed in long arithmetic.
     */
    private long day = 0;
    private boolean isUpdateTime = false;

    private DayChangeListener dayChangLister;
    private TimeFormatChangeListener currentTimeFormatChangLister;
    private UpdateTimeChangeListener updateTimeChangLister;
    private DataFormatChangeListener currentDataFormatChangLister;
    private String currentDataFormat = null;
    private String currentTimeFormat = null;

    /**
     * Date format and time format joined by one space; setTotalFormat skips the rebuild when the
     * new value is null or equal to this one.
     */
    private String totalFormat = null;

    private List<String> dataFormat = null;


    private List<String> timeFormat = null;

    public long getDay() {
        return day;
    }

    public void setDay(long day, boolean isChang) {
        this.day = day;
        // The rebuild runs only with a view, no refresh lock and isChang true; the day is stored
        // and the listener told in every case.
        if (labelView != null && !labelView.isRefreshLocked() && isChang) {
            rebuildTimeContent();
            labelView.invalidate();

        }
        if (dayChangLister != null) {
            dayChangLister.onDayChanged(day);
        }
    }

    public void addDay() {
        setDay(day + 1, true);
    }

    public void lessDay() {
        setDay(day - 1, true);
    }


    public void setDayChangLister(DayChangeListener dayChangLister) {
        this.dayChangLister = dayChangLister;
    }

    public void setCurrentTimeFormatChangLister(TimeFormatChangeListener currentTimeFormatChangLister) {
        this.currentTimeFormatChangLister = currentTimeFormatChangLister;
    }

    public void setCurrentDataFormatChangLister(DataFormatChangeListener currentDataFormatChangLister) {
        this.currentDataFormatChangLister = currentDataFormatChangLister;
    }

    public interface DayChangeListener {
        void onDayChanged(long day);
    }

    public interface TimeFormatChangeListener {
        void onTimeFormatChanged(String timeFormat);
    }

    public interface DataFormatChangeListener {
        void onDataFormatChanged(String dataFormat);
    }

    public void setUpdateTimeChangLister(UpdateTimeChangeListener updateTimeChangLister) {
        this.updateTimeChangLister = updateTimeChangLister;
    }

    public boolean isUpdateTime() {
        return isUpdateTime;
    }

    public void setUpdateTime(boolean updateTime) {
        isUpdateTime = updateTime;
        // The refresh timer is started whether the flag is set or cleared; ticks rebuild the text
        // only while it is true, as nextTimeContent shows.
        labelView.startRefreshTimer();
        if (updateTimeChangLister != null) {
            updateTimeChangLister.onUpdateTimeChanged(updateTime);
        }
    }

    public interface UpdateTimeChangeListener {
        void onUpdateTimeChanged(boolean updateTime);
    }

    public String getCurrentDataFormat() {
        return currentDataFormat;
    }

    public String getCurrentTimeFormat() {
        return currentTimeFormat;
    }

    public void setCurrentDataFormat(String currentDataFormat) {
        this.currentDataFormat = currentDataFormat;
        // Example: date format A and time format B give "A B"; changing either part gives a
        // different joined string and so a rebuild.
        setTotalFormat(this.currentDataFormat + " " + currentTimeFormat, true);
        if (currentDataFormatChangLister != null) {
            currentDataFormatChangLister.onDataFormatChanged(currentDataFormat);
        }
    }

    public void setCurrentTimeFormat(String currentTimeFormat) {
        this.currentTimeFormat = currentTimeFormat;

        setTotalFormat(currentDataFormat + " " + this.currentTimeFormat, true);
        if (currentTimeFormatChangLister != null) {
            currentTimeFormatChangLister.onTimeFormatChanged(currentTimeFormat);
        }
    }

    public void setTotalFormat(String totalFormat, boolean isChang) {
        // The rebuild happens even under the refresh lock; only the redraw is skipped while the
        // view is locked or isChang is false.
        if (totalFormat != null && !totalFormat.equals(this.totalFormat)) {
            this.totalFormat = totalFormat;
            rebuildTimeContent();
            if (!labelView.isRefreshLocked() && isChang) {
                labelView.invalidate();
            }
        }
    }

    public List<String> getDataFormat() {
        return dataFormat;
    }

    public List<String> getTimeFormat() {
        return timeFormat;
    }

    public DateTimeControl(LabelView labelView, Context context) {
        // The first text is the current time in the default format; the totalFormat set by
        // initBaseData is used only from the next rebuild.
        super(labelView, context, ToastUtils.formatDefaultTime(System.currentTimeMillis()));
        setHasChangContentPermissions(false);
        setHasChangWHPermissions(false);
        setName(context.getString(R.string.data));
        initBaseData();
    }

    public DateTimeControl(LabelView labelView, Context context, float height, float width, RectF contentRect, RectF selectRect, int textSize, int spacing, float wordSpace, String content, String totalFormat, int day, String currentDataFormat, String currentTimeFormat, boolean isUpdateTime) {
        super(labelView, context, height, width, contentRect, selectRect, textSize, spacing, wordSpace, content);
        // The option lists and defaults come first, so the saved formats below are kept.
        initBaseData();
        this.totalFormat = totalFormat;
        this.day = day;
        this.currentDataFormat = currentDataFormat;
        this.currentTimeFormat = currentTimeFormat;
        // Goes through the setter so the refresh timer starts; the listener is still null here, so
        // none is called.
        setUpdateTime(isUpdateTime);
    }

    public DateTimeControl(LabelView labelView, Context context, String content) {
        super(labelView, context, content);
        initBaseData();
    }


    /**
     * Fills 11 date options and 3 time options and resets the chosen pair to the fourth date
     * option and the first time option, overwriting any formats already set.
     */
    protected void initBaseData() {
        dataFormat = new ArrayList<>();
        dataFormat.add(context.getString(R.string.year_month_day_1));
        dataFormat.add(context.getString(R.string.year_month_day_2));
        dataFormat.add(context.getString(R.string.year_month_day_3));
        dataFormat.add(context.getString(R.string.year_month_day_4));
        dataFormat.add(context.getString(R.string.year_month_day_5));
        dataFormat.add(context.getString(R.string.year_month_day_6));
        dataFormat.add(context.getString(R.string.year_month_day_7));
        dataFormat.add(context.getString(R.string.year_month_day_8));
        dataFormat.add(context.getString(R.string.year_month_day_9));
        dataFormat.add(context.getString(R.string.year_month_day_10));
        dataFormat.add(context.getString(R.string.year_month_day_11));

        timeFormat = new ArrayList<>();
        timeFormat.add(context.getString(R.string.hour_minute_second_1));
        timeFormat.add(context.getString(R.string.hour_minute_second_2));
        timeFormat.add(context.getString(R.string.hour_minute_second_3));

        currentDataFormat = context.getString(R.string.year_month_day_4);
        currentTimeFormat = context.getString(R.string.hour_minute_second_1);
        totalFormat = currentDataFormat + " " + currentTimeFormat;
    }

    @Override
    public JSONObject save() {
        // A JSONException is only printed, so the returned object may lack the later keys.
        super.save();
        try {
            jsonObject.put("day", day);
            jsonObject.put("isUpdateTime", isUpdateTime);
            jsonObject.put("currentDataFormat", currentDataFormat);
            jsonObject.put("currentTimeFormat", currentTimeFormat);
            jsonObject.put("totalFormat", totalFormat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    @Override
    protected void createFragment() {
        fragment = new AttributeDataFragment();
        fragment.setController(this);
        // The attribute fragment is set not editable.
        fragment.setEditable(false);

    }//**********************************************  操作  ************************************************************************************

    /**
     * super runs on every tick. true is returned only when the text was rebuilt, and since the
     * rebuild does not redraw, redrawing is left to the caller.
     */
    @Override
    public boolean nextTimeContent() {
        boolean result = false;
        super.nextTimeContent();
        if (isUpdateTime()) {
            rebuildTimeContent();
            result = true;
        }
        return result;
    }

    /**
     * Example: day 2 adds 2 × 86400000 = 172800000 ms, which is two days ahead of now.
     */
    private void rebuildTimeContent() {
        // shift the current time by the configured number of days
        changTime(ToastUtils.formatTime(System.currentTimeMillis() + day * 86400000L, totalFormat), false);
    }


    /**
     * The text is set through the parent's changContent first; then the text lines, dimensions,
     * content rect, select rect bottom and small label are recomputed in that order. The view is
     * redrawn only when asked and a view exists.
     */
    public void changTime(String changText, boolean isInvalidate) {
        super.changContent(changText);
        changTexts();
        initDimension(false);
        initContentRectByWH();
        changSelectRectBottom();
        initSmallLabel();
        if (isInvalidate && labelView != null) {
            labelView.invalidate();
        }
    }

}
