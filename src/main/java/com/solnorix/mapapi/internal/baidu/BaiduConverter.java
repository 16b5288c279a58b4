/*
 * Translates between this SDK's own map and search models and the Baidu map SDK types, in both
 * directions. The convert*Result methods take Baidu search results and first copy the success flag
 * and error code through fillSearchResult. They then build nested lists by delegating to the
 * per-item converters for POIs, tips, route lines, steps, nodes and coordinates. The other
 * direction turns app-side route lines, route and plan nodes, camera updates, and marker or circle
 * settings into Baidu objects for the Baidu map and search APIs. Most item converters return null
 * for a null input, so nulls flow into the converted fields instead of throwing.
 */
package com.solnorix.mapapi.internal.baidu;

import android.text.TextUtils;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.solnorix.mapapi.map.model.CircleOption;
import com.solnorix.mapapi.map.model.MapPoi;
import com.solnorix.mapapi.map.model.MarkerOption;
import com.solnorix.mapapi.model.BusinessArea;
import com.solnorix.mapapi.model.LatLon;
import com.solnorix.mapapi.model.LatLonBounds;
import com.solnorix.mapapi.model.Poi;
import com.solnorix.mapapi.search.RouteSearch;
import com.solnorix.mapapi.search.result.DriveRouteLine;
import com.solnorix.mapapi.search.result.DriveRouteResult;
import com.solnorix.mapapi.search.result.DriveRouteStep;
import com.solnorix.mapapi.search.result.GeoCodeResult;
import com.solnorix.mapapi.search.result.PoiDetailResult;
import com.solnorix.mapapi.search.result.PoiListResult;
import com.solnorix.mapapi.search.result.ReverseGeoCodeResult;
import com.solnorix.mapapi.search.result.RouteNode;
import com.solnorix.mapapi.search.result.SearchResult;
import com.solnorix.mapapi.search.result.SuggestionCity;
import com.solnorix.mapapi.search.result.Tip;
import com.solnorix.mapapi.search.result.TipsResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: (仅供SDK内部使用)百度地图信息转换器
 */
public final class BaiduConverter {

    /**
     * Shared by every result converter: success is true only for the exact NO_ERROR value, so
     * every other Baidu error value counts as failure, while errorCode keeps the enum's toString()
     * text so callers can still tell the failure kinds apart.
     */
    private static void fillSearchResult(SearchResult result, com.baidu.mapapi.search.core.SearchResult baiduResult) {
        result.success = baiduResult.error == com.baidu.mapapi.search.core.SearchResult.ERRORNO.NO_ERROR;
        result.errorCode = baiduResult.error.toString();
    }

    /**
     * 转换地理编码查询结果
     */
    public static GeoCodeResult convertGeoSearchResult(com.baidu.mapapi.search.geocode.GeoCodeResult baiduGeoResult) {
        // A null Baidu result still yields a new GeoCodeResult with its fields left at their
        // defaults, so callers always receive an object; the same pattern holds for the other
        // result converters below.
        GeoCodeResult result = new GeoCodeResult();
        if (baiduGeoResult != null) {
            fillSearchResult(result, baiduGeoResult);
            result.address = baiduGeoResult.getAddress();
            if (baiduGeoResult.getLocation() != null) {
                result.location = convertLatLon(baiduGeoResult.getLocation());
            }
        }
        return result;
    }

