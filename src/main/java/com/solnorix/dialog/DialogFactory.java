/*
 * Builds single- and double-button dialogs from a DialogParams bundle. Each builder checks that
 * the activity and params are non-null, creates the concrete dialog with the shared dialog style,
 * applies its button settings, then runs bindCommonParams for custom views, title, content, level,
 * callback and text size. Dialogs are returned unshown; the caller must call show, which is when
 * the level's content color is applied.
 */
package com.solnorix.dialog;

import android.app.Activity;
import android.view.View;

import com.solnorix.dialog.listener.DialogCallback;
import com.solnorix.dialog.listener.DoubleButtonListener;
import com.solnorix.dialog.listener.SingleButtonCallback;
import com.solnorix.dialog.model.ButtonPosition;
import com.solnorix.dialog.model.DialogParams;

/**
 * 为不同样式的按钮构造不同的对话框条件
 */
public class DialogFactory {

    public static BaseDialog createSingleButtonDialog(Activity activity, DialogParams baseParams,
                                                      SingleButtonCallback callback) {
        // The dialog is constructed before params are checked, so a null params throws only after
        // a dialog object has been built.
        BaseDialog dialog = null;
        if (activity == null) {
            throw new IllegalArgumentException("activity不能为空");
        } else {
            dialog = new SingleButtonDialog(activity, DialogRes.StyleRes.Dialog_Style);
        }

        if (baseParams == null) {
            throw new IllegalArgumentException("对话框基本参数信息不能为空");
        }

        // setParams
        SingleButtonDialog singleDialog = (SingleButtonDialog) dialog;
        singleDialog.setSingleButtonText(baseParams.singleBtnTxt);
        // Only the MIDDLE position highlights the single button; any other position leaves its
        // default color.
        if (baseParams.getHighLightBtnPostion() == ButtonPosition.MIDDLE) {
            (singleDialog).setSingleButtonHighlight(true);
        }
        singleDialog.setCancelable(baseParams.isCancelable);
        singleDialog.setContentTextSize(baseParams.mContentTextSize);
        singleDialog.setCloseButtonVisible(baseParams.isShowCloseBtn());
        singleDialog.setTitleBold(baseParams.isTitleBold());
        bindCommonParams(singleDialog, baseParams, callback);
        return singleDialog;
    }

    public static BaseDialog createDoubleButtonDialog(Activity activity, DialogParams baseParams,
                                                      DoubleButtonListener callback) {
        BaseDialog dialog = null;
        if (activity == null) {
            throw new IllegalArgumentException("activity不能为空");
        } else {
            dialog = new DoubleButtonDialog(activity, DialogRes.StyleRes.Dialog_Style);
        }

        if (baseParams == null) {
            throw new IllegalArgumentException("对话框基本参数信息不能为空");
        }

        // setParams
        DoubleButtonDialog doubleDialog = (DoubleButtonDialog) dialog;
        doubleDialog.setLeftButtonText(baseParams.leftBtnTxt);
        doubleDialog.setRightButtonText(baseParams.rightBtnTxt);
        doubleDialog.setContentTextSize(baseParams.mContentTextSize);
        doubleDialog.setCancelable(baseParams.isCancelable);
        doubleDialog.setCloseButtonVisible(baseParams.isShowCloseBtn());
        doubleDialog.setTitleBold(baseParams.isTitleBold());
        // A color of 0 means unset and keeps the dialog's own button color.
        if (baseParams.rightBtnClolr != 0) {
            doubleDialog.setRightButtonColor(baseParams.rightBtnClolr);
        }
        if (baseParams.leftBtnColor != 0) {
            doubleDialog.setLeftButtonColor(baseParams.leftBtnColor);
        }
        doubleDialog.setHighLightPosition(baseParams.getHighLightBtnPostion());
        bindCommonParams(doubleDialog, baseParams, callback);
        return doubleDialog;
    }

    private static void bindCommonParams(BaseDialog baseDialog, DialogParams baseParams,
                                         DialogCallback callback) {
        if (baseDialog != null) {
            // The header is added before any replacement, so a customContentView that replaces the
            // root also removes that header.
            if (baseParams.customContentViewWithOutButton != null) {
                baseDialog.addHeaderView(baseParams.customContentViewWithOutButton);
            }
            if (baseParams.customContentView != null) {
                baseDialog.replaceContent(baseParams.customContentView);
            }

            if (baseParams.isShowTitle()) {
                baseDialog.setTitleVisibility(View.VISIBLE);
            } else {
                baseDialog.setTitleVisibility(View.GONE);
            }
            // Title and content are still set after a replacement; those views then exist but are
            // no longer in the root.
            baseDialog.setTitleText(baseParams.title);
            // Content gravity only takes effect if the text wraps to more than one line.
            baseDialog.setContentText(baseParams.content, baseParams.mContentGravity);
            baseDialog.setLevel(baseParams.level);
            // Stored in the shared base field, so single- and double-button listeners both reach
            // subclasses through the same callback.
            baseDialog.setCallback(callback);
            baseDialog.setContentTextSize(baseParams.mContentTextSize);
        }
    }
}
