package com.evtemex.bjo2o;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
