/*
 * Builds a three-part title bar out of three single-line TextViews, styles them from XML
 * attributes, and lets callers change them at runtime. The create*View overrides make the views
 * and keep them in fields. The constructor then reads the TitleBarWidget attributes into fields
 * and pushes them onto those views, so the views must already exist when the constructor body
 * runs. Values missing from XML fall back to white text, the title_text_size dimension and no
 * drawables. The public setters later change the views directly and leave the attribute fields as
 * they are.
 */
package com.solnorix.widget.titlebar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import com.solnorix.common.wiget.WidgetResources;

/**
 * 用于重用时快捷配置的TitleBar
 *
 */
public class SimpleTitleBarWidget extends BaseTitleBarWidget {
    /**
     * The three views are assigned only by the create*View methods, and the setup and setter
     * methods use them without null checks.
     */
    private TextView leftBtn;
    private TextView titleView;
    private TextView rightBtn;

    /**
     * Text colors read from XML; null means the attribute was absent, and the setup methods then
     * use white.
     */
    private ColorStateList leftBtnTextColor;
    private ColorStateList titleTextColor;
    private ColorStateList rightBtnTextColor;

    /**
     * The three part backgrounds are applied even when null, which clears that view's background,
     * while titleBarBackground is applied only when it is set.
     */
    private Drawable leftBtnBackground;
    private Drawable titleBackground;
    private Drawable rightBtnBackground;
    private Drawable titleBarBackground;

    private CharSequence leftBtnText;
    private CharSequence titleText;
    private CharSequence rightBtnText;

    /**
     * Sizes in pixels; 30 survives only when attrs is null, because readAttributes otherwise
     * overwrites each one with the XML value or the title_text_size dimension.
     */
    private int leftBtnTextSize = 30;
    private int titleTextSize = 30;
    private int rightBtnTextSize = 30;

    /**
     * Compound drawables and their gap for the left button; they are applied only if at least one
     * side is non-null.
     */
    private Drawable leftBtnDrawableLeft;
    private Drawable leftBtnDrawableTop;
    private Drawable leftBtnDrawableRight;
    private Drawable leftBtnDrawableBottom;
    private int leftBtnDrawablePadding;

    /**
     * Same scheme as the left button, for the title.
     */
    private Drawable titleDrawableLeft;
    private Drawable titleDrawableTop;
    private Drawable titleDrawableRight;
    private Drawable titleDrawableBottom;
    private int titleDrawablePadding;

    /**
     * Same scheme as the left button, for the right button.
     */
    private Drawable rightBtnDrawableLeft;
    private Drawable rightBtnDrawableTop;
    private Drawable rightBtnDrawableRight;
    private Drawable rightBtnDrawableBottom;
    private int rightBtnDrawablePadding;
    
    /**
     * Only true switches the title to the default bold typeface; false leaves the existing
     * typeface alone.
     */
    private boolean titleTextBold;

