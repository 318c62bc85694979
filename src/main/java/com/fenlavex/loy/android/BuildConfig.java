package com.fenlavex.loy.android;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
