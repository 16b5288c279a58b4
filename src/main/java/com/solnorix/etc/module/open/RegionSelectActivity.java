/*
 * Lets the user pick an address by drilling through province, city and county lists shown in one
 * grid. It returns the concatenated names as the "address" extra with RESULT_OK. currentLevel (1,
 * 2 or 3) records which list the grid shows and decides in selectRegion how a tapped item is
 * treated. The three tab buttons switch the grid back to a level whose parent is already chosen.
 * selectedProvince, selectedCity and selectedArea are shared by the tab handlers, selectRegion,
 * the tab labels and the final address.
 */
package com.solnorix.etc.module.open;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.module.charge.RegionAdapter;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.utils.RegionHelper;
import com.solnorix.region.RegionManager;
import com.solnorix.region.model.Region;

import java.util.ArrayList;
import java.util.List;

public class RegionSelectActivity extends BaseActivity {

    private GridView regionGrid;
    private Button provinceButton;
    private Button cityButton;
    private Button areaButton;
    /**
     * Created near the end of initViews; the tab handlers check it for null before use.
     */
    private RegionAdapter regionAdapter = null;

    /**
     * Chosen region per level. In selectRegion, choosing a higher level clears the ones below it.
     */
    private Region selectedProvince;
    private Region selectedCity;
    private Region selectedArea;

