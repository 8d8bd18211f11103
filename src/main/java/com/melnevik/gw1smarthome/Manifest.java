/*
 * Exposes one permission name as a string constant in a nested class.
 */
package com.melnevik.gw1smarthome;

public final class Manifest {
  public static final class permission {
    public static final String gw1smarthome = "getui.permission.GetuiService.com.tsv.gw1smarthome";
  }
}
