/*
 * Lets the user choose a city in three ways: a header shows the current city and history cities, a
 * grid drills down through region levels, and a search box lists matching or previously searched
 * cities. Every selection path ends in onCitySelected, which records the city in history, sends it
 * as JSON to AddressResultDispatcher and finishes the activity. RegionStack keeps the list shown
 * at each level so the back button can restore the previous one. The backNavigating flag lets the
 * grid listener tell a return from a fresh pick.
 */
package com.solnorix.widget.locationselector;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solnorix.app.BaseActivity;
import com.solnorix.commons.R;
import com.solnorix.model.JsonParser;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.utils.collections.CollectionUtils;
import com.solnorix.widget.adapter.ListBaseAdapter;
import com.solnorix.widget.addresslayout.AddressResultDispatcher;
import com.solnorix.widget.locationselector.bean.CityBean;
import com.solnorix.widget.locationselector.bean.CityGroup;
import com.solnorix.widget.locationselector.callback.ResultCallback;
import com.solnorix.widget.locationselector.repository.CityRepository;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 定位选择器
 */
public class LocationSelectorActivity extends BaseActivity {
    protected LocationSelectorHeader header;
    protected LocationSelectorLayout selectorLayout;


    private CityRepository dataSource;

    /**
     * Filled from the repository's history in loadNearbyCities and handed to the header as the
     * siblings of the current city.
     */
    final List<CityBean> nearbyCities = new ArrayList<>(6);
    /**
     * 搜索的匹配城市
     */
    final List<CityBean> matchCities = new ArrayList<>(6);
    /**
     * The top entry is the list now in the grid; a depth above one shows the back button.
     */
    private RegionStack regionStack = new RegionStack();

    private FrameLayout matchLayout;
    private EditText searchView;
    private FrameLayout emptyLayout;
    private LinearLayout listContainer;
    private ListBaseAdapter matchAdapter;
    private ListView matchList;
    private View clearHistoryFooter;
    private TextView historyNoticeText;

    /**
     * 代表是否正在显示匹配数据
     */
    private boolean matchVisible = false;
    /**
     * 区分返回和选中
     */
    private boolean backNavigating = false;



    @Override
    protected int getTitleResId() {
        return R.string.location_title;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_location_selector;
    }

    @Override
    protected void initViews() {
        // The repository must exist before initSearch and initSelectors run, because both read
        // from it.
        dataSource = new CityRepository();

        header = (LocationSelectorHeader) findViewById(R.id.lsh_location_selector_header_view);
        selectorLayout = (LocationSelectorLayout) findViewById(R.id.lsl_location_selector_view);
        clearHistoryFooter = getLayoutInflater().inflate(R.layout.item_clear_history, null);
        initSearch();
        initSelectors();
    }

