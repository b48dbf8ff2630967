/*
 * Declares the push-message permission name as a string constant.
 */
package com.drabero.app;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.drabero.app.permission.JPUSH_MESSAGE";
  }
}
