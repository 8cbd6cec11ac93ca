package com.karumi.dexter.l.d;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;

import java.util.List;

/**
 * Both callbacks do nothing. The class is not final, so each overload can be overridden on its
 * own.
 */
public class a_2 implements b_2 {
  @Override public void a(List<PermissionRequest> permissions, PermissionToken token) {}

  @Override public void a(MultiplePermissionsReport response) {}
}
