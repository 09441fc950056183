/*
 * Describes one spreadsheet sheet: its name, the capable and column numbers, the column names, and
 * judgeData, an array of string lists.
 */
package com.galmedex.label.excel;

import java.util.Arrays;
import java.util.List;

public class XlsModel {
    private String sheetName;
    /**
     * capable and column are Integer objects and stay null until set, so unboxing them early
     * throws NullPointerException.
     */
    private Integer capable;

    private Integer column;

    /**
     * An array whose elements are lists; its length and what each index holds depend on whoever
     * calls setJudgeData.
     */
    private List<String>[] judgeData;

    private List<String> columnNames;

    public List<String> getColumnNames() {
        return columnNames;
    }

    public void setColumnNames(List<String> columnNames) {
        this.columnNames = columnNames;
    }

    private Integer count;

    public String getSheetName() {
        return sheetName;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public Integer getCapable() {
        return capable;
    }

    public void setCapable(Integer capable) {
        this.capable = capable;
    }

    public Integer getColumn() {
        return column;
    }

    public void setColumn(Integer column) {
        this.column = column;
    }

    public Integer getCount() {
        return count;
    }

    public List<String>[] getJudgeData() {
        return judgeData;
    }

    public void setJudgeData(List<String>[] judgeData) {
        this.judgeData = judgeData;
    }

    /**
     * Arrays.toString prints the contents of each list rather than the array's identity hash.
     */
    @Override
    public String toString() {
        return "XlsModel{" +
                "sheetName='" + sheetName + '\'' +
                ", capable=" + capable +
                ", column=" + column +
                ", count=" + count +
                ", judgeData=" + Arrays.toString(judgeData) +
                ", columnNames=" + columnNames +
                '}';
    }
}
