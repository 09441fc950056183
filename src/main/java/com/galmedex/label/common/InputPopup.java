/*
 * Shows one shared full-screen input dialog with a title, a message, a field label and an edit
 * box, and passes the trimmed entry to the InputCallback set through setListener. The layout is
 * inflated once from the application context and reused. Each show fills the texts, puts in any
 * pending default value and builds a fresh PopupWindow around the same view. The buttons dismiss
 * the window on cancel or on a non-empty confirm, and in both cases the edit box goes back to
 * numeric input.
 */
package com.galmedex.label.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmedex.label.MyApplication;
import com.galmedex.label.R;
import com.galmedex.label.Utils.ToastUtils;

public class InputPopup {

    //单例
    static class InstanceHolder {
        /**
         * Created on first use of InstanceHolder; because the constructor inflates a layout,
         * MyApplication.getInstance() must already be available.
         */
        private static InputPopup instance = new InputPopup();
    }

    private PopupWindow popupWindow;
    private View view;
    private TextView title;
    private TextView content;
    private TextView tvInputName;
    private EditText et;

    private Button cancel;
    private Button determine;
    /**
     * Kept across shows until replaced, so an earlier caller's listener stays in effect if the
     * next caller sets none.
     */
    private InputCallback listener;

    public void setListener(InputCallback listener) {
        this.listener = listener;
    }

    private InputPopup() {
        view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.pop_input, null, false);
        title = view.findViewById(R.id.tv_pop_title);
        content = view.findViewById(R.id.tv_pop_content);
        tvInputName = view.findViewById(R.id.tv_pop_input_name);
        et = view.findViewById(R.id.et_pop);
        cancel = view.findViewById(R.id.cancel);
        determine = view.findViewById(R.id.determine);
    }

    public static InputPopup getInstance(Context context) {
        // Only the first context is stored, as its application context; it supplies the toasts in
        // ButtonClickListener.
        if (InstanceHolder.instance.context == null) {
            InstanceHolder.instance.context = context.getApplicationContext();
        }
        return InstanceHolder.instance;
    }

    Context context = null;

    private String defaultValue = "";

    /**
     * Set before show, the value is kept for show to put in the field; set after, it is put in at
     * once.
     */
    public void setDefaultValue(String defaultValue) {
        et.setText(defaultValue);
        if (popupWindow == null || !popupWindow.isShowing()) {
            this.defaultValue = defaultValue;
        }
    }

    @SuppressLint("WrongConstant")
    public void show(String titleText, String contentText, String inputName, View view) {
        title.setText(titleText);
        content.setText(contentText);
        tvInputName.setText(inputName);
        // The pending default is used once and then cleared, so the next show starts empty unless
        // setDefaultValue is called again.
        et.setText(defaultValue);
        defaultValue = "";

        ButtonClickListener btnListener = new ButtonClickListener();
        cancel.setOnClickListener(btnListener);
        determine.setOnClickListener(btnListener);

        // The same view is reused across PopupWindows, so it must leave its old parent before a
        // new window can hold it.
        ViewGroup vp = (ViewGroup) this.view.getParent();
        if (vp != null)
            vp.removeView(this.view);

        // -1 for width and height is MATCH_PARENT, so the popup fills the window.
        popupWindow = new PopupWindow(this.view, -1, -1);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The anchor view only supplies the window to attach to; NO_GRAVITY with offsets of 0
        // places the popup at the top left.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * 设置文本类型输入
     */
    public void setTextInputType() {
        et.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    public void resetInputType() {
        setNumberInputType();
    }

    /**
     * 设置数字类型输入
     */
    public void setNumberInputType() {
        // Allows digits with an optional sign and a decimal point.
        et.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * After cancel or a confirmed input the type goes back to numeric. setTextInputType must be
     * called again before each show that needs text.
     */
    class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cancel:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    break;
                case R.id.determine:
                    String value = et.getText().toString().trim();
                    // Input is trimmed first, so text of only spaces counts as empty. If the
                    // listener throws, the abnormal_data toast is shown and the popup is still
                    // dismissed.
                    if (!value.equals("")) {
                        try {
                            if (listener != null) {
                                listener.onInputConfirmed(value);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast(context, context.getString(R.string.abnormal_data));
                        }
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    } else {
                        ToastUtils.showToast(context, context.getString(R.string.please_improve_the_parameters));
                        // The popup stays open and keeps its input type.
                        return;
                    }
                    break;
            }

            //输入框恢复为默认类型（即数字）
            setNumberInputType();
        }
    }

    public interface InputCallback{
        void onInputConfirmed(String value);
    }
}
