package com.karumi.dexter.l;

public final class a_2 {

  /**
   * Neither argument is kept by this constructor.
   */
  public a_2(c_2 name, boolean required) {}

  /**
   * Wraps the plain name before constructing; the required flag is passed through unchanged.
   */
  public static a_2 a(String name, boolean required) {
    return new a_2(new c_2(name), required);
  }
}
