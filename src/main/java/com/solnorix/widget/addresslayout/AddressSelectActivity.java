/*
 * Lets the user pick a region, either once or several at a time, from a province list, a
 * drill-down list of cities and counties, a search view, the current-city shortcut or a grid of
 * recent picks. Intent extras set the mode and the options in initViews, before setupViews builds
 * the views and adapters. In single mode the first pick fills params and closes at once. In
 * multiple mode picks build up in selectedRegions, with a limit of five and a check against
 * ancestors already chosen, and finish returns them only if the id list changed. finish also
 * serves as the back step through the drill-down levels, and recent picks are kept as JSON in a
 * key-value store.
 */
package com.solnorix.widget.addresslayout;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solnorix.app.BaseActivity;
import com.solnorix.commons.R;
import com.solnorix.location.LocationStore;
import com.solnorix.model.JsonParser;
import com.solnorix.region.RegionManager;
import com.solnorix.region.model.Region;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.collections.thirdparty.Joiner;
import com.solnorix.utils.io.KeyValueStore;
import com.solnorix.utils.text.StringUtils;
import com.solnorix.widget.toast.ToastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "RequestCode" extra, and 4104 when that extra is absent.
     */
    public int requestCode;

    private LinearLayout headerView;

    /**
     * Replaced in initViews by the "AddressType" extra. TYPE_RADIO returns on the first pick,
     * while TYPE_MULTIPLE collects picks until the screen is closed.
     */
    private AddressType addressType = AddressType.TYPE_RADIO;

    /**
     * Tracks what the drill-down list shows: DEFAULT means it is hidden, CITY means cities, AREA
     * means counties. finish reads it to step back one level instead of closing.
     */
    private RegionType regionType = RegionType.DEFAULT;

    /**
     * Passed on to RegionManager.getEnabledRegions, together with multiple mode. initViews reads
     * it with a default of false.
     */
    private boolean needShowCountry = true;

    /**
     * When false, tapping a city picks it instead of opening its counties, the search is not deep,
     * and a county tapped in the recent grid is swapped for its parent.
     */
    private boolean canSelectArea = true;

    /**
     * When true, the province is put at the head of its own city list, so that tapping that row
     * picks the whole province.
     */
    private boolean needSelectProvince = true;

    private List<Region> provinces = new ArrayList<Region>();
    /**
     * Backs the drill-down list at CITY level, so list positions index it directly. finish shows
     * it again when stepping back from AREA.
     */
    private List<Region> cities = new ArrayList<Region>();
    /**
     * Backs the drill-down list at AREA level. Position 0 always holds the parent city.
     */
    private List<Region> counties = new ArrayList<Region>();
    /**
     * The picks in multiple mode. It is shared with selectedAdapter and seeded from the ids in
     * DefaultSearchParam.
     */
    private List<Region> selectedRegions = new ArrayList<Region>();
    /**
     * Recent picks, never more than three, saved by saveHistory each time one is added.
     */
    private List<Region> commonCities = new ArrayList<Region>();
    private Region currentRegion;
    private SelectAddressParams params = null;
    /**
     * The id string at open, which finish compares with joinIds to decide whether a multiple
     * result is returned.
     */
    private String defaultCityIds = "";

    private ListView provinceList;
    private ListView provinceAndCityList;
    private LinearLineWrapLayout selectedItemView;
    private TextView currentCityText;
    private LinearLayout searchLayout;
    private LinearLayout selectedContainer;
    private AddressSearchView searchView;
    private GridView commonCityGrid;
    private LinearLayout commonCityLayout;

    private RegionResultAdapter provinceAdapter;
    private RegionResultAdapter cityAdapter;
    private SelectedItemAdapter selectedAdapter;
    private CommonCityAdapter commonCityAdapter;

    private int commonCityCount = 0;
    private String titleText = "";


    /**
     * 地址选择类型:单选,多选
     */
    public enum AddressType implements Serializable {
        /**
         * 单选
         */
        TYPE_RADIO,

        /**
         * 多选
         */
        TYPE_MULTIPLE
    }

    @Override
    protected int getTitleResId() {
        return R.string.select_city_tips;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_address_select;
    }

    @Override
    protected void initViews() {
        super.initViews();
        requestCode = getIntent().getIntExtra("RequestCode", 4104);
        addressType = (AddressType) getIntent().getSerializableExtra("AddressType");
        needShowCountry = getIntent().getBooleanExtra("NeedShowCountry", false);
        canSelectArea = getIntent().getBooleanExtra("CanSelectArea", true);
        needSelectProvince = getIntent().getBooleanExtra("IsNeedSelectProvince",
                true);
        titleText = getIntent().getStringExtra("TitleText");
        SelectAddressParams params = (SelectAddressParams) getIntent().getSerializableExtra(
                "DefaultSearchParam");
        // With no DefaultSearchParam the baseline is "-1", which is what joinIds gives for an
        // empty selection, so closing without picking returns nothing. Otherwise the ids already
        // chosen are loaded as the starting selection.
        if (params == null) {
            this.params = new SelectAddressParams();
            defaultCityIds = String.valueOf(-1);
        } else {
            this.params = params;
            defaultCityIds = params.cityIdsStr;
            selectedRegions = parseCityIds(defaultCityIds);
        }
        // Runs after the extras are read, because findViews passes canSelectArea and
        // needSelectProvince to the search view.
        setupViews();
    }

    private void setupViews() {
        findViews();
        // The strip of chosen items only matters in multiple mode, so single mode hides it.
        if (addressType == AddressType.TYPE_RADIO) {
            selectedContainer.setVisibility(View.GONE);
        } else {
            selectedContainer.setVisibility(View.VISIBLE);
        }

        searchLayout.setOnClickListener(this);
        // The shortcut row shows the stored location, or the nationwide region when there is none.
        currentRegion = getDefaultRegion();
        currentCityText.setText(currentRegion.getName());
        currentCityText.setOnClickListener(this);
        titleBar.setTitleText(StringUtils.notBlank(titleText)
                ? titleText : getString(R.string.select_city_tips));
        initAdapters();
    }


    private void findViews() {
        // The header is added here, before initAdapters sets the adapter. This shifts positions in
        // provinceList by one, which is why its click listener asks the parent for the item.
        headerView = (LinearLayout) LinearLayout.inflate(this, R.layout.header_select_address, null);
        provinceList = (ListView) findViewById(R.id.province_list);
        provinceList.addHeaderView(headerView);
        searchView = (AddressSearchView) findViewById(R.id.search_control_layout);
        searchView.setDeepSearch(canSelectArea);
        searchView.setIncludeProvinces(needSelectProvince);
        // A region found by search goes through the same conflict check as a tap, then on to
        // pickRegion.
        searchView.setOnSelectedListener(new AddressSearchView.OnRegionSelectedListener() {
            @Override
            public void onRegionSelected(Region region) {
                if (!checkConflict(region)) {
                    pickRegion(region);
                }
            }
        });
        searchLayout = (LinearLayout) findViewById(R.id.search_view);
        selectedContainer = (LinearLayout) findViewById(R.id.selected_container);
        provinceAndCityList = (ListView) findViewById(R.id.province_and_city_list);
        selectedItemView = (LinearLineWrapLayout) findViewById(R.id.selected_item_view);
        currentCityText = (TextView) findViewById(R.id.current_city_text);
        commonCityGrid = (GridView) findViewById(R.id.common_city_list_item);
        commonCityLayout = (LinearLayout) findViewById(R.id.common_city_layout);
    }

    private void initAdapters() {
        // Passes true to the region lookup when the country row is wanted or in multiple mode.
        provinces = RegionManager.getEnabledRegions(needShowCountry || addressType == AddressType.TYPE_MULTIPLE);
        provinceAdapter = new RegionResultAdapter();
        provinceAdapter.setData(provinces);
        provinceList.setAdapter(provinceAdapter);
        cityAdapter = new RegionResultAdapter();
        provinceAndCityList.setAdapter(cityAdapter);
        provinceList.setOnItemClickListener(provinceClickListener);
        provinceAndCityList.setOnItemClickListener(cityClickListener);
        selectedAdapter = new SelectedItemAdapter(this);
        selectedAdapter.setData(selectedRegions);
        selectedItemView.setAdapter(selectedAdapter);
        selectedItemView.setOnItemClickListener(selectedRemoveListener);
        // initAdapters accepts null here and swaps it for an empty list. The recent section stays
        // hidden until pickRegion adds the first entry.
        List<Region> commonCityList = loadHistory();
        commonCities = commonCityList == null ? new ArrayList<Region>() : commonCityList;
        commonCityAdapter = new CommonCityAdapter();
        commonCityAdapter.setData(commonCities);
        commonCityGrid.setAdapter(commonCityAdapter);
        if (commonCities.isEmpty()) {
            commonCityLayout.setVisibility(View.GONE);
        }
        commonCityGrid.setOnItemClickListener(commonCityClickListener);
    }

    private AdapterView.OnItemClickListener provinceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object object = parent.getItemAtPosition(position);
            if (object != null && (object instanceof Region)) {
                Region region = (Region) object;
                // A negative id skips the drill-down and is picked at once.
                if (region.getId() < 0) {
                    pickRegion(region);
                    return;
                }
                // A province at the limit, or one already covered, does not open its cities.
                if (isOverLimit(region) || checkConflict(region)) {
                    return;
                }
                List<Region> citiesList = RegionManager.getCitiesOfProvince(region.getId());
                cities.clear();
                cities.addAll(citiesList); // 为加载城市数据
                // At position 0 the province can be picked as a whole, and cityClickListener tells
                // it apart through isProvince.
                if (needSelectProvince) {
                    cities.add(0, region);
                }
                provinceAndCityList.setVisibility(View.VISIBLE);
                cityAdapter.setData(cities);
                cityAdapter.notifyDataSetChanged();
                regionType = RegionType.CITY;
            }
        }
    };

    private AdapterView.OnItemClickListener cityClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // This list has no header, so position indexes cities or counties directly, whichever
            // regionType says is shown.
            if (regionType == RegionType.CITY) {
                Region region = cities.get(position);
                if (RegionManager.isProvince(region.getId())) {
                    pickRegion(region);
                    return;
                }
                if (checkConflict(region)) {
                    return;
                }

                // A city with no counties is picked at once, without moving to AREA level.
                List<Region> countiesList = RegionManager.getCountiesOfCity(region.getId());
                if (null == countiesList || countiesList.isEmpty()) {
                    pickRegion(region);
                    return;
                }

                if (!canSelectArea) {
                    if (!checkConflict(region)) {
                        pickRegion(region);
                    }
                } else {
                    counties.clear();
                    counties.addAll(countiesList);
                    counties.add(0, region);
                    cityAdapter.setData(counties);
                    cityAdapter.notifyDataSetChanged();
                    regionType = RegionType.AREA;
                }
            } else if (regionType == RegionType.AREA) {
                // Position 0 is the city itself, so tapping it picks the whole city rather than
                // one of its counties.
                Region region = counties.get(position);
                if (!checkConflict(region)) {
                    pickRegion(region);
                }
            }
        }
    };

    private AdapterView.OnItemClickListener commonCityClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object obj = parent.getItemAtPosition(position);
            if (obj != null && (obj instanceof Region)) {
                Region region = (Region) obj;
                // The grid may hold a county from an earlier pick. When counties are not allowed,
                // the parent city is used instead.
                if (!canSelectArea) {
                    if (RegionManager.isCounty(region.getId())) {
                        region = RegionManager.getRegion(region.getParent());
                    }
                }
                if (isOverLimit(region) || checkConflict(region)) {
                    return;
                }

                pickRegion(region);
            }

        }
    };

    private AdapterView.OnItemClickListener selectedRemoveListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions match selectedRegions because the adapter was given that same list.
            Region region = selectedRegions.get(position);
            selectedRegions.remove(region);
            selectedAdapter.setData(selectedRegions);
        }
    };

    /**
     * Hides the drill-down and resets to DEFAULT before acting, so that when returnResult calls
     * finish in single mode it really closes instead of stepping back. Afterwards the pick is
     * recorded as recent.
     */
    private void pickRegion(Region region) {
        if (provinceAndCityList.getVisibility() != View.GONE) {
            provinceAndCityList.setVisibility(View.GONE);
        }
        regionType = RegionType.DEFAULT;
        if (addressType == AddressType.TYPE_MULTIPLE) {
            toggleSelection(region);
        } else {
            returnResult(region);
        }

        // The nationwide id -1 is never recorded as recent.
        if (region.getId() == -1) {
            return;
        }

        // Skips regions already present, matched by id or by name.
        for (Region r : commonCities) {
            if (r.getId() == region.getId()
                    || r.getName().equals(region.getName())) {
                return;
            }
        }
        commonCityCount++;
        // Appends while there are fewer than three entries, then overwrites the last slot. For
        // example, [A, B, C] with D picked becomes [A, B, D], and then E gives [A, B, E].
        if (commonCities.size() < 3) {
            commonCities.add(region);
            saveHistory(commonCities);
            commonCityAdapter.setData(commonCities);
            commonCityLayout.setVisibility(View.VISIBLE);
        } else {
            commonCities.set(2, region);
            saveHistory(commonCities);
            commonCityAdapter.setData(commonCities);
            commonCityLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Joins the ids with commas, so ids 11 and 12 give "11,12". An empty list gives "-1", matching
     * the baseline of defaultCityIds.
     */
    private String joinIds(List<Region> selectedRegions) {
        String cityIds = String.valueOf(-1);
        List<Long> ids = new ArrayList<Long>();
        for (int i = 0; i < selectedRegions.size(); i++) {
            Region region = selectedRegions.get(i);
            ids.add(region.getId());
        }
        if (!ids.isEmpty()) {
            cityIds = Joiner.on(",").join(ids);
        }
        return cityIds;
    }

    /**
     * 寻找被重复选择的region
     */
    public Region findConflict(Region region) {
        // Returns a selected ancestor that already covers region. A province is covered by
        // nationwide; a city by its province, then by nationwide; a county by its city, its
        // province, then nationwide. For example, with province P selected, a city in P returns P.
        // It returns null in single mode or when nothing is selected.
        Region exist = null;
        if (addressType == AddressType.TYPE_RADIO) {
            return exist;
        }
        if (selectedRegions == null || selectedRegions.isEmpty()) {
            return exist;
        }
        long id = region.getId();
        if (RegionManager.isProvince(id)) {
            exist = RegionManager.getNationwide();
            if (exist != null && selectedRegions.contains(exist)) {
                return exist;
            }
        }

        if (RegionManager.isCity(id)) {
            exist = RegionManager.getRegion(region.getParent());
            if (exist != null) {
                if (selectedRegions.contains(exist)) {
                    return exist;
                } else {
                    exist = RegionManager.getNationwide();
                    if (exist != null && selectedRegions.contains(exist)) {
                        return exist;
                    }
                }
            }

        }
        if (RegionManager.isCounty(id)) {
            exist = RegionManager.getRegion(region.getParent());
            if (exist != null) {
                if (selectedRegions.contains(exist)) {
                    return exist;
                }
                exist = RegionManager.getRegion(exist.getParent());
                if (exist != null) {
                    if (selectedRegions.contains(exist)) {
                        return exist;
                    } else {
                        exist = RegionManager.getNationwide();
                        if (exist != null && selectedRegions.contains(exist)) {
                            return exist;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * removeRelated first drops anything the region covers, and then the region itself is added or
     * removed. With [city C, county K in C], tapping C removes K and then C, which leaves the list
     * empty.
     */
    public void toggleSelection(Region region) {
        removeRelated(region);
        if (!selectedRegions.contains(region)) {
            selectedRegions.add(region);
        } else {
            selectedRegions.remove(region);
        }
        selectedAdapter.setData(selectedRegions);
        // Scrolls the province list back to the top after each change.
        provinceList.setSelection(0);
    }

    private void removeRelated(Region region) {
        long id = region.getId();
        // For nationwide, an existing selection of it is cut down to just that entry, so the
        // toggle removes it and leaves nothing; otherwise the list is cleared and the toggle adds
        // nationwide alone.
        if (-1 == id) {
            if (selectedRegions.contains(region)) {
                selectedRegions.clear();
                selectedRegions.add(region);
            } else {
                selectedRegions.clear();
            }
        }
        // A province removes every city under it and every county of those cities.
        if (RegionManager.isProvince(id)) {
            List<Region> cities = RegionManager.getCitiesOfProvince(id);
            for (int i = 0; cities != null && i < cities.size(); i++) {
                Region city = cities.get(i);
                List<Region> areas = RegionManager.getCountiesOfCity(city.getId());
                for (int j = 0; areas != null && j < areas.size(); j++) {
                    Region county = areas.get(j);
                    selectedRegions.remove(county);
                }
                selectedRegions.remove(city);
            }
        }
        if (RegionManager.isCity(id)) {
            List<Region> regions = RegionManager.getCountiesOfCity(id);
            for (int i = 0; regions != null && i < regions.size(); i++) {
                Region area = regions.get(i);
                selectedRegions.remove(area);
            }
        }
    }

    /**
     * Caps multiple mode at five picks. A null region, used when opening search, is blocked
     * whenever five are chosen, but a region already chosen still passes because tapping it
     * removes it.
     */
    private boolean isOverLimit(Region region) {
        boolean flag = false;
        if (addressType == AddressType.TYPE_RADIO) {
            return flag;
        }
        if (selectedRegions != null && selectedRegions.size() >= 5) {
            if (null == region) {
                showToast(String.format(getResources().getString(
                        R.string.not_more_than_count), 5));
                flag = true;
            } else if (!selectedRegions.contains(region)) {
                showToast(String.format(getResources().getString(
                        R.string.not_more_than_count), 5));
                flag = true;
            }
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Opening or closing search is blocked at the limit. The current-city row goes through the
        // same limit and conflict checks as a list tap.
        if (id == R.id.search_view) {
            if (isOverLimit(null)) {
                return;
            }
            if (searchView.getVisibility() == View.GONE) {
                searchView.setVisibility(View.VISIBLE);
            } else {
                searchView.setVisibility(View.GONE);
            }
        } else if (id == R.id.current_city_text) {
            if (isOverLimit(currentRegion) || checkConflict(currentRegion)) {
                return;
            }
            pickRegion(currentRegion);
        }
    }

    /**
     * Fills params with the name, the region and the province and city ids from RegionManager,
     * with the county id set only for a county and -1 otherwise. It saves them as JSON when
     * serialization gives text, then sets RESULT_OK on the launching intent and closes.
     */
    private void returnResult(Region target) {
        String desc = target.getName();
        long cityid = target.getId();
        params.fromCityString = desc;
        params.region = target;
        params.pid = RegionManager.toProvinceId(cityid);
        params.cid = RegionManager.toCityId(cityid);
        params.tcntid = RegionManager.isCounty(cityid) ? cityid : -1;
        String json = JsonParser.getInstance().toJson(params, SelectAddressParams.class);
        if (!TextUtils.isEmpty(json)) {
            SelectedAddressStore.getInstance().save(json);
        }
        setResult(RESULT_OK, getIntent().putExtra("SelectedParams", params));
        finish();
    }

    /**
     * Acts as the back step: CITY hides the drill-down, AREA shows the city list again, and only
     * DEFAULT closes. When closing in multiple mode, a result is set only if the joined ids differ
     * from defaultCityIds.
     */
    @Override
    public void finish() {
        if (regionType == RegionType.CITY) {
            provinceAndCityList.setVisibility(View.GONE);
            regionType = RegionType.DEFAULT;
        } else if (regionType == RegionType.AREA) {
            cityAdapter.setData(cities);
            cityAdapter.notifyDataSetChanged();
            regionType = RegionType.CITY;
        } else {
            if (addressType == AddressType.TYPE_MULTIPLE) {
                String cityIds = joinIds(selectedRegions);
                if (!defaultCityIds.equals(cityIds)) {// 选择了region才进行返回
                    String cityStr = joinNames(getString(R.string.all_nationwide), selectedRegions);
                    params.cityIdsStr = cityIds;
                    params.toCityString = cityStr;

                    String json = JsonParser.getInstance().toJson(params, SelectAddressParams.class);
                    if (!TextUtils.isEmpty(json)) {
                        SelectedAddressStore.getInstance().save(json);
                    }
                    setResult(RESULT_OK, getIntent().putExtra("SelectedMultipleParams", params));
                }
            }
            super.finish();
            overridePendingTransition(0, R.anim.push_left_out);
        }
    }

    /**
     * Joins names with "、" and cuts off the trailing one, so [A, B] gives "A、B". An empty list
     * gives the default name.
     */
    private String joinNames(String defalutCityName, List<Region> selectedRegions) {
        String cityName = defalutCityName;
        if (selectedRegions.size() > 0) {
            cityName = "";
            for (Region selectedRegion : selectedRegions) {
                cityName += selectedRegion.getName() + "、";
            }
            cityName = cityName.substring(0, cityName.length() - 1);
        }
        return cityName;
    }

    /**
     * DEFAULT means no drill-down is shown, CITY means cities are shown, and AREA means counties
     * are shown.
     */
    private enum RegionType {
        DEFAULT, CITY, AREA
    }

    /**
     * Writes the whole list as one JSON string under the key "history_select_city.ini" and commits
     * it.
     */
    public static void saveHistory(List<Region> commonCities) {
        String json = JsonParser.getInstance().toJson(commonCities);
        KeyValueStore.getInstance(AppContext.getContext())
                .put("history_select_city.ini", json).commit();
    }

    @SuppressWarnings("unchecked")
    public static List<Region> loadHistory() {
        String json = KeyValueStore
                .getInstance(AppContext.getContext()).getString("history_select_city.ini", "");
        List<Region> list;
        try {
            list = (List<Region>) JsonParser.getInstance()
                    .fromJson(
                            json,
                            new TypeToken<List<Region>>() {
                            }.getType()
                    );
        } catch (Exception e) {
            AddressSelectActivity.saveHistory(new ArrayList<Region>());
            list = new ArrayList<Region>();
        }
        return list;
    }

    /**
     * Shows the having_selected text followed by the name of the covering region, and returns true
     * so that callers drop the pick.
     */
    private boolean checkConflict(Region region) {
        boolean flag = false;
        Region exit = findConflict(region);
        if (null != exit) {
            showToast(getString(R.string.having_selected)
                    + exit.getName());
            flag = true;
        }
        return flag;
    }

    /**
     * Walks a comma-separated id string and looks each piece up. A last piece of "-1" maps to the
     * nationwide region, and ids with no region are skipped. A piece that fails to parse stops the
     * walk and keeps what came before, so "11,x,12" yields only region 11.
     */
    private List<Region> parseCityIds(String cityIds) {
        List<Region> regions = new ArrayList<Region>();
        String ids = cityIds;
        while (StringUtils.notBlank(ids)) {
            if (ids.contains(",")) {
                String idsStr = ids.substring(0, ids.indexOf(","));
                try {
                    Region region = RegionManager.getRegion(Long.parseLong(idsStr));
                    if (null != region) {
                        regions.add(region);
                    }
                    ids = ids.substring(ids.indexOf(",") + 1);
                } catch (Exception e) {
                    break;
                }
            } else {
                try {
                    if (StringUtils.notBlank(ids)) {
                        Region region = "-1".equals(ids)
                                ? RegionManager.getNationwide() : RegionManager.getRegion(Long.parseLong(ids));
                        if (null != region) {
                            regions.add(region);
                        }
                        ids = "";
                    }
                } catch (Exception e) {
                    break;
                }
            }
        }
        return regions;
    }

    /**
     * 获取默认显示的region：当前选择的region，没有时取全国
     *
     * @return 显示的已保存的地址
     */
    private Region getDefaultRegion() {
        // A stored nationwide id is swapped for the object from getNationwide.
        Region current = LocationStore.getSelectedRegion();
        if (current == null || RegionManager.isNationwide(current.getId())) {
            current = RegionManager.getNationwide();
        }
        return current;
    }

    private void showToast(String tips) {
        ToastManager.getPrimaryManager()
                .show(tips);
    }

    /**
     * getCategory and getPage supply the page-view names from string resources.
     */
    @Override
    public String getCategory() {
        return getString(R.string.pv_common_module);
    }

    @Override
    public String getPage() {
        return getString(R.string.pv_common_region_choose);
    }

}
