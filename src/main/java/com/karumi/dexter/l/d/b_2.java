package com.karumi.dexter.l.d;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;

import java.util.List;

/**
 * Both methods are named a; the argument types decide which one is called.
 */
public interface b_2 {
  void a(List<PermissionRequest> permissions, PermissionToken token);

  void a(MultiplePermissionsReport permissionDeniedResponse);
}
