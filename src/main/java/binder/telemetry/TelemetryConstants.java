/*
 * Declares the CLIENT_TELEMETRY feature and an array that holds it as the only entry.
 */
package binder.telemetry;

import com.google.android.gms.common.Feature;

public abstract class TelemetryConstants {
  public static final Feature CLIENT_TELEMETRY = new Feature("CLIENT_TELEMETRY", 1L);
  public static final Feature[] ALL_FEATURES = {CLIENT_TELEMETRY,};
}
