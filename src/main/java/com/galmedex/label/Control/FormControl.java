/*
 * Draws and edits a grid of text cells on a LabelView. Each cell rectangle owns a TextControl that
 * renders its text, and a nested list keeps the same texts by row and column. Size changes go
 * through setRow, setColumn or createFromRectF: these trim or pad the text lists, and
 * layoutChildren then places equal-sized cells inside the content rectangle. Resizing the control
 * spreads the offset over the cells, dragging a boundary handle moves one grid line, and moving
 * the control shifts every cell. A tap on an already selected table picks a cell, and from then on
 * fragment, text and content edits go to that cell.
 */
package com.galmedex.label.Control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.galmedex.label.Fragment.AttributeFormFragment;
import com.galmedex.label.Fragment.BaseFragment;
import com.galmedex.label.R;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.View.LabelView.LabelView;
import com.galmedex.label.contract.SerializeEditor;
import com.galmedex.label.excel.XlsModel;
import com.galmedex.label.serialize.NumberSequence;
import com.galmedex.label.serialize.SerializeBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Table control with row × column cells. Each cell is a FromRectF stored in childrenRectF under
 * the key "row,column". Cell text lives in cellTexts, indexed as cellTexts.get(row).get(column).
 */
public class FormControl extends ContentControl {

    /**
     * Outer list is rows and inner lists are columns. layoutChildren copies these texts into the
     * cells, and drawContent only draws keys this list covers.
     */
    private List<List<String>> cellTexts = new ArrayList<>();
    // 保存行列的数据
    private int row = 3, column = 3;
    private RowChangeListener rowChangeLister = null;
    private ColumnChangeListener columnChangeLister = null;
    /**
     * Key of the tapped cell in "row,column" form, or null when the table as a whole is being
     * edited.
     */
    private String currentSelectRectFKey = null;
    private HashMap<String, FromRectF> childrenRectF = new HashMap<>();
    /**
     * Semi-transparent overlay drawn on the selected cell. It is decoded and faded to alpha 50 in
     * initFragment.
     */
    private Bitmap blueTransparent;

    /**
     * Sizes a new table to two thirds of the view height and four fifths of its width. For
     * example, a 300×500 view gives h 200 and w 400. No cell exists until layoutChildren runs.
     */
    public FormControl(LabelView labelView, Context context) {
        super(labelView, context);
        setH((labelView.getHeight() / 3) * 2);
        setW((labelView.getWidth() - labelView.getWidth() / 5));
        initFragment(context);
    }

