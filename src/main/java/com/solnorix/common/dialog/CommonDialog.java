/*
 * Builds a message dialog, a confirm/cancel dialog or a pick-one list dialog from values that
 * chainable setters store and onCreate applies once to the common_dialog layout. Every setter only
 * records a field and returns the dialog. The many alias setters forward to the confirm, cancel or
 * colour setters, so the different names share the same state. onCreate reads the fields when the
 * dialog is first created, so setters must be called before show(); later calls leave the texts
 * and visibility on screen unchanged. Button taps go through click, which passes the dialog to the
 * listener or dismisses it.
 */
package com.solnorix.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvonix.enterprise.R;

import java.util.List;

/**
 * The app's message dialog: a message with a confirm button and, unless it is a single-button
 * dialog, a cancel button. A dialog without listeners (a progress dialog) shows no buttons.
 * A button without a listener just closes the dialog. Given items, it is a titled list to pick
 * one from, at most the visible item count rows high.
 */
public class CommonDialog extends Dialog {

    /**
     * Receives the dialog itself. A listener that does not call dismiss leaves the dialog open,
     * because click does not close it once a listener is set.
     */
    public interface ButtonClickListener {
        void onClick(CommonDialog dialog);
    }

    /**
     * The Bluetooth receiver's name for {@link ButtonClickListener}.
     */
    public interface OnButtonClickListener extends ButtonClickListener {
    }

    private CharSequence message;
    private CharSequence confirmText;
    private CharSequence cancelText;
    /**
     * When true, the cancel button stays hidden whatever showCancel says. setShowTwoButtons writes
     * the inverse of its argument here.
     */
    private boolean singleButton;
    /**
     * The show flags default to true and can only hide a view. A button still needs hasButtons in
     * onCreate to appear.
     */
    private boolean showCancel = true;
    private boolean showConfirm = true;
    private boolean showTitle = true;
    /**
     * A colour resource id, not a colour value. The default 0 keeps the text colour from the
     * layout.
     */
    private int confirmTextColor;
    private ButtonClickListener confirmListener;
    private ButtonClickListener cancelListener;
    private CharSequence title;
    private List<String> items;
    /**
     * Row cap for the list. 0 or less means the list keeps the layout's own height.
     */
    private int visibleItemCount;
    /**
     * Handed straight to the ListView, so it gets the adapter position of the tapped row.
     */
    private OnItemClickListener itemClickListener;

    public CommonDialog(Context context) {
        this(context, 0);
    }

