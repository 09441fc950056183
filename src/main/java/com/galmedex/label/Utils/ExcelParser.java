/*
 * Reads each sheet of an Excel workbook into an XlsModel on a fresh thread and posts the list to
 * the main thread. For each sheet, readSheets collects cell text column by column under the first
 * physical row. It then trims trailing blanks from each column and takes the longest remaining
 * column as the row count (setCapable).
 */
package com.galmedex.label.Utils;

import android.os.Handler;
import android.os.Looper;

import com.galmedex.label.excel.XlsModel;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Excel 文件解析（.xls / .xlsx，Apache POI）
 * One XlsModel per sheet: the first row gives the column names, each later row one value per column
 * (judgeData[column], header excluded, cells shown as Excel shows them). Parsing runs on a background
 * thread; onResult (an empty list when the file cannot be read) and then onComplete run on the main thread.
 */
public class ExcelParser {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ParseCallback {
        void onResult(List list);

        void onComplete();
    }

    /**
     * Starts a new thread on every call; callback is used without a null check, and only on the
     * main thread.
     */
    public static void parse(final String path, final ParseCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<XlsModel> sheets;
                try {
                    sheets = readSheets(new File(path));
                } catch (Throwable e) {
                    e.printStackTrace();
                    sheets = new ArrayList<>();
                }
                final List<XlsModel> result = sheets;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // finally makes onComplete run even when onResult throws.
                        try {
                            callback.onResult(result);
                        } finally {
                            callback.onComplete();
                        }
                    }
                });
            }
        }).start();
    }

    @SuppressWarnings("unchecked")
    private static List<XlsModel> readSheets(File file) throws Exception {
        List<XlsModel> sheets = new ArrayList<>();
        // Opened read-only with no password, so closing the workbook writes nothing back to the
        // file.
        Workbook workbook = WorkbookFactory.create(file, null, true);
        try {
            DataFormatter formatter = new DataFormatter();
            FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
            for (int s = 0; s < workbook.getNumberOfSheets(); s++) {
                Sheet sheet = workbook.getSheetAt(s);
                List<String> columnNames = new ArrayList<>();
                Row header = sheet.getRow(sheet.getFirstRowNum());
                if (header != null) {
                    // getLastCellNum is one past the last cell index, so a header with cells A to
                    // D gives 4 names; blank header cells become "" names.
                    for (int c = 0; c < header.getLastCellNum(); c++) {
                        columnNames.add(text(header.getCell(c), formatter, evaluator));
                    }
                }
                // Java cannot create a generic array, hence the raw List[] and the unchecked
                // suppression.
                List<String>[] columns = new List[columnNames.size()];
                for (int c = 0; c < columns.length; c++) {
                    columns[c] = new ArrayList<>();
                }
                if (header != null) {
                    for (int r = header.getRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
                        Row row = sheet.getRow(r);
                        for (int c = 0; c < columns.length; c++) {
                            // A missing row adds "" to every column, keeping all columns aligned
                            // by row index.
                            columns[c].add(row == null ? "" : text(row.getCell(c), formatter, evaluator));
                        }
                    }
                }
                int rows = 0;
                for (List<String> column : columns) {
                    // a column ends at its last value
                    while (!column.isEmpty() && column.get(column.size() - 1).isEmpty()) {
                        column.remove(column.size() - 1);
                    }
                    // rows is the longest trimmed column, e.g. columns of 3 and 5 values give 5.
                    rows = Math.max(rows, column.size());
                }
                XlsModel model = new XlsModel();
                model.setSheetName(sheet.getSheetName());
                model.setColumnNames(columnNames);
                model.setJudgeData(columns);
                model.setColumn(columns.length);
                model.setCapable(rows);
                sheets.add(model);
            }
        } finally {
            workbook.close();
        }
        return sheets;
    }

    private static String text(Cell cell, DataFormatter formatter, FormulaEvaluator evaluator) {
        if (cell == null) {
            return "";
        }
        // The evaluator computes formula cells, so their result rather than the formula text is
        // returned, with surrounding spaces removed.
        return formatter.formatCellValue(cell, evaluator).trim();
    }
}
