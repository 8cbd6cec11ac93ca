/*
 * Maps each listed OutageAlertType to a switch case number from 1 to 4, indexed by ordinal; for
 * example ALERT_TYPE_CASES[WARNING.ordinal()] is 3, and any constant not listed stays 0 and
 * matches no case.
 */
package com.taltelin.orderahead.activities.main;

import com.taltelin.orderahead.domain.models.OutageAlertType;

// Case numbers used by switches over OutageAlertType.
public final class MainOutageAlertMapping {
  public static final int[] ALERT_TYPE_CASES = new int[OutageAlertType.values().length];

  static {
    ALERT_TYPE_CASES[OutageAlertType.ERROR.ordinal()] = 1;
    ALERT_TYPE_CASES[OutageAlertType.WARNING_UPGRADE.ordinal()] = 2;
    ALERT_TYPE_CASES[OutageAlertType.WARNING.ordinal()] = 3;
    ALERT_TYPE_CASES[OutageAlertType.APP_UPDATE.ordinal()] = 4;
  }
}