    /**
     * The base constructor must leave leftBtn, titleView and rightBtn assigned before attributes
     * are read and applied; field initializers such as the 30 px sizes run between the super call
     * and initAttributes.
     */
    public SimpleTitleBarWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Reading must come before applying, because applyStyles uses only the fields that
     * readAttributes fills.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        applyStyles();
    }

    /**
     * Copies every TitleBarWidget attribute into fields and then recycles the array; with null
     * attrs the fields keep their defaults: null text, colors and drawables, 30 px sizes and 0
     * padding.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, WidgetResources.Styleable.TitleBarWidget);
        if (typedArray == null) {
            return;
        }

        titleBarBackground = typedArray.getDrawable(WidgetResources.Styleable.TitleBarWidget_titleBarBackground);

        leftBtnText = typedArray.getText(WidgetResources.Styleable.TitleBarWidget_leftBtnText);
        titleText = typedArray.getText(WidgetResources.Styleable.TitleBarWidget_titleText);
        rightBtnText = typedArray.getText(WidgetResources.Styleable.TitleBarWidget_rightBtnText);

        leftBtnTextColor = typedArray.getColorStateList(WidgetResources.Styleable.TitleBarWidget_leftBtnTextColor);
        titleTextColor = typedArray.getColorStateList(WidgetResources.Styleable.TitleBarWidget_titleBarTextColor);
        rightBtnTextColor = typedArray.getColorStateList(WidgetResources.Styleable.TitleBarWidget_rightBtnTextColor);

        // One fallback serves all three sizes: if only titleTextSize is given in XML, both buttons
        // get title_text_size in pixels.
        int defaultSize = getResources().getDimensionPixelSize(WidgetResources.DimenIds.title_text_size);
        leftBtnTextSize = typedArray.getDimensionPixelSize(WidgetResources.Styleable.TitleBarWidget_leftBtnTextSize,
                defaultSize);
        titleTextSize = typedArray.getDimensionPixelSize(WidgetResources.Styleable.TitleBarWidget_titleTextSize,
                defaultSize);
        rightBtnTextSize = typedArray.getDimensionPixelSize(WidgetResources.Styleable.TitleBarWidget_rightBtnTextSize,
                defaultSize);

        leftBtnBackground = typedArray.getDrawable(WidgetResources.Styleable.TitleBarWidget_leftBtnBackground);
        titleBackground = typedArray.getDrawable(WidgetResources.Styleable.TitleBarWidget_titleBackground);
        rightBtnBackground = typedArray.getDrawable(WidgetResources.Styleable.TitleBarWidget_rightBtnBackground);

        leftBtnDrawableLeft = typedArray.getDrawable(WidgetResources.Styleable.TitleBarWidget_leftBtnDrawableLeft);
        leftBtnDrawableTop = typedArray.getDrawable(WidgetResources.Styleable.TitleBarWidget_leftBtnDrawableTop);
        leftBtnDrawableRight = typedArray.getDrawable(WidgetResources.Styleable.TitleBarWidget_leftBtnDrawableRight);
        leftBtnDrawableBottom = typedArray.getDrawable(WidgetResources.Styleable.TitleBarWidget_leftBtnDrawableBottom);
        // Padding defaults to 0, so a drawable given without a padding attribute sits directly
        // against the text.
        leftBtnDrawablePadding = typedArray.getDimensionPixelSize(WidgetResources.Styleable.TitleBarWidget_leftBtnDrawablePadding,
                0);

        titleDrawableLeft = typedArray.getDrawable(WidgetResources.Styleable.TitleBarWidget_titleDrawableLeft);
        titleDrawableTop = typedArray.getDrawable(WidgetResources.Styleable.TitleBarWidget_titleDrawableTop);
        titleDrawableRight = typedArray.getDrawable(WidgetResources.Styleable.TitleBarWidget_titleDrawableRight);
        titleDrawableBottom = typedArray.getDrawable(WidgetResources.Styleable.TitleBarWidget_titleDrawableBottom);
        titleDrawablePadding = typedArray.getDimensionPixelSize(WidgetResources.Styleable.TitleBarWidget_titleDrawablePadding,
                0);

        rightBtnDrawableLeft = typedArray.getDrawable(WidgetResources.Styleable.TitleBarWidget_rightBtnDrawableLeft);
        rightBtnDrawableTop = typedArray.getDrawable(WidgetResources.Styleable.TitleBarWidget_rightBtnDrawableTop);
        rightBtnDrawableRight = typedArray.getDrawable(WidgetResources.Styleable.TitleBarWidget_rightBtnDrawableRight);
        rightBtnDrawableBottom = typedArray.getDrawable(WidgetResources.Styleable.TitleBarWidget_rightBtnDrawableBottom);
        rightBtnDrawablePadding = typedArray.getDimensionPixelSize(WidgetResources.Styleable.TitleBarWidget_rightBtnDrawablePadding,
                0);
        
        titleTextBold = typedArray.getBoolean(WidgetResources.Styleable.TitleBarWidget_titleTextBold, false);
        
        // Recycling hands the array back for reuse, so every read has to happen above this line.
        typedArray.recycle();
    }

    /**
     * Applies the fields in a fixed order: bar background, left button, title, right button.
     */
    private void applyStyles() {
        if (titleBarBackground != null) {
            applyBackground(this, titleBarBackground);
        }

        setupLeftButton();
        
        setupTitle();
        
        setupRightButton();
    }

    /**
     * Text and background are set even when null, so a missing leftBtnText leaves the button empty
     * and a missing background clears it.
     */
    private void setupLeftButton() {
        leftBtn.setText(leftBtnText);
        applyBackground(leftBtn, leftBtnBackground);
        
        ColorStateList textColor = leftBtnTextColor;
        if (textColor == null) {
            textColor = ColorStateList.valueOf(getResources().getColor(WidgetResources.ColorIds.white));
        }
        leftBtn.setTextColor(textColor);
        
        // Always overrides the size that initView set; with attrs null this is 30 px, not
        // wlqq_first_text_size.
        leftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftBtnTextSize);
        
        // When all four drawables are null, neither the padding nor the drawables are touched, so
        // nothing set earlier is cleared.
        if (leftBtnDrawableLeft != null  || leftBtnDrawableTop != null || leftBtnDrawableRight != null
                || leftBtnDrawableBottom != null) {
            leftBtn.setCompoundDrawablePadding(leftBtnDrawablePadding);
            leftBtn.setCompoundDrawablesWithIntrinsicBounds(leftBtnDrawableLeft, 
                    leftBtnDrawableTop, leftBtnDrawableRight, leftBtnDrawableBottom);
        }
    }
    
    /**
     * Same steps as setupLeftButton, plus the optional bold typeface.
     */
    private void setupTitle() {
        titleView.setText(titleText);
        applyBackground(titleView, titleBackground);
        
        ColorStateList textColor = titleTextColor;
        if (textColor == null) {
            textColor = ColorStateList.valueOf(getResources().getColor(WidgetResources.ColorIds.white));
        }
        titleView.setTextColor(textColor);
        
        if (titleTextBold) {
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        
        if (titleDrawableLeft != null  || titleDrawableTop != null || titleDrawableRight != null
                || titleDrawableBottom != null) {
            titleView.setCompoundDrawablePadding(titleDrawablePadding);
            titleView.setCompoundDrawablesWithIntrinsicBounds(titleDrawableLeft, 
                    titleDrawableTop, titleDrawableRight, titleDrawableBottom);
        }
    }
    
    /**
     * Mirrors setupLeftButton for rightBtn.
     */
    private void setupRightButton() {
        rightBtn.setText(rightBtnText);
        applyBackground(rightBtn, rightBtnBackground);
        
        ColorStateList textColor = rightBtnTextColor;
        if (textColor == null) {
            textColor = ColorStateList.valueOf(getResources().getColor(WidgetResources.ColorIds.white));
        }
        rightBtn.setTextColor(textColor);
        
        rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightBtnTextSize);
        
        if (rightBtnDrawableLeft != null  || rightBtnDrawableTop != null || 
                rightBtnDrawableRight != null  || rightBtnDrawableBottom != null) {
            rightBtn.setCompoundDrawablePadding(rightBtnDrawablePadding);
            rightBtn.setCompoundDrawablesWithIntrinsicBounds(rightBtnDrawableLeft, 
                    rightBtnDrawableTop, rightBtnDrawableRight, rightBtnDrawableBottom);
        }
    }

    /**
     * Stores the created view so the setup and setter methods can reach it; the other two
     * overrides do the same for the title and right slots.
     */
    @Override
    protected View createLeftView(Context context) {
        leftBtn = initView(context);
        return leftBtn;
    }

    @Override
    protected View createTitleView(Context context) {
        titleView = initView(context);
        return titleView;
    }

    @Override
    protected View createRightView(Context context) {
        rightBtn = initView(context);
        return rightBtn;
    }

    /**
     * Builds each part with white, centered, single-line text whose overflow is cut in the middle
     * with an ellipsis; the color and size set here are replaced later by the setup methods.
     */
    private TextView initView(Context context) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(getResources().getColor(WidgetResources.ColorIds.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(WidgetResources.DimenIds.wlqq_first_text_size));
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        textView.setDuplicateParentStateEnabled(true); // 默认pressed state 与父控件的pressed state同步变化
        return textView;
    }

    /**
     * Uses setBackground from API 16 and the older setBackgroundDrawable below it; a null view is
     * ignored and a null drawable removes the background.
     */
    private void applyBackground(View view, Drawable drawable) {
        if (view != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }
    }
    
    /**
     * Runtime setters write straight to the views and do not update the attribute fields, which
     * are read only during construction.
     */
    public void setTitleBarBackground(Drawable drawable) {
        applyBackground(this, drawable);
    }

    public void setTitleBackground(Drawable drawable) {
        applyBackground(titleView, drawable);
    }

    public void setLeftBtnBackground(Drawable drawable) {
        applyBackground(leftBtn, drawable);
    }

    public void setRightBtnBackground(Drawable drawable) {
        applyBackground(rightBtn, drawable);
    }

    public void setLeftBtnText(CharSequence text) {
        leftBtn.setText(text);
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    public void setRightBtnText(CharSequence text) {
        rightBtn.setText(text);
    }

    /**
     * Replaces any color state list with one color for all states.
     */
    public void setLeftBtnTextColor(int color) {
        leftBtn.setTextColor(color);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setRightBtnTextColor(int color) {
        rightBtn.setTextColor(color);
    }

    /**
     * Sizes are raw pixels, not sp.
     */
    public void setLeftBtnTextSize(int pixels) {
        leftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels);
    }

    public void setTitleTextSize(int pixels) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels);
    }

    public void setRightBtnTextSize(int pixels) {
        rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels);
    }

    /**
     * Unlike setupLeftButton, this applies even when all four are null, which clears the
     * drawables.
     */
    public void setLeftBtnCompoundDrawables(Drawable left, Drawable top, Drawable right,
            Drawable bottom) {
        leftBtn.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setLeftBtnCompoundDrawablePadding(int pad) {
        leftBtn.setCompoundDrawablePadding(pad);
    }
    
    public void setTitleCompoundDrawablePadding(int pad) {
        titleView.setCompoundDrawablePadding(pad);
    }

    public void setRightBtnCompoundDrawablePadding(int pad) {
        rightBtn.setCompoundDrawablePadding(pad);
    }
    
    /**
     * Replaces every existing filter on rightBtn with one LengthFilter; text set afterwards is cut
     * to maxLength characters, so maxLength 4 turns "Settings" into "Sett".
     */
    public void setRightBtnMaxLength(int maxLength) {
        InputFilter[] preFilter = new InputFilter[1];
        preFilter[0] = new InputFilter.LengthFilter(maxLength);
        rightBtn.setFilters(preFilter);
    }
}
