/*
 * Edits the text styling of one label element through a TextControl taken from the base class
 * controller: font, bold, italic, underline, strikethrough, alignment, line spacing, character
 * spacing and size. initData copies the control's current values into the widgets once, and
 * setBackListener then wires each widget to a TextControl setter. For the style toggles and the
 * font name, the click handlers only change the control, and the icons and label follow through
 * listeners registered on the control. Annotated fields are bound by the base class before
 * findViews runs, and the remaining views are looked up by id in findViews.
 */
package com.galmedex.label.Fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.galmedex.label.Activity.SettingFontActivity;
import com.galmedex.label.Control.TextControl;
import com.galmedex.label.R;
import com.galmedex.label.Utils.AppConfig;
import com.galmedex.label.Utils.ToastUtils;
import com.galmedex.label.View.LongPressTimeTextView;
import com.galmedex.label.common.InputPopup;

public class AttributeTextFragment extends AttributeSerializeFragment {
    @BindView(R.id.tv_f_font_type_name)
    TextView tv_f_font_type_name;
    @BindView(R.id.rl_f_font_type)
    RelativeLayout rl_f_font_type;
    @BindView(R.id.iv_label_bold)
    ImageView iv_label_bold;
    @BindView(R.id.rl_label_italic)
    RelativeLayout rl_label_italic;
    @BindView(R.id.iv_label_italic)
    ImageView iv_label_italic;
    @BindView(R.id.iv_label_underline)
    ImageView iv_label_underline;
    @BindView(R.id.iv_label_delete_line)
    ImageView iv_label_delete_line;
    @BindView(R.id.tv_tc_f_show_left)
    TextView tv_tc_f_show_left;
    @BindView(R.id.tv_tc_f_show_right)
    TextView tv_tc_f_show_right;
    @BindView(R.id.tv_tc_f_show_center)
    TextView tv_tc_f_show_center;


    /**
     * These widgets are looked up by id in findViews rather than bound by annotation. tvTextInfo
     * shows the word spacing, tvTextSizeShow shows the text size, and tvTextRowCustom shows the
     * current line spacing text.
     */
    private TextView tvTextInfo, tvTextOne, tvTextOneTwo, tvTextOneFive, tvTextTwo, tvTextCustom, tvTextSizeShow, tvTextRowCustom;
    private LinearLayout llRowSpacing;
    private LongPressTimeTextView tvAddSpace, tvLessSpace, tvAddSize, tvLessSize;
    /**
     * This is the base class controller cast once in initData, and every handler below reads and
     * writes through it, so setController must have supplied a TextControl before the view is
     * first built.
     */
    private TextControl textControl;

