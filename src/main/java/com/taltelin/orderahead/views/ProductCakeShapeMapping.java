package com.taltelin.orderahead.views;

import com.taltelin.orderahead.domain.models.Product;

// Case numbers used by switches over Product.CakeShape.
public final class ProductCakeShapeMapping {
  /**
   * Indexed by ordinal and sized from values(), so an added shape stays 0, which matches no case.
   */
  public static final int[] $SwitchMap$com$taltelin$orderahead$domain$models$Product$CakeShape =
      new int[Product.CakeShape.values().length];

  static {
    // Cases start at 1, so the default 0 cannot be mistaken for RECTANGLE.
    $SwitchMap$com$taltelin$orderahead$domain$models$Product$CakeShape[Product.CakeShape.RECTANGLE.ordinal()] = 1;
    $SwitchMap$com$taltelin$orderahead$domain$models$Product$CakeShape[Product.CakeShape.CIRCLE.ordinal()] = 2;
  }
}
