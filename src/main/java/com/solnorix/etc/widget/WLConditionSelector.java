/*
 * Lets the user pick departure and destination regions from drill-down grids, and vehicle
 * conditions from a separate selector, then turns the picks into a MsgSearchParam and header text
 * for a ConditionChangeListener. Tapping the starts or arrive tab opens a shared bottom panel that
 * shows one of two GridViews. Each region click either loads that region's children into the same
 * grid or toggles the region through selectDeparture or selectDestination. Both grids share
 * selectedStartProvinceId and selectedStartCityId as the drill-down position, and startsShowing
 * and arriveShowing as the open panel. applySearchParam is the common end point: it copies the
 * selected adapters into fromRegions and toRegions, rewrites the tab labels and fills searchParam,
 * and with isApply true it also closes the panel and notifies the listener.
 */
package com.solnorix.etc.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnorix.region.RegionManager;
import com.solnorix.region.model.Region;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.collections.thirdparty.Joiner;
import com.solnorix.utils.text.StringUtils;
import com.solnorix.widget.addresslayout.LinearLineWrapLayout;
import com.solnorix.widget.addresslayout.SelectedRegionAdapter;
import com.solnorix.widget.toast.ToastManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WLConditionSelector extends LinearLayout {
    private ConditionChangeListener conditionChangeListener;
    /**
     * Which tab's panel is open. showStartsPanel and showArrivePanel set one flag and clear the
     * other, and resetPanels clears both, so at most one is true.
     */
    private boolean startsShowing;
    private boolean arriveShowing;
    /**
     * Drill-down position shared by both grids: a province id once its cities are listed, a city
     * id once its counties are listed. The value -1, or the initial 0, means not drilled, because
     * the code only tests for greater than zero.
     */
    private long selectedStartProvinceId;
    private long selectedStartCityId;

    private boolean enableMultiDestination = false;
    private boolean enableMultiDeparture   = false;

    /**
     * With CITY, a city click selects the city. With COUNTY, the default, it opens the city's
     * counties when there are any.
     */
    private RegionRange fromRegionRange = RegionRange.COUNTY;
    private RegionRange toRegionRange = RegionRange.COUNTY;

    private LinearLayout startsLayout;
    private LinearLayout arriveLayout;
    private LinearLayout otherConditionLayout;
    private LinearLayout bottomContainer;
    private LinearLayout gridContainer;

    private TextView startsText;
    private TextView arriveText;
    private TextView otherConditionText;
    private TextView returnParentView;
    private TextView currentProvinceText;
    private TextView completeButton;
    private Button cancelButton;
    private TextView limitText;

    private GridView departureGridView;
    private GridView destinationGridView;

    private LinearLineWrapLayout selectedGridView;

    private RegionAdapter departureAdapter;
    private RegionAdapter destinationAdapter;
    private SelectedRegionAdapter departureSelectedAdapter;
    private SelectedRegionAdapter destinationSelectedAdapter;

    private LinearLayout bottomButtonContainer;
    private LinearLayout selectedContainer;
    private LinearLayout headLayout;

    private VehicleConditionSelector vehicleSelector;

    private View dividerView;

    private Context context;

    private MsgSearchParam searchParam;

    /**
     * Top level of the destination grid. defaultRegions, filled with provinces in the
     * constructors, is the top level of the departure grid.
     */
    final List<Region>   allRegions      = RegionManager.getAllRegions();
    final List<Region>   defaultRegions;

    /**
     * Applied selections, refreshed from the selected-region adapters in applySearchParam and read
     * to build the tab text and the search ids.
     */
    private final List<Region> fromRegions = new LinkedList<Region>();
    private final List<Region> toRegions   = new LinkedList<Region>();

    OtherConditionListener otherConditionListener;

    /**
     * Result of the last canSelect check, kept so that reopening a tab shows the limit message
     * again.
     */
    private boolean fromLimitReached = false;
    private boolean toLimitReached = false;

    /**
     * Drills the destination grid by id range: below zero selects at once, below 1101 is a
     * province, below 110101 is a city, and anything else is a county. The first click on a
     * province or city replaces the grid with that region at position 0 followed by its children.
     * Clicking that region again matches the stored id and selects it. For example, clicking
     * province 11 stores 11 and lists 11 and then its cities; a second click on 11 calls
     * selectDestination.
     */
    private final AdapterView.OnItemClickListener destinationItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            RegionAdapter.RegionViewHolder holder = (RegionAdapter.RegionViewHolder) view.getTag();
            Region clickedRegion = holder.region;
            long clickedRegionId = clickedRegion.getId();
            String clickedRegionName = clickedRegion.getName();


            // A negative id with a non-empty name, such as the region from getCountryRegion, is
            // selected without drilling. One with an empty name is ignored.
            if (clickedRegionId < 0) {
                if (!TextUtils.isEmpty(clickedRegionName)) {
                    selectDestination(clickedRegion);
                }
                return;
            }

            // province: show its cities
            if (clickedRegionId < 1101L) {

                // A non-null result blocks both drilling and selection, and a toast names the
                // region that was returned.
                Region alreadySelected = destinationAdapter.findSelectedParent(clickedRegion);

                if (alreadySelected == null) {
                    // An equal id means the grid already lists this province at position 0, so the
                    // click selects it instead of drilling again.
                    if (selectedStartProvinceId != clickedRegionId) {
                        selectedStartProvinceId = clickedRegionId;
                        List<Region> regions = new ArrayList<Region>();
                        // Drilling down here lists getCitiesOfProvince, while the back steps and
                        // selectDestination rebuild this level with getEnabledCities.
                        regions.addAll(RegionManager.getCitiesOfProvince(selectedStartProvinceId));
                        regions.add(0,
                                    RegionManager.getRegion(selectedStartProvinceId));
                        destinationAdapter.setRegions(regions, false);

                        // The header shows the drilled name and reveals the back control.
                        showCurrentProvince(clickedRegion.getName());
                    } else {
                        selectDestination(clickedRegion);
                    }
                } else {
                    showAlreadySelected(alreadySelected);
                }
            }
            else if(clickedRegionId < 110101L){
            	// city: show its counties unless only cities can be chosen
            	if(toRegionRange == RegionRange.CITY){
            		selectDestination(clickedRegion);
            		return;
            	}
                Region alreadySelected = destinationAdapter.findSelectedParent(clickedRegion);
                if(alreadySelected == null){
                	if (selectedStartCityId != clickedRegionId) {
                        selectedStartCityId = clickedRegionId;
                        List<Region> regions = new ArrayList<Region>();
                        List<Region> childs = RegionManager
                                .getEnabledCounties(selectedStartCityId);
                        
                        // A city with no enabled counties is selected directly instead of opening
                        // an empty grid.
                        if (childs == null || childs.isEmpty()) {
                            selectDestination(clickedRegion);
                        } else {
                            regions.addAll(childs);
                            regions.add(0, RegionManager.getRegion(selectedStartCityId));
                            destinationAdapter.setRegions(regions, false);
                            showCurrentProvince(clickedRegion.getName());
                        }
                    } else {
                        selectDestination(clickedRegion);
                    }
                	
                }else{
                	showAlreadySelected(alreadySelected);
                }
            } else {// county
                // Counties have no children, so a click only toggles the county, unless
                // findSelectedParent reports a blocking region.
                Region alreadySelected = destinationAdapter.findSelectedParent(clickedRegion);
                if (alreadySelected == null) {
                    selectDestination(clickedRegion);
                } else {
                    showAlreadySelected(alreadySelected);
                }
            }
        }
    };

    /**
     * Mirrors the destination listener with three differences. Provinces list getEnabledCities,
     * the city check uses fromRegionRange, and negative-id entries are selected with apply true,
     * so in single-departure mode the panel closes at once.
     */
    private final AdapterView.OnItemClickListener departureItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            RegionAdapter.RegionViewHolder holder = (RegionAdapter.RegionViewHolder) view.getTag();
            Region clickedRegion = holder.region;
            LogUtil.logInfo("ConditionSelector",
                    "region id=" + clickedRegion.getId() + " name="
                            + clickedRegion.getName());
            long clickedRegionId = clickedRegion.getId();
            String clickedRegionName = clickedRegion.getName();


            if (clickedRegionId < 0) {
                if (!TextUtils.isEmpty(clickedRegionName)) {
                    selectDeparture(clickedRegion, true);
                }
                return;
            }

            // Any real region click reveals the complete button, which showStartsPanel hides. In
            // single-departure mode selectDeparture only calls applySearchParam(false), so this
            // button is what reaches applySearchParam(true).
            completeButton.setVisibility(View.VISIBLE);

            // province: show its cities
            if (clickedRegionId < 1101L) {
                Region alreadySelected = departureAdapter
                        .findSelectedParent(clickedRegion);
                if (alreadySelected == null) {
                    if (selectedStartProvinceId != clickedRegionId) {
                        selectedStartProvinceId = clickedRegionId;

                        List<Region> regions = new ArrayList<Region>();
                        regions.addAll(RegionManager
                                .getEnabledCities(selectedStartProvinceId));
                        regions.add(0,
                                RegionManager.getRegion(selectedStartProvinceId));

                        departureAdapter.setRegions(regions, false);
                        showCurrentProvince(clickedRegion.getName());
                    } else {
                        selectDeparture(clickedRegion);
                    }
                } else {
                    showAlreadySelected(alreadySelected);
                }
            } else if (clickedRegionId < 110101L) {
                // city: show its counties unless only cities can be chosen
                if (fromRegionRange == RegionRange.CITY) {
                    selectDeparture(clickedRegion);
                } else {
                    Region alreadySelected = departureAdapter
                            .findSelectedParent(clickedRegion);
                    if (alreadySelected == null) {
                        if (selectedStartCityId != clickedRegionId) {
                            selectedStartCityId = clickedRegionId;
                            List<Region> regions = new ArrayList<Region>();
                            List<Region> childs = RegionManager
                                    .getEnabledCounties(selectedStartCityId);

                            if (childs == null || childs.isEmpty()) {
                                selectDeparture(clickedRegion);
                            } else {
                                regions.addAll(childs);
                                regions.add(0,
                                        RegionManager.getRegion(selectedStartCityId));
                                departureAdapter.setRegions(regions, false);
                                showCurrentProvince(clickedRegion.getName());
                            }
                        } else {
                            selectDeparture(clickedRegion);
                        }

                    } else {
                        showAlreadySelected(alreadySelected);
                    }
                }
            } else {// county
                Region alreadySelected = departureAdapter
                        .findSelectedParent(clickedRegion);
                if (alreadySelected == null) {
                    selectDeparture(clickedRegion);
                } else {
                    showAlreadySelected(alreadySelected);
                }
            }
        }
    };

    /**
     * Taps in the selected strip remove that destination by position and clear the limit state.
     * The shortened list then goes back into destinationAdapter so the grid highlighting matches.
     */
    private final AdapterView.OnItemClickListener selectedToItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            destinationSelectedAdapter.removeRegion(position);
            limitText.setVisibility(View.GONE);
            toLimitReached = false;

            destinationAdapter.setSelected(destinationSelectedAdapter.getSelectedRegions());
        }
    };

    /**
     * Steps the departure grid up one level: from a city's counties back to the province's cities,
     * clearing only the city id. Otherwise it returns to allRegions, clears the province id and
     * resets the header label.
     */
    private final OnClickListener departureReturnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (selectedStartCityId > 0 && selectedStartProvinceId > 0) {
                List<Region> regions = new ArrayList<Region>();
                regions.addAll(RegionManager
                        .getEnabledCities(selectedStartProvinceId));
                regions.add(0, RegionManager.getRegion(selectedStartProvinceId));
                departureAdapter.setRegions(regions, false);

                // Only the city level is cleared, so the next back tap finds no city and returns
                // to the top level.
                selectedStartCityId = -1;
            } else {
                departureAdapter.setRegions(allRegions, true);
                selectedStartProvinceId = -1;
                resetProvinceLabel();
            }
        }
    };

    /**
     * Back handler for whichever panel is open. It steps up one level the same way, returning the
     * departure grid to the provinces in defaultRegions and the destination grid to allRegions.
     * For example, after drilling into province 11 and then one of its cities, the first tap
     * relists province 11's cities and the second returns to the top level.
     */
    private final OnClickListener destinationReturnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (startsShowing) {
                if (selectedStartCityId > 0 && selectedStartProvinceId > 0) {
                    List<Region> regions = new ArrayList<Region>();
                    regions.addAll(RegionManager
                            .getEnabledCities(selectedStartProvinceId));
                    regions.add(0, RegionManager.getRegion(selectedStartProvinceId));
                    departureAdapter.setRegions(regions, false);

                    selectedStartCityId = -1;
                } else {
                    departureAdapter.setRegions(defaultRegions, true);
                    selectedStartProvinceId = -1;
                    resetProvinceLabel();
                }

                // The complete button follows departureAdapter.isNested: hidden when it reports
                // true, shown otherwise.
                if (departureAdapter.isNested()) {
                    completeButton.setVisibility(View.GONE);
                } else {
                    completeButton.setVisibility(View.VISIBLE);
                }
            }

            if (arriveShowing) {
                if (selectedStartCityId > 0 && selectedStartProvinceId > 0) {
                    List<Region> regions = new ArrayList<Region>();
                    regions.addAll(RegionManager
                            .getEnabledCities(selectedStartProvinceId));
                    regions.add(0, RegionManager.getRegion(selectedStartProvinceId));
                    destinationAdapter.setRegions(regions, false);

                    selectedStartCityId = -1;
                } else {
                    destinationAdapter.setRegions(allRegions, true);
                    selectedStartProvinceId = -1;
                    resetProvinceLabel();
                }
            }
        }
    };

    public ConditionChangeListener getConditionChangeListener() {
        return conditionChangeListener;
    }

    public void setConditionChangeListener(ConditionChangeListener conditonChageListener) {
        this.conditionChangeListener = conditonChageListener;
    }

    public WLConditionSelector(Context context) {
        super(context);
        
        defaultRegions = new ArrayList<Region>();
        defaultRegions.addAll(RegionManager.getProvinces());
    }

    /**
     * Inflates the layout and binds every child view, then builds the adapters and grids. The
     * adapters start in single-select mode because the enableMulti fields are still false here;
     * the setEnableMulti setters switch them later.
     */
    public WLConditionSelector(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        defaultRegions = new ArrayList<Region>();
        defaultRegions.addAll(RegionManager.getProvinces());
        LayoutInflater.from(context).inflate(com.zalvonix.enterprise.R.layout.wl_condition_selector2, this, true);

        limitText = (TextView) findViewById(com.zalvonix.enterprise.R.id.condition_selector_limit);
        headLayout = (LinearLayout) findViewById(com.zalvonix.enterprise.R.id.condition_head_layout);

        startsLayout = (LinearLayout) findViewById(com.zalvonix.enterprise.R.id.starts_layout);
        startsText = (TextView) findViewById(com.zalvonix.enterprise.R.id.starts);
        arriveLayout = (LinearLayout) findViewById(com.zalvonix.enterprise.R.id.arrive_layout);
        arriveText = (TextView) findViewById(com.zalvonix.enterprise.R.id.arrive);
        otherConditionLayout = (LinearLayout) findViewById(com.zalvonix.enterprise.R.id.other_condition_layout);
        otherConditionText = (TextView) findViewById(com.zalvonix.enterprise.R.id.other_condition);

        bottomContainer = (LinearLayout) findViewById(com.zalvonix.enterprise.R.id.condition_bottom_container);
        gridContainer = (LinearLayout) findViewById(com.zalvonix.enterprise.R.id.condition_gridview_container);

        returnParentView = (TextView) findViewById(com.zalvonix.enterprise.R.id.condition_return_parent);
        currentProvinceText = (TextView) findViewById(com.zalvonix.enterprise.R.id.condition_current_province);

        bottomButtonContainer = (LinearLayout) findViewById(com.zalvonix.enterprise.R.id.condition_bottom_button_container);
        completeButton = (TextView) findViewById(com.zalvonix.enterprise.R.id.condition_complete);
        cancelButton = (Button) findViewById(com.zalvonix.enterprise.R.id.condition_cancel);

        departureGridView = (GridView) findViewById(com.zalvonix.enterprise.R.id.condition_gridview);
        destinationGridView = (GridView) findViewById(com.zalvonix.enterprise.R.id.condition_gridview_2);

        selectedContainer = (LinearLayout) findViewById(com.zalvonix.enterprise.R.id.condition_selected_container);
        selectedGridView = (LinearLineWrapLayout) findViewById(com.zalvonix.enterprise.R.id.condition_selected_gridview);

        dividerView = findViewById(com.zalvonix.enterprise.R.id.condition_divider_view);

        vehicleSelector = (VehicleConditionSelector) findViewById(com.zalvonix.enterprise.R.id.vehicle_condition_selector);

        departureAdapter = new RegionAdapter(this.context, defaultRegions, enableMultiDeparture);
        // The destination grid starts from allRegions, while the departure grid starts from the
        // provinces only.
        destinationAdapter = new RegionAdapter(this.context, allRegions, enableMultiDestination);

        departureSelectedAdapter = new SelectedRegionAdapter(this.context);
        destinationSelectedAdapter = new SelectedRegionAdapter(this.context);

        // Both init methods set the click listener on returnParentView, so running destination
        // setup second leaves destinationReturnClickListener in place. That listener checks
        // startsShowing to handle the departure grid as well.
        initDepartureGrid();
        initDestinationGrid();

        // searchParam carries vehicle length and type from one apply to the next. Its region ids
        // are overwritten on every applySearchParam.
        searchParam = new MsgSearchParam();

        bindClickListeners();
    }


    /**
     * Can be called after construction. It updates the live adapter as well as the flag that
     * showArrivePanel, selectDestination and applySearchParam read.
     */
    public void setEnableMultiDestination(boolean enableMultiDestination) {
        this.enableMultiDestination = enableMultiDestination;
        destinationAdapter.setMultiSelect(enableMultiDestination);
    }

    public void setEnableMultiDeparture(boolean enableMultiDeparture) {
        this.enableMultiDeparture = enableMultiDeparture;
        departureAdapter.setMultiSelect(enableMultiDeparture);
    }

    /**
     * Builds a region with id -1. The click listeners select negative ids directly, and
     * checkDefaultDestination skips an id of -1.
     */
    public Region getCountryRegion() {
        return new Region(-1, getContext().getString(com.zalvonix.enterprise.R.string.all));
    }

    private void bindClickListeners() {
        // A second tap on the starts tab closes its panel. Otherwise the tab reshows the limit
        // message if the last departure pick hit the limit, and opens the departure grid.
        startsLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideVehicleSelector();

                if (startsShowing) {
                    setHomeBottomMenuState(true);
                    resetPanels();
                } else {
                    if (fromLimitReached) {
                        showLimitMessage();
                    } else {
                        limitText.setVisibility(View.GONE);
                    }

                    showStartsPanel();
                    setHomeBottomMenuState(false);
                }
            }
        });

        arriveLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideVehicleSelector();

                if (arriveShowing) {
                    setHomeBottomMenuState(true);
                    resetPanels();
                } else {
                    if (toLimitReached) {
                        showLimitMessage();
                    } else {
                        limitText.setVisibility(View.GONE);
                    }

                    // The arrive panel always opens at the top level, so a drill position left
                    // over from the departure grid is not reused.
                    selectedStartProvinceId = -1;
                    selectedStartCityId = -1;
                    showArrivePanel();
                    setHomeBottomMenuState(false);
                }
            }
        });

        // Opening the vehicle selector first closes any region panel; a second tap hides the
        // selector again.
        otherConditionLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (otherConditionListener != null) {
                    otherConditionListener.onOtherConditionClick();
                }
                resetPanels();
                if (vehicleSelector.getVisibility() == View.GONE) {
                    setHomeBottomMenuState(false);
                    showVehicleSelector();
                } else {
                    setHomeBottomMenuState(true);
                    hideVehicleSelector();
                }
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                resetPanels();
            }
        });

        completeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Must run before applySearchParam, which closes the panel and clears
                // arriveShowing, the flag checkDefaultDestination needs.
                checkDefaultDestination();
                applySearchParam(true);
            }
        });

        bottomContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                resetPanels();
            }
        });

        // Only length, type and their display names are copied from the reported param. Region ids
        // are left for applySearchParam to recompute.
        vehicleSelector.setVehicleConditionSelectedListener(new SearchParamCallback() {

            @Override
            public void accept(MsgSearchParam param) {
                hideVehicleSelector();

                if (searchParam != null) {
                    searchParam.setLength(param.getLength());
                    searchParam.mCurrentLengthName = param.mCurrentLengthName;
                    searchParam.setType(param.getType());
                    searchParam.mCurrentTypeName = param.mCurrentTypeName;

                    applySearchParam(true);
                }
            }
        });
    }

    private void setHomeBottomMenuState(boolean visible) {

    }

    private void hideVehicleSelector() {
        vehicleSelector.setVisibility(View.GONE);

        otherConditionText.setTextColor(getResources().getColor(com.solnorix.commons.R.color.mc2));
        otherConditionText.setSelected(false);
    }

    private void showVehicleSelector() {
        vehicleSelector.setVisibility(View.VISIBLE);

        otherConditionText.setSelected(true);
    }

    /**
     * Single-destination mode hides the selected strip, the divider and the buttons, because
     * selectDestination applies each pick at once. Multi mode shows them so picks can be reviewed
     * and confirmed.
     */
    private void showArrivePanel() {
        if (!enableMultiDestination) {
            selectedContainer.setVisibility(View.GONE);
            bottomButtonContainer.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            selectedContainer.setVisibility(View.VISIBLE);
            bottomButtonContainer.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }

        gridContainer.setBackgroundColor(Color.WHITE);
        arriveShowing = true;
        startsShowing = false;

        // refreshDestination runs first, so showArriveGrid presents the top level unless the
        // adapter is nested.
        refreshDestination();
        showArriveGrid();

        startsText.setSelected(false);
        arriveText.setSelected(true);


        startsText.setTextColor(getResources().getColor(com.solnorix.commons.R.color.mc2));

    }

    /**
     * Unlike the arrive panel, the button row stays visible in single-departure mode, because
     * departure picks wait for the complete button. Complete is hidden at the end and reappears on
     * the first real region click.
     */
    private void showStartsPanel() {
        if (!enableMultiDeparture) {
            selectedContainer.setVisibility(View.GONE);
            bottomButtonContainer.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.GONE);
        } else {
            selectedContainer.setVisibility(View.VISIBLE);
            bottomButtonContainer.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }

        gridContainer.setBackgroundColor(Color.WHITE);

        startsShowing = true;
        arriveShowing = false;

        refreshDeparture();
        showStartsGrid();

        startsText.setSelected(true);
        arriveText.setSelected(false);

        arriveText.setTextColor(getResources().getColor(com.solnorix.commons.R.color.mc2));


        completeButton.setVisibility(View.GONE);
    }

    /**
     * The departure grid starts at the provinces, with the already applied fromRegions
     * highlighted. selectedGridView is wired only to destinationSelectedAdapter, in
     * initDestinationGrid.
     */
    private void initDepartureGrid() {
        departureAdapter.setRegions(defaultRegions, true);
        departureAdapter.setSelected(fromRegions);
        departureGridView.setAdapter(departureAdapter);

        departureSelectedAdapter.setSelectedRegions(fromRegions);

        departureGridView.setOnItemClickListener(departureItemClickListener);
        returnParentView.setOnClickListener(departureReturnClickListener);

        completeButton.setVisibility(View.GONE);
    }


    private void initDestinationGrid() {
        // Passing toRegions to setSelected highlights previously applied destinations when the
        // grid first shows.
        destinationAdapter.setRegions(allRegions, true);
        destinationAdapter.setSelected(toRegions);
        destinationGridView.setAdapter(destinationAdapter);

        destinationSelectedAdapter.setSelectedRegions(toRegions);
        selectedGridView.setAdapter(destinationSelectedAdapter);

        destinationGridView.setOnItemClickListener(destinationItemClickListener);
        selectedGridView.setOnItemClickListener(selectedToItemClickListener);
        returnParentView.setOnClickListener(destinationReturnClickListener);
    }

    /**
     * Resets to the top level only when the adapter is not nested, leaving a nested grid where it
     * was.
     */
    private void refreshDeparture() {
        if (!departureAdapter.isNested()) {
            departureAdapter.setRegions(defaultRegions, true);
        }
    }

    private void refreshDestination() {
        if (!destinationAdapter.isNested()) {
            destinationAdapter.setRegions(allRegions, true);
        }
    }

    /**
     * Clears the province header, so a drill position reached earlier is no longer labelled.
     */
    private void showStartsGrid() {
        resetProvinceLabel();

        bottomContainer.setVisibility(View.VISIBLE);
        headLayout.invalidate();


        departureGridView.setVisibility(View.VISIBLE);
        destinationGridView.setVisibility(View.GONE);
    }

    private void showArriveGrid() {
        resetProvinceLabel();

        bottomContainer.setVisibility(View.VISIBLE);
        headLayout.invalidate();

        departureGridView.setVisibility(View.GONE);
        destinationGridView.setVisibility(View.VISIBLE);

        completeButton.setVisibility(View.VISIBLE);

    }

    /**
     * Closes the region panel and clears both showing flags and the drill position. Selections in
     * the adapters are not touched, so reopening a tab shows them.
     */
    private void resetPanels() {

        bottomContainer.setVisibility(View.GONE);
        headLayout.invalidate();

        startsText.setSelected(false);
        arriveText.setSelected(false);

        startsText.setTextColor(getResources().getColor(com.solnorix.commons.R.color.mc2));
        arriveText.setTextColor(getResources().getColor(com.solnorix.commons.R.color.mc2));

        startsShowing = false;
        arriveShowing = false;

        selectedStartProvinceId = -1;
        selectedStartCityId = -1;
    }

    private void showCurrentProvince(String provinceName) {
        returnParentView.setVisibility(View.VISIBLE);
        // The label is the current_province string followed directly by the region name. City
        // drill-downs use this method too.
        currentProvinceText.setText(context.getString(com.solnorix.commons.R.string.current_province) + provinceName);
    }

    private void resetProvinceLabel() {
        returnParentView.setVisibility(View.GONE);
        currentProvinceText.setText(context.getString(com.solnorix.commons.R.string.select_province));
    }

    private void showAlreadySelected(Region parent) {
        showToast(context.getString(com.zalvonix.enterprise.R.string.having_selected) + parent.getName());
    }

    /**
     * The format string receives the count 5 as its argument.
     */
    private void showLimitMessage() {
        final String str = String.format(getResources().getString(com.zalvonix.enterprise.R.string.not_more_than_count), 5);
        limitText.setVisibility(View.VISIBLE);
        limitText.setText(str);
    }

    private void showToast(String str) {
        ToastManager.getPrimaryManager().show(str);
    }

    public void setmOtherConditionClickListener(OtherConditionListener listener) {
        otherConditionListener = listener;
    }

    public void selectDeparture(Region clickedRegion) {
        selectDeparture(clickedRegion, false);
    }

    /**
     * A true result from canSelect is stored as the limit being reached: the region is not toggled
     * and the message shows. In single-departure mode the selection is applied either way, and
     * apply decides whether the panel closes and the listener fires.
     */
    public void selectDeparture(Region clickedRegion, boolean apply) {
        fromLimitReached = departureAdapter.canSelect(clickedRegion);
        if (!fromLimitReached) {
            departureAdapter.toggleRegion(clickedRegion);
            departureSelectedAdapter.setSelectedRegions(departureAdapter.getSelected());
        } else {
            showLimitMessage();
        }

        if (!enableMultiDeparture) {
            applySearchParam(apply);
        }
    }

    /**
     * After toggling, the grid steps up one level: from a city's counties back to the province's
     * cities, otherwise back to allRegions with the header reset.
     */
    public void selectDestination(Region clickedRegion) {
        toLimitReached = destinationAdapter.canSelect(clickedRegion);
        if (!toLimitReached) {
            destinationAdapter.toggleRegion(clickedRegion);
            destinationSelectedAdapter.setSelectedRegions(destinationAdapter.getSelected());
        } else {
            showLimitMessage();
        }
        // Both ids above zero means the grid was showing a city's counties.
        if(selectedStartCityId > 0 && selectedStartProvinceId > 0 ){
            List<Region> regions = new ArrayList<Region>();
            regions.addAll(RegionManager
                    .getEnabledCities(selectedStartProvinceId));
            regions.add(0, RegionManager.getRegion(selectedStartProvinceId));
            destinationAdapter.setRegions(regions, false);
            
            selectedStartCityId = -1;
        }else{
        	destinationAdapter.setRegions(allRegions, true);
        	selectedStartProvinceId = -1;
            resetProvinceLabel();
        }

        // apply is true here, so arriveText and searchParam are updated, the panel closes
        // and the listener is called.
        if (!enableMultiDestination) {
            applySearchParam(true);
        }
    }

    /**
     * fromRegions keeps its identity; only its contents are replaced with the strip adapter's
     * current list.
     */
    private void updateFromList() {
        fromRegions.clear();
        fromRegions.addAll(departureSelectedAdapter.getSelectedRegions());
    }

    private void updateToList() {
        toRegions.clear();
        toRegions.addAll(destinationSelectedAdapter.getSelectedRegions());
    }

    /**
     * Selects the first item of the destination list unless it, or a region
     * below it, is already selected.
     */
    private void checkDefaultDestination() {
        // Acts only while the destination panel is open.
        if (arriveShowing && destinationSelectedAdapter.getSelectedRegions() != null) {

            // When drilled, position 0 is the province or city placed there; at the top level it
            // is the first entry of allRegions. So pressing complete while viewing a province's
            // cities selects that province, unless it or one of its descendants is already chosen.
            Region region = (Region) destinationAdapter.getItem(0);

            if (region.getId() != -1 && !destinationSelectedAdapter.getSelectedRegions().contains(region)) {
                if (!isParentSelected(region)) {
                    selectDestination(region);
                }
            }
        }
    }

    /**
     * Whether the region is the city or province of a selected destination.
     */
    private boolean isParentSelected(Region region) {
        // Only selected counties and cities are checked, each against its ancestors.
        for (Region r : destinationSelectedAdapter.getSelectedRegions()) {

            // A county is checked against both its city and that city's province.
            if (RegionManager.isCounty(r.getId())) {
                Region city = RegionManager.getRegion(r.getParent());
                if (city.getId() == region.getId()) {
                    return true;
                }

                Region province = RegionManager.getRegion(city.getParent());
                if (province.getId() == region.getId()) {
                    return true;
                }
            }

            if (RegionManager.isCity(r.getId())) {
                Region parent = RegionManager.getRegion(r.getParent());
                if (parent.getId() == region.getId()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * With isApply false, only the arrive label, the vehicle text and the search ids are updated.
     * The starts label and the panel stay as they are, and the listener is not called.
     */
    public void applySearchParam(boolean isApply) {
        if (isApply) {
            setHomeBottomMenuState(true);

            selectedStartProvinceId = -1;
            selectedStartCityId = -1;

            // Checked before resetPanels, which clears startsShowing.
            if (startsShowing) {
                departureSelectedAdapter.setSelectedRegions(departureAdapter.getSelected());
            }

            resetPanels();
        }

        updateFromList();
        updateToList();

        // Empty lists fall back to the starts and all_nationwide strings.
        String strConfirmStart = joinRegionNames(context.getString(com.zalvonix.enterprise.R.string.starts), fromRegions);
        String strArriveTo = joinRegionNames(context.getString(com.zalvonix.enterprise.R.string.all_nationwide), toRegions);

        if (isApply) {
            startsText.setText(strConfirmStart);
        }
        arriveText.setText(strArriveTo);

        // A length or type of -1 adds nothing, so with both at -1 the string is a single space.
        String vehicleCondStr = (searchParam.getLength() == -1 ? "" : searchParam.mCurrentLengthName)
                + " " + (searchParam.getType() == -1 ? "" : searchParam.mCurrentTypeName);
        otherConditionText.setText(StringUtils.notBlank(vehicleCondStr) ? vehicleCondStr : context.getString(com.zalvonix.enterprise.R.string.custom_search));

        // Single mode sends the province, city and county ids derived from the first region only.
        // Multi mode sends every selected id in one comma list, whatever level each region is.
        if (!enableMultiDeparture) {
            searchParam.setFpid(getProvinceId(fromRegions));
            searchParam.setFcid(getCityId(fromRegions));
            getCountyId(fromRegions);
            searchParam.setFcntid(getCountyId(fromRegions));
        } else {
            searchParam.setFromCityIds(joinRegionIds(fromRegions));
        }

        if (!enableMultiDestination) {
            searchParam.setPid(getProvinceId(toRegions));
            searchParam.setCid(getCityId(toRegions));
            searchParam.setTcntid(getCountyId(toRegions));
        } else {
            searchParam.setToCityIds(joinRegionIds(toRegions));
        }

        // conditionChangeListener has to be set before any apply, as it is called here without a
        // null check.
        if (isApply) {
            conditionChangeListener.onConditionChanged(searchParam,
                    strConfirmStart,
                    strArriveTo);
        }
    }

    /**
     * For example, ids 3301 and 3302 give "3301,3302".
     */
    private String joinRegionIds(List<Region> regions) {
        // "-1" when nothing is selected
        String defaultIds = String.valueOf(-1);

        List<Long> ids = new ArrayList<Long>();

        for (int i = 0; i < regions.size(); i++) {
            Region region = regions.get(i);
            ids.add(region.getId());
        }

        if (!ids.isEmpty()) {
            defaultIds = Joiner.on(",").join(ids);
        }

        return defaultIds;
    }

    /**
     * Each name is followed by the one-character separator U+3001, and substring drops the
     * trailing one: names A and B build "A、B、" and return "A、B". An empty list returns strStart
     * unchanged.
     */
    private String joinRegionNames(String strStart, List<Region> regions) {
        String str = strStart;

        if (!regions.isEmpty()) {
            String temp = "";
            for (Region r : regions) {
                temp += r.getName() + "\u3001";
            }

            str = temp.substring(0, temp.length() - 1);
        }

        return str;
    }

    /**
     * Maps the first region's id through RegionManager.toProvinceId, giving -1 when the list is
     * null or empty.
     */
    private long getProvinceId(List<Region> regions) {
        long provinceId = -1;

        if (regions != null && !regions.isEmpty()) {
            Region firstRegion = regions.get(0);
            long regionId = firstRegion.getId();
            provinceId = RegionManager.toProvinceId(regionId);
        }

        return provinceId;
    }

    /**
     * Same rule as getProvinceId, using toCityId.
     */
    private long getCityId(List<Region> regions) {
        long cityId = -1;

        if (regions != null && !regions.isEmpty()) {
            Region firstRegion = regions.get(0);
            long regionId = firstRegion.getId();
            cityId = RegionManager.toCityId(regionId);
        }

        return cityId;
    }

    /**
     * Unlike the province and city helpers, a first region that is not a county yields -1 instead
     * of being mapped.
     */
    private long getCountyId(List<Region> regions) {
        long countyId = -1;

        if (regions != null && !regions.isEmpty()) {
            Region firstRegion = regions.get(0);
            long regionId = firstRegion.getId();

            if (RegionManager.isCounty(regionId)) {
                countyId = regionId;
            }
        }

        return countyId;
    }

    /**
     * Back closes the region panel first, then the vehicle selector. Otherwise it returns false,
     * leaving the event unhandled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                resetPanels();
                setHomeBottomMenuState(true);

                handled = true;
            } else if (vehicleSelector.getVisibility() == View.VISIBLE) {
                hideVehicleSelector();

                setHomeBottomMenuState(true);
                handled = true;
            }

        }

        return handled;
    }

    /**
     * Height of the tab row as measured in its last layout.
     */
    public int getHeaderViewHeight() {
        return headLayout.getHeight();
    }

    public interface ConditionChangeListener {
        void onConditionChanged(MsgSearchParam param, String strConfirmStart, String strArriveTo);
    }

    public interface OtherConditionListener {
        void onOtherConditionClick();
    }

    /**
     * After an apply this is the joined departure names, or the starts fallback.
     */
    public String getFromCityString() {
        return startsText.getText().toString();
    }

    public String getToCityString() {
        return arriveText.getText().toString();
    }

    /**
     * Blank input falls back to custom_search, the same rule applySearchParam uses.
     */
    public void setOtherConditonText(String str) {
        otherConditionText.setText(StringUtils.notBlank(str) ? str : context.getString(com.zalvonix.enterprise.R.string.custom_search));
    }
    
    /**
     * Read on each departure city click, so a change takes effect on the next one.
     */
    public void setFromRegionRange(RegionRange fromRegionRange){
    	this.fromRegionRange = fromRegionRange;
    }

    public void setToRegionRange(RegionRange toRegionRange){
    	this.toRegionRange = toRegionRange;
    }
}
