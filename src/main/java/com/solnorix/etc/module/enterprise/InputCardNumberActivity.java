/*
 * Collects a plate number and a plate colour, plus a card number unless the activity was started
 * with the action.add.vehicle action, then asks ChargeCardModel to check the card. In add-vehicle
 * mode the card row is hidden and a successful check simply closes the screen; otherwise the
 * result is passed to CreateChargeOrderActivity. A PlateNumberBoardView is attached to the plate
 * field and shown or hidden by focus changes, text length and back presses. Picking a colour sets
 * the plate length the board uses and trims any longer plate already typed.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.zalvonix.enterprise.R;
import com.solnorix.common.dialog.CommonDialog;
import com.solnorix.common.dialog.OnItemClickListener;
import com.solnorix.etc.model.ChargeCardModel;
import com.solnorix.etc.model.ModelCallback;
import com.solnorix.etc.model.entities.ChargeCardInfo;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.utils.PlateColorEnum;
import com.solnorix.etc.widget.PlateNumberBoardView;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;
import com.solnorix.widget.toast.ToastManager;

import java.util.List;
import java.util.Locale;

public class InputCardNumberActivity extends BaseActivity {
    /**
     * The launching intent's action, read once in initViews and compared by isAddVehicleAction.
     */
    private String action;
    @Bind(R.id.et_card_number)
    EditText mEtCardNumber;
    @Bind(R.id.et_plate_number)
    EditText mEtPlateNumber;
    @Bind(R.id.plate_num_view)
    PlateNumberBoardView mPlateNumView;
    @Bind(R.id.tv_vehicle_plate_color)
    TextView mTvPlateColor;
    @Bind(R.id.ll_card_no)
    LinearLayout mLlCardNo;

    /**
     * True until the plate field first gains focus. That first focus keeps the board hidden and
     * clears the flag, and later focus gains show the board.
     */
    private boolean plateBoardHidden = true;

    @Override
    protected int getTitleResId() {
        return R.string.input_plate_number;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_input_card_number;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Links the board to the plate field. At start the board is visible only if the field is
        // empty.
        mPlateNumView.setPlateNumEditText(mEtPlateNumber);
        mPlateNumView.setVisibility(TextUtils.isEmpty(mEtPlateNumber.getText().toString())
            ? View.VISIBLE : View.GONE);

        // Must be read before isAddVehicleAction is first used, which happens just below and again
        // on submit.
        action = getIntent().getAction();
        if (isAddVehicleAction()) {
            mLlCardNo.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        super.initData();

        mEtPlateNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean havingFocus) {
                // Every focus change, gained or lost, rewrites the text in upper case using the
                // default locale. The setText call also fires the TextWatcher added below.
                mEtPlateNumber.setText(
                    mEtPlateNumber.getText().toString().toUpperCase(Locale.getDefault()));
                if (havingFocus) {
                    if (plateBoardHidden) {
                        mPlateNumView.setVisibility(View.GONE);
                        plateBoardHidden = false;
                    } else {
                        mPlateNumView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Losing focus always hides the board.
                    mPlateNumView.setVisibility(View.GONE);
                }
            }
        });

        mEtPlateNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                String content = mEtPlateNumber.getText().toString();
                // Acts only when the text length equals the plate length set for the chosen
                // colour. For example, with a plate length of 7, the seventh character triggers
                // setKeyBoardViewAnimation(false), and other lengths leave the board alone.
                if (!TextUtils.isEmpty(content)
                    && content.length() == mPlateNumView.getPlateLength()) {
                    mPlateNumView.setKeyBoardViewAnimation(false);
                }
            }
        });
        // The left title button finishes directly, bypassing the board check in onBackPressed. The
        // right button does nothing.
        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener(){

            @Override
            public void onLeftBtnClick(View view) {
                finish();
            }

            @Override
            public void onRightBtnClick(View view) {

            }
        });

        mTvPlateColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonDialog dialog = new CommonDialog(mContext);
                // Because the dialog is not cancelable, the dismiss in the item listener is what
                // closes it once a colour is chosen.
                dialog.setTitle(getString(R.string.please_choose_plate_color))
                    .setItems(getPlateColors())
                    .setCancelable(false);
                dialog.setVisibleItemCount(6)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
                            // position indexes a freshly fetched PlateColorEnum.getColorList, so
                            // it relies on the same order as the list passed to setItems.
                            mTvPlateColor.setText(getPlateColors().get(position));
                            final int plateNumLength = PlateColorEnum
                                .getLengthByColor(getPlateColors().get(position));
                            mPlateNumView.setPlateLength(plateNumLength);

                            // A plate longer than the new colour's length is cut to its first
                            // plateNumLength characters. For example, an 8-character plate becomes
                            // its first 7 when the chosen length is 7. Shorter plates are kept as
                            // they are.
                            String oldPlateNum = mEtPlateNumber.getText().toString();
                            if (!TextUtils.isEmpty(oldPlateNum)
                                && oldPlateNum.length() > plateNumLength) {
                                mEtPlateNumber.setText(oldPlateNum.substring(0, plateNumLength));
                            }

                            dialog.dismiss();
                        }
                    });
                dialog.show();
            }
        });
    }

    private List<String> getPlateColors() {
        return PlateColorEnum.getColorList();
    }

    public void clickSubmitButton(View view) {
        // Checks run in order: plate, then card number (skipped in add-vehicle mode), then colour.
        // Only the first missing value is reported.
        if (TextUtils.isEmpty(mEtPlateNumber.getText().toString())) {
            ToastManager.getPrimaryManager().show(R.string.please_input_plate_number);
            return;
        }

        if (!isAddVehicleAction() && TextUtils.isEmpty(mEtCardNumber.getText().toString())) {
            ToastManager.getPrimaryManager().show(R.string.please_input_card_number);
            return;
        }

        if (TextUtils.isEmpty(mTvPlateColor.getText().toString())) {
            ToastManager.getPrimaryManager().show(R.string.please_select_plate_color);
            return;
        }

        // vanNumber carries the plate as typed. cardNo is sent only outside add-vehicle mode. The
        // colour label text is mapped back to a request value by getParamByColor.
        final ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("vanNumber", mEtPlateNumber.getText().toString());
        if (!isAddVehicleAction()) {
            params.put("cardNo", mEtCardNumber.getText().toString());
        }
        params.put("color", PlateColorEnum.getParamByColor(mTvPlateColor.getText().toString()));
        ChargeCardModel.getInstance(ChargeCardModel.class)
            .checkCardExist(mContext, params, new ModelCallback<ChargeCardInfo>() {
                @Override
                public void onSuccess(ChargeCardInfo chargeCardInfo) {
                    // Add-vehicle mode ends here. Otherwise the returned card info goes on as the
                    // chargeCardInfo extra, and this screen stays open.
                    if (isAddVehicleAction()) {
                        finish();
                    } else {
                        Intent intent = new Intent(mContext, CreateChargeOrderActivity.class);
                        intent.putExtra("chargeCardInfo", chargeCardInfo);
                        startActivity(intent);
                    }
                }

                @Override
                public void onFailure(ErrorCode errorCode) {
                }
            });
    }

    @Override
    public void onBackPressed() {
        // Back first hides a visible board; only a press made while the board is hidden finishes
        // the screen.
        if (mPlateNumView.getVisibility() == View.VISIBLE) {
            mPlateNumView.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * The null check means an intent without an action counts as the normal card mode.
     */
    private boolean isAddVehicleAction() {
        return action != null && action.equals("action.add.vehicle");
    }
}