    /**
     * Takes the saved cell map as it is and rebuilds cellTexts from each cell's content, using the
     * default content text for a missing key. It does not call layoutChildren, so saved cells keep
     * their positions and their TextControls.
     */
    public FormControl(LabelView labelView, Context context, float height, float width, RectF contentRect, RectF selectRect, Integer row, Integer column, HashMap<String, FromRectF> children) {
        super(labelView, context, height, width, contentRect, selectRect);
        this.row = row;
        this.column = column;
        childrenRectF = children;
        for (int i = 0; i < row; i++) {
            List<String> rowTexts = new ArrayList<>();
            for (int j = 0; j < column; j++) {
                FromRectF cell = children.get(cellKey(i, j));
                rowTexts.add(cell != null ? cell.getContent() : context.getString(R.string.content));
            }
            cellTexts.add(rowTexts);
        }
        // Cell borders in drawContent are drawn with the view's own paint.
        paint = labelView.getPaint();
        initFragment(context);
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    /**
     * Row and column edits relayout all cells evenly. lessRow and lessColumn do nothing at a count
     * of one, so the table never drops below 1×1.
     */
    public void addRow() {
        setRow(row + 1, true);
        labelView.invalidate();

    }

    public void addColumn() {
        setColumn(column + 1, true);
        labelView.invalidate();
    }

    public void lessColumn() {
        if (column > 1) {
            setColumn(column - 1, true);
            labelView.invalidate();
        }
    }

    public void lessRow() {
        if (row > 1) {
            setRow(row - 1, true);
            labelView.invalidate();
        }
    }


    /**
     * Shrinking drops trailing rows from cellTexts and their cells from childrenRectF, and
     * padCellTexts pads when growing.
     */
    public void setRow(int row, boolean relayout) {
        // Setting the same count is a no-op, and no listener fires.
        if (this.row != row) {
            if (row < this.row) {
                // After the last row of texts is removed, cellTexts.size() equals that row's
                // index, so the same value removes its cells. Going from 4 to 2 rows removes the
                // keys "3,*" and then "2,*".
                for (int i = 0; i < this.row - row; i++) {
                    cellTexts.remove(cellTexts.size() - 1);
                    for (int j = 0; j < column; j++) {
                        childrenRectF.remove(cellKey(cellTexts.size(), j));
                    }
                }
            }
            this.row = row;
            padCellTexts();
            if (rowChangeLister != null) {
                rowChangeLister.onRowChange(row);
            }
            // When relayout is false, existing cell rectangles are left unchanged.
            if (relayout) {
                layoutChildren();
            }
        }

    }

    /**
     * Shrinking trims trailing entries from every row in cellTexts and their cells from
     * childrenRectF. Growing is padded by padCellTexts.
     */
    public void setColumn(int column, boolean relayout) {
        if (this.column != column) {
            if (column < this.column) {
                for (int j = 0; j < cellTexts.size(); j++) {
                    for (int j1 = 0; j1 < this.column - column; j1++) {
                        // The size after removal is the dropped column's index. Going from 3 to 2
                        // columns removes "0,2", "1,2" and so on, one per row.
                        cellTexts.get(j).remove(cellTexts.get(j).size() - 1);
                        childrenRectF.remove(cellKey(j, cellTexts.get(j).size()));
                    }
                }
            }
            this.column = column;
            padCellTexts();
            if (columnChangeLister != null) {
                columnChangeLister.onColumnChange(column);
            }
            if (relayout) {
                layoutChildren();
            }
        }
    }

    public void setRowChangeLister(RowChangeListener rowChangeLister) {
        this.rowChangeLister = rowChangeLister;
    }

    public void setColumnChangeLister(ColumnChangeListener columnChangeLister) {
        this.columnChangeLister = columnChangeLister;
    }

    @Override
    public BaseFragment getFragment() {
        // Once a cell is selected, the attribute fragment belongs to that cell's TextControl, so
        // attribute edits apply to that cell only.
        if (currentSelectRectFKey == null) {
            return super.getFragment();
        }
        return childrenRectF.get(currentSelectRectFKey).getTextControl().getFragment();
    }

    /**
     * Called by both constructors. For a new table, padCellTexts fills the default 3×3 texts here,
     * while restored texts are already full and stay unchanged.
     */
    private void initFragment(Context context) {
        fragment = new AttributeFormFragment();
        fragment.setController(this);
        setGeometric(false);
        blueTransparent = BitmapFactory.decodeResource(context.getResources(), R.drawable.blue_transparent);
        blueTransparent = imageManager.applyAlpha(blueTransparent, 50);
        padCellTexts();
    }

    /**
     * Pads cellTexts to row × column with the default content text. It never removes entries or
     * overwrites existing text. For example, going from 3×3 to 4×3 adds one row of three defaults.
     */
    private void padCellTexts() {
        String defalutTxt = context.getString(R.string.content);
        for (int j = 0; j < row; j++) {
            List<String> row;
            if (j < cellTexts.size()) {
                row = cellTexts.get(j);
            } else {
                row = new ArrayList<>();
            }
            for (int j1 = 0; j1 < column; j1++) {
                if (j1 >= row.size()) {
                    row.add(defalutTxt);
                }
            }
            if (j >= cellTexts.size())
                cellTexts.add(row);
        }
    }

    @Override
    protected void initSize() {
        super.initSize();
        // Cells are laid out again evenly for the new content rectangle.
        layoutChildren();
    }


    @Override
    public boolean notifySelectChange(float xOffSet, float yOffSet, boolean isInvalidate) {
        // The base is told not to invalidate, so the view is redrawn once, after the cells are
        // adjusted. Column j's left edge moves by j·avg and its right edge by (j+1)·avg, so each
        // column widens by avg and stays adjacent to the next. With xOffSet 30 and 3 columns, avg
        // is 10, and the columns shift by [0,10], [10,20] and [20,30]. Every key up to
        // row-1,column-1 must exist.
        super.notifySelectChange(xOffSet, yOffSet, false);
        if (xOffSet != 0) {
            float avg = xOffSet / column;
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < column; j++) {
                    String mapKey = cellKey(i, j);
                    RectF chilRect = childrenRectF.get(mapKey);
                    chilRect.right += (j + 1) * avg;
                    chilRect.left += (j) * avg;
                }
            }
        }
        if (yOffSet != 0) {
            // Height works the same way per row. With yOffSet 20 and 2 rows, row 0 gains [0,10]
            // and row 1 gains [10,20].
            float avg = yOffSet / row;
            for (int i = 0; i < column; i++) {
                for (int j = 0; j < row; j++) {
                    String mapKey = cellKey(j, i);
                    RectF chilRect = childrenRectF.get(mapKey);
                    chilRect.top += j * (avg);
                    chilRect.bottom += (j + 1) * (avg);
                }
            }
        }
        labelView.invalidate();
        return true;
    }

    @Override
    public void changLeftAndTop(float x, float y) {
        // The offset is measured from the content rectangle before and after the base move, so
        // cells shift by exactly what the base applied.
        float oldLeft = contentRect.left, oldTop = contentRect.top;
        super.changLeftAndTop(x, y);
        x = contentRect.left - oldLeft;
        y = contentRect.top - oldTop;
        for (Map.Entry<String, FromRectF> rectFEntry : childrenRectF.entrySet()) {
            RectF chilRect = rectFEntry.getValue();
            chilRect.top += y;
            chilRect.bottom += y;
            chilRect.left += x;
            chilRect.right += x;
        }
    }

    /**
     * Cells get size h/row by w/column, starting at the content rectangle's top-left corner. For
     * example, h 200 and w 300 with a 2×3 grid give 100×100 cells, and "1,2" starts at left+200,
     * top+100. Existing cells are moved and their text is reset from cellTexts. Missing cells are
     * created. Cells outside the new grid are not removed here.
     */
    private void layoutChildren() {
        float h = getH();
        float w = getW();
        RectF rectF = getContentRect();
        FromRectF firstRectF = new FromRectF(context.getString(R.string.content), context, labelView);
        firstRectF.top = rectF.top;
        firstRectF.left = rectF.left;
        firstRectF.bottom = rectF.top + h / row;
        firstRectF.right = rectF.left + w / column;
        // "0,0" gets a fresh FromRectF only when it has none, so an existing cell keeps its
        // TextControl.
        if (!childrenRectF.containsKey("0,0")) childrenRectF.put("0,0", firstRectF);
        // These are the vertical and horizontal steps between cell origins.
        float top = firstRectF.height();
        float left = firstRectF.width();
        String cellText = context.getString(R.string.content);
        if (cellTexts != null) {
            for (int i = 0; i < cellTexts.size(); i++) {
                // The column count comes from the first row. A shorter row throws in get, the
                // exception is logged, and the cell keeps the previous text held in cellText.
                for (int j = 0; j < cellTexts.get(0).size(); j++) {
                    try {
                        cellText = cellTexts.get(i).get(j);
                    } catch (Exception e) {
                        Log.e("TAG", "出现异常");
                        e.printStackTrace();
                    }
                    String mapKey = cellKey(i, j);
                    FromRectF chilRect;
                    chilRect = childrenRectF.get(mapKey);
                    if (chilRect != null) {

                        chilRect.top = firstRectF.top + i * (top);
                        chilRect.bottom = firstRectF.bottom + i * (top);
                        chilRect.left = firstRectF.left + j * (left);
                        chilRect.right = firstRectF.right + j * (left);
                        chilRect.setContent(cellText);
                    } else {
                        // The new cell copies firstRectF's bounds, gets its own TextControl and is
                        // then offset to its grid slot.
                        chilRect = new FromRectF(firstRectF, cellText, context, labelView);
                        chilRect.top += i * (top);
                        chilRect.bottom += i * (top);
                        chilRect.left += j * (left);
                        chilRect.right += j * (left);
                        childrenRectF.put(mapKey, chilRect);
                    }
                }
            }
        }
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Only cells covered by cellTexts are drawn. The selection overlay is drawn last so it sits on
        // top.
        for (int i = 0; i < cellTexts.size(); i++) {
            for (int j = 0; j < cellTexts.get(i).size(); j++) {
                String mapKey = cellKey(i, j);
                FromRectF chilRect = childrenRectF.get(mapKey);
                if (chilRect != null) {
                    // The border is drawn first, then the cell's text, clipped to the cell.
                    canvas.drawRect(chilRect, paint);
                    chilRect.drawRectF(canvas);
                }
            }
        }
        if (currentSelectRectFKey != null) {
            RectF rectF = childrenRectF.get(currentSelectRectFKey);
            if (rectF != null) {
                // The overlay bitmap is scaled to the selected cell's size.
                imageManager.drawScaledBitmap(canvas, blueTransparent, rectF.width(), rectF.height(), rectF.left, rectF.top, paint);
            }
        }
    }

    /**
     * Builds keys such as "2,1". changContent splits on the comma to recover the row and the
     * column.
     */
    private String cellKey(int row, int column) {
        return String.valueOf(row) + ',' + column;
    }

    @Override
    protected void drawSelect(Canvas canvas) {
        // Handles sit on the interior lines only: below rows 0 to row-2 at the horizontal centre,
        // and right of columns 0 to column-2 at the vertical centre. The base handles are drawn
        // after them.
        if (isSelect()) {
            float xOffLine = (contentRect.left + contentRect.right) / 2;
            for (int j = 0; j < row - 1; j++) {
                RectF rectF = childrenRectF.get(cellKey(j, 0));
                float currentHeight = rectF.bottom;
                imageManager.drawScaledBitmap(canvas, bottomBitmap, SMALL_LABEL_SIZE, SMALL_LABEL_SIZE, xOffLine - SMALL_LABEL_SIZE / 2.0F, currentHeight - SMALL_LABEL_SIZE / 2.0F, paint);
            }
            float yOffLine = (contentRect.top + contentRect.bottom) / 2;
            for (int j = 0; j < column - 1; j++) {
                RectF rectF = childrenRectF.get(cellKey(0, j));
                float currentRight = rectF.right;
                imageManager.drawScaledBitmap(canvas, rightBitmap, SMALL_LABEL_SIZE, SMALL_LABEL_SIZE, currentRight - SMALL_LABEL_SIZE / 2.0F, yOffLine - SMALL_LABEL_SIZE / 2.0F, paint);
            }
        }
        super.drawSelect(canvas);
    }

    /**
     * @param x 当前按下的横坐标
     * @param y 当前按下的纵坐标
     * @return 是否是这个图层 ，true 是这个图层
     */
    @Override
    public boolean judgeOnClickType(float y, float x) {
        // The base handles are tried first. Otherwise hit-testing uses the current event's raw
        // coordinates in place of the parameters, with a square of ±5dp around each line handle.
        if (super.judgeOnClickType(y, x)) {
            return true;
        } else {
            MotionEvent motionEvent = labelView.getCurrentEvent();
            if (motionEvent != null) {
                x = motionEvent.getX();
                y = motionEvent.getY();
                float distance = ToastUtils.dip2px(context, 5.0F);
                RectF rectF;
                // The type for row i's bottom line is ONCLICK_BOTTOM_SMALL_LABEL·10 plus i+1, and
                // handleSmallLabel decodes it.
                int typeIndex = ONCLICK_BOTTOM_SMALL_LABEL * 10;
                for (int i = 0; i < row; i++) {
                    typeIndex += 1;
                    // This row loop also tests the last row's bottom, which drawSelect gives no
                    // handle.
                    rectF = childrenRectF.get(cellKey(i, 0));
                    if (rectF != null) {
                        RectF chilRect = new RectF();
                        chilRect.top = rectF.bottom - distance;
                        chilRect.bottom = rectF.bottom + distance;
                        float center = (contentRect.left + contentRect.right) / 2;
                        chilRect.left = center - distance;
                        chilRect.right = center + distance;
                        boolean isEnd = ToastUtils.isInRect(y, x, chilRect, context);
                        if (isEnd) {
                            setClickSmallLabelType(typeIndex);
                            return true;
                        }
                    }
                }
                // Right-edge handles use the same encoding with ONCLICK_RIGHT_SMALL_LABEL. This
                // loop has no null check, so cells "0,0" to "0,column-1" must exist.
                typeIndex = ONCLICK_RIGHT_SMALL_LABEL * 10;
                for (int i = 0; i < column; i++) {
                    typeIndex += 1;
                    rectF = childrenRectF.get(cellKey(0, i));
                    RectF chilRect = new RectF();
                    chilRect.left = rectF.right - distance;
                    chilRect.right = rectF.right + distance;
                    float center = (contentRect.bottom + contentRect.top) / 2;
                    chilRect.top = center - distance;
                    chilRect.bottom = center + distance;
                    boolean isEnd = ToastUtils.isInRect(y, x, chilRect, context);
                    if (isEnd) {
                        setClickSmallLabelType(typeIndex);
                        return true;
                    }
                }
            }
            return false;
        }
    }


    @Override
    public boolean handleSmallLabel(float dy, float dx) {
        // A type above 20 is a row line and a type above 10 is a column line. The modulo gives the
        // 1-based line n. The cells before the line grow by the drag first, and only if none would
        // collapse does the following row or column move its top or left edge. Type 22 gives n=2:
        // row 1's bottoms move, then row 2's tops. The result is true even when the move is
        // refused.
        if (super.handleSmallLabel(dy, dx)) {
            return true;
        } else {
            int type = getClickSmallLabelType();
            if (type > 20) {// 选中的底部
                type = type % 20;
                if (expandRowAbove(type, dy)) {
                    shiftRowTop(type, dy);
                }
                return true;
            } else if (type > 10) {// 选中的是右边
                type = type % 10;
                if (expandColumnBefore(type, dx)) {
                    shiftColumnLeft(type, dx);
                }
                return true;
            }
            return false;
        }
    }

    @Override
    public void changContent(String info) {
        // The text goes both into cellTexts and into the cell, so a later layoutChildren, which
        // copies texts from cellTexts, keeps the edit.
        super.changContent(info);
        if (currentSelectRectFKey != null) {
            FromRectF rectF = childrenRectF.get(currentSelectRectFKey);
            String[] rowAndColumn = currentSelectRectFKey.split(",");
            List<String> row = cellTexts.get(Integer.valueOf(rowAndColumn[0]));
            row.set(Integer.valueOf(rowAndColumn[1]), info);
            rectF.setContent(info);
            if (labelView != null) {
                labelView.invalidate();
            }
        }
    }

    /**
     * Builds a two-row table of column titles and each column's first value. A null or empty data
     * column gets an empty value, so each value stays under its own title.
     */
    public void bindExcelData() {
        XlsModel xlsModel = labelView.getCurrentXlsData();
        if (xlsModel != null) {
            List<String> titles = xlsModel.getColumnNames();
            List<String> defaultValues = new ArrayList<>();
            List<String>[] datas = xlsModel.getJudgeData();
            for (int i = 0; i < datas.length; i++) {
                List<String> data = datas[i];
                defaultValues.add(data != null && data.size() > 0 ? data.get(0) : "");
            }
            List<List<String>> listList = new ArrayList<>();
            listList.add(titles);
            listList.add(defaultValues);
            createFromRectF(listList);
            // The values sit in the second row, index 1.
            int valuesRow = listList.size() - 1;
            // column now equals the number of titles, so the judge data needs at least that many
            // entries.
            for (int j = 0; j < column; j++) {
                SerializeEditor control = childrenRectF.get(cellKey(valuesRow, j)).getTextControl();
                List<String> currentValues = xlsModel.getJudgeData()[j];
                String columnName = titles.get(j);
                // Each values-row cell gets a file-backed number sequence over the whole column of
                // data; a cell of an empty column stays empty.
                if (currentValues != null && currentValues.size() > 0) {
                    control.setSerializeBase(new NumberSequence(SerializeBase.SerializeType.FILE));
                    control.getSerializeBase().setValues(currentValues).setColumnName(columnName);
                }
            }
        }
    }

    /**
     * Replaces cellTexts and takes the size from the given lists without padding or notifying
     * listeners. The first list sets the column count, and an empty outer list throws.
     */
    public void createFromRectF(List<List<String>> dataLists) {
        // The lists are kept by reference, so changContent writes into the caller's lists.
        row = dataLists.size();
        column = dataLists.get(0).size();
        cellTexts = dataLists;
        layoutChildren();
    }

    /**
     * Moves the bottoms of row type-1 while each stays below its top. It returns false at the
     * first cell that would reach zero or negative height.
     */
    private boolean expandRowAbove(int type, float dy) {
        boolean canExp = true;
        int row = type - 1;
        for (int i = 0; i < column; i++) {
            RectF rectF = childrenRectF.get(cellKey(row, i));
            if (rectF.bottom + dy > rectF.top) {
                rectF.bottom += dy;
            } else {
                canExp = false;
                break;
            }
        }
        return canExp;

    }

    @Override
    public JSONObject save() throws JSONException {
        // The base fills the shared jsonObject, and this adds the counts plus one "lattice" entry
        // per map entry. Order follows HashMap iteration, so each entry carries its "row,column"
        // key.
        super.save();
        jsonObject.put("row", row);
        jsonObject.put("column", column);
        JSONArray jsonArray = new JSONArray();
        for (Map.Entry<String, FromRectF> rectFEntry : childrenRectF.entrySet()) {
            JSONObject cell = new JSONObject();
            cell.put("index", rectFEntry.getKey());
            cell.put("coordinate", rectFEntry.getValue());
            cell.put("content", rectFEntry.getValue().getContent());
            cell.put("textControl", rectFEntry.getValue().getTextControl().save());
            jsonArray.put(cell);
        }
        jsonObject.put("lattice", jsonArray);
        return jsonObject;
    }

    /**
     * Always returns true, and the caller ignores the result.
     */
    private boolean shiftRowTop(int type, float dy) {
        for (int i = 0; i < column; i++) {
            RectF rectF = childrenRectF.get(cellKey(type, i));
            rectF.top += dy;
        }
        return true;
    }

    /**
     * Moves the left edge of column type in every row, which completes the line drag begun by
     * expandColumnBefore.
     */
    private void shiftColumnLeft(int type, float dx) {
        for (int i = 0; i < row; i++) {
            RectF rectF = childrenRectF.get(cellKey(i, type));
            rectF.left += dx;
        }
    }


    /**
     * Works like expandRowAbove, but on the right edges of column type-1.
     */
    private boolean expandColumnBefore(int type, float dx) {
        boolean canExp = true;
        int column = type - 1;
        for (int i = 0; i < row; i++) {
            RectF rectF = childrenRectF.get(cellKey(i, column));
            if (rectF.right + dx > rectF.left) {
                rectF.right += dx;
            } else {
                canExp = false;
                break;
            }
        }
        return canExp;
    }


    @Override
    public String getText() {
        // With a cell selected, the text shown for editing is that cell's content.
        if (currentSelectRectFKey == null) {
            return super.getText();
        }
        return childrenRectF.get(currentSelectRectFKey).getContent();
    }


    @Override
    public boolean judgeOnClickCurrentControl(float y, float x) {
        // Selection is read before the base call, so a cell is picked only when the table was
        // already selected and the tap lands in that cell. If cells overlap, the first match in
        // HashMap order wins. Any other tap clears the cell selection.
        boolean isSelect = isSelect();
        boolean executeSuper = super.judgeOnClickCurrentControl(y, x);
        if (isSelect && executeSuper) {
            for (Map.Entry<String, FromRectF> rectFEntry : childrenRectF.entrySet()) {
                FromRectF rectF = rectFEntry.getValue();
                if (ToastUtils.isInRect(y, x, rectF, context)) {
                    currentSelectRectFKey = rectFEntry.getKey();
                    labelView.notifyControlChanged();
                    return true;
                }
            }
        }
        currentSelectRectFKey = null;
        return executeSuper;
    }

    /**
     * Steps every cell's sequence back in one call, so bound cells stay on the same index.
     */
    public void lastContent() {
        for (Map.Entry<String, FromRectF> entry : childrenRectF.entrySet()) {
            TextControl textControl = entry.getValue().getTextControl();
            textControl.lastSerialize();

        }
    }

    /**
     * Steps every cell's sequence forward together, mirroring lastContent.
     */
    public void nextContent() {
        for (Map.Entry<String, FromRectF> entry : childrenRectF.entrySet()) {
            TextControl textControl = entry.getValue().getTextControl();
            textControl.nextSerialize();

        }
    }

    /**
     * Returns the longest value list among cells that have a sequence, or 0 when none has one.
     * Cells with 5 and 8 values give 8.
     */
    public int getMaxSerializeSize() {
        int beforeSize = 0;
        for (Map.Entry<String, FromRectF> entry : childrenRectF.entrySet()) {
            TextControl textControl = entry.getValue().getTextControl();
            SerializeBase serializeBase = textControl.getSerializeBase();
            if (serializeBase != null) {
                List<String> list = serializeBase.getValues();
                if (list != null) {
                    if (beforeSize < list.size()) {
                        beforeSize = list.size();
                    }
                }
            }
        }
        return beforeSize;
    }

    /**
     * A cell rectangle that also holds its text and the TextControl that renders it. setContent
     * updates both together, so they do not drift apart.
     */
    public static class FromRectF extends RectF {
        private TextControl textControl;
        private String content;
        private Context context;
        private LabelView labelView;

        public TextControl getTextControl() {
            return textControl;
        }

        public void setContent(String content) {
            this.content = content;
            this.textControl.setText(content);
        }

        public String getContent() {
            return content;
        }

        /**
         * Reuses the given TextControl as it is and does not set its text. The other constructors
         * build a new centred TextControl with its own selection frame hidden.
         */
        public FromRectF(RectF rect, String content, Context context, LabelView orginLabelView, TextControl textControl) {
            super(rect);
            this.content = content;
            this.context = context;
            this.labelView = orginLabelView;
            this.textControl = textControl;
        }

        public FromRectF(RectF rect, String content, Context context, LabelView orginLabelView) {
            super(rect);
            this.content = content;
            this.context = context;
            this.labelView = orginLabelView;
            initTextControl();
        }

        public FromRectF(String content, Context context, LabelView orginLabelView) {
            super();
            this.context = context;
            this.content = content;
            this.labelView = orginLabelView;
            initTextControl();
        }

        private void initTextControl() {
            textControl = new TextControl(labelView, context);
            textControl.setText(content);
            textControl.setShowSelectPermission(false);
            textControl.setSHOW_TYPE(textControl.CENTER);
        }

        /**
         * The TextControl is fitted to this rectangle on every draw, so moved or resized cells
         * need no other update. The clip keeps long text inside the cell, and restore removes the
         * clip.
         */
        public void drawRectF(Canvas canvas) {
            canvas.save();
            canvas.clipRect(this);
            textControl.setH(height());
            textControl.setW(width());
            textControl.setContentRect(new RectF(this));
            textControl.initSelectRect();
            textControl.changTexts();
            textControl.drawContent(canvas);
            canvas.restore();
        }

    }

    /**
     * Called after the row count changes and cellTexts is padded, before relayout.
     */
    public interface RowChangeListener {
        void onRowChange(int newRow);
    }

    /**
     * Called after the column count changes and cellTexts is padded, before relayout.
     */
    public interface ColumnChangeListener {
        void onColumnChange(int newColumn);
    }

}
