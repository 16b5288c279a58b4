/*
 * Lets the user type part of a place name and pick a matching Region from a list. Each text change
 * runs one of three substring searches over RegionManager's province, city and county tree, stores
 * the matches in regions and hands them to resultAdapter. The result area is hidden when nothing
 * matches. Tapping a result passes it to the registered OnRegionSelectedListener and hides the
 * view, and the overridden setVisibility shows or hides the soft keyboard along with it. The
 * search options set through the setters take effect from the next text change.
 */
package com.solnorix.widget.addresslayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solnorix.commons.R;
import com.solnorix.region.RegionManager;
import com.solnorix.region.model.Region;
import com.solnorix.utils.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址搜索界面
 *
 */
public class AddressSearchView extends LinearLayout {
    //是否对地级市及其下属区县地名做模糊搜索
    private boolean deepSearch = true;
    //非深度搜索时，是否同时匹配省级地名
    private boolean includeProvinces = true;

    /**
     * Starts as an empty list so the adapter has something to show before the first search; each
     * search later replaces it with a fresh list.
     */
    private List<Region> regions = new ArrayList<Region>();

    private OnRegionSelectedListener listener = null;
    private Context context;
    private LinearLayout rootView;
    private ListView resultList;
    private EditText searchEdit;
    private ImageView clearButton;
    private LinearLayout resultParent;
    private RegionResultAdapter resultAdapter;

    public AddressSearchView(Context context) {
        super(context);
        this.context = context;
        // Inflating with this as the root returns this view itself, so rootView is the search view
        // and lookups run over the inflated children.
        rootView = (LinearLayout) LinearLayout.inflate(context, R.layout.search_address_view, this);
        initViews();
    }

