/*
 * Exposes one custom permission name as a constant for code.
 */
package com.lanmedex.followapp_core;

public final class Manifest {

  public static final class permission {

    public static final String C2D_MESSAGE = "com.lanmedex.resalaty.permission.C2D_MESSAGE";
  }
}
