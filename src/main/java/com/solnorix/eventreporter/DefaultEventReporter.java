/*
 * Filters tracked events and forwards those that pass to the log upload pipeline. The constructor
 * reads a remote setting once and uses it to choose a whitelist or a blacklist filter. onEvent
 * checks each event id against that filter, then logs the event and sends it as EventData.
 */
package com.solnorix.eventreporter;

import com.solnorix.apponlineconfig.OnlineConfig;
import com.solnorix.eventreporter.bean.EventBean;
import com.solnorix.eventreporter.bean.EventData;
import com.solnorix.stats.EventListener;
import com.solnorix.ulreporter.filter.BlackListEventFilter;
import com.solnorix.ulreporter.filter.EventFilter;
import com.solnorix.ulreporter.filter.WhiteListEventFilter;
import com.solnorix.utils.LogUtil;

import java.util.Map;

public class DefaultEventReporter implements EventListener {
    private final EventFilter filter;
    private int configType = -1;

    public DefaultEventReporter() {
        // A value of 2, or any value that fails to parse (a missing setting reaches parseInt as
        // null), selects the whitelist. Every other number, such as 1, selects the blacklist.
        configType = readConfigType();
        if (configType == 2) {
            filter = new WhiteListEventFilter("filter_event_white_list_param");
        } else {
            filter = new BlackListEventFilter("filter_event_black_list_param");
        }
    }

    @Override
    public void onEvent(String identify, String label, Map<String, Object> values) {
        if (!filter.isFiltered(identify)) {
            EventBean bean = new EventBean();
            bean.eventId = identify;
            bean.label = label;
            bean.values = values;
            LogUtil.logInfo("LogReport", bean.toString());
            new EventData(bean).send();
        }
    }

    private int readConfigType() {
        int i;
        String configKey = "use_event_reporter_config_type";
        String type = OnlineConfig.getInstance().getValue(configKey);
        try {
            i = Integer.parseInt(type);
        } catch (Exception e) {
            e.printStackTrace();
            i = 2;
        }
        return i;
    }
}