    /**
     * The callers' kind of dialog (progress, single button...); every kind uses the same layout.
     */
    public CommonDialog(Context context, int type) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set. Without it, the platform title bar would appear above the layout's own
        // title view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog);
        ((TextView) findViewById(R.id.common_dialog_message)).setText(message);
        TextView confirm = findViewById(R.id.common_dialog_confirm);
        TextView cancel = findViewById(R.id.common_dialog_cancel);
        // A dialog with no listener and no confirm text counts as a progress dialog and shows no
        // buttons. A cancel text alone does not count, so setCancelText with nothing else still
        // shows no buttons.
        boolean hasButtons = confirmListener != null || cancelListener != null || confirmText != null;
        confirm.setVisibility(hasButtons && showConfirm ? View.VISIBLE : View.GONE);
        // Example: with a confirm listener and setSingleButton(true), only confirm shows.
        // setShowCancel(false) without singleButton gives the same result.
        cancel.setVisibility(hasButtons && !singleButton && showCancel ? View.VISIBLE : View.GONE);
        if (confirmText != null) {
            confirm.setText(confirmText);
        }
        // Only a non-zero id is looked up as a colour resource, so an unset colour leaves the
        // layout's colour alone.
        if (confirmTextColor != 0) {
            confirm.setTextColor(getContext().getResources().getColor(confirmTextColor));
        }
        if (cancelText != null) {
            cancel.setText(cancelText);
        }
        // The lambdas read the listener fields at tap time. A listener set after show() is
        // therefore still used, even though texts and visibility are not refreshed.
        confirm.setOnClickListener(v -> click(confirmListener));
        cancel.setOnClickListener(v -> click(cancelListener));
        TextView titleView = findViewById(R.id.common_dialog_title);
        titleView.setVisibility(title != null && showTitle ? View.VISIBLE : View.GONE);
        // setText runs even when the title is hidden, so a null title just leaves the view empty.
        titleView.setText(title);
        // The message hides only for a list without a message, that is, items set and message
        // null. A plain dialog keeps the message view even when its text is null.
        findViewById(R.id.common_dialog_message).setVisibility(message != null || items == null ? View.VISIBLE : View.GONE);
        ListView list = findViewById(R.id.common_dialog_list);
        if (items != null) {
            list.setVisibility(View.VISIBLE);
            list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
            list.setOnItemClickListener(itemClickListener);
            // Caps the height only when there are more rows than the cap. Example: 10 items, a cap
            // of 4 and a 48px item height give a 192px list that scrolls, while 3 items keep the
            // layout's height.
            if (visibleItemCount > 0 && items.size() > visibleItemCount) {
                list.getLayoutParams().height = visibleItemCount
                        * getContext().getResources().getDimensionPixelSize(R.dimen.common_dialog_item_height);
            }
        }
    }

    private void click(ButtonClickListener listener) {
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismiss();
        }
    }

    public CommonDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public CommonDialog setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
        return this;
    }

    public CommonDialog setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
        return this;
    }

    public CommonDialog setConfirmText(CharSequence text) {
        confirmText = text;
        return this;
    }

    public CommonDialog setCancelText(CharSequence text) {
        cancelText = text;
        return this;
    }

    public CommonDialog setConfirmListener(ButtonClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public CommonDialog setCancelListener(ButtonClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public CommonDialog setContent(CharSequence message) {
        return setMessage(message);
    }

    /**
     * Controls whether the back key cancels the dialog. setDismissible forwards here.
     */
    public CommonDialog setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public CommonDialog setDismissible(boolean dismissible) {
        return setDialogCancelable(dismissible);
    }

    /**
     * Governs touches outside the window only. The back key follows setDialogCancelable.
     */
    public CommonDialog setTouchOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * Dialog's own setTitle returns nothing; this one can be chained.
     */
    public CommonDialog setTitle(String title) {
        // Overloads Dialog.setTitle(CharSequence) for String arguments. A call with any other
        // CharSequence reaches the platform method instead and never sets the field that onCreate
        // shows.
        this.title = title;
        return this;
    }

    /**
     * Setting items turns the dialog into a list. Passing null gives a message dialog again.
     */
    public CommonDialog setItems(List<String> items) {
        this.items = items;
        return this;
    }

    public CommonDialog setVisibleItemCount(int count) {
        visibleItemCount = count;
        return this;
    }

    public CommonDialog setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    public CommonDialog setTitleVisible(boolean visible) {
        showTitle = visible;
        return this;
    }

    /**
     * The only setter that hides the confirm button, even though its name refers to the right
     * button.
     */
    public CommonDialog setRightButtonVisible(boolean visible) {
        showConfirm = visible;
        return this;
    }

    /**
     * @param colorResId the confirm button's text colour, a colour resource
     */
    public CommonDialog setConfirmTextColor(int colorResId) {
        confirmTextColor = colorResId;
        return this;
    }

    /**
     * The kind of dialog, as the constructor takes it.
     */
    public CommonDialog setDialogType(int type) {
        return this;
    }

    public CommonDialog setProgress(int type) {
        return setDialogType(type);
    }

    // The callers' other names for the buttons: left, negative and cancel name the cancel button;
    // right, positive and confirm the confirm button.
    public CommonDialog setCancelVisible(boolean visible) {
        return setShowCancel(visible);
    }

    public CommonDialog setLeftButtonVisible(boolean visible) {
        return setShowCancel(visible);
    }

    public CommonDialog setNegativeVisible(boolean visible) {
        return setShowCancel(visible);
    }

    public CommonDialog setNegativeButtonVisible(boolean visible) {
        return setShowCancel(visible);
    }

    public CommonDialog setShowLeftButton(boolean visible) {
        return setShowCancel(visible);
    }

    public CommonDialog setLeftButtonText(CharSequence text) {
        return setCancelText(text);
    }

    public CommonDialog setLeftBtnText(CharSequence text) {
        return setCancelText(text);
    }

    public CommonDialog setNegativeText(CharSequence text) {
        return setCancelText(text);
    }

    public CommonDialog setNegativeButtonText(CharSequence text) {
        return setCancelText(text);
    }

    public CommonDialog setLeftButtonListener(ButtonClickListener listener) {
        return setCancelListener(listener);
    }

    public CommonDialog setLeftBtnClickListener(ButtonClickListener listener) {
        return setCancelListener(listener);
    }

    public CommonDialog setNegativeListener(ButtonClickListener listener) {
        return setCancelListener(listener);
    }

    public CommonDialog setNegativeButtonListener(ButtonClickListener listener) {
        return setCancelListener(listener);
    }

    public CommonDialog setNegativeButton(ButtonClickListener listener) {
        return setCancelListener(listener);
    }

    public CommonDialog setRightButtonText(CharSequence text) {
        return setConfirmText(text);
    }

    public CommonDialog setRightBtnText(CharSequence text) {
        return setConfirmText(text);
    }

    public CommonDialog setPositiveText(CharSequence text) {
        return setConfirmText(text);
    }

    public CommonDialog setPositiveButtonText(CharSequence text) {
        return setConfirmText(text);
    }

    public CommonDialog setRightButtonListener(ButtonClickListener listener) {
        return setConfirmListener(listener);
    }

    public CommonDialog setRightBtnClickListener(ButtonClickListener listener) {
        return setConfirmListener(listener);
    }

    public CommonDialog setPositiveListener(ButtonClickListener listener) {
        return setConfirmListener(listener);
    }

    public CommonDialog setPositiveButtonListener(ButtonClickListener listener) {
        return setConfirmListener(listener);
    }

    public CommonDialog setPositiveButton(ButtonClickListener listener) {
        return setConfirmListener(listener);
    }

    public CommonDialog setRightButtonTextColor(int colorResId) {
        return setConfirmTextColor(colorResId);
    }

    public CommonDialog setPositiveColor(int colorResId) {
        return setConfirmTextColor(colorResId);
    }

    public CommonDialog setButtonTextColor(int colorResId) {
        return setConfirmTextColor(colorResId);
    }

    public CommonDialog setPositiveTextColor(int colorResId) {
        return setConfirmTextColor(colorResId);
    }

    public CommonDialog setPositiveButtonTextColor(int colorResId) {
        return setConfirmTextColor(colorResId);
    }

    public CommonDialog setRightButtonColor(int colorResId) {
        return setConfirmTextColor(colorResId);
    }

    public CommonDialog setButtonColor(int colorResId) {
        return setConfirmTextColor(colorResId);
    }

    public CommonDialog setCancelButtonVisible(boolean visible) {
        return setShowCancel(visible);
    }

    /**
     * Stores the inverse in singleButton. Passing false hides the cancel button even after
     * setShowCancel(true).
     */
    public CommonDialog setShowTwoButtons(boolean twoButtons) {
        return setSingleButton(!twoButtons);
    }

    public CommonDialog setOnConfirmClickListener(ButtonClickListener listener) {
        return setConfirmListener(listener);
    }
}
