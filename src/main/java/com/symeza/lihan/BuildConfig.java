package com.symeza.lihan;

 public final class BuildConfig {
  public static final boolean DEBUG = true;
}
