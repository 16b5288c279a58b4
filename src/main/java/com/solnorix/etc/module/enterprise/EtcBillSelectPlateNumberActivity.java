/*
 * Lets the user pick one charge card from the list in the "plate_info" extra, or pick all cards,
 * and hands the choice back as the activity result. The card list is filtered by prefix into a
 * reused list whenever the search text changes or the search button is tapped, and a fresh adapter
 * is built on that list. Tapping a row returns that card under "plate_number". Tapping the
 * all-cards text returns an intent with no card, which EtcConsumeBillActivity reads as all cards.
 */
package com.solnorix.etc.module.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.model.entities.ChargeCardInfo;
import com.solnorix.etc.model.entities.PlateNumberInfoBean;
import com.solnorix.etc.module.adpter.PlateNumberAdapter;
import com.solnorix.etc.module.common.BaseActivity;

import java.util.ArrayList;

public class EtcBillSelectPlateNumberActivity extends BaseActivity {

    @Bind(R.id.lv_plate_record)
    ListView mPlateRecord;

    @Bind(R.id.et_search)
    EditText mEtSearch;
    @Bind(R.id.btn_search)
    Button mBtnSearch;
    @Bind(R.id.tv_all_card_no_info)
    TextView mTvAllCall;

    /**
     * Source of every card shown; when it or its card list is null, filterPlateCards sets no
     * adapter and leaves the tip text unchanged.
     */
    private PlateNumberInfoBean plateInfo;
    private ArrayList<ChargeCardInfo> filteredCards;
    private PlateNumberAdapter plateAdapter;
    private ChargeCardInfo selectedCardInfo;

    @Override
    protected int getTitleResId() {
        return R.string.select_plate_number;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_etc_select_plate_number;
    }

    @Override
    protected void initViews() {
        // Binding comes before the first filter call below, which writes to mPlateRecord and
        // mTvAllCall.
        ButterKnife.bind(this);
        super.initViews();
        plateInfo = (PlateNumberInfoBean) getIntent().getSerializableExtra("plate_info");
        filterPlateCards("");
    }

    @Override
    protected void initData() {
        super.initData();
        // The watcher refilters on every edit, so the list follows each keystroke; the button runs
        // the same filter again after hiding the keyboard.
        mEtSearch.addTextChangedListener(new SearchTextWatcher());
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A failure to hide the keyboard is only printed, so the search below still runs.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                filterPlateCards(mEtSearch.getText().toString());
            }
        });
        mPlateRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View convertView, final int position, final long id) {

                try {
                    if (id >= 0) {

                        // The card is taken from the adapter at the tapped position, so it comes
                        // from the filtered list on screen, not from the full card list.
                        selectedCardInfo = plateAdapter.getItem(position);

                        Intent intent = new Intent();
                        intent.putExtra("plate_number", selectedCardInfo);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mTvAllCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No extra is added, so the caller gets RESULT_OK with a null "plate_number",
                // which it takes to mean all cards.
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * One list is kept across searches and emptied here, so each filter pass starts from nothing.
     */
    private void resetFilteredCards() {
        if (null == filteredCards) {
            filteredCards = new ArrayList<ChargeCardInfo>();
        } else {
            filteredCards.clear();
        }
    }

    // 通过搜索词匹配卡，如果搜索词为空，则默认全部都显示
    private void filterPlateCards(String search) {

        resetFilteredCards();
        if (plateInfo != null && plateInfo.mCardList != null) {
            if (TextUtils.isEmpty(search)) {
                filteredCards.addAll(plateInfo.mCardList);
            } else {

                // Matching is a case-sensitive prefix test on the van number, then on the card
                // number, and the else keeps a card that matches both from being added twice. For
                // search "12": van "12AB" matches by van, van "XY" with number "1299" matches by
                // number, and van "A12" with number "88" is dropped.
                for (int i = 0; i < plateInfo.mCardList.size(); i++) {
                    if (plateInfo.mCardList.get(i).getVanNumber().startsWith(search)) {
                        filteredCards.add(plateInfo.mCardList.get(i));
                    }
                    else if(plateInfo.mCardList.get(i).getCardNo().startsWith(search)){
                        filteredCards.add(plateInfo.mCardList.get(i));
                    }
                }
            }

            // A new adapter is built on every pass, even though filteredCards is the same list
            // object each time.
            plateAdapter = new PlateNumberAdapter(this, filteredCards);
            mPlateRecord.setAdapter(plateAdapter);
            // The tip counts the whole card list, not the matches: with 5 cards and 2 matches it
            // still shows 5.
            mTvAllCall.setText(Html.fromHtml(getString(R.string.tip_all_car_info, String.valueOf(plateInfo.mCardList.size()))));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            filterPlateCards(mEtSearch.getText().toString());
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing without setResult returns RESULT_CANCELED with null data, so the caller's
        // check on data skips it.
        finish();
    }
}