    @TargetApi(11)
    public AddressSearchView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        rootView = (LinearLayout) LinearLayout.inflate(context, R.layout.search_address_view, this);
        initViews();
    }

    @TargetApi(11)
    public AddressSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        rootView = (LinearLayout) LinearLayout.inflate(context, R.layout.search_address_view, this);
        initViews();
    }

    /**
     * Only stored here; the search mode is chosen afresh inside afterTextChanged, so a change
     * applies from the next keystroke.
     */
    public void setDeepSearch(boolean deepSearch) {
        this.deepSearch = deepSearch;
    }

    public void setIncludeProvinces(boolean includeProvinces) {
        this.includeProvinces = includeProvinces;
    }

    public void setOnSelectedListener(OnRegionSelectedListener onSelectedListener) {
        this.listener = onSelectedListener;
    }

    private void initViews() {
        resultList = (ListView) rootView.findViewById(R.id.search_region_result);
        searchEdit = (EditText) rootView.findViewById(R.id.search_address_edit);
        resultParent = (LinearLayout) rootView.findViewById(R.id.list_view_parent_layout);
        clearButton = (ImageView) rootView.findViewById(R.id.clear_search_btn);
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        // Because rootView is this view, hiding it goes through the overridden setVisibility and
        // also hides the keyboard.
        rootView.findViewById(R.id.close_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.setVisibility(GONE);
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires afterTextChanged with a blank string, which hides this
                // button and clears the results.
                searchEdit.setText("");
            }
        });

        // The adapter is bound to the same list object as regions from the start, so an empty
        // result list is shown before any text is typed.
        resultAdapter = new RegionResultAdapter();
        resultAdapter.setRegions(regions);
        resultList.setAdapter(resultAdapter);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String regionStr = s.toString();
                // Blank or whitespace-only input is treated like empty input rather than searched,
                // going by the utility's name.
                if (StringUtils.notBlank(regionStr)) {
                    clearButton.setVisibility(VISIBLE);
                    // deepSearch takes precedence. includeProvinces is read only when deepSearch is
                    // false, and then true selects province-plus-city matching.
                    if (deepSearch) {
                        // Example: typing a fragment that occurs in a city name and in one of that
                        // city's counties returns both, city first, because deep search walks each
                        // city and then its counties.
                        regions = searchDeep(regionStr);
                    } else if (!includeProvinces) {
                        regions = searchChildrenOnly(regionStr);
                    } else {
                        regions = searchTopAndChildren(regionStr);
                    }
                    resultAdapter.setRegions(regions);
                    resultAdapter.notifyDataSetChanged();
                } else {
                    clearButton.setVisibility(GONE);
                    // Clears the list the adapter already holds in place, so the call below just
                    // re-binds that same emptied list.
                    regions.clear();
                    resultAdapter.setRegions(regions);
                    resultAdapter.notifyDataSetChanged();
                }
                // The result area is shown only when at least one Region matched.
                if (regions.isEmpty()) {
                    resultParent.setVisibility(GONE);
                } else {
                    resultParent.setVisibility(VISIBLE);
                }
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the tapped row back through the adapter and ignores anything that is not a
                // Region.
                Object object = parent.getItemAtPosition(position);
                if (object != null && object instanceof Region) {
                    Region region = (Region) object;
                    if (listener != null) {
                        listener.onRegionSelected(region);
                    }
                }
                // The view is hidden even when no listener is set or the row is not a Region, so
                // any tap on the list closes the search.
                setVisibility(GONE);
            }
        });
    }

    /**
     * 只检查子级别地名
     *
     * @param name 用户输入的value
     * @return 可供选择的地名
     */
    public List<Region> searchChildrenOnly(String name) {
        // Walks every province, but only their cities are compared against the text; province
        // names themselves never match here.
        List<Region> provinces = RegionManager.getProvinces();
        List<Region> tmpList = new ArrayList<Region>();
        for (int i = 0; i < provinces.size(); i++) {
            List<Region> cities = RegionManager.getCitiesOfProvince(provinces.get(i).getId());
            for (Region city : cities) {
                String cityName = city.getName();
                // Matching is a plain case-sensitive substring test, so an empty name would match
                // every city.
                if (cityName.contains(name)) {
                    tmpList.add(city);
                }
            }
        }
        return tmpList;
    }


    /**
     * Same city walk as searchChildrenOnly, plus each city's counties, so results keep tree order:
     * a city, then its matching counties.
     */
    public List<Region> searchDeep(String name) {
        List<Region> provinces = RegionManager.getProvinces();
        List<Region> tmpList = new ArrayList<Region>();
        for (int i = 0; i < provinces.size(); i++) {
            List<Region> cities = RegionManager.getCitiesOfProvince(provinces.get(i).getId());
            for (Region city : cities) {
                String cityName = city.getName();
                if (cityName.contains(name)) {
                    tmpList.add(city);
                }
                List<Region> counties = RegionManager.getCountiesOfCity(city.getId());
                // Cities without county data are skipped, but the city itself was already tested
                // above.
                if (counties == null || counties.isEmpty()) {
                    continue;
                }
                for (Region county : counties) {
                    String countyName = county.getName();
                    if (countyName.contains(name)) {
                        tmpList.add(county);
                    }
                }
            }
        }
        return tmpList;
    }


    /**
     * Collects matching provinces and cities in tree order, so a matching province comes right
     * before its matching cities.
     */
    public List<Region> searchTopAndChildren(String name) {
        List<Region> provinces = RegionManager.getProvinces();
        List<Region> tmpList = new ArrayList<Region>();

        for (Region province : provinces) {
            String provinceName = province.getName();
            if (provinceName.contains(name)) {
                tmpList.add(province);
            }
            List<Region> cities = RegionManager.getCitiesOfProvince(province.getId());
            for (Region city : cities) {
                String cityName = city.getName();
                if (cityName.contains(name)) {
                    tmpList.add(city);
                }
            }
        }
        return tmpList;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Focus is requested before showSoftInput because the keyboard attaches to the focused
        // field.
        if (visibility == View.VISIBLE) {
            searchEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEdit, 0);
        } else {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding uses the field's window token; this branch runs for both GONE and INVISIBLE.
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    /**
     * Called with the tapped Region just before the view hides itself.
     */
    public interface OnRegionSelectedListener {
        void onRegionSelected(Region region);
    }


}
