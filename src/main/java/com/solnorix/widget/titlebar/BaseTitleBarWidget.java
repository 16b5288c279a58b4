/*
 * Builds a title bar from a layout holding three frame slots, left, title and right, and lets
 * subclasses replace each slot's default content through the abstract create methods during
 * construction. XML attributes can then hide a slot. Clicks on each slot go to whichever listener
 * is set at click time, and an adapter can be handed all three slots. At layout time the title
 * slot gets equal side margins sized to the wider side slot, so the title stays centered across
 * the bar.
 */
package com.solnorix.widget.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.solnorix.common.wiget.WidgetResources;

/**
 * 头部标题栏，结构组成：左、中、右3部分，根据实际需要可以显隐中间和两旁。
 */
public abstract class BaseTitleBarWidget extends FrameLayout {
    /**
     * Indexed by the integer XML visibility attribute: 0 is visible, 1 is invisible and 2 is gone.
     */
    private static final int[] VISIBILITY_VALUES = new int[]{
            View.VISIBLE,
            View.INVISIBLE,
            View.GONE};
    protected FrameLayout leftContainer;
    protected FrameLayout titleContainer;
    protected FrameLayout rightContainer;
    protected OnBtnClickListener btnClickListener;
    protected OnTitleClickListener titleClickListener;
    private TitleBarAdapter.AdapterFactory titleBarAdapterFactory;

    public BaseTitleBarWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        // initView must run first, because attribute handling calls setters that use the
        // containers it assigns.
        initView(context);
        initAttributes(context, attrs);
    }

    public BaseTitleBarWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(WidgetResources.LayoutIds.wlqq_widget_base_title_bar, this);
        //初始化布局中对应的View
        leftContainer = (FrameLayout) findViewById(WidgetResources.ViewIds.left_btn_container);
        titleContainer = (FrameLayout) findViewById(WidgetResources.ViewIds.title_container);
        rightContainer = (FrameLayout) findViewById(WidgetResources.ViewIds.right_btn_container);

        //设置布局属性
        FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnParams.gravity = Gravity.CENTER;

        // A null from a create method keeps whatever the inflated layout already put in that slot.
        View newLeftView = createLeftView(context);
        if (newLeftView != null) {
            leftContainer.removeAllViews();
            leftContainer.addView(newLeftView, btnParams);
        }
        View newTitleView = createTitleView(context);
        if (newTitleView != null) {
            titleContainer.removeAllViews();
            titleContainer.addView(newTitleView, btnParams);
        }
        View newRightView = createRightView(context);
        if (newRightView != null) {
            rightContainer.removeAllViews();
            rightContainer.addView(newRightView, btnParams);
        }

        leftContainer.setClickable(true);
        rightContainer.setClickable(true);
        titleContainer.setClickable(true);

        //注册按键监听
        leftContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnClickListener != null) {
                    btnClickListener.onLeftBtnClick(v);
                }
            }
        });
        rightContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnClickListener != null) {
                    btnClickListener.onRightBtnClick(v);
                }
            }
        });
        titleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleClickListener != null) {
                    titleClickListener.onTitleClick(v);
                }
            }
        });
    }

    /**
     * 由子类提供左、中、右各部分的视图，返回null时保留布局中的默认视图
     */
    protected abstract View createLeftView(Context context);

    /**
     * Like the other two create methods, this is called from the base constructor before subclass
     * field initializers run, so it should rely only on the context passed in.
     */
    protected abstract View createTitleView(Context context);

    protected abstract View createRightView(Context context);

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, WidgetResources.Styleable.TitleBarWidget);
            if (ta != null) {
                int visibleLeft = ta.getInt(WidgetResources.Styleable.TitleBarWidget_leftBtnVisibility, 0);
                int visibleTitle = ta.getInt(WidgetResources.Styleable.TitleBarWidget_titleVisibility, 0);
                int visibleRight = ta.getInt(WidgetResources.Styleable.TitleBarWidget_rightBtnVisibility, 0);
                // 0, the default, leaves the layout's visibility untouched; only 1 and 2 are
                // applied, so a title attribute of 2 hides the title with GONE.
                if (visibleLeft <= 2 && visibleLeft > 0) {
                    setLeftBtnVisibility(VISIBILITY_VALUES[visibleLeft]);
                }
                if (visibleTitle <= 2 && visibleTitle > 0) {
                    setTitleVisibility(VISIBILITY_VALUES[visibleTitle]);
                }
                if (visibleRight <= 2 && visibleRight > 0) {
                    setRightBtnVisibility(VISIBILITY_VALUES[visibleRight]);
                }
                // Recycling returns the typed array to the framework, and it must not be read
                // afterwards.
                ta.recycle();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        //标题栏高度使用固定尺寸
        getLayoutParams().height = getResources().getDimensionPixelSize(WidgetResources.DimenIds.wlqq_title_bar_height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Recomputed only when the bounds change. For example, left 48 px and right 96 px give
        // both title margins 96 px, which keeps the title centered; when both widths are 0 the
        // previous margins stay.
        if (changed) {
            final int leftWidth = leftContainer.getMeasuredWidth();
            final int rightWidth = rightContainer.getMeasuredWidth();
            LayoutParams layoutParams = (LayoutParams) titleContainer.getLayoutParams();
            int targetWidth = Math.max(leftWidth, rightWidth);
            if (targetWidth > 0) {
                layoutParams.leftMargin = targetWidth;
                layoutParams.rightMargin = targetWidth;
            }
        }
    }

    /**
     * @param visibility VISIBLE,INVISIBLE,GONE
     */
    public void setLeftBtnVisibility(int visibility) {
        leftContainer.setVisibility(visibility);
    }

    /**
     * @param visibility VISIBLE,INVISIBLE,GONE
     */
    public void setTitleVisibility(int visibility) {
        titleContainer.setVisibility(visibility);
    }

    /**
     * @param visibility VISIBLE,INVISIBLE,GONE
     */
    public void setRightBtnVisibility(int visibility) {
        rightContainer.setVisibility(visibility);
    }

    public OnBtnClickListener getOnBtnClickListener() {
        return btnClickListener;
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        btnClickListener = listener;
    }

    public OnTitleClickListener getOnTitleClickListener() {
        return titleClickListener;
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        titleClickListener = listener;
    }

    /**
     * 设置标题栏适配器，并将左、中、右容器交给其创建的适配器
     */
    public void setTitleBarAdapter(TitleBarAdapter.AdapterFactory adapterFactory) {
        titleBarAdapterFactory = adapterFactory;
        // A null factory, or one whose adapter is null, only stores the factory and binds nothing.
        if (titleBarAdapterFactory != null && titleBarAdapterFactory.createAdapter() != null) {
            titleBarAdapterFactory.createAdapter().bindViews(leftContainer, titleContainer, rightContainer);
        }
    }

    public interface OnBtnClickListener {
        /**
         * 按下左按键
         *
         * @param btn 被按下的按键
         */
        void onLeftBtnClick(View btn);

        /**
         * 按下右按键
         *
         * @param btn 被按下的按键
         */
        void onRightBtnClick(View btn);
    }

    public interface OnTitleClickListener{
        /**
         * 点击标题
         *
         * @param view 当前的view
         */
        void onTitleClick(View view);
    }
}
