/*
 * Adapts a list of regions to text rows and tracks which regions are selected, in single-select or
 * multi-select mode. In single-select mode a new choice replaces the old one. When none of the
 * shown regions is selected, the first row is highlighted, and getSelectedOrDefault selects it. In
 * multi-select mode toggleRegion first prunes the selection through RegionManager's hierarchy, so
 * choosing a province or city drops its selected cities and counties; findSelectedParent and
 * canSelect answer questions about the selection against that hierarchy. setRegions swaps the
 * shown list without clearing the selection.
 */
package com.solnorix.etc.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnorix.commons.R;
import com.solnorix.region.RegionManager;
import com.solnorix.region.model.Region;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.text.StringUtils;

import java.util.LinkedList;
import java.util.List;

public class RegionAdapter extends BaseAdapter {
    private final Context context;
    private List<Region> regions;
    private boolean multiSelect = false;
    /**
     * Kept across setRegions calls, so it can hold regions that are not in the current list;
     * contains tests membership with equals.
     */
    private final List<Region> selectedRegions = new LinkedList<Region>();
    /**
     * When true, the first row shows its plain name and is never the default highlight.
     */
    private boolean nested = false;

    public RegionAdapter(Context context, List<Region> regions, boolean multiSelect) {
        this.context = context;
        this.regions = regions;
        this.multiSelect = multiSelect;
    }


    /**
     * Stored as the row's tag; region is updated on every bind to the row's current region.
     */
    public static class RegionViewHolder {
        public TextView label;
        public Region region;
    }

    public void setMultiSelect(boolean value) {
        multiSelect = value;
    }

    @Override
    public int getCount() {
        return regions == null ? 0 : regions.size();
    }

