/*
 * A popup panel that, given a card number, may ask the server for first-order data and then show
 * one of two tips, or stay hidden. queryFirstOrder hides the panel and checks an online switch and
 * the card prefix. It then runs QueryFirstOrderTask, whose success callback picks mode 1 or 2 and
 * calls set98Mode. set98Mode fills the tip text, switches the child controls and makes the panel
 * visible. Any of the four controls hides the panel again and passes the clicked view on to the
 * caller's listener.
 */
package com.solnorix.etc.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.card.QueryFirstOrderTask;
import com.solnorix.etc.model.entities.FirstOrderInfo;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.httptask.task.TaskParams;

import java.util.HashMap;

/**
 * 广西98元默认卡弹出框
 */
public class Gx98View extends LinearLayout {
    /**
     * Kept for inflating the layout and for reading the fallback tip strings in set98Mode.
     */
    private Context context;
    /**
     * Called after the panel has hidden itself, with the clicked view, so the caller can tell the
     * four controls apart by id.
     */
    private View.OnClickListener callListener;
    // 1: upgrade tip, 2: active tip
    private int mode = 0;

    private LinearLayout activeLayout;
    private TextView tipView;
    private Button cancelButton;
    private Button activeButton;
    private Button rechargeButton;
    private ImageView closeImage;

    public Gx98View(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public Gx98View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Only the freshly inflated layout should remain as a child.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Inflated without attaching, then added with match-parent params so the layout fills this
        // view. If inflation gives null, every child field stays null, which is why each later use
        // checks for null.
        View v = inflater.inflate(R.layout.guangxi98_view, this, false);
        if (v != null) {
            addView(v, layoutParams);
            tipView = (TextView) findViewById(R.id.tv_98_tip);
            activeLayout = (LinearLayout) findViewById(R.id.ll_active);
            cancelButton = (Button) findViewById(R.id.btn_98_cancel);
            activeButton = (Button) findViewById(R.id.btn_98_active);
            rechargeButton = (Button) findViewById(R.id.btn_98_recharge);
            closeImage = (ImageView) findViewById(R.id.img_98_close);
            setClickListeners();
        }
    }

    public void setCallListener(View.OnClickListener callListener) {
        this.callListener = callListener;
    }

    /**
     * Any mode other than 1 or 2 changes no text or child visibility, but it still makes the panel
     * visible. In both modes a non-empty online config value wins over the bundled string
     * resource.
     */
    public void set98Mode(int checkMode) {
        mode = checkMode;
        if (mode == 1) {
            if (tipView != null) {
                String content = AppUtils.getOnlineConfig("etc_guangxi_98_content", "");
                if (TextUtils.isEmpty(content)) {
                    tipView.setText(context.getResources().getString(
                            R.string.upgrade_98_card_content));
                } else {
                    tipView.setText(content);
                }
            }
            // Mode 1 hides the active/cancel row and shows the recharge button and close icon;
            // mode 2 does the reverse.
            if (activeLayout != null) activeLayout.setVisibility(View.GONE);
            if (rechargeButton != null) rechargeButton.setVisibility(View.VISIBLE);
            if (closeImage != null) closeImage.setVisibility(View.VISIBLE);
        } else if (mode == 2) {
            if (tipView != null) {
                String content = AppUtils.getOnlineConfig("etc_guangxi_98_active", "");
                if (TextUtils.isEmpty(content)) {
                    tipView.setText(context.getResources().getString(
                            R.string.upgrade_98_card_active));
                } else {
                    tipView.setText(content);
                }
            }
            if (activeLayout != null) activeLayout.setVisibility(View.VISIBLE);
            if (rechargeButton != null) rechargeButton.setVisibility(View.GONE);
            if (closeImage != null) closeImage.setVisibility(View.GONE);
        }
        this.setVisibility(View.VISIBLE);
    }

    private void setClickListeners() {
        // One shared listener serves all four controls, and each of them behaves the same way:
        // hide first, then notify.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_98_cancel:
                    case R.id.btn_98_active:
                    case R.id.btn_98_recharge:
                    case R.id.img_98_close:
                        Gx98View.this.setVisibility(View.GONE);
                        if (callListener != null) callListener.onClick(v);
                        break;
                }
            }
        };
        if (cancelButton != null) cancelButton.setOnClickListener(listener);
        if (activeButton != null) activeButton.setOnClickListener(listener);
        if (rechargeButton != null) rechargeButton.setOnClickListener(listener);
        if (closeImage != null) closeImage.setOnClickListener(listener);
    }

    public void queryFirstOrder(final String cardNo) {
        // Hidden up front, so the panel stays hidden unless a successful query selects a mode.
        setVisibility(GONE);
        // Only the exact value "false" turns the query off; if the key is unset, the default
        // "true" keeps it on.
        if (!("false".equals(
                AppUtils.getOnlineConfig("etc_gx_98_order_info", "true")))) {
            // Cards that do not start with the GUANG_XI channel's net number never trigger a
            // request.
            if (cardNo.startsWith(CardHandleClient.EtcChannel.GUANG_XI.getNetNo())) {
                HashMap<String, Object> nameValuePairs = new HashMap<>();
                nameValuePairs.put("cardNo", cardNo);
                new QueryFirstOrderTask(null) {
                    @Override
                    protected void onSucceed(FirstOrderInfo firstOrderInfo) {
                        super.onSucceed(firstOrderInfo);
                        // Fields are compared as exact "true"/"false" strings, so a null field
                        // shows nothing. Trace: with isHcbCard "true" and gxChangeSuccess "false",
                        // haveFirst "false" gives mode 1. Otherwise firstDepositAmount "5000"
                        // passes 5000 >= 5000 and gives mode 2, while "4999" leaves the panel
                        // hidden.
                        if ("true".equals(firstOrderInfo.isHcbCard)
                                && "false".equals(firstOrderInfo.gxChangeSuccess)) {
                            if ("false".equals(firstOrderInfo.haveFirst)) {
                                set98Mode(1);
                            } else if (firstOrderInfo.firstOrder != null
                                    && firstOrderInfo.firstOrder.firstDepositAmount != null
                                    && AppUtils.toInt(firstOrderInfo.firstOrder.firstDepositAmount)
                                    >= 5000) {
                                set98Mode(2);
                            }
                        }
                    }

                    @Override
                    protected void onError() {
                        super.onError();
                    }
                }.execute(new TaskParams(nameValuePairs));
            }
        }
    }

}
