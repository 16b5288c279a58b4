/*
 * A PopupWindow that wraps the caller's content in an inflated container layout holding up and
 * down arrow images. Construction inflates that layout, makes the window focusable and dismissible
 * on outside touches, applies a default background, and records the screen size and status bar
 * height. setContentView places the caller's view inside the container and shows the root layout
 * as the window content. setBackgroundDrawable paints the container, while the window itself gets
 * a transparent or null background. addItems appends to a shared items list that subclasses
 * display.
 */
package com.solnorix.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.solnorix.popup.callback.ItemClickListener;

import java.util.LinkedList;
import java.util.List;

public abstract class BasePopup<T> extends PopupWindow {
    protected static final String TAG = BasePopup.class.getSimpleName();

    protected Context context;

    private FrameLayout contentContainer;
    private ImageView arrowUp;
    private ImageView arrowDown;
    private View rootView;
    private View contentView;

    private int arrowOffset;
    private ItemClickListener<T> itemClickListener;
    private int anchorGap;
    private boolean dataLoaded;
    private boolean dismissOnItemClick;

    /**
     * Reused buffers allocated once per popup.
     */
    private final int[] location = new int[2];
    private final Rect anchorRect = new Rect();

    private int screenWidth;
    private int screenHeight;

    private int statusBarHeight;

    /**
     * Appended to by addItems; nothing in this class clears it.
     */
    protected List<T> items = new LinkedList<T>();
    private boolean useDefaultBackground = true;
    private int spanCount = 1;

    public BasePopup(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // initViews must run before the setBackgroundDrawable call below so that contentContainer
        // exists to receive the drawable.
        initViews();
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        // Default size; AdapterPopup replaces the width right after super().
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Goes through the overridden setBackgroundDrawable, so this color lands on
        // contentContainer, not on the window.
        setBackgroundDrawable(new ColorDrawable(0xb3111213));

        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        // Pixel size of the default display, read once at construction.
        windowManager.getDefaultDisplay().getMetrics((displayMetrics));
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        statusBarHeight = getStatusBarHeight();
    }

    private void initViews() {
        dismissOnItemClick = true;

        // Default distance in pixels; setArrowOffset can replace it.
        arrowOffset = context.getResources().getDimensionPixelSize(ResourceIds.Dimen.popup_default_arrow_offset);

        // Inflated without a parent, so the root's layout params are not resolved against any
        // parent.
        rootView = LayoutInflater.from(context).inflate(ResourceIds.Layout.popup_content_container, null);
        contentContainer = (FrameLayout) rootView.findViewById(ResourceIds.Id.popup_content_container);
        arrowUp = (ImageView) rootView.findViewById(ResourceIds.Id.popup_pointer_arrow_up);
        arrowDown = (ImageView) rootView.findViewById(ResourceIds.Id.popup_pointer_arrow_down);
    }

    @Override
    public void setContentView(View contentView) {
        this.contentView = contentView;

        if (null != contentView) {
            // Each non-null call adds the view to the container without removing earlier children.
            // A null call clears the field but leaves the window content unchanged.
            contentContainer.addView(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            super.setContentView(rootView);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Null until initViews runs; before that, only the window background is set.
        if (contentContainer != null) {
            contentContainer.setBackgroundDrawable(background);
        }

        // With the default on, the window is transparent so only the container's drawable shows;
        // otherwise the window has no background.
        if (useDefaultBackground) {
            super.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            super.setBackgroundDrawable(null);
        }
    }

    // Reads the system status bar height through the hidden internal dimen resource
    private int getStatusBarHeight() {
        // Stays 0 when any reflective lookup below fails.
        int statusBarHeight = 0;
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimenInstance = dimenClass.newInstance();
            // The static field's value is read by reflection and parsed from its string form into
            // a dimension id.
            int dimenId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenInstance).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(dimenId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public void addItems(List<T> items) {
        // A null or empty list is ignored, and dataLoaded keeps its previous value.
        if (items == null || items.isEmpty()) {
            return;
        }

        this.items.addAll(items);

        // Becomes true after the first non-empty add and never goes back to false here.
        dataLoaded = true;
    }

    public boolean getDismissOnItemClick() {
        return dismissOnItemClick;
    }

    public void setDismissOnItemClick(boolean dismissOnItemClick) {
        this.dismissOnItemClick = dismissOnItemClick;
    }

    public void setArrowOffset(int arrowOffset) {
        this.arrowOffset = arrowOffset;
    }

    public void setAnchorGap(int anchorGap) {
        this.anchorGap = anchorGap;
    }

    public ItemClickListener<T> getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setArrowUpImage(int arrow_img_id) {
        arrowUp.setImageResource(arrow_img_id);
    }

    public void setArrowDownImage(int arrow_img_id) {
        arrowDown.setImageResource(arrow_img_id);
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setUseDefaultBackground(boolean use) {
        useDefaultBackground = use;
    }
}