    private void initSearch() {
        matchLayout = (FrameLayout) findViewById(R.id.fl_match_layout);
        matchList = (ListView) findViewById(R.id.lv_match_list);
        searchView = (EditText) findViewById(R.id.et_search_view);
        emptyLayout = (FrameLayout) findViewById(R.id.fl_empty_layout);
        listContainer = (LinearLayout) findViewById(R.id.layout_list_container);
        historyNoticeText = (TextView) findViewById(R.id.tv_history_notice_text);
        // The search box starts unfocused with the match overlay hidden, so the region grid shows
        // first.
        searchView.clearFocus();
        searchView.setSelected(false);
        matchLayout.setVisibility(View.GONE);
        searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus fills the match list with saved search history and shows the
                // overlay only if that history is non-empty.
                if (hasFocus) {
                    matchCities.clear();
                    matchCities.addAll(dataSource.getSearchHistory());
                    updateMatchVisibility();
                }
            }
        });
        // The adapter reads matchCities directly, so callers change that list and then call
        // updateMatchVisibility to refresh the view.
        matchAdapter = new ListBaseAdapter<CityBean>(this, matchCities) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SearchItemHolder holder = null;
                // the holder is always null here, so every row is inflated anew
                if (holder == null) {
                    holder = new SearchItemHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_search, parent, false);
                    holder.valueView = (TextView)convertView.findViewById(R.id.tv_item_value);
                    convertView.setTag(holder);
                } else {
                    holder.valueView = (TextView) convertView.getTag();
                }
                final CityBean city = matchCities.get(position);
                holder.valueView.setText(city.name);
                holder.valueView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // finish() inside onCitySelected does not return early, so the
                        // search-history write below still runs after the result is dispatched.
                        onCitySelected(city);
                        dataSource.addSearchHistory(city);
                    }
                });

                return convertView;
            }
        };

        searchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Only logs an analytics event; returning false lets the EditText still
                        // handle the touch and take focus.
                        AnalyticsTracker.getInstance().trackEvent("nearby_city", "click");
                        break;
                }
                return false;
            }
        });

        searchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                matchCities.clear();

                // Empty text falls back to history; the notice and clear footer are made visible
                // only when that history has entries.
                if (TextUtils.isEmpty(editable)) {
                    List<CityBean> history = dataSource.getSearchHistory();
                    if (history != null && history.size() != 0) {
                        historyNoticeText.setVisibility(View.VISIBLE);
                        clearHistoryFooter.setVisibility(View.VISIBLE);
                    }

                    matchCities.addAll(history);
                } else {
                    historyNoticeText.setVisibility(View.GONE);
                    clearHistoryFooter.setVisibility(View.GONE);

                    // Non-empty text is searched with surrounding spaces trimmed, e.g. " ab "
                    // searches "ab".
                    matchCities.addAll(dataSource.search(editable.toString().trim()));
                }
                updateMatchVisibility();
            }
        });

        clearHistoryFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both stored and visible history, which hides the overlay and shows the
                // empty layout.
                dataSource.clearSearchHistory();
                matchCities.clear();
                updateMatchVisibility();
            }
        });

        // The footer is added before setAdapter, an order that older ListView versions require.
        matchList.addFooterView(clearHistoryFooter);
        matchList.setAdapter(matchAdapter);
    }

    /**
     * A non-empty match list shows the overlay and refreshes the adapter; an empty one hides it
     * and shows emptyLayout instead. matchVisible mirrors this state for onKeyDown.
     */
    private void updateMatchVisibility() {
        if(!CollectionUtils.isEmpty(matchCities)) {
            matchVisible = true;
            emptyLayout.setVisibility(View.GONE);
            matchLayout.setVisibility(View.VISIBLE);
            matchAdapter.notifyDataSetInvalidated();
        } else {
            matchVisible = false;
            emptyLayout.setVisibility(View.VISIBLE);
            matchLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While matches are shown, any key press hides both the overlay and the empty layout and
        // is consumed, so Back closes the search before it can leave the screen.
        if(matchVisible) {
            matchVisible = false;
            matchLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initSelectors() {
        // Nearby cities must be loaded first, because the group is built from that list.
        loadNearbyCities();
        CityGroup cityGroup = CityGroup.create(dataSource.getCurrentCity(), nearbyCities);

        header.bindLocation(cityGroup);

        // The top-level cities become the first level on the region stack.
        List<CityBean> cities = dataSource.getCities();
        showRegionCities(cities);
        header.setRegionSelectedListener(new ResultCallback<CityBean>() {
            @Override
            public void onResult(CityBean result) {
                onCitySelected(result);
            }
        });

        selectorLayout.setRegionSelectedListener(new ResultCallback<CityBean>() {

            // Remembers the last pick at the current level; tapping the same city again selects it
            // as the result.
            CityBean currentSelection = null;

            @Override
            public void onResult(CityBean result) {
                regionStack.selectCity(result);

                // After Back, the remembered pick is the city used to go deeper, e.g. tap A (its
                // children show), press Back, then tap A again. Without this reset, that second
                // tap would select A instead of showing A's children again.
                if (backNavigating) {
                    currentSelection = null;
                }
                // select region
                if (currentSelection == result) {
                    onCitySelected(result);
                } else {
                    currentSelection = result;
                    // A city with children opens one level deeper; a city without children is the
                    // final choice.
                    List<CityBean> children = dataSource.getChildrenIfAny(result);
                    if (children != null && children.size() > 0) {
                        showRegionCities(children);
                    } else {
                        onCitySelected(result);
                    }
                    backNavigating = false;
                }
            }
        });
    }

    /**
     * 展示附近的城市
     */
    private void loadNearbyCities() {
        nearbyCities.clear();
        List<CityBean> cities = dataSource.getHistory();
        // A null history is treated as empty, so the header receives an empty sibling list.
        if(cities == null) {
            cities = new ArrayList<>(0);
        }
        nearbyCities.addAll(cities);
    }

    /**
     * 显示城市列表
     */
    private void showRegionCities(List<CityBean> cities) {
        // A null or empty list is ignored: no level is pushed and the grid keeps its old content.
        // Otherwise the first city starts flagged as selected.
        if(selectorLayout != null && cities != null && cities.size() != 0) {
            cities.get(0).isSelected = true;
            bindRegionList(cities);
        }
    }

    /**
     * 绑定地区列表到视图
     */
    private void bindRegionList(List<CityBean> cities) {
        selectorLayout.showCities(cities);
        // Every bind pushes a level, including binds triggered by the back button.
        pushRegionLevel(cities);
    }

    /**
     * 点击分发
     */
    public void onCitySelected(CityBean result) {
        // History is written before the dispatch, and finish() runs last, after the result has
        // been handed off.
        dataSource.addHistory(result);
        String jsonResult = JsonParser.getInstance().toJson(result);
        AnalyticsTracker.getInstance().trackEvent("nearby_city", "list");
        AddressResultDispatcher.getInstance().dispatch(jsonResult);
        finish();
    }

    /**
     * 管理不同级别的城市
     */
    private void pushRegionLevel(List<CityBean> cities) {
        // Depth counts the levels pushed so far, so the back button shows only below the top
        // level, e.g. at depth 2 after one drill-down.
        regionStack.pushLevel(cities);
        int state = regionStack.getDepth() > 1 ? View.VISIBLE : View.GONE;
        selectorLayout.setLevelState(state);

        // The listener is replaced on each push; it pops back to the previous list and rebinds it.
        selectorLayout.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backNavigating = true;
                // popLevel drops the current and previous levels and bindRegionList pushes the
                // previous one again, so depth goes 3 → 1 → 2.
                bindRegionList(regionStack.popLevel());
            }
        });
    }

    @Override
    public String getCategory() {
        return super.getCategory();
    }

    @Override
    public String getPage() {
        return "nearby_region_choose";
    }

    private static class RegionStack {
        /**
         * Index 0 holds the newest level.
         */
        private List<List<CityBean>> levels = new LinkedList<>();

        public void pushLevel(List<CityBean> cityBeans) {
            levels.add(0, cityBeans);
        }

        /**
         * Removes the top level, then removes and returns a copy of the level below it, so callers
         * need a depth of at least two.
         */
        public List<CityBean> popLevel() {
            levels.remove(0);
            return new ArrayList<>(levels.remove(0));
        }

        public void selectCity(CityBean cityBean) {
            // Works on levels.get(0), so at least one level must have been pushed before a city is
            // picked.
            for(CityBean bean: levels.get(0)) {
                bean.isSelected = false;
            }
            cityBean.isSelected = true;
        }

        public int getDepth() {
            return levels.size();
        }
    }

    private class SearchItemHolder {
        TextView valueView;
    }
}
