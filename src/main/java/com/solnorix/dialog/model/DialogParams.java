package com.solnorix.dialog.model;

import android.view.Gravity;
import android.view.View;

/**
 * What DialogFactory puts in a dialog: texts, level, buttons and optional custom views.
 */
public class DialogParams {
    public CharSequence title;
    public CharSequence content;
    public DialogLevel level;
    public CharSequence singleBtnTxt;
    public CharSequence leftBtnTxt;
    public CharSequence rightBtnTxt;
    /**
     * Button text colours; 0 keeps the layout's colour.
     */
    public int leftBtnColor;
    public int rightBtnClolr;
    public boolean isCancelable = true;
    /**
     * In sp.
     */
    public float mContentTextSize = 16;
    public int mContentGravity = Gravity.LEFT;
    public View customContentView;
    public View customContentViewWithOutButton;
    private boolean showTitle = true;
    private boolean showCloseBtn;
    private boolean titleBold;
    private ButtonPosition highLightBtnPosition = ButtonPosition.RIGHT;

    public DialogParams(CharSequence title, CharSequence content, DialogLevel level) {
        this.title = title;
        this.content = content;
        this.level = level;
    }

    public DialogParams(CharSequence title, CharSequence content, DialogLevel level,
                        CharSequence singleBtnTxt) {
        this(title, content, level);
        this.singleBtnTxt = singleBtnTxt;
    }

    public DialogParams(CharSequence title, CharSequence content, DialogLevel level,
                        CharSequence leftBtnTxt, CharSequence rightBtnTxt) {
        this(title, content, level);
        this.leftBtnTxt = leftBtnTxt;
        this.rightBtnTxt = rightBtnTxt;
    }

    /**
     * Replaces the dialog's whole content, buttons included.
     */
    public void setCustomContentView(View view) {
        this.customContentView = view;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isShowCloseBtn() {
        return showCloseBtn;
    }

    public boolean isTitleBold() {
        return titleBold;
    }

    public ButtonPosition getHighLightBtnPostion() {
        return highLightBtnPosition;
    }
}
