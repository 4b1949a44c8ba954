package aave.magneticstorm;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