    @Override
    protected void createView() {
        // The layout is inflated with no parent and is not attached, so the base class's
        // onCreateView can return it as the fragment's view.
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_attribute_text, null, false);
    }

    @Override
    protected void findViews() {
        // The base call runs first so that its back button lookup is kept alongside the lookups
        // below.
        super.findViews();
        tvAddSpace = rootView.findViewById(R.id.tv_f_text_add);
        tvLessSpace = rootView.findViewById(R.id.tv_f_text_less);
        tvTextInfo = rootView.findViewById(R.id.tv_f_text_info);
        tvTextOne = rootView.findViewById(R.id.tv_f_text_one);
        tvTextOneTwo = rootView.findViewById(R.id.tv_f_text_one_tow);
        tvTextOneFive = rootView.findViewById(R.id.tv_f_text_one_five);
        tvTextTwo = rootView.findViewById(R.id.tv_f_text_tow);
        tvTextCustom = rootView.findViewById(R.id.tv_f_text_custom);
        llRowSpacing = rootView.findViewById(R.id.ll_f_text_row_spacing);
        tvTextRowCustom = rootView.findViewById(R.id.tv_f_text_row_custom);
        tvTextSizeShow = rootView.findViewById(R.id.tv_f_text_size_show);
        tvAddSize = rootView.findViewById(R.id.tv_f_text_add_size);
        tvLessSize = rootView.findViewById(R.id.tv_f_text_less_size);


    }

    @Override
    protected void initData() {
        super.initData();

        // The cast throws ClassCastException if the controller given to this fragment is not a
        // TextControl.
        textControl = (TextControl) controller;

        tvTextSizeShow.setText(String.valueOf(textControl.getTEXT_SIZE()));
        tvTextInfo.setText(String.valueOf(textControl.getWORD_SPACE()));

        // Only the alignment that matches the control's SHOW_TYPE gets the selected background,
        // and if it matches none of the three, none is highlighted.
        int type = textControl.getSHOW_TYPE();
        if (type == textControl.LEFT) {
            tv_tc_f_show_left.setBackgroundResource(R.drawable.tv_backgroup);
        } else if (type == textControl.RIGHT) {
            tv_tc_f_show_right.setBackgroundResource(R.drawable.tv_backgroup);
        } else if (type == textControl.CENTER) {
            tv_tc_f_show_center.setBackgroundResource(R.drawable.tv_backgroup);
        }

        // Only the on state is drawn here, so a switch that is off keeps the image from the
        // layout. Bold and italic are ints where 1 means on, while underline and strikethrough are
        // booleans.
        if (textControl.getIsBold() == 1) {
            iv_label_bold.setImageResource(R.mipmap.icon_switcher_on);
        }
        if (textControl.getIsItalic() == 1) {
            iv_label_italic.setImageResource(R.mipmap.icon_switcher_on);
        }
        if (textControl.isStrikeThru()) {
            iv_label_delete_line.setImageResource(R.mipmap.icon_switcher_on);
        }
        if (textControl.isUnderline()) {
            iv_label_underline.setImageResource(R.mipmap.icon_switcher_on);
        }
        tv_f_font_type_name.setText(textControl.getFontType());
    }

    @Override
    protected void setBackListener() {
        super.setBackListener();

        rl_f_font_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection callback is handed over through a static field of
                // SettingFontActivity before that activity starts, and the callback clears the
                // field itself once a font is picked.
                SettingFontActivity.fontListener = new SettingFontActivity.FontSelectListener() {
                    @Override
                    public void onFontSelected(String fontName) {
                        // The first argument is AppConfig.fontDir joined to the chosen name;
                        // the bare name is passed as the second.
                        textControl.changTextTypeface(AppConfig.fontDir + fontName, fontName);
                        // The font name label is not set here; it changes only when textControl
                        // reports a new font through the FontTypeListener registered below.
                        SettingFontActivity.fontListener = null;
                    }
                };
                Intent intent = new Intent(activity, SettingFontActivity.class);
                startActivity(intent);

            }
        });

        // One shared listener serves the three alignment buttons and tells them apart by view id.
        ShowTypeClickListener typeClickListener = new ShowTypeClickListener();
        tv_tc_f_show_left.setOnClickListener(typeClickListener);
        tv_tc_f_show_right.setOnClickListener(typeClickListener);
        tv_tc_f_show_center.setOnClickListener(typeClickListener);

        // The four preset spacing buttons share one listener keyed by view id, while the custom
        // entry gets its own handlers below.
        SpacingClickListener spacingClickListener = new SpacingClickListener();
        tvTextOne.setOnClickListener(spacingClickListener);
        tvTextOneTwo.setOnClickListener(spacingClickListener);
        tvTextOneFive.setOnClickListener(spacingClickListener);
        tvTextTwo.setOnClickListener(spacingClickListener);

        // The row spacing area and the custom button both open the same input popup.
        llRowSpacing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomSpacingInput();
            }
        });
        tvTextCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomSpacingInput();
            }
        });
        // Each onPress changes the size by one step in the control and then reads the value back
        // for the display, so the number shown comes from the control rather than being counted
        // here.
        tvAddSize.setLongPressOperation(new LongPressTimeTextView.OnLongPressListener() {
            @Override
            public void onPress() {
                textControl.addWordSize();
                tvTextSizeShow.setText(String.valueOf(textControl.getTEXT_SIZE()));
            }
        });
        tvLessSize.setLongPressOperation(new LongPressTimeTextView.OnLongPressListener() {
            @Override
            public void onPress() {
                textControl.lessWordSize();
                tvTextSizeShow.setText(String.valueOf(textControl.getTEXT_SIZE()));
            }
        });
        // Character spacing follows the same pattern, with the value read back into tvTextInfo.
        tvAddSpace.setLongPressOperation(new LongPressTimeTextView.OnLongPressListener() {
            @Override
            public void onPress() {
                textControl.addWordSpace();
                tvTextInfo.setText(String.valueOf(textControl.getWORD_SPACE()));
            }
        });
        tvLessSpace.setLongPressOperation(new LongPressTimeTextView.OnLongPressListener() {
            @Override
            public void onPress() {
                textControl.lessWordSpace();
                tvTextInfo.setText(String.valueOf(textControl.getWORD_SPACE()));
            }
        });
        // These listeners are how the control's changes reach the font label and the switch icons,
        // because the click handlers further down never set the images themselves.
        textControl.setFontTypeChangeLister(new TextControl.FontTypeListener() {
            @Override
            public void onFontTypeChanged(String fontName) {
                tv_f_font_type_name.setText(fontName);
            }
        });
        textControl.setTextBoldLister(new TextControl.TextBoldListener() {
            @Override
            public void onTextBoldChanged(int isBold) {
                // Any value other than 0 is shown as on.
                if (isBold == 0) {
                    iv_label_bold.setImageResource(R.mipmap.icon_switcher_off);
                } else {
                    iv_label_bold.setImageResource(R.mipmap.icon_switcher_on);
                }

            }
        });
        textControl.setTextItalicLister(new TextControl.TextItalicListener() {
            @Override
            public void onTextItalicChanged(int isItalic) {
                if (isItalic == 0) {
                    iv_label_italic.setImageResource(R.mipmap.icon_switcher_off);
                } else {
                    iv_label_italic.setImageResource(R.mipmap.icon_switcher_on);
                }
            }
        });
        iv_label_bold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toggles between 0 and 1; a stored value other than 0, for example 2, counts
                // as on and is turned to 0.
                if (textControl.getIsBold() == 0) {
                    textControl.setIsBold(1);
                } else {
                    textControl.setIsBold(0);
                }

            }
        });
        iv_label_italic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textControl.getIsItalic() == 0) {
                    textControl.setIsItalic(1);
                } else {
                    textControl.setIsItalic(0);
                }

            }
        });
        textControl.setUnderlineLister(new TextControl.UnderlineListener() {
            @Override
            public void onUnderlineChanged(boolean isUnderline) {
                if (isUnderline) {
                    iv_label_underline.setImageResource(R.mipmap.icon_switcher_on);
                } else {
                    iv_label_underline.setImageResource(R.mipmap.icon_switcher_off);
                }
            }
        });
        iv_label_underline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the negation of the control's current one, and the icon then
                // updates through the underline listener above.
                boolean isUnderline = textControl.isUnderline();
                textControl.setUnderline(!isUnderline);
            }
        });
        textControl.setStrikeThruLister(new TextControl.StrikeThruListener() {
            @Override
            public void onStrikeThruChanged(boolean isStrikeThru) {
                if (isStrikeThru) {
                    iv_label_delete_line.setImageResource(R.mipmap.icon_switcher_on);
                } else {
                    iv_label_delete_line.setImageResource(R.mipmap.icon_switcher_off);
                }
            }
        });
        iv_label_delete_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Strikethrough uses the same toggle, with its icon updated through the
                // strikethrough listener.
                boolean isStrikeThru = textControl.isStrikeThru();
                textControl.setStrikeThru(!isStrikeThru);
            }
        });
    }


    /**
     * Shows the shared inputDialog with the row_spacing and company_mm strings, then replaces its
     * callback, so only this confirmation handler is active for the entry.
     */
    private void showCustomSpacingInput() {
        inputDialog.show(getString(R.string.row_spacing), getString(R.string.company_mm), getString(R.string.row_spacing), activity.getPopupParent());
        inputDialog.resetInputType();
        inputDialog.setListener(new InputPopup.InputCallback() {
            @Override
            public void onInputConfirmed(String inputText) {
                // The presets lose their highlight first, so only the custom button stays marked
                // after confirmation.
                resetSpacingHighlight();

                // The typed text is parsed as a float and passed through ToastUtils.roundValue,
                // and that rounded value is both applied and shown with an " mm" suffix; for
                // example, a rounded 1.5 appears as "1.5 mm".
                float value = ToastUtils.roundValue(Float.valueOf(inputText));
                textControl.changSpacingByCustom(value);
                tvTextRowCustom.setText(String.valueOf(value) + " mm");
                tvTextCustom.setBackgroundResource(R.drawable.tv_backgroup);
            }
        });

    }

    /**
     * Puts the plain border on all five spacing buttons, the custom one included, so that callers
     * can then highlight the single chosen button.
     */
    private void resetSpacingHighlight() {
        tvTextOne.setBackgroundResource(R.drawable.tv_border);
        tvTextOneTwo.setBackgroundResource(R.drawable.tv_border);
        tvTextOneFive.setBackgroundResource(R.drawable.tv_border);
        tvTextTwo.setBackgroundResource(R.drawable.tv_border);
        tvTextCustom.setBackgroundResource(R.drawable.tv_border);
    }

    /**
     * Puts the plain border on the three alignment buttons before one of them is highlighted
     * again.
     */
    private void resetShowTypeHighlight() {
        tv_tc_f_show_left.setBackgroundResource(R.drawable.tv_border);
        tv_tc_f_show_right.setBackgroundResource(R.drawable.tv_border);
        tv_tc_f_show_center.setBackgroundResource(R.drawable.tv_border);

    }

    /**
     * Applies one of four fixed spacing multiples (1, 1.2, 1.5 or 2), chosen by view id, and
     * highlights that button. After any click, the row spacing text is rewritten from
     * getSpacingIsMM, which replaces a custom value shown there earlier.
     */
    class SpacingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            resetSpacingHighlight();
            switch (v.getId()) {
                case R.id.tv_f_text_one:
                    textControl.changSpacingByDouble(1);
                    tvTextOne.setBackgroundResource(R.drawable.tv_backgroup);
                    break;
                case R.id.tv_f_text_one_tow:
                    textControl.changSpacingByDouble(1.2f);
                    tvTextOneTwo.setBackgroundResource(R.drawable.tv_backgroup);
                    break;
                case R.id.tv_f_text_one_five:
                    textControl.changSpacingByDouble(1.5f);
                    tvTextOneFive.setBackgroundResource(R.drawable.tv_backgroup);
                    break;
                case R.id.tv_f_text_tow:
                    textControl.changSpacingByDouble(2);
                    tvTextTwo.setBackgroundResource(R.drawable.tv_backgroup);
                    break;
            }
            tvTextRowCustom.setText(textControl.getSpacingIsMM());

        }
    }

    /**
     * Clears all alignment highlights, then stores LEFT, RIGHT or CENTER in the control for the
     * clicked view and highlights that view, so one of the three registered buttons stays marked.
     */
    class ShowTypeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            resetShowTypeHighlight();
            switch (v.getId()) {
                case R.id.tv_tc_f_show_left:
                    textControl.setSHOW_TYPE(textControl.LEFT);
                    tv_tc_f_show_left.setBackgroundResource(R.drawable.tv_backgroup);
                    break;

                case R.id.tv_tc_f_show_right:
                    textControl.setSHOW_TYPE(textControl.RIGHT);
                    tv_tc_f_show_right.setBackgroundResource(R.drawable.tv_backgroup);
                    break;

                case R.id.tv_tc_f_show_center:
                    textControl.setSHOW_TYPE(textControl.CENTER);
                    tv_tc_f_show_center.setBackgroundResource(R.drawable.tv_backgroup);
                    break;
            }

        }
    }
}
