package com.zalvirix.searchtube.free;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
