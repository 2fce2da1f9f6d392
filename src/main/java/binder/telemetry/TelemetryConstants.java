package binder.telemetry;

import common.ApiFeature;

public abstract class TelemetryConstants {
  public static final ApiFeature CLIENT_TELEMETRY = new ApiFeature("CLIENT_TELEMETRY", 1L);
  /**
   * Every feature constant declared in this class. Currently that is only CLIENT_TELEMETRY.
   */
  public static final ApiFeature[] ALL_FEATURES = {CLIENT_TELEMETRY,};
}
