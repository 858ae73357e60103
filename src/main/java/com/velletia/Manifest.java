package com.velletia;

public final class Manifest {
  public static final class permission {
    /**
     * Custom permission name, prefixed with the application id com.velletia.
     */
    public static final String JPUSH_MESSAGE = "com.velletia.permission.JPUSH_MESSAGE";
  }
}
