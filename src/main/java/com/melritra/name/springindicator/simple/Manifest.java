/*
 * Declares the custom JPush message permission name as a string constant.
 */
package com.melritra.name.springindicator.simple;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.melritra.name.springindicator.simple.permission.JPUSH_MESSAGE";
  }
}
