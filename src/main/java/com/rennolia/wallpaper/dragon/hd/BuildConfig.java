package com.rennolia.wallpaper.dragon.hd;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
