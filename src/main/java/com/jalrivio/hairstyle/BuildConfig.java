package com.jalrivio.hairstyle;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
