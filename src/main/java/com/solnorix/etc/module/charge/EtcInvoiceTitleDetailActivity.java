/*
 * Shows one ETC card's invoice details: plate number, card owner, card number and, when set, the
 * bound invoice title and tax number. initViews binds the views, reads an InvoiceCard from the
 * intent and fills the screen. Its contact button opens EtcInvoiceBindTitleActivity in update
 * mode. When that page returns an InvoiceTitleInfo under request code 100, onActivityResult
 * redraws the title section from it.
 */
package com.solnorix.etc.module.charge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.model.entities.InvoiceCard;
import com.solnorix.etc.model.entities.InvoiceTitleInfo;
import com.solnorix.etc.module.common.BaseActivity;

public class EtcInvoiceTitleDetailActivity extends BaseActivity {

    @Bind(R.id.tv_plate_number_value)
    TextView mTvPlateNumberValue;
    @Bind(R.id.tv_card_owner_value)
    TextView mTvCardOwnerValue;
    @Bind(R.id.tv_etc_card_value)
    TextView mTvEtcCardValue;
    @Bind(R.id.tv_to_contact)
    TextView mTvToContact;
    @Bind(R.id.title_info)
    RelativeLayout mRlTitleInfo;
    @Bind(R.id.iv_status)
    ImageView mIvStatus;
    @Bind(com.solnorix.commons.R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_card_no)
    TextView mTvNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getTitleResId() {
        return R.string.invoice_title_detail;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invoice_card_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ButterKnife.bind(this);
        // The launching intent must carry an InvoiceCard under the key "InvoiceCard", because
        // every following line and the click handler read from it.
        invoiceCard = (InvoiceCard) getIntent().getSerializableExtra("InvoiceCard");
        mTvPlateNumberValue.setText(invoiceCard.vanNumber);
        mTvCardOwnerValue.setText(invoiceCard.cardUserName);
        mTvEtcCardValue.setText(invoiceCard.cardFaceNubmer);
        // A null or empty invoiceTitleName hides the whole title block. Otherwise the name and tax
        // number are formatted into the invoice_title_item and invoice_sn_item strings and the
        // check icon is shown.
        if (TextUtils.isEmpty(invoiceCard.invoiceTitleName)) {
            mRlTitleInfo.setVisibility(View.GONE);
        } else {
            mRlTitleInfo.setVisibility(View.VISIBLE);
            mTvTitle.setText(getString(R.string.invoice_title_item, invoiceCard.invoiceTitleName));
            mTvNumber.setText(getString(R.string.invoice_sn_item, invoiceCard.invoiceTitleTax));
            mIvStatus.setImageResource(R.drawable.check);
        }

        mTvToContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, EtcInvoiceBindTitleActivity.class);
                // Passes the card number, plate number and isUpdate flag. Request code 100 is the
                // one onActivityResult listens for.
                intent.putExtra("card_no", invoiceCard.cardFaceNubmer);
                intent.putExtra("vanNumber", invoiceCard.vanNumber);
                intent.putExtra("isUpdate", true);
                mActivity.startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked: any return carrying an InvoiceTitleInfo extra refreshes
        // the title block and shows it even if it was hidden. A missing extra leaves the screen as
        // it was.
        if (requestCode == 100 && data != null) {
            InvoiceTitleInfo info = (InvoiceTitleInfo) data.getSerializableExtra("InvoiceTitleInfo");
            if (info != null) {
                mRlTitleInfo.setVisibility(View.VISIBLE);
                mTvTitle.setText(getString(R.string.invoice_title_item, info.titleName));
                mTvNumber.setText(getString(R.string.invoice_sn_item, info.titleTax));
                mIvStatus.setImageResource(R.drawable.check);
            }
        }
    }

    public InvoiceCard invoiceCard;

    @Override
    protected void initData() {
        super.initData();
    }

    private void closeScreen() {
        finish();
    }


    @Override
    public void onBackPressed() {
        closeScreen();
    }
}
