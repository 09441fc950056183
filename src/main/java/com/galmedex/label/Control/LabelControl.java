/*
 * Base for the objects placed on a LabelView: each instance keeps a content rectangle sized by
 * width and height, a selection frame around it, two square resize handles on the frame's right
 * and bottom edges, and a rotation angle with a pivot point. Touch input flows from
 * judgeOnClickCurrentControl and judgeOnClickType, which select the object and record which handle
 * was hit, into handleSmallLabel and notifySelectChange for resizing, while changLeftAndTop moves
 * it and cancelMove ends a handle drag. Editing commands such as center, addLeft or addW go
 * through handleAllSelectControl, which acts on this object alone or on every selected object of
 * the view in free mode, converting real sizes to view pixels through the view. draw rotates the
 * canvas about the pivot around the subclass's drawContent and adds a point-mirrored copy in
 * mirror mode, while printf and save turn the same geometry into a printer bitmap and a
 * JSONObject.
 */
package com.galmedex.label.Control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.app.FragmentActivity;

import com.galmedex.label.Activity.PrintfEditActivity;
import com.galmedex.label.Fragment.AttributeLabelBaseFragment;
import com.galmedex.label.Fragment.BaseFragment;
import com.galmedex.label.R;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.View.LabelView.LabelView;
import com.galmedex.label.common.ImageManager;
import com.galmedex.label.common.PrintManager;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 标签对象之父类
 */

public abstract class LabelControl implements Serializable {

    //右边小标签点击
    public static int ONCLICK_RIGHT_SMALL_LABEL = 1;
    //底部标签点击
    public static int ONCLICK_BOTTOM_SMALL_LABEL = 2;
    //无点击
    public static int NO_ONCLICK = 0;

    /**
     * Taken from labelView once in the constructor; the multi-select loop in
     * handleAllSelectControl reads labelView.getControls() afresh instead of this reference.
     */
    List<LabelControl> controls = null;
    /**
     * Returned by getFragment, and used by getLabelView to reach the hosting activity when
     * labelView is null.
     */
    protected AttributeLabelBaseFragment fragment; //fragment对象
    //最小的宽度
    protected float MIN_W = 1.0f;
    //最小高度
    protected float MIN_H = 1;
    //宽度 高度
    private float width,height;
    //两次高度,宽度的差值 用于中心旋转的时候要像调整坐标 只能旋转view中心
    protected float DIFFERENCE_W, DIFFERENCE_H;
    //旋转中心点 如果不设置 默认为内容宽度的一个中心点
    protected PointF midPoint = new PointF();
    //旋转角度
    protected double rotate = 0;
    //保存时产生
    protected JSONObject jsonObject = null;
    //内容
    protected String text = "";
    //右边小标签
    private Rect rightRect = new Rect();
    //底部标签
    private Rect bottomRect = new Rect();
    //真实数据
    protected RectF contentRect = new RectF();
    //画笔
    protected Paint paint = null;
    /**
     * Stroke-only paint for the selection frame, built by initSelectPaint from the constructor.
     */
    private Paint selectPaint = null;
    //选择框
    public RectF selectRect = new RectF();
    //是否改变宽高的权限 默认可以改变宽高
    protected boolean isHasChangWHPermissions = true;
    //是否移动对象权限  默认可以移动
    protected boolean isHasMoveLabelPermissions = true;
    //默认可以改变内容
    protected boolean isHasChangContentPermissions = true;
    //是否几何尺寸  默认等比例缩放
    protected boolean isGeometric = true;
    //是否有拉伸权限
    boolean isHasTensilePermissions = true;
    //是否有底部按钮拉伸大小
    boolean isHasTensileButtonPermissions = true;
    //标签的名称 方便区分对象
    protected String name;
    //绘制的小点的大小
    protected float SMALL_LABEL_SIZE = 25;
    //选择的线宽像素
    private float lineW = 0;
    //控件
    protected LabelView labelView;

    //内容改变 回调
    private ContentChangeListener contentChangLister;
    //几何尺寸改变 回调
    private GeometricChangeListener geometricChangLister;
    /**
     * Notified after every completed move in changLeftAndTop.
     */
    private PositionChangeListener positionChangLister;
    /**
     * Notified whenever notifySelectChange accepts a resize, including the case where only the
     * frame changes.
     */
    private WhChangeListener whChangLister;

    //记录上次点击的位置确定是哪个
    protected int clickSmallLabelType = NO_ONCLICK;


    /**
     * Set by select, setSelect and judgeOnClickCurrentControl; drawSelect, judgeOnClickType and
     * the multi-select loop act only on selected objects.
     */
    protected boolean isSelect = false;

    //是否显示选中标签
    private boolean showSelectPermission = true;

    protected Context context;
    protected ImageManager imageManager = null;
    /**
     * Handle icons decoded once per instance; drawSelect scales both to SMALL_LABEL_SIZE squares.
     */
    protected Bitmap rightBitmap = null;
    protected Bitmap bottomBitmap = null;
    //打印管理
    protected PrintManager printfManager = null;

    /**
     * When false, drawSelect draws nothing and notifySelectChange refuses every resize.
     */
    public void setShowSelectPermission(boolean showSelectPermission) {
        this.showSelectPermission = showSelectPermission;
    }

