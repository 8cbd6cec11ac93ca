package com.karumi.dexter.l.d;

import com.karumi.dexter.g_2;
import com.karumi.dexter.i_2;
import com.karumi.dexter.l.c_2;

import java.util.List;

/**
 * Both methods are named a; the argument types decide which one is called.
 */
public interface b_2 {
  void a(List<c_2> permissions, i_2 token);

  void a(g_2 permissionDeniedResponse);
}