    /**
     * 转换地理编码逆编码查询结果
     */
    public static ReverseGeoCodeResult convertReverseGeoCodeResult(com.baidu.mapapi.search.geocode.ReverseGeoCodeResult baiduReverseGeoCodeResult) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        if (baiduReverseGeoCodeResult != null) {
            fillSearchResult(result, baiduReverseGeoCodeResult);
            // The address is the formatted address followed directly by the semantic description
            // with no separator, and a null description adds nothing; e.g. address "A" with
            // description "near B" gives "Anear B".
            result.address = baiduReverseGeoCodeResult.getAddress() + (baiduReverseGeoCodeResult.getSematicDescription() == null ? "" : baiduReverseGeoCodeResult.getSematicDescription());
            if (baiduReverseGeoCodeResult.getLocation() != null) {
                result.location = convertLatLon(baiduReverseGeoCodeResult.getLocation());
            }

            // Baidu reports a single business-circle string, so it is wrapped as a one-element
            // list whose entry reuses the location converted just above; when the string is null
            // or empty, businessAreas is not assigned at all.
            if (!TextUtils.isEmpty(baiduReverseGeoCodeResult.getBusinessCircle())) {
                BusinessArea businessArea = new BusinessArea();
                businessArea.name = baiduReverseGeoCodeResult.getBusinessCircle();
                businessArea.location = result.location;
                List<BusinessArea> businessAreaList = new ArrayList<BusinessArea>();
                businessAreaList.add(businessArea);
                result.businessAreas = businessAreaList;
            }

            // The numeric city code is turned into text with String.valueOf, so a code of 131
            // becomes "131"; adCode below is converted the same way from the address detail.
            result.cityCode = String.valueOf(baiduReverseGeoCodeResult.getCityCode());
            // City, adCode, district, province, street and street number are filled only when
            // Baidu supplies an address detail block; otherwise they stay unset while the address
            // string above is still built.
            if (baiduReverseGeoCodeResult.getAddressDetail() != null) {
                result.city = baiduReverseGeoCodeResult.getAddressDetail().city;
                result.adCode = String.valueOf(baiduReverseGeoCodeResult.getAddressDetail().adcode);
                result.district = baiduReverseGeoCodeResult.getAddressDetail().district;
                result.province = baiduReverseGeoCodeResult.getAddressDetail().province;
                result.street = baiduReverseGeoCodeResult.getAddressDetail().street;
                result.streetNumber = baiduReverseGeoCodeResult.getAddressDetail().streetNumber;
            }

            // poiList is always assigned once a Baidu result exists, and it is empty when Baidu
            // gives no list, so callers can iterate without a null check.
            List<Poi> poiList = new ArrayList<Poi>();
            if (baiduReverseGeoCodeResult.getPoiList() != null) {
                for (PoiInfo poiInfo : baiduReverseGeoCodeResult.getPoiList()) {
                    poiList.add(convertPoi(poiInfo));
                }
            }
            result.poiList = poiList;
        }
        return result;
    }

    /**
     * 转换兴趣点查询结果
     */
    public static PoiDetailResult convertPoiDetailResult(com.baidu.mapapi.search.poi.PoiDetailResult baiduPoiDetailResult) {
        PoiDetailResult result = new PoiDetailResult();
        if (baiduPoiDetailResult != null) {
            fillSearchResult(result, baiduPoiDetailResult);
            // Detail results carry the POI fields directly on the Baidu object, so a single Poi is
            // assembled here instead of going through convertPoi, and only id, name, address,
            // location and phone are copied.
            Poi poi = new Poi();
            poi.id = baiduPoiDetailResult.uid;
            poi.name = baiduPoiDetailResult.name;
            poi.address = baiduPoiDetailResult.address;
            if (baiduPoiDetailResult.location != null) {
                poi.location = convertLatLon(baiduPoiDetailResult.location);
            }
            poi.phoneNum = baiduPoiDetailResult.telephone;
            result.poi = poi;
        }
        return result;
    }

    /**
     * 转换POI查询结果
     */
    public static PoiListResult convertPoiListResult(PoiResult baiduPoiResult) {
        PoiListResult result = new PoiListResult();
        if (baiduPoiResult != null) {
            fillSearchResult(result, baiduPoiResult);
            // Paging is copied as Baidu reports it: total page count, current page number and
            // current page capacity go into pageCount, page and count respectively.
            result.pageCount = baiduPoiResult.getTotalPageNum();
            result.page = baiduPoiResult.getCurrentPageNum();
            result.count = baiduPoiResult.getCurrentPageCapacity();
            // poiList is created before the loop, so it is an empty list rather than null when
            // Baidu returns no POIs.
            result.poiList = new ArrayList<Poi>();
            List<PoiInfo> baiduPoiInfoList = baiduPoiResult.getAllPoi();
            if (baiduPoiInfoList != null) {
                for (PoiInfo poiInfo : baiduPoiInfoList) {
                    result.poiList.add(convertPoi(poiInfo));
                }
            }
            // 转换城市查询列表
            result.suggestionCities = new ArrayList<SuggestionCity>();
            // suggestionCities follows the same rule as poiList: always non-null, and each
            // CityInfo is passed through convertSuggestionCity.
            List<CityInfo> cityInfoList = baiduPoiResult.getSuggestCityList();
            if (cityInfoList != null) {
                for (CityInfo cityInfo : cityInfoList) {
                    result.suggestionCities.add(convertSuggestionCity(cityInfo));
                }
            }
        }
        return result;
    }

    /**
     * 转换地址输入提示结果
     */
    public static TipsResult convertTipsResult(SuggestionResult baiduSuggestionResult) {
        TipsResult result = new TipsResult();
        if (baiduSuggestionResult != null) {
            fillSearchResult(result, baiduSuggestionResult);
            // tips is created as soon as a Baidu result exists, so a missing suggestion list gives
            // an empty list rather than null.
            result.tips = new ArrayList<Tip>();
            if (baiduSuggestionResult.getAllSuggestions() != null) {
                for (SuggestionResult.SuggestionInfo baiduTipInfo : baiduSuggestionResult.getAllSuggestions()) {
                    result.tips.add(convertTip(baiduTipInfo));
                }
            }
        }
        return result;
    }

    /**
     * 转换车辆导航查询结果
     */
    public static DriveRouteResult convertDriveRouteResult(DrivingRouteResult baiduRouteResult) {
        DriveRouteResult result = new DriveRouteResult();

        if (baiduRouteResult != null) {
            fillSearchResult(result, baiduRouteResult);
            // routeLines is likewise always non-null; each Baidu plan becomes one DriveRouteLine
            // in the same order.
            result.routeLines = new ArrayList<DriveRouteLine>();
            if (baiduRouteResult.getRouteLines() != null) {
                for (DrivingRouteLine baiduRouteLine : baiduRouteResult.getRouteLines()) {
                    result.routeLines.add(convertDriveRouteLine(baiduRouteLine));
                }
            }
        }
        return result;
    }

    /**
     * 转换车辆导航路径
     */
    public static DriveRouteLine convertDriveRouteLine(DrivingRouteLine baiduDriveRouteLine) {
        if (baiduDriveRouteLine == null) {
            return null;
        }
        // Distance and duration are copied unchanged, each step goes through
        // convertDriveRouteStep, and the start and end nodes go through convertRouteNode, which
        // yields null when Baidu gives no node.
        DriveRouteLine result = new DriveRouteLine();
        result.distance = baiduDriveRouteLine.getDistance();
        result.duration = baiduDriveRouteLine.getDuration();
        result.steps = new ArrayList<DriveRouteStep>();
        if (baiduDriveRouteLine.getAllStep() != null) {
            for (DrivingRouteLine.DrivingStep step : baiduDriveRouteLine.getAllStep()) {
                result.steps.add(convertDriveRouteStep(step));
            }
        }
        result.starting = convertRouteNode(baiduDriveRouteLine.getStarting());
        result.terminal = convertRouteNode(baiduDriveRouteLine.getTerminal());
        return result;
    }

    /**
     * 转换为百度车辆导航路径
     */
    public static DrivingRouteLine convertDriveRouteLine(DriveRouteLine driveRouteLine) {
        // Rebuilds a Baidu line from this SDK's model, the mirror of the method above; a null line
        // gives null.
        if (driveRouteLine == null) {
            return null;
        }
        DrivingRouteLine result = new DrivingRouteLine();
        result.setDistance(driveRouteLine.distance);
        // The duration field is cast to int because the Baidu setter takes an int.
        result.setDuration((int) driveRouteLine.duration);
        List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
        if (driveRouteLine.steps != null) {
            for (DriveRouteStep step : driveRouteLine.steps) {
                steps.add(convertDriveRouteStep(step));
            }
        }
        result.setStarting(convertRouteNode(driveRouteLine.starting));
        result.setTerminal(convertRouteNode(driveRouteLine.terminal));
        // The steps list is never null here, even when the source line had no steps.
        result.setSteps(steps);
        return result;
    }

    /**
     * 转换车辆导航路径分段信息
     */
    public static DriveRouteStep convertDriveRouteStep(DrivingRouteLine.DrivingStep baiduDriveRouteStep) {
        if (baiduDriveRouteStep == null) {
            return null;
        }
        // A null step returns null above, so a null element in Baidu's step list becomes a null
        // element in steps.
        DriveRouteStep result = new DriveRouteStep();
        result.distance = baiduDriveRouteStep.getDistance();
        result.duration = baiduDriveRouteStep.getDuration();
        result.instructions = baiduDriveRouteStep.getInstructions();
        // The entrance becomes a RouteNode, or null when Baidu has none, and every way point is
        // converted to a LatLon in order.
        result.entrance = convertRouteNode(baiduDriveRouteStep.getEntrance());
        result.wayPoints = new ArrayList<LatLon>();
        if (baiduDriveRouteStep.getWayPoints() != null) {
            for (LatLng baiduLatLng : baiduDriveRouteStep.getWayPoints()) {
                result.wayPoints.add(convertLatLon(baiduLatLng));
            }
        }
        return result;
    }

    /**
     * 转换为百度导航分段
     */
    public static DrivingRouteLine.DrivingStep convertDriveRouteStep(DriveRouteStep driveRouteStep) {
        if (driveRouteStep == null) {
            return null;
        }
        DrivingRouteLine.DrivingStep result = new DrivingRouteLine.DrivingStep();
        result.setDistance(driveRouteStep.distance);
        // As in the line converter, the duration is cast to int for the Baidu setter.
        result.setDuration((int) driveRouteStep.duration);
        result.setEntrance(convertRouteNode(driveRouteStep.entrance));
        List<LatLng> wayPoints = new ArrayList<LatLng>();
        if (driveRouteStep.wayPoints != null) {
            for (LatLon point : driveRouteStep.wayPoints) {
                wayPoints.add(convertLatLon(point));
            }
        }
        // The same way-point list object is handed to both setWayPoints and setPathList, so the
        // Baidu step's way points and path share one list.
        result.setWayPoints(wayPoints);
        result.setPathList(wayPoints);
        return result;
    }

    /**
     * Only the location and title are carried over; a node without a location gets a null latLon
     * through convertLatLon.
     */
    public static RouteNode convertRouteNode(com.baidu.mapapi.search.core.RouteNode baiduRouteNode) {
        if (baiduRouteNode == null) {
            return null;
        }
        RouteNode result = new RouteNode();
        result.latLon = convertLatLon(baiduRouteNode.getLocation());
        result.title = baiduRouteNode.getTitle();
        return result;
    }

    public static com.baidu.mapapi.search.core.RouteNode convertRouteNode(RouteNode routeNode) {
        if (routeNode == null) {
            return null;
        }
        // Built with Baidu's titleAndLocation factory, so the Baidu node has the same title and
        // the converted coordinate.
        return com.baidu.mapapi.search.core.RouteNode.titleAndLocation(routeNode.title, convertLatLon(routeNode.latLon));
    }

    public static Tip convertTip(SuggestionResult.SuggestionInfo baiduTipInfo) {
        if (baiduTipInfo == null) {
            return null;
        }
        Tip result = new Tip();
        // The suggestion key becomes the tip name, and city and district are concatenated without
        // a separator, e.g. "Beijing" and "Haidian" give "BeijingHaidian".
        result.name = baiduTipInfo.key;
        result.district = baiduTipInfo.city + baiduTipInfo.district;
        result.location = convertLatLon(baiduTipInfo.pt);
        result.poiId = baiduTipInfo.uid;
        return result;
    }

    public static SuggestionCity convertSuggestionCity(CityInfo baiduCityInfo) {
        if (baiduCityInfo == null) {
            return null;
        }
        // The city name and Baidu's num field become the suggestion's name and count.
        SuggestionCity result = new SuggestionCity();
        result.name = baiduCityInfo.city;
        result.count = baiduCityInfo.num;
        return result;
    }

    public static Poi convertPoi(PoiInfo baiduPoiInfo) {
        if (baiduPoiInfo == null) {
            return null;
        }
        Poi result = new Poi();
        result.id = baiduPoiInfo.uid;
        result.name = baiduPoiInfo.name;
        result.address = baiduPoiInfo.address;
        result.city = baiduPoiInfo.city;
        // Builds the LatLon directly from the Baidu coordinate, with the same result as
        // convertLatLon, and leaves location null when Baidu sends none.
        if (baiduPoiInfo.location != null) {
            result.location = new LatLon(baiduPoiInfo.location.latitude, baiduPoiInfo.location.longitude);
        }
        result.phoneNum = baiduPoiInfo.phoneNum;
        result.postCode = baiduPoiInfo.postCode;
        return result;
    }

    public static LatLon convertLatLon(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        // The latitude and longitude values are copied unchanged; no coordinate transformation
        // happens in either convertLatLon direction.
        return new LatLon(latLng.latitude, latLng.longitude);
    }

    public static LatLng convertLatLon(LatLon latLon) {
        if (latLon == null) {
            return null;
        }
        return new LatLng(latLon.lat, latLon.lon);
    }

    public static LatLngBounds convertBounds(LatLonBounds bounds) {
        if (bounds == null) {
            return null;
        }
        // Both corners are included in a Baidu builder, which produces the box spanning them; e.g.
        // corners (40, 117) and (39, 116) give that same box.
        return new LatLngBounds.Builder()
                .include(convertLatLon(bounds.northeast))
                .include(convertLatLon(bounds.southwest))
                .build();
    }

    public static PlanNode convertPlanNode(RouteSearch.SearchNode from) {
        if (from == null) {
            return null;
        }
        PlanNode baiduNode;
        // A known coordinate wins: city and address are used only when the search node has no
        // location, so a node with both set is planned from its coordinate alone.
        if (from.getLocation() != null) {
            baiduNode = PlanNode.withLocation(convertLatLon(from.getLocation()));
        } else {
            baiduNode = PlanNode.withCityNameAndPlaceName(from.getCity(), from.getAddress());
        }
        return baiduNode;
    }

    public static DrivingRoutePlanOption.DrivingPolicy convertDriveRoutePolicy(int policy) {
        // Time-first is the fallback, so any policy value not matched by the three cases maps to
        // ECAR_TIME_FIRST.
        DrivingRoutePlanOption.DrivingPolicy baiduPolicy = DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST;
        switch (policy) {
            case RouteSearch.DriveRouteOption.POLICY_DIS_FIRST:
                baiduPolicy = DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST;
                break;
            case RouteSearch.DriveRouteOption.POLICY_FEE_FIRST:
                baiduPolicy = DrivingRoutePlanOption.DrivingPolicy.ECAR_FEE_FIRST;
                break;
            case RouteSearch.DriveRouteOption.POLICY_AVOID_JAM:
                baiduPolicy = DrivingRoutePlanOption.DrivingPolicy.ECAR_AVOID_JAM;
                break;
        }
        return baiduPolicy;
    }

    public static MapStatusUpdate convertMapStatusUpdate(com.solnorix.mapapi.map.model.MapStatusUpdate from) {
        if (from == null) {
            return null;
        }
        // Each update type maps to one Baidu factory call; a type that matches no case leaves the
        // result null, and the caller receives that null.
        MapStatusUpdate baiduMapStatusUpdate = null;
        switch (from.getType()) {
            case com.solnorix.mapapi.map.model.MapStatusUpdate.TYPE_NEW_LAT_LON:
                baiduMapStatusUpdate = MapStatusUpdateFactory.newLatLng(convertLatLon(from.getLocation()));
                break;
            case com.solnorix.mapapi.map.model.MapStatusUpdate.TYPE_NEW_LAT_LON_BOUNDS:
                baiduMapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(convertBounds(from.getLatLonBounds()));
                break;
            case com.solnorix.mapapi.map.model.MapStatusUpdate.TYPE_NEW_LAT_LON_ZOOM:
                baiduMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(convertLatLon(from.getLocation()), from.getZoom());
                break;
            case com.solnorix.mapapi.map.model.MapStatusUpdate.TYPE_SCROLL_BY:
                baiduMapStatusUpdate = MapStatusUpdateFactory.scrollBy(from.getXPixel(), from.getYPixel());
                break;
            case com.solnorix.mapapi.map.model.MapStatusUpdate.TYPE_ZOOM_BY:
                // The overload without a focus is chosen when getFocus() is null, so a null focus
                // point is never passed to Baidu.
                baiduMapStatusUpdate = from.getFocus() == null ?
                        MapStatusUpdateFactory.zoomBy(from.getZoomAmount()) :
                        MapStatusUpdateFactory.zoomBy(from.getZoomAmount(), from.getFocus());
                break;
            case com.solnorix.mapapi.map.model.MapStatusUpdate.TYPE_ZOOM_IN:
                baiduMapStatusUpdate = MapStatusUpdateFactory.zoomIn();
                break;
            case com.solnorix.mapapi.map.model.MapStatusUpdate.TYPE_ZOOM_OUT:
                baiduMapStatusUpdate = MapStatusUpdateFactory.zoomOut();
                break;
            case com.solnorix.mapapi.map.model.MapStatusUpdate.TYPE_ZOOM_TO:
                baiduMapStatusUpdate = MapStatusUpdateFactory.zoomTo(from.getZoom());
                break;
            case com.solnorix.mapapi.map.model.MapStatusUpdate.TYPE_NEW_MAP_STATUS:
                baiduMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(convertMapStatus(from.getMapStatus()));
                break;
        }
        return baiduMapStatusUpdate;
    }

    public static MapStatus convertMapStatus(com.solnorix.mapapi.map.model.MapStatus from) {
        if (from == null) {
            return null;
        }
        // Overlook, rotation, target and zoom are the only fields carried; the target goes through
        // convertLatLon and may be null.
        return new MapStatus.Builder()
                .overlook(from.overlook)
                .rotate(from.rotate)
                .target(convertLatLon(from.target))
                .zoom(from.zoom)
                .build();
    }

    public static com.solnorix.mapapi.map.model.MapStatus convertMapStatus(MapStatus from) {
        if (from == null) {
            return null;
        }
        // The mirror of the builder above, copying the same four fields from a Baidu status into
        // this SDK's model.
        com.solnorix.mapapi.map.model.MapStatus mapStatus = new com.solnorix.mapapi.map.model.MapStatus();
        mapStatus.overlook = from.overlook;
        mapStatus.rotate = from.rotate;
        mapStatus.zoom = from.zoom;
        mapStatus.target = convertLatLon(from.target);
        return mapStatus;
    }

    public static MarkerOptions convertMarkerOption(MarkerOption orig) {
        if (orig == null) {
            return null;
        }

        // All scalar marker settings are copied in one builder chain, while icon and icons are
        // applied only when set, so the builder keeps its own values otherwise.
        MarkerOptions options = new MarkerOptions()
                .title(orig.title)
                .position(convertLatLon(orig.location))
                .period(orig.period)
                .alpha(orig.alpha)
                .anchor(orig.anchorX, orig.anchorY)
                .visible(orig.visible)
                .rotate(orig.rotate)
                .zIndex(orig.zIndex)
                .draggable(orig.draggable)
                .flat(orig.flat)
                .perspective(orig.perspective);

        if (orig.icon != null) {
            options.icon(convertBitmapDescriptor(orig.icon));
        }

        if (orig.icons != null) {
            options.icons(convertBitmapDescriptorList(orig.icons));
        }

        return options;
    }

    public static BitmapDescriptor convertBitmapDescriptor(com.solnorix.mapapi.map.model.BitmapDescriptor icon) {
        BitmapDescriptor baiduBitmapDescriptor = null;
        // One source is used, tried in this order: asset name, bitmap, file path, view, resource
        // id; e.g. an icon with both a bitmap and a resource id uses the bitmap. If none is set,
        // or the resource id is not positive, null is returned.
        if (icon != null) {
            if (icon.getAssetName() != null) {
                baiduBitmapDescriptor = BitmapDescriptorFactory.fromAsset(icon.getAssetName());
            } else if (icon.getBitmap() != null) {
                baiduBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(icon.getBitmap());
            } else if (icon.getFilePath() != null) {
                baiduBitmapDescriptor = BitmapDescriptorFactory.fromPath(icon.getFilePath());
            } else if (icon.getView() != null) {
                baiduBitmapDescriptor = BitmapDescriptorFactory.fromView(icon.getView());
            } else if (icon.getResId() > 0) {
                baiduBitmapDescriptor = BitmapDescriptorFactory.fromResource(icon.getResId());
            }
        }
        return baiduBitmapDescriptor;
    }

    public static ArrayList<BitmapDescriptor> convertBitmapDescriptorList(List<com.solnorix.mapapi.map.model.BitmapDescriptor> from) {
        if (from == null) {
            return null;
        }
        // Entries are converted one by one, so an icon with no usable source becomes a null
        // element instead of being dropped, and list positions match the input.
        ArrayList<BitmapDescriptor> list = new ArrayList<BitmapDescriptor>();
        for (com.solnorix.mapapi.map.model.BitmapDescriptor icon : from) {
            list.add(convertBitmapDescriptor(icon));
        }
        return list;
    }

    public static CircleOptions convertCircleOption(CircleOption from) {
        if (from == null) {
            return null;
        }
        // Stroke width and colour are combined into one Baidu Stroke; the other fields map one to
        // one onto CircleOptions.
        return new CircleOptions()
                .center(convertLatLon(from.center))
                .fillColor(from.fillColor)
                .radius(from.radius)
                .zIndex(from.zIndex)
                .visible(from.visible)
                .stroke(new Stroke(from.strokeWidth, from.strokeColor));
    }

    public static MapPoi convertMapPoi(com.baidu.mapapi.map.MapPoi baiduMapPoi) {
        if (baiduMapPoi == null) {
            return null;
        }
        // Only the uid, position and name are taken from the Baidu map POI.
        MapPoi mapPoi = new MapPoi();
        mapPoi.id = baiduMapPoi.getUid();
        mapPoi.location = convertLatLon(baiduMapPoi.getPosition());
        mapPoi.name = baiduMapPoi.getName();
        return mapPoi;
    }
}
