package com.lorrevan;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