    /**
     * 1 means provinces are listed, 2 cities and 3 counties. The tab handlers and selectRegion
     * keep it in step with the grid content and the selected tab.
     */
    private int currentLevel;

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
        return R.layout.activity_region_new;
    }

    @Override
    protected void initViews() {
        super.initViews();

        regionGrid = (GridView) findViewById(R.id.gv_region);

        provinceButton = (Button) findViewById(R.id.btn_tab_province);
        cityButton = (Button) findViewById(R.id.btn_tab_city);
        areaButton = (Button) findViewById(R.id.btn_tab_area);

        // Matches currentLevel 1 and the province list loaded at the end of this method.
        provinceButton.setSelected(true); // by default

        currentLevel = 1;

        // Switching tabs only changes the list and level; earlier selections stay and the tab
        // labels are not refreshed.
        provinceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Region> provinces = RegionManager.getProvinces();
                if (provinces == null || regionAdapter == null) {
                    return;
                }
                regionAdapter.setRegions(provinces);
                provinceButton.setSelected(true);
                cityButton.setSelected(false);
                areaButton.setSelected(false);
                currentLevel = 1;
            }
        });

        cityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city tab needs a chosen province and the area tab a chosen city. Otherwise a
                // toast asks for it and nothing else changes.
                if (selectedProvince == null) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.please_select_province), Toast.LENGTH_SHORT).show();
                } else {
                    List<Region> cities = RegionManager.getCitiesOfProvince(selectedProvince.getId());
                    if (cities == null || regionAdapter == null) {
                        return;
                    }
                    regionAdapter.setRegions(cities);
                    provinceButton.setSelected(false);
                    cityButton.setSelected(true);
                    areaButton.setSelected(false);
                    currentLevel = 2;
                }
            }
        });

        areaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedCity == null) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.please_select_city), Toast.LENGTH_SHORT).show();
                } else {
                    List<Region> counties = RegionManager.getCountiesOfCity(selectedCity.getId());
                    if (counties == null || regionAdapter == null) {
                        return;
                    }
                    regionAdapter.setRegions(counties);
                    provinceButton.setSelected(false);
                    cityButton.setSelected(false);
                    areaButton.setSelected(true);
                    currentLevel = 3;
                }
            }
        });

        // Starts empty and is filled with provinces only if RegionManager returns a list; on null
        // the grid stays empty.
        regionAdapter = new RegionAdapter(this, new ArrayList<Region>());
        regionGrid.setAdapter(regionAdapter);

        List<Region> provinces = RegionManager.getProvinces();
        if (provinces != null) {
            regionAdapter.setRegions(provinces);
        }
    }

    /**
     * Select a region.
     */
    private void selectRegion(Region region) {
        // Applies a tapped item according to currentLevel. The activity finishes for a province
        // with no sub-regions, a city whose code passes the city or direct-city check, a city
        // whose county list is empty, or any county. Otherwise the grid moves one level down.
        if (region == null) {
            return;
        }
        if (currentLevel == 1) { // in province level
            List<Region> cities = RegionManager.getCitiesOfProvince(region.getId());
            // For a province whose id passes the direct-city check, the list from RegionHelper
            // replaces the one from RegionManager.
            if (RegionHelper.isDirectCityCode(region.getId())) {
                cities = RegionHelper.listRegions(region.getId());
            }

            // A province with no sub-regions is a complete address on its own, so the result is
            // the province name alone.
            if (cities == null || cities.isEmpty()) { // 已经是最低层级
                selectedProvince = region;
                selectedCity = null;
                selectedArea = null;
                this.finishWithAddress();
                return;
            }

            selectedProvince = region;
            selectedCity = null;
            selectedArea = null;
            regionAdapter.setRegions(cities);

            provinceButton.setSelected(false);
            cityButton.setSelected(true);
            areaButton.setSelected(false);
            currentLevel = 2;
            this.refreshTabLabels();
        } else if (currentLevel == 2) { // in city level
            selectedCity = region;
            selectedArea = null;
            // A city code that passes either check ends the selection here, returning province
            // plus city names without a county.
            if (RegionHelper.isValidCityCode(region.getId()) || RegionHelper.isDirectCityCode(region.getId())) {
                this.finishWithAddress();
                return;
            }
            // If the id passes none of the three checks, selectedCity is updated but the grid,
            // tabs and currentLevel stay on the city list.
            if (RegionHelper.isValidDistrictCode(region.getId())) {
                List<Region> counties = RegionManager.getCountiesOfCity(region.getId());
                if (counties == null || counties.isEmpty()) { // 最低层级
                    this.finishWithAddress();
                    return;
                }
                regionAdapter.setRegions(counties);
                provinceButton.setSelected(false);
                cityButton.setSelected(false);
                areaButton.setSelected(true);
                currentLevel = 3;
                this.refreshTabLabels();
                return;
            }
        } else if (currentLevel == 3) { // in area level
            // Level 3 is set again so tabs and state agree before the labels are refreshed and the
            // activity finishes.
            selectedArea = region;
            provinceButton.setSelected(false);
            cityButton.setSelected(false);
            areaButton.setSelected(true);
            currentLevel = 3;
            this.refreshTabLabels();
            this.finishWithAddress();
        }
    }

    /**
     * 根据级联选中项生成地址，并作为结果返回
     */
    private void finishWithAddress() {
        // Names are joined with no separator, e.g. province "A", city "B" and no county give "AB".
        // With nothing chosen the result is an empty string.
        String address = "";

        if (selectedProvince != null) {
            address += selectedProvince.getName();
        }
        if (selectedCity != null) {
            address += selectedCity.getName();
        }
        if (selectedArea != null) {
            address += selectedArea.getName();
        }

        this.refreshTabLabels();

        Intent intent = new Intent();
        intent.putExtra("address", address);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * 用级联选中的名字刷新 Tab 的标签显示
     */
    private void refreshTabLabels() {
        // The province label keeps its last text when no province is set, while the city and area
        // labels fall back to their default strings.
        if (selectedProvince != null) {
            provinceButton.setText(selectedProvince.getName());
        }
        if (selectedCity == null) {
            cityButton.setText(R.string.city);
        } else {
            cityButton.setText(selectedCity.getName());
        }
        if (selectedArea == null) {
            areaButton.setText(R.string.area);
        } else {
            areaButton.setText(selectedArea.getName());
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // Relies on regionGrid having been found in initViews. A tap passes the adapter item at
        // that position to selectRegion.
        regionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (regionAdapter == null) {
                    return;
                }
                Region region = (Region) regionAdapter.getItem(i);
                if (region != null) {
                    selectRegion(region);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling setResult, so the caller gets Android's default cancelled
        // result and no address.
        this.finish();
    }
}
