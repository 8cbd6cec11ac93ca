package com.karumi.dexter.l.d;

import com.karumi.dexter.g_2;
import com.karumi.dexter.i_2;
import com.karumi.dexter.l.c_2;

import java.util.List;

/**
 * Both callbacks do nothing. The class is not final, so each overload can be overridden on its
 * own.
 */
public class a_2 implements b_2 {
  @Override public void a(List<c_2> permissions, i_2 token) {}

  @Override public void a(g_2 response) {}
}