    @Override
    public Object getItem(int i) {
        // Unlike getCount, this assumes regions is not null.
        return regions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        RegionViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new RegionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.region_text, viewGroup, false);
            viewHolder.label = (TextView) convertView.findViewById(com.zalvonix.enterprise.R.id.textView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RegionViewHolder) convertView.getTag();
        }
        // A position past the end of the list returns the reused row unchanged.
        if (i < regions.size()) {
            Region region = regions.get(i);
            String item = region.getName();
            // In a non-nested list the first row stands for the whole list and gets the unit_all
            // string put in front of its name.
            if (i == 0) {
                if (!isNested()) {
                    item = AppContext.getContext().getString(com.zalvonix.enterprise.R.string.unit_all) + item;
                }
            }
            viewHolder.label.setText(item);

            if (StringUtils.isBlank(item)) {
                convertView.setBackgroundResource(R.drawable.item_border);
            } else {
                convertView.setBackgroundResource(R.drawable.list_selector);
            }
            // Highlight when this region is selected and its label is not blank. In single-select,
            // non-nested mode, also highlight row 0 when nothing in the current list is selected,
            // matching what getSelectedOrDefault returns.
            if ((null != selectedRegions && selectedRegions.contains(region) && !StringUtils.isBlank(item))
                    || (!containsAnySelected() && i == 0 && !isNested() && !multiSelect)) {
                convertView.setBackgroundResource(com.zalvonix.enterprise.R.drawable.layer_select_allframe_select_blue);
                viewHolder.label.setTextColor(context.getResources().getColor(R.color.text_focus));
            } else {
                // A reused row must get its unselected look back explicitly, since an earlier bind
                // may have applied the highlight.
                convertView.setBackgroundResource(StringUtils.isBlank(item) ? R.drawable.item_border : R.drawable.list_selector);
                viewHolder.label.setTextColor(context.getResources().getColor(R.color.text_color_selector));
            }
            viewHolder.region = region;
        }
        return convertView;
    }

    /**
     * Matches by id rather than equals, so a selected region counts if any shown region has the
     * same id; returns false when either list is null or empty.
     */
    private boolean containsAnySelected() {
        if (null == selectedRegions || selectedRegions.isEmpty()) {
            return false;
        }
        if (null == regions || regions.isEmpty()) {
            return false;
        }
        for (Region r : selectedRegions) {
            for (Region r2 : regions) {
                if (r.getId() == r2.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setRegions(List<Region> regions, boolean nested) {
        this.regions = regions;
        this.nested = nested;
        notifyDataSetChanged();
    }

    /**
     * Returns whether the region ends up selected. In single-select mode it always selects,
     * replacing any earlier choice. In multi-select mode normalizeSelection runs first, then the
     * region is added or removed.
     */
    public boolean toggleRegion(Region region) {
        boolean selected = true;
        if (!multiSelect) {
            selectedRegions.clear();
            selectedRegions.add(region);
            notifyDataSetChanged();
        } else {
            normalizeSelection(region);
            if (!selectedRegions.contains(region)) {
                selectedRegions.add(region);
            } else {
                selectedRegions.remove(region);
                selected = false;
            }
            notifyDataSetChanged();
        }
        return selected;
    }

    /**
     * Copies the given regions into the adapter's own list; addAll throws on a null argument.
     */
    public void setSelected(List<Region> regionList) {
        selectedRegions.clear();
        selectedRegions.addAll(regionList);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so a caller's changes alter the selection without a redraw.
     */
    public List<Region> getSelected() {
        return selectedRegions;
    }

    public List<Region> getSelectedOrDefault() {
        // Changes the selection as a side effect: in single-select mode with nothing from the
        // current list selected, the first region becomes the selection, matching the default
        // highlight in getView.
        if (!multiSelect && !containsAnySelected() && regions != null && !regions.isEmpty()) {
            selectedRegions.clear();
            selectedRegions.add(regions.get(0));
        }
        return selectedRegions;
    }

    /**
     * Prepares the selection before a toggle. For id -1, if the region is already selected
     * everything else is cleared, so the toggle then removes it and leaves nothing; otherwise
     * everything is cleared, so the toggle leaves only it. For a province, its cities and their
     * counties are removed; for a city, its counties are. A chosen parent thus replaces its
     * selected descendants.
     */
    private void normalizeSelection(Region region) {
        long rid = region.getId();
        if (-1 == rid) {
            if (selectedRegions.contains(region)) {
                selectedRegions.clear();
                selectedRegions.add(region);
            } else {
                selectedRegions.clear();
            }
        }
        if (RegionManager.isProvince(rid)) {
            List<Region> cities = RegionManager.getCitiesOfProvince(rid);
            int i, j;
            for (i = 0; cities != null && i < cities.size(); i++) {
                Region city = cities.get(i);
                List<Region> counties = RegionManager.getCountiesOfCity(city.getId());
                for (j = 0; counties != null && j < counties.size(); j++) {
                    Region county = counties.get(j);
                    selectedRegions.remove(county);
                }
                selectedRegions.remove(city);
            }
        }
        if (RegionManager.isCity(rid)) {
            List<Region> counties = RegionManager.getCountiesOfCity(rid);
            int i;
            for (i = 0; counties != null && i < counties.size(); i++) {
                Region county = counties.get(i);
                selectedRegions.remove(county);
            }
        }
    }

    /**
     * Returns the selected region one level up: the nationwide region for a province, the parent
     * province for a city, the parent city for a county. Returns null in single-select mode or
     * when that parent is not selected.
     */
    public Region findSelectedParent(Region region) {
        if (!multiSelect) {
            return null;
        }
        long rid = region.getId();
        if (RegionManager.isProvince(rid)) {
            //省级别时，父级是-全国
            Region nationwide = RegionManager.getNationwide();
            if (null != nationwide && selectedRegions.contains(nationwide)) {
                return nationwide;
            }
        }
        if (RegionManager.isCity(rid)) {
            //市级别时，父级是-省
            Region province = RegionManager.getRegion(region.getParent());
            if (null != province && selectedRegions.contains(province)) {
                return province;
            }
        }
        if (RegionManager.isCounty(rid)) {
            //区县级别时，父级是-市
            Region city = RegionManager.getRegion(region.getParent());
            if (null != city && selectedRegions.contains(city)) {
                return city;
            }
        }
        return null;
    }

    /**
     * Returns false in single-select mode, for a region already selected, and for the nationwide
     * region. For a county it returns true only once five or more regions are selected. For a city
     * or province it subtracts the selected descendants that normalizeSelection would drop and
     * adds one for the region itself, returning true only when that reaches five. For example, six
     * selected with two of them counties of the city gives 6 - 2 + 1 = 5, so true. Any other
     * region returns true.
     */
    public boolean canSelect(Region region) {
        if (!multiSelect) {
            return false;
        }

        int total = selectedRegions.size();
        if (selectedRegions.contains(region)) {
            return false;
        }
        if (RegionManager.isNationwide(region.getId())) { // 全国
            return false;
        }
        if (RegionManager.isCounty(region.getId()) && total < 5) { // 县
            return false;
        }

        if (RegionManager.isCity(region.getId())) { // 市
            if (total < 5) {
                return false;
            }
            if (total >= 5) {
                List<Region> counties = RegionManager.getCountiesOfCity(region.getId());
                // 选择的县
                int count = 0;
                for (int i = 0; counties != null && i < counties.size(); i++) {
                    Region county = counties.get(i);
                    if (selectedRegions.contains(county)) {
                        count++;
                    }
                }
                // 包含市本身(+1)
                if (total - count + 1 < 5) {
                    return false;
                }
            }
        }

        if (RegionManager.isProvince(region.getId())) { // 省
            if (total < 5) {
                return false;
            }
            if (total >= 5) {
                List<Region> cities = RegionManager.getCitiesOfProvince(region.getId());
                // 选择的市和县
                int count = 0;
                for (int i = 0; cities != null && i < cities.size(); i++) {
                    Region city = cities.get(i);
                    if (selectedRegions.contains(city)) {
                        count++;
                    }
                    List<Region> counties = RegionManager.getCountiesOfCity(city.getId());
                    for (int j = 0; counties != null && j < counties.size(); j++) {
                        Region county = counties.get(j);
                        if (selectedRegions.contains(county)) {
                            count++;
                        }
                    }
                }
                // 包含省本身(+1)
                if (total - count + 1 < 5) {
                    return false;
                }
            }
        }

        return true;
    }

    public boolean isNested() {
        return nested;
    }
}
