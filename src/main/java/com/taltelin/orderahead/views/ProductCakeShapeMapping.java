/*
 * Gives switch case numbers indexed by CakeShape ordinal: RECTANGLE maps to 1, CIRCLE to 2, and
 * any other constant stays 0, matching no case.
 */
package com.taltelin.orderahead.views;

import com.taltelin.orderahead.domain.models.Product;

// Case numbers used by switches over Product.CakeShape.
public final class ProductCakeShapeMapping {
  public static final int[] CAKE_SHAPE_CASES = new int[Product.CakeShape.values().length];

  static {
    CAKE_SHAPE_CASES[Product.CakeShape.RECTANGLE.ordinal()] = 1;
    CAKE_SHAPE_CASES[Product.CakeShape.CIRCLE.ordinal()] = 2;
  }
}
