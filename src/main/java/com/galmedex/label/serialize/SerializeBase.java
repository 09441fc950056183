/*
 * Base of serial sequences: an ordered list of strings with a cursor, plus a start value, a time
 * flag, a column name and a type code. setBase sets the time flag (checked) from whether its value
 * parses as a time. Every set is reported to a ChangeListener. computeInterval recovers the step
 * from the first two values: in seconds for times, otherwise as the difference of the integers
 * inside them. toJson and fromJson store values, type and column name, and fromJson rebuilds the
 * subclass from the type code. next, previous and first move the cursor within the list, clamped
 * at its ends.
 */
package com.galmedex.label.serialize;

import com.galmedex.label.Utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SerializeBase {

    /**
     * 起始值是否按时间格式处理
     */
    protected boolean checked = false;

    /**
     * 列名称
     */
    protected String columnName = "无";

    /**
     * 序列类型
     */
    private int type = SerializeType.DEFAULT;


    /**
     * These codes are stored as serializeType in JSON; only SEQUENCE and FILE map to a subclass in
     * createSequence.
     */
    public static class SerializeType{
        public static int SEQUENCE = 1;
        public static int FILE = 2;
        public static int DEFAULT = 3;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void toggleChecked() {
        setChecked(!this.checked);
    }

    /**
     * Notifies the listener on every call, even when the value is unchanged.
     */
    public void setChecked(boolean checked)
    {
        this.checked = checked;
        if(this.changeListener != null){
            this.changeListener.onChanged(checked);
        }
    }

    /**
     * checked 状态改变监听器
     */
    protected ChangeListener changeListener;

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    //checked 状态改变监听器
    public interface ChangeListener {
        public void onChanged(boolean checked);
    }

    public void setColumnName(String columnName){
        this.columnName = columnName;
    }

    public String getColumnName(){
        return columnName;
    }

    protected String startValue;

    /**
     * checked follows the format of the value, so setting a base overrides any earlier toggle and
     * fires the listener.
     */
    public void setBase(String startValue){
        this.startValue = startValue;
        setChecked(DeviceUtils.isTimeString(startValue));
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getValueCount(){
        return this.values == null ? 0 : this.values.size();
    }

    /**
     * Any exception gives 0. With one value, get(1) throws, so the result is 0, and a middle part
     * that isn't an integer does the same.
     */
    public int computeInterval() {
        int result = 0;
        try {
            if (this.values == null || this.values.size() < 1) {
                return 0;
            }
            if(!DeviceUtils.isTimeString(this.values.get(0))) {
                // Read as longs, so a serial past the int range keeps its step. A cut-range value
                // (AB5C, AB6C) keeps the text around its number: the text both values share is cut
                // off, but not the digits of the number that differs.
                String first = this.values.get(0), second = this.values.get(1);
                int start = 0, end = 0;
                if (!first.matches("-?\\d+") || !second.matches("-?\\d+")) {
                    // Walks the common prefix. For AB5C and AB6C it stops at index 2, where 5 and
                    // 6 differ.
                    while (start < first.length() && start < second.length() && first.charAt(start) == second.charAt(start)) {
                        start++;
                    }
                    // Backs off into digits so a number isn't split. For A109 and A110 the prefix
                    // A1 shrinks to A, leaving 110 - 109 = 1.
                    while (start > 0 && Character.isDigit(first.charAt(start - 1))) {
                        start--;
                    }
                    // The bound keeps the suffix from overlapping the prefix. For AB5C and AB6C,
                    // end reaches 1, cutting off C.
                    while (end < first.length() - start && end < second.length() - start
                            && first.charAt(first.length() - 1 - end) == second.charAt(second.length() - 1 - end)) {
                        end++;
                    }
                    // For A5 and A15, the shared 5 would be cut as suffix. Backing off restores
                    // it, so 15 - 5 = 10.
                    while (end > 0 && Character.isDigit(first.charAt(first.length() - end))) {
                        end--;
                    }
                }
                result = (int) (Long.valueOf(second.substring(start, second.length() - end))
                        - Long.valueOf(first.substring(start, first.length() - end)));
            }else {
                // first holds the later value and second the earlier, so the result is the gap in
                // whole seconds; two times 90000 ms apart give 90.
                Long first = DeviceUtils.parseTime(this.values.get(1));
                Long second = DeviceUtils.parseTime(this.values.get(0));
                result = (int) ((first - second) / 1000);
            }
        } catch (Exception err) {
        }

        return result;
    }

    /**
     * The serialize array is written only when there are values. startValue, checked and index are
     * not saved, so fromJson leaves them at their defaults.
     */
    public void toJson(JSONObject jsonObject) throws JSONException {
        List<String> values = this.getValues();
        if (values != null && values.size() > 0) {
            JSONArray valuesArray = new JSONArray();
            for (int i = 0; i < values.size(); i++) {
                valuesArray.put(values.get(i));
            }
            jsonObject.put("serialize", valuesArray);
        }
        jsonObject.put("serializeType", this.type);
        jsonObject.put("columnName", this.columnName);
    }

    /**
     * Returns null when there is no serialize key or the type is neither SEQUENCE nor FILE, for
     * example a saved DEFAULT (3).
     */
    public static SerializeBase fromJson(JSONObject obj) throws JSONException {
        SerializeBase serialize = null;
        if (obj.has("serialize")) {
            JSONArray jsonArray = obj.getJSONArray("serialize");
            List<String> values = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                String value = jsonArray.getString(i);
                values.add(value);
            }

            int serializeType = SerializeType.DEFAULT;
            if (obj.has("serializeType")) {
                serializeType = obj.getInt("serializeType");
            }

            String columnName = "无";
            if (obj.has("columnName")) {
                columnName = obj.getString("columnName");
            }

            serialize = createSequence(serializeType);

            if(serialize != null){
                serialize.setValues(values);
                serialize.setType(serializeType);
                serialize.setColumnName(columnName);
            }
        }

        return serialize;
    }

    private static SerializeBase createSequence(int type) {

        if (type == SerializeType.SEQUENCE) {
            return new NumberSequence(type);
        }
        else if (type == SerializeType.FILE) {
            return new FileSequence();
        }

        return null;
    }

    /**
     * setValues stores the caller's list itself, so later changes through either reference affect
     * both.
     */
    protected List<String> values = new ArrayList<>();

    public SerializeBase setValues(List<String> values){
        this.values = values;

        return this;
    }

    public List<String> getValues() {
        return this.values;
    }

    /**
     * Starts at 0, but next moves before reading, so on a fresh sequence the first next() returns
     * values[1] when there are at least two.
     */
    protected int index = 0;
    protected String currentValue = null;

    /**
     * Clamped at the last value, so repeated calls keep returning it. With no values it returns
     * startValue as text ("null" if never set) and leaves currentValue alone, though index still
     * moves.
     */
    public String next(){

        index++;

        if(this.values != null && this.values.size() > 0){
            if(index > this.values.size() - 1){
                index = this.values.size() - 1;
            }

            if(index < 0){
                index = 0;
            }

            currentValue = this.values.get(index);
        }else{
            return String.valueOf(startValue);
        }

        return currentValue;
    }

    /**
     * Mirrors next, but steps back and is clamped at index 0.
     */
    public String previous() {
        index--;
        if(this.values != null && this.values.size() > 0){

            if(index > this.values.size() - 1){
                index = this.values.size() - 1;
            }

            if(index < 0){
                index = 0;
            }

            currentValue = this.values.get(index);
        }else{
            return String.valueOf(startValue);
        }
        return currentValue;
    }

    /**
     * Resets the cursor to 0 and returns the first value. With no values it returns the fixed text
     * 123456 and leaves index as it was.
     */
    public String first() {
        if(this.values != null && this.values.size() > 0){
            index = 0;
            currentValue = this.values.get(0);
        }else{
            currentValue = "123456";
        }

        return currentValue;
    }
}
