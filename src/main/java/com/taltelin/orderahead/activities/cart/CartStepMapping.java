package com.taltelin.orderahead.activities.cart;

// Case numbers used by switches over CartActivity.Screen.
public final class CartStepMapping {
  /**
   * Indexed by ordinal and sized from values(), so an added constant gets a slot that stays 0.
   */
  public static final int[] SCREEN_CASES = new int[CartActivity.Screen.values().length];

  static {
    // Cases start at 1, so 0 means the constant has no case.
    SCREEN_CASES[CartActivity.Screen.CART.ordinal()] = 1;
    SCREEN_CASES[CartActivity.Screen.CHECKOUT.ordinal()] = 2;
  }
}
