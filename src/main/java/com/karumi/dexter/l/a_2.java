package com.karumi.dexter.l;

import com.karumi.dexter.listener.PermissionRequest;

public final class a_2 {

  /**
   * Neither argument is kept by this constructor.
   */
  public a_2(PermissionRequest name, boolean required) {}

  /**
   * Wraps the plain name before constructing; the required flag is passed through unchanged.
   */
  public static a_2 a(String name, boolean required) {
    return new a_2(new PermissionRequest(name), required);
  }
}
