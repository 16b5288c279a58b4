/*
 * Offers two ways to start a charge. clickReadCardCharge opens a card-reading screen chosen by the
 * available reader, and clickInputCardNumberCharge opens card-number entry in
 * ChargeCardRecordActivity.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Intent;
import android.view.View;

import butterknife.ButterKnife;

import com.stats.reporter.StatsReporter;
import com.zalvonix.enterprise.R;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.module.common.ChooseObuActivity;
import com.solnorix.etc.module.common.EtcBluetoothReadCardActivity;
import com.solnorix.etc.module.common.ReadCardActivity;
import com.solnorix.etcobureader.reader.POSReaderManager;

public class ChooseChargeWayActivity extends BaseActivity {

    @Override protected int getTitleResId() {
        return R.string.choose_charge_way;
    }

    @Override protected int getLayoutResId() {
        return R.layout.activity_choose_charge_way;
    }

    @Override protected void initViews() {
        ButterKnife.bind(this);
        super.initViews();
    }

    public void clickReadCardCharge(View view) {
        Intent readCardIntent = createReadCardIntent();
        // Forwards this screen's intent action, so the reading screen continues the same flow.
        readCardIntent.setAction(getIntent().getAction());
        startActivity(readCardIntent);
    }

    /**
     * A POS device reads the card directly. Otherwise, with no "ObuDevice" entry in StatsReporter,
     * the user first picks a device in ChooseObuActivity; with one, the Bluetooth reading screen
     * opens.
     */
    private Intent createReadCardIntent() {
        return POSReaderManager.isPos() ? new Intent(context,
                ReadCardActivity.class) : StatsReporter.get(
                "ObuDevice") == null ? new Intent(context,
                ChooseObuActivity.class) : new Intent(context,
                EtcBluetoothReadCardActivity.class);
    }

    public void clickInputCardNumberCharge(View view) {
        Intent intent = new Intent(context, ChargeCardRecordActivity.class);
        // Sets the action to "Charge" instead of forwarding the incoming one, unlike
        // clickReadCardCharge.
        intent.setAction("Charge");
        startActivity(intent);
    }
}
