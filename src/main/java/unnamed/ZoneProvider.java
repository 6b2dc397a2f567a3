package unnamed;

import java.time.Clock;

/**
 * Provides the clock of the tile version schedule: the system clock in the device's time zone.
 */
public final class ZoneProvider {
  private ZoneProvider() {}

  public static Clock provideZone() {
    return Clock.systemDefaultZone();
  }
}
