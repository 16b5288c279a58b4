package com.solnorix.activityrouter.stats;

import java.util.HashMap;

/**
 * 事件统计
 */
public interface EventReporter {
  /**
   * stats an event with a label and its parameters
   */
  void report(String eventId, String label, HashMap<String, Object> params);
}
