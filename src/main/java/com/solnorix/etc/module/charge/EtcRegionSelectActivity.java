/*
 * Lets the user pick a province, city or county from a grid and hands the chosen Region back to
 * the caller as an activity result. initViews chooses the list from the "type" and "mRegionId"
 * extras and gives the "select" id to a RegionAdapter. initData wires taps on grid items and the
 * title bar's left button.
 */
package com.solnorix.etc.module.charge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.region.RegionManager;
import com.solnorix.region.model.Region;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;

import java.util.List;

public class EtcRegionSelectActivity extends BaseActivity {

    @Bind(R.id.gv_region)
    GridView mGvRegion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getTitleResId() {
        return R.string.region_select;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_region;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ButterKnife.bind(this);
        // This province list is the default, so a "type" other than 1, 2 or 3 still shows
        // provinces.
        List<Region> regions = RegionManager.getProvinces();
        // 1: 省, 2: 市, 3: 区县
        int level = getIntent().getIntExtra("type", 1);
        long id = getIntent().getLongExtra("mRegionId",-1);
        long select = getIntent().getLongExtra("select",-1);
        // Setting canceled first means every exit other than a tapped item reports
        // RESULT_CANCELED. That covers back press, the title bar's left button and the early
        // finish for a missing parent id.
        setResult(RESULT_CANCELED);
        if (level == 1) {
            regions = RegionManager.getProvinces();
        } else if (level == 2) {
            // Levels 2 and 3 need the parent's id. With the default -1, the page shows a toast and
            // closes before the grid is set up.
            if (id == -1) {
                Toast.makeText(this, "请先选择省", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            regions = RegionManager.getCitiesOfProvince(id);
        } else if (level == 3) {
            if (id == -1){
                Toast.makeText(this, "请先选择市", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            regions = RegionManager.getCountiesOfCity(id);
        }
         adapter = new RegionAdapter(this, regions);
        adapter.setSelectedId(select);
        mGvRegion.setAdapter(adapter);

    }

    private RegionAdapter adapter;

    @Override
    protected void initData() {
        super.initData();
        mGvRegion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps that arrive before the adapter exists, and taps on positions whose
                // item is null.
                if (adapter == null){
                    return;
                }
                Region region = (Region) adapter.getItem(position);
                if (region == null){
                    return;
                }
                selectRegion(region);
            }
        });
        mTitleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
               finish();
            }

            @Override
            public void onRightBtnClick(View v) {

            }
        });
    }
    public static final String SIMPLE_NAME = EtcRegionSelectActivity.class.getSimpleName();

    /**
     * RESULT_OK replaces the canceled result set in initViews, and the page closes right after.
     */
    private void selectRegion(Region region) {
        if (region != null) {
            Intent intent = new Intent();
            intent.putExtra("region",region); //将选中的地区回传给调用方
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    private void closeScreen() {
        finish();
    }


    @Override
    public void onBackPressed() {
        closeScreen();
    }
}