    /**
     * labelView must be non-null, since its control list is read at the end; SMALL_LABEL_SIZE is
     * converted from dp once, so it holds pixels after construction.
     */
    public LabelControl(LabelView labelView, Context context) {
        this.labelView = labelView;
        imageManager = ImageManager.getInstance(context);
        SMALL_LABEL_SIZE = ToastUtils.dp2px(context, SMALL_LABEL_SIZE);
        // Assigned before initSelectPaint, which reads this field for its dp conversion.
        this.context = context;
        rightBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.modifier_horizontal);
        bottomBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.modifier_vertical);
        initSelectPaint();
        lineW = ToastUtils.dp2px(context, 0);

        printfManager = PrintManager.getInstance(context);
        controls = labelView.getControls();
    }

    public PointF getMidPoint() {
        return midPoint;
    }

    /**
     * Overrides the pivot x directly; the next initMidPoint, run by setRotate, changLeftAndTop and
     * initSize, replaces it with the selection frame's centre.
     */
    public LabelControl setRotateX(float x) {
        this.midPoint.x = x;
        return this;

    }

    public LabelControl setRotateY(float y) {
        this.midPoint.y = y;
        return this;
    }


    /**
     * 设置旋转角度 并更新中心点
     *
     * @param rotate 角度
     */
    public LabelControl setRotate(double rotate) {
        this.rotate = rotate;
        // Recomputing the pivot here means a rotation always turns about the frame's centre,
        // discarding any value set through setRotateX or setRotateY.
        initMidPoint();
        return this;
    }

    public double getRotate() {
        return rotate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setContentRect(RectF contentRect) {
        // Stores the given object itself, so later edits by this control change the caller's RectF
        // as well.
        this.contentRect = contentRect;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // Only stores the string; changContent is the path that reaches the content listener.
        this.text = text;
    }

    public void setHasChangWHPermissions(boolean hasChangWHPermissions) {
        isHasChangWHPermissions = hasChangWHPermissions;
    }

    public boolean isGeometric() {
        return isGeometric;
    }

    public boolean isHasMoveLabelPermissions() {
        return isHasMoveLabelPermissions;
    }

    public void setHasMoveLabelPermissions(boolean hasMoveLabelPermissions) {
        isHasMoveLabelPermissions = hasMoveLabelPermissions;
    }

    public void setHasTensileButtonPermissions(boolean hasTensileButtonPermissions) {
        isHasTensileButtonPermissions = hasTensileButtonPermissions;
    }

    public boolean isHasChangContentPermissions() {
        return isHasChangContentPermissions;
    }

    public void setHasChangContentPermissions(boolean hasChangContentPermissions) {
        isHasChangContentPermissions = hasChangContentPermissions;
    }

    public void setGeometric(boolean geometric) {
        isGeometric = geometric;
        // The listener is told on every call, even when the value did not change.
        if (geometricChangLister != null) {
            geometricChangLister.onGeometricChange(isGeometric);
        }
    }

    public BaseFragment getFragment() {
        return fragment;
    }


    public int getClickSmallLabelType() {
        return clickSmallLabelType;
    }

    public void setClickSmallLabelType(int clickSmallLabelType) {
        this.clickSmallLabelType = clickSmallLabelType;
    }

    public void setHasTensilePermissions(boolean hasTensilePermissions) {
        isHasTensilePermissions = hasTensilePermissions;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        // Unlike select and cancelSelect, this does not invalidate the view.
        isSelect = select;
    }

    /**
     * 选择管理
     */
    public void select() {
        this.isSelect = true;
        labelView.invalidate();
    }

    public void cancelSelect() {
        this.isSelect = false;
        labelView.invalidate();
    }

    public float getH() {
        return height;
    }

    public float getW() {
        return width;
    }

    public Rect getRightRect() {
        return rightRect;
    }

    public Rect getBottomRect() {
        return bottomRect;
    }

    public RectF getSelectRect() {
        return selectRect;
    }

    public RectF getContentRect() {
        return contentRect;
    }


    public void setH(float h) {
        // Moving the pivot by half the growth keeps it at the centre of a box whose top stays
        // fixed: height 100 set to 140 gives DIFFERENCE_H 20, so the pivot moves 20 down.
        DIFFERENCE_H = (h - height) / 2;
        midPoint.y += DIFFERENCE_H;


        height = h;
    }

    public void setW(float w) {
        // Same rule horizontally: width 200 set to 160 gives DIFFERENCE_W -20 and moves the pivot
        // 20 left; initChangeCenter later reads this value.
        DIFFERENCE_W = (w - width) / 2;
        midPoint.x += DIFFERENCE_W;

        width = w;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void addLeftAndTop(float x, float y) {
        // Places the content at x, y after pulling it back so the right and bottom edges fit in
        // the view: with view width 300 and width 80, x 250 becomes 220. Only the far edges are
        // clamped, a negative x or y is kept, and initSize then rebuilds frame, handles and pivot
        // from the new corner.
        int controlH = labelView.getHeight();
        y = y + height > controlH ? controlH - height : y;
        int controlW = labelView.getWidth();
        x = x + width > controlW ? controlW - width : x;
        setContentLeft(x);
        setContentTop(y);
        initSize();
    }

    /**
     * 手动移动 对象根据标签的相对位置用于移动
     */
    public void changLeftAndTop(float moveX, float moveY) {
        // Without move permission the call does nothing and no listener fires.
        if (isHasMoveLabelPermissions()) {
            int viewWidth = labelView.getWidth();
            int viewHeight = labelView.getHeight();
            // A pivot on a corner returns only for a move further out of that corner; any other
            // move takes it back into the view.
            if ((midPoint.x < 0.1 && moveX <= 0 || viewWidth - midPoint.x < 0.1 && moveX >= 0)
                    && (midPoint.y < 0.1 && moveY <= 0 || viewHeight - midPoint.y < 0.1 && moveY >= 0)) {
                return;
            }
            //宽度范围内可以增加此偏移量
            if (midPoint.x + moveX > labelView.getWidth()) {
                // Limits the step so the pivot lands on the view edge: pivot x 290, move 30 and
                // view width 300 give a step of 10. The pivot, not the box, is kept inside the
                // view, so up to half the box may hang outside.
                moveX = labelView.getWidth() - midPoint.x;
            } else if (midPoint.x + moveX < 0) {
                moveX = -midPoint.x;
            }
            //高度范围内可以增加此偏移量
            if (midPoint.y + moveY > labelView.getHeight()) {
                // Same clamp vertically against the view height.
                moveY = labelView.getHeight() - midPoint.y;
            } else if (midPoint.y + moveY < 0) {
                moveY = -midPoint.y;
            }

            // Only left and top are shifted; initContentRectByWH then sets right and bottom from
            // width and height, so the content size cannot drift while moving.
            setContentLeft(contentRect.left + moveX);
            setContentTop(contentRect.top + moveY);
            initContentRectByWH();


            // The frame is shifted by the same step rather than rebuilt from the content, so a
            // frame stretched by notifySelectChange keeps its extra size.
            this.selectRect.left += moveX;
            this.selectRect.right += moveX;
            this.selectRect.top += moveY;
            this.selectRect.bottom += moveY;

            // Handles and pivot follow the shifted frame; initMidPoint must run after the frame
            // moves because the pivot is the frame's centre.
            initSmallLabel(selectRect);
            initMidPoint();
            if (positionChangLister != null) {
                positionChangLister.onPositionChange();
            }
        }

    }

    /**
     * 用于中心移动对象  宽度增量移动
     */
    protected void initChangeCenter() {
        // Shifting left by half the width change, before right is recomputed as left plus width,
        // keeps the horizontal centre fixed: width 100 grown to 120 gives DIFFERENCE_W 10, so left
        // moves 10 left and right ends 10 further right.
        contentRect.left -= DIFFERENCE_W;
    }

    protected void initMidPoint() {
        // The pivot is the selection frame's centre, not the content's; the two differ only when
        // the frame has been stretched.
        midPoint.x = (this.selectRect.right + this.selectRect.left) / 2;
        midPoint.y = (this.selectRect.top + this.selectRect.bottom) / 2;
    }


    /**
     * 根据高度宽度初始化内容矩形区域
     */
    protected void initContentRectByWH() {
        // Right and bottom are always derived from left, top, width and height; callers change
        // left or top first, then call this.
        contentRect.bottom = contentRect.top + height;
        contentRect.right = contentRect.left + width;
    }

    private void setContentLeft(float left) {
        contentRect.left = left;
    }

    private void setContentTop(float top) {
        contentRect.top = top;
    }

    /**
     * 取消移动的大小 可以出现放大缩小小点
     */
    public void cancelMove() {
        // Ends a handle drag: handleSmallLabel ignores moves until judgeOnClickType records a
        // handle again.
        clickSmallLabelType = NO_ONCLICK;
    }

    public LabelControl(LabelView view, Context context, float height, float width, RectF contentRect, RectF selectRect) {
        // setH and setW run while contentRect and selectRect are still the defaults; the pivot
        // shifts they cause are discarded by initMidPoint, which reads the passed selectRect. Both
        // rectangles and the view's paint are kept as the given objects.
        this(view, context);
        setH(height);
        setW(width);
        this.contentRect = contentRect;
        this.selectRect = selectRect;
        initMidPoint();
        initSmallLabel();
        setPaint(view.getPaint());
    }


    private void initSelectPaint() {
        // Half-dp outline stroke with anti-aliasing for the selection frame only.
        selectPaint = new Paint();
        selectPaint.setStrokeWidth(ToastUtils.dp2px(context, 0.5f));
        selectPaint.setAntiAlias(true);
        selectPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 数据改变 第一个参数为宽度增量 第二个为高度增量
     */
    public void notifySelectChange(float w, float h) {
        // Convenience form that always invalidates the view and drops whether the change was
        // accepted.
        notifySelectChange(w, h, true);
    }

    public boolean notifySelectChange(float moveX, float moveY, boolean isInvalidate) {
        // Resizes by dragging the frame's right and bottom edges by moveX and moveY pixels and
        // returns whether anything changed. A shrink in either direction is refused when either
        // frame side would end below MIN_W or MIN_H, while pure growth is never limited by these
        // minimums: MIN_W 1, frame width 10 and moveX -12 return false.
        if ((moveX < 0 ||moveY <0) && (selectRect.width() + moveX < MIN_W || selectRect.height() + moveY < MIN_H)) {
            //首先更新外边框  如果已经小于最小值则不作处理 同时防止不能减小
            return false;
        }
        //值不等于0 移动事件才有效
        if (moveX == 0 && moveY == 0) {
            return false;
        }
        //需要移动权限并且显示选择框
        if (!isHasMoveLabelPermissions() || !isShowSelectPermission()) {
            return false;
        }
        // Only the right and bottom edges move below, so the top-left corner stays anchored.

        /**判断向量的位置  如果竖直方向上加的比较多 应该扩大宽度 宽度不超过选择框的高度
         * 并且竖直方向上高度不超过更改宽度后的等比例数值
         */

        selectRect.right += moveX;
        selectRect.bottom += moveY;

        //更新完之后 宽度的变化应该是扣除所有边框的宽度
        float newSelectRW = selectRect.right - selectRect.left - lineW * 2;
        // Inner size of the stretched frame, with the gap lineW removed from both sides.
        float newSelectRH = selectRect.bottom - selectRect.top - lineW * 2;
        // Becomes false once width and height are set directly, so the proportional branch below
        // is skipped.
        boolean changeWHByMoveXY = true;
        if (!isGeometric) {
            //非等比例 直接使用选择框尺寸
            changeWHByMoveXY = false;
            // Free mode: the content takes exactly the frame's inner size, so width and height
            // change independently.
            setW(newSelectRW);
            setH(newSelectRH);
        } else if (!isHasChangWHPermissions) {

            // Proportional mode without size permission: only the frame and handles move, width,
            // height and content stay as they were, yet the call still counts as a change.
            if (isInvalidate) {
                labelView.invalidate();
            }
            initSmallLabel(selectRect);
            if (whChangLister != null) {
                whChangLister.onWhChange();
            }
            return true;
        }
        //等比例缩放
        if (changeWHByMoveXY) {
            // The larger of the two moves decides the driving axis; a tie is handled as vertical.
            if (Math.abs(moveX) > Math.abs(moveY)) {
                //这个情况用新选择框高度 计算按h增量 w增量
                float heightChange = height * moveX / width;
                if (moveX > 0) {
                    // A growth is applied only if the frame's inner height already exceeds the new
                    // height; with the frame in step with the content and moveY 0 this does not
                    // hold, so only the frame widens.
                    if (newSelectRH > height + heightChange) {
                        setH(height + heightChange);
                        setW(width + moveX);
                    }
                } else if (moveX < 0) {
                    // A shrink is applied when the frame's inner width is below the content width,
                    // which holds right after any leftward move from a frame in step.
                    if (newSelectRW < width) {
                        setH(height + heightChange);
                        setW(width + moveX);
                    }
                }
            } else {
                //这个情况用新选择框宽度 计算按h增量 w增量
                float widthChange = width * moveY / height;
                if (moveY > 0) {
                    if (newSelectRW > width + widthChange) {
                        setH(height + moveY);
                        setW(width + widthChange);
                    }
                } else if (moveY < 0) {
                    if (newSelectRH < height) {
                        setH(height + moveY);
                        setW(width + widthChange);
                    }
                }
            }
        }
        // Handles follow the frame even when the content size was left unchanged.
        initSmallLabel(selectRect);
        if (isInvalidate) {
            labelView.invalidate();
        }
        if (whChangLister != null) {
            whChangLister.onWhChange();
        }
        return true;
    }

    //初始化选择框坐标 调用此方法前面必须更新contentRect
    protected void initSize() {
        // Content right and bottom come first, then the frame from the content, then handles and
        // pivot from the frame; each step reads what the previous one set.
        initContentRectByWH();
        initSelectRect();
        initSmallLabel(selectRect);
        initMidPoint();
    }

    protected void initSelectRect() {
        // Rebuilds the frame from the content with a gap of lineW on every side, dropping any
        // stretch left by notifySelectChange.
        selectRect.left = contentRect.left - lineW;
        selectRect.top = contentRect.top - lineW;
        selectRect.bottom = contentRect.bottom + lineW;
        selectRect.right = contentRect.right + lineW;
    }

    protected void changSelectRectBottom() {
        // Only the bottom edge follows the content; the other frame edges keep their values.
        selectRect.bottom = contentRect.bottom + lineW;
    }

    /**
     * 改变选择框底部和右边
     */
    protected void changSelectRectBottomAndRight() {
        selectRect.bottom = contentRect.bottom + lineW;
        selectRect.right = contentRect.right + lineW;
    }

    /**
     * 根据选择矩形位置 生成小点坐标
     */
    protected void initSmallLabel() {
        initSmallLabel(selectRect);
    }

    protected void initSmallLabel(RectF selectRect) {
        // Without stretch permission both handle rectangles keep their previous positions.
        if (!isHasTensilePermissions) {
            return;
        }
        //右边  长按 左右拉伸
        rightRect.left = (int) (selectRect.right - SMALL_LABEL_SIZE / 2);
        rightRect.top = (int) ((selectRect.top + selectRect.bottom) / 2 - SMALL_LABEL_SIZE / 2);
        rightRect.right = (int) (rightRect.left + SMALL_LABEL_SIZE);
        rightRect.bottom = (int) (rightRect.top + SMALL_LABEL_SIZE);
        // The bottom handle is placed only with the button permission; otherwise it keeps its old
        // position and drawSelect skips it.
        if (isHasTensileButtonPermissions) {
            //底部 长按按钮 上下拉伸
            bottomRect.left = (int) ((selectRect.left + selectRect.right) / 2 - SMALL_LABEL_SIZE / 2);
            bottomRect.top = (int) ((selectRect.bottom - SMALL_LABEL_SIZE / 2));
            bottomRect.right = (int) (bottomRect.left + SMALL_LABEL_SIZE);
            bottomRect.bottom = (int) (bottomRect.top + SMALL_LABEL_SIZE);
        }
    }


    /**
     * 旋转对象 标签的坐标位置也需要更新
     */
    public void changRotate(final int rotate) {
        // Angles are applied as given, so 360 stays 360; setRotate then resets each pivot to its
        // frame centre.
        handleAllSelectControl(new ControlAction() {
            @Override
            public void apply(LabelControl control) {
                control.setRotate(rotate);
            }
        });
    }

    /**
     * 绘制标签  选中时绘制选择框和小标签
     */
    public void draw(Canvas canvas) {
        // Multiples of 360 skip the save and rotate; the restore below uses the same test so save
        // and restore stay paired.
        if (rotate % 360 != 0) {
            canvas.save();
            canvas.rotate((float) rotate, midPoint.x, midPoint.y);
        }
        // Content is drawn before the frame so the frame and handles sit on top.
        drawContent(canvas);
        drawSelect(canvas);
        if (rotate % 360 != 0) {
            canvas.restore();
        }
        //再绘制一份围绕标签中心旋转180度的内容
        if (labelView.isMirrorMode()) {

            // Mirror copy draws content only, no frame, turned 180 degrees about the view centre
            // shifted by half the tail along the axis that tail_direction selects.
            canvas.save();
            float rotateX = labelView.getWidth() / 2;
            float rotateY = labelView.getHeight() / 2;
            float tail = labelView.getTail();
            int tail_direction = labelView.getTAIL_DIRECTION();
            if (tail_direction == 3) {
                rotateY = (labelView.getHeight() + tail) / 2;
            } else if (tail_direction == 0) {
                rotateX = (labelView.getWidth() - tail) / 2;
            } else if (tail_direction == 1) {
                rotateX = (labelView.getWidth() + tail) / 2;
            } else if (tail_direction == 2) {
                rotateY = (labelView.getHeight() - tail) / 2;
            }
            if (rotate == 0) {
                // Rotating 180 about the pivot and then translating by twice the content-centre
                // offset, which the rotated canvas reverses, lands the copy at the point
                // reflection through rotateX, rotateY: rotateX 150 and content centre x 100 give
                // deviationX -100, and the copy is centred at 200.
                canvas.rotate(180, midPoint.x, midPoint.y);
                float deviationX = ((contentRect.right + contentRect.left) / 2 - rotateX) * 2;
                float deviationY = ((contentRect.bottom + contentRect.top) / 2 - rotateY) * 2;
                canvas.translate(deviationX, deviationY);
            } else if (rotate == 90) {
                // At 90 degrees the copy is turned to 270; because the canvas is then a quarter
                // turn off, the x and y offsets swap roles and signs in the translate.
                canvas.rotate(270, midPoint.x, midPoint.y);
                float deviationX = ((contentRect.bottom + contentRect.top) / 2 - rotateY) * 2;
                float deviationY = ((contentRect.right + contentRect.left) / 2 - rotateX) * 2;
                canvas.translate(deviationX, -deviationY);
            } else if (rotate == 180) {
                // At 180 the copy needs no rotation, only a translate by the negated offsets,
                // giving the same reflected centre.
                float deviationX = ((contentRect.right + contentRect.left) / 2 - rotateX) * 2;
                float deviationY = ((contentRect.bottom + contentRect.top) / 2 - rotateY) * 2;
                canvas.translate(-deviationX, -deviationY);
            } else if (rotate == 270) {
                canvas.rotate(90, midPoint.x, midPoint.y);
                float deviationX = ((contentRect.bottom + contentRect.top) / 2 - rotateY) * 2;
                float deviationY = ((contentRect.right + contentRect.left) / 2 - rotateX) * 2;
                canvas.translate(-deviationX, deviationY);
            }
            // For any angle other than 0, 90, 180 or 270 no transform is applied, so the copy is
            // drawn over the original.
            drawContent(canvas);
            canvas.restore();
        }
    }


    /**
     * 绘制选择框
     */
    protected void drawSelect(Canvas canvas) {
        // Frame and handles appear only when selected and when selection display is permitted;
        // handles also need stretch permission and are drawn with the content paint at each handle
        // rectangle's top-left corner.
        if (isShowSelectPermission() && isSelect) {
            canvas.drawRect(selectRect, selectPaint);
            //选中后方可绘制拉伸图标
            if (isHasTensilePermissions) {
                //画右边小标签
                imageManager.drawScaledBitmap(canvas, rightBitmap, SMALL_LABEL_SIZE, SMALL_LABEL_SIZE, rightRect.left, rightRect.top, paint);
                if (isHasTensileButtonPermissions) {
                    imageManager.drawScaledBitmap(canvas, bottomBitmap, SMALL_LABEL_SIZE, SMALL_LABEL_SIZE, bottomRect.left, bottomRect.top, paint);
                }
            }
        }
    }

    /**
     * 子类实现此方法  此方法只绘制具体内容
     */
    public abstract void drawContent(Canvas c);

    /**
     * 水平垂直中心对齐
     */
    public void center() {
        // Runs selfCenter on this object or on every selected one; each move goes through
        // changLeftAndTop, so move permission and the pivot clamp apply.
        handleAllSelectControl(new ControlAction() {
            @Override
            public void apply(LabelControl control) {
                selfCenter(control);

            }
        });

    }

    public void selfCenter(LabelControl control) {
        // Steps are taken from the content centre to integer halves of the view size: a view 301
        // wide gives middle 150.
        int middle = labelView.getWidth() / 2;
        RectF contentRect = control.getContentRect();
        final float moveX = middle - (contentRect.right + contentRect.left) / 2;
        int verticalMiddle = labelView.getHeight() / 2;
        final float moveY = verticalMiddle - (contentRect.top + contentRect.bottom) / 2;
        control.changLeftAndTop(moveX, moveY);
    }

    /**
     * 水平对齐
     */
    public void horizontalCenter() {
        handleAllSelectControl(new ControlAction() {
            @Override
            public void apply(LabelControl control) {

                centerControlHorizontally(control);
            }
        });

    }

    /**
     * One action that handleAllSelectControl applies to each target object.
     */
    protected interface ControlAction<T extends LabelControl> {
        void apply(T control);
    }


    protected void handleAllSelectControl(ControlAction action) {
        this.handleAllSelectControl(action, null);

    }

    protected <T extends LabelControl> void handleAllSelectControl(ControlAction<T> action, Class clazz) {
        this.handleAllSelectControl(action, clazz, true);

    }

    protected <T extends LabelControl> void handleAllSelectControl(ControlAction<T> action, Class clazz, boolean isInvalidate) {
        //控件指向不是采用多选模式
        if (labelView.getMODE() != LabelView.MODE_FREE) {
            ((ControlAction) action).apply(this);
            if (isInvalidate) {
                labelView.invalidate(); //重绘
            }
        } else {
            //多选状态
            for (LabelControl control : labelView.getControls()) {
                if (control == null || !control.isSelect()) {
                    continue;
                }
                if (clazz == null) {
                    ((ControlAction) action).apply(control);
                } else if (control.getClass() == clazz) {
                    ((ControlAction) action).apply(control);
                }
            }
            if (isInvalidate) {
                labelView.invalidate();
            }
        }
    }

    private void centerControlHorizontally(LabelControl control) {
        // A null control means this object. Only x moves, with the same integer halving of the
        // view width as selfCenter.
        if (control == null) {
            control = this;
        }
        final int viewWidth = labelView.getWidth();
        final RectF contentRect = control.getContentRect();
        final float moveX = viewWidth / 2 - (contentRect.right + contentRect.left) / 2;
        final float moveY = 0;
        control.changLeftAndTop(moveX, moveY);
    }

    /**
     * 垂直居中
     */
    public void verticalCenter() {
        handleAllSelectControl(new ControlAction() {
            @Override
            public void apply(LabelControl control) {
                selfVerticalCenter(control);

            }
        });

    }

    public void selfVerticalCenter(LabelControl control) {
        // Vertical counterpart of centerControlHorizontally, without the null fallback.
        final int viewHeight = labelView.getHeight();
        final RectF contentRect = control.getContentRect();
        final float moveX = 0;
        final float moveY = viewHeight / 2 - (contentRect.top + contentRect.bottom) / 2;
        control.changLeftAndTop(moveX, moveY);
    }


    /**
     * 增加左边
     */
    public void addLeft() {
        handleAllSelectControl(new ControlAction() {
            @Override
            public void apply(LabelControl control) {
                // Steps are 0.1 real units from the current left read through toTrueSize, so the
                // target is rounded twice, once in real size and once in view size.
                selfChangLeft(control, control.getTrueLeft() + 0.1f);
            }
        });

    }

    /**
     * 左边减小大小
     */
    public void lessLeft() {
        handleAllSelectControl(new ControlAction() {
            @Override
            public void apply(LabelControl control) {
                selfChangLeft(control, control.getTrueLeft() - 0.1f);
            }
        });
    }

    public void addTop() {
        handleAllSelectControl(new ControlAction() {
            @Override
            public void apply(LabelControl control) {
                selfChangTop(control, control.getTrueTop() + 0.1f);
            }
        });

    }

    public void lessTop() {
        handleAllSelectControl(new ControlAction() {
            @Override
            public void apply(LabelControl control) {
                selfChangTop(control, control.getTrueTop() - 0.1f);
            }
        });
    }

    public void selfChangLeft(LabelControl control, float viewOff, boolean isInvalidate) {
        // viewOff is a target left in real units, not an offset: it is converted to pixels and the
        // difference from the current left is passed as a move, so the rules of changLeftAndTop
        // still apply.
        control.changLeftAndTop(toViewSize(viewOff) - control.getContentRect().left, 0);
        if (isInvalidate) {
            labelView.invalidate();
        }
    }

    public void selfChangLeft(LabelControl control, float viewOff) {
        // Short form that leaves redrawing to the caller, as handleAllSelectControl does after its
        // loop.
        selfChangLeft(control, viewOff, false);
    }

    public void selfChangTop(LabelControl control, float viewOff, boolean isInvalidate) {
        // Vertical counterpart of selfChangLeft, moving only the top.
        control.changLeftAndTop(0, toViewSize(viewOff) - control.getContentRect().top);
        if (isInvalidate) {
            labelView.invalidate();
        }
    }

    public void selfChangTop(LabelControl control, float viewOff) {
        selfChangTop(control, viewOff, false);
    }

    /**
     * 真实尺寸转换为视图尺寸
     */
    private float toViewSize(float inputSize) {
        // Real size to view pixels through the view's mmToPx, then rounded by
        // ToastUtils.roundSize.
        return ToastUtils.roundSize(labelView.mmToPx(inputSize));

    }


    //视图尺寸转换为真实尺寸
    private float toTrueSize(float viewOff) {
        // Inverse conversion through pxToMm, also rounded, so getTrueW and the other real-size
        // getters return rounded values.
        return ToastUtils.roundSize(labelView.pxToMm(viewOff));
    }

    //修改高度  可处理多选
    public void selfChangH(final LabelControl control, final float trueH) {
        selfChangH(control, trueH, false);
    }

    public void selfChangH(final LabelControl control, final float trueH, boolean isInvalidate) {
        // The target height becomes a pixel step for notifySelectChange, so in proportional mode
        // the width changes with it and the step may be refused under the same rules; the result
        // is not checked.
        control.notifySelectChange(0, toViewSize(trueH) - control.getH(), false);
        if (isInvalidate) {
            labelView.invalidate();
        }
    }

    /**
     * 宽度减小  可处理多选状态
     */
    public void lessW() {
        handleAllSelectControl(new ControlAction() {
            @Override
            public void apply(LabelControl control) {
                // Narrows each target by 0.1 real units through selfChangW.
                selfChangW(control, control.getTrueW() - 0.1f);
            }
        });

    }

    //高度减小 可处理多选状态
    public void lessH() {
        handleAllSelectControl(new ControlAction() {
            @Override
            public void apply(LabelControl control) {
                selfChangH(control, control.getTrueH() - 0.1f);
            }
        });

    }


    //增加宽度  可处理多选
    public void addW() {
        handleAllSelectControl(new ControlAction() {
            @Override
            public void apply(LabelControl control) {
                selfChangW(control, control.getTrueW() + 0.1f);
            }
        });

    }

    //增加高度  可处理多选
    public void addH() {
        handleAllSelectControl(new ControlAction() {
            @Override
            public void apply(LabelControl control) {
                float trueH = control.getTrueH();
                selfChangH(control, trueH + 0.1f);
            }
        });

    }

    //修改宽度  可处理多选
    public void selfChangW(final LabelControl control, final float trueW, boolean isInvalidate) {
        // Horizontal counterpart of selfChangH: the pixel step between target and current width
        // drives the right edge.
        control.notifySelectChange(toViewSize(trueW) - control.getW(), 0, false);
        if (isInvalidate) {
            labelView.invalidate();
        }
    }

    public void selfChangW(final LabelControl control, final float trueW) {
        selfChangW(control, trueW, false);
    }


    public float getTrueW() {
        // Width in real units, derived from the pixel width on every call.
        return toTrueSize(getW());
    }

    public float getTrueH() {
        return toTrueSize(getH());
    }

    public float getTrueLeft() {
        return toTrueSize(contentRect.left);
    }

    public float getTrueTop() {
        return toTrueSize(contentRect.top);
    }


    /**
     * 比例改编 比例变了 各个尺寸对应也要变  需要根据当前的比例大小 重新初始化对应的坐标 宽度高度
     */
    public void noticeProportionChange() {
        // Sizes and corner are rescaled by the ratio of new to old view proportion: old 2 and new
        // 4 give r 0.5, so width 100 becomes 200 and left 30 becomes 60.
        float oldW = getW();
        float oldH = getH();

        float nowProportion = labelView.getProportion();
        float lastProportion = labelView.getLastProportion();

        float r = lastProportion / nowProportion;

        //高度 宽度是在上一次基础上更新
        setW(oldW / r);
        setH(oldH / r);

        // Only top and left are scaled; initSize then rebuilds right, bottom, frame, handles and
        // pivot, replacing the pivot shifts made by setW and setH.
        contentRect.top /= r;
        contentRect.left /= r;
        initSize();

    }

    /**
     * 打印 默认只打印出内容
     */
    public void printf() {
        // The bitmap takes the truncated pixel size; Bitmap.createBitmap rejects sizes below 1,
        // which a width or height under one pixel gives.
        Bitmap contentBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);//初始化位图
        Canvas canvas = new Canvas(contentBitmap);
        this.drawContent(canvas);
        int bitMapWidth = contentBitmap.getWidth();
        int bitMapHeight = contentBitmap.getHeight();

        // Target size divides by the view proportion: a 200 by 100 bitmap at proportion 2 is
        // scaled to 100 by 50.
        int w = (int) (contentBitmap.getWidth() / labelView.getProportion());
        int h = (int) (contentBitmap.getHeight() / labelView.getProportion());

        Matrix matrix = new Matrix();
        // The content is turned 180 degrees about its centre before scaling, so the sent bitmap is
        // upside down relative to the screen.
        matrix.setRotate(180, contentBitmap.getWidth() / 2, contentBitmap.getHeight() / 2);
        matrix.postScale((float) w / bitMapWidth, (float) h / bitMapHeight);
        Bitmap matrixBitmap = Bitmap.createBitmap(contentBitmap, 0, 0, bitMapWidth, bitMapHeight, matrix, true);  //材质图片
        float proportion = labelView.getProportion();
        // The position is the content corner divided by the proportion and then by 8, truncated:
        // left 160 at proportion 2 gives x 80 and a value of 10 sent.
        float x = contentRect.left / proportion;
        float y = contentRect.top / proportion;
        printfManager.sendBitmap((int) (x / 8), (int) (y / 8), matrixBitmap, labelView.getPrintfConcentration());
    }

    public JSONObject save() throws JSONException {
        // Records size, content rectangle, the proportional flag as 1 or 0, rotation and pivot.
        jsonObject = new JSONObject();
        jsonObject.put("W", width);
        jsonObject.put("H", height);
        jsonObject.put("contentRect", contentRect);
        if (isGeometric()) {
            jsonObject.put("isGeometric", 1);
        } else {
            jsonObject.put("isGeometric", 0);
        }
        // The saved frame is rebuilt from the content, so a stretch from notifySelectChange is not
        // saved; the JSON keeps that rebuilt object while the field switches to a copy of the
        // previous frame, so later frame edits do not reach the saved value.
        RectF rectF = new RectF(selectRect);
        initSelectRect();
        jsonObject.put("selectRect", selectRect);
        selectRect = rectF;
        jsonObject.put("rotate", rotate);
        jsonObject.put("rotate_x", midPoint.x);
        jsonObject.put("rotate_y", midPoint.y);
        return jsonObject;

    }

    /**
     * 修改内容  内容为null时不处理
     */
    public void changContent(String changStr) {
        // Passes the new text to the listener only; text itself is not updated here, and nothing
        // happens without a listener or with null.
        if (contentChangLister != null && changStr != null) {
            contentChangLister.onContentChange(changStr);
        }
    }


    public void setContentChangLister(ContentChangeListener changLister) {
        this.contentChangLister = changLister;
    }

    public void setPositionChangLister(PositionChangeListener positionChangLister) {
        this.positionChangLister = positionChangLister;
    }

    public void setWhChangLister(WhChangeListener whChangLister) {
        this.whChangLister = whChangLister;
    }

    /**
     * 内容改变监听
     */
    public interface ContentChangeListener {
        void onContentChange(String result);
    }

    /**
     * 返回对象的labelView控件对象
     */
    public LabelView getLabelView() {
        // Falls back to the hosting activity's view when none was given, which needs the
        // fragment's activity to be a PrintfEditActivity; otherwise null is returned.
        if (labelView == null) {
            final FragmentActivity activity = getFragment().getActivity();
            if (activity instanceof PrintfEditActivity){
                PrintfEditActivity printfEditActivity = (PrintfEditActivity) activity;
                labelView = printfEditActivity.getLabelView();
            }
        }
        return labelView;
    }

    public interface PositionChangeListener {
        void onPositionChange();
    }

    public interface WhChangeListener {
        void onWhChange();
    }

    public interface BooleanChangeListener {
        void onBooleanChange(boolean value);

    }

    //几何尺寸改变
    public void setGeometricChangLister(GeometricChangeListener geometricChangLister) {
        this.geometricChangLister = geometricChangLister;
    }

    /**
     * 几何尺寸改变
     */
    public interface GeometricChangeListener {
        void onGeometricChange(boolean newGeometric);
    }


    public boolean isShowSelectPermission() {
        return showSelectPermission;
    }

    /**
     * Arguments are y first, then x. Only a selected object reacts; the right handle is tested
     * first, so where both handle areas contain the point the right one wins, and the recorded
     * type stays until cancelMove.
     */
    public boolean judgeOnClickType(float y, float x) {
        if (isSelect()) {
            if (ToastUtils.isInRect(y, x, getRightRect(), context)) {
                setClickSmallLabelType(LabelControl.ONCLICK_RIGHT_SMALL_LABEL);
                return true;
            } else if (ToastUtils.isInRect(y, x, getBottomRect(), context)) {
                setClickSmallLabelType(LabelControl.ONCLICK_BOTTOM_SMALL_LABEL);
                return true;
            }
        }
        return false;
    }

    public boolean judgeOnClickCurrentControl(float y, float x) {
        // A hit inside the frame marks the object selected without redrawing; the caller has to
        // invalidate.
        if (ToastUtils.isInRectF(y, x, getSelectRect(), context)) {
            //选中对象
            setSelect(true);
            return true;
        }
        return false;
    }

    /**
     * Drag deltas arrive as dy, dx and become one signed distance through ToastUtils.moveDistance,
     * fed to the handle's edge. The sign flips when the angle turns that edge against the screen:
     * bottom handle for angles strictly between 45 and 225, right handle between 135 and 315, so
     * at 180 both flip and at 90 only the bottom one does.
     */
    public boolean handleSmallLabel(float dy, float dx) {
        final int smallLabelBeanType = getClickSmallLabelType();
        if (smallLabelBeanType != LabelControl.NO_ONCLICK) {
            //按旋转角度决定拉伸方向是否取反
            if (smallLabelBeanType == LabelControl.ONCLICK_BOTTOM_SMALL_LABEL) {
                float changY = ToastUtils.moveDistance(dx, dy);
                notifySelectChange(0, rotate > 45 && rotate < 225 ? -changY : changY);
                return true;

            } else if (smallLabelBeanType == LabelControl.ONCLICK_RIGHT_SMALL_LABEL) {
                float changX = ToastUtils.moveDistance(dx, dy);
                notifySelectChange(rotate > 135 && rotate < 315 ? -changX : changX, 0);
                return true;
            }
        }
        return false;
    }

    public boolean nextTimeContent() {
        // The base object always answers false.
        return false;
    }
}
