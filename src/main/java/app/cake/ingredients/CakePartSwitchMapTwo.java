/*
 * Gives every cake part a case number by ordinal, CAKE_FLAVOR as 1 up to NONE as 8, set once in
 * the static block, so a switch reading these numbers does not depend on the enum's declaration
 * order.
 */
package app.cake.ingredients;

import com.taltelin.orderahead.domain.models.IngredientGroup;

/**
 * Maps each cake part to its case index for switches over the cake part.
 */
public final class CakePartSwitchMapTwo {
    /**
     * Any constant not assigned below keeps 0.
     */
    public static final int[] CAKE_PART_CASES = new int[IngredientGroup.CakePart.values().length];

    static {
        CAKE_PART_CASES[IngredientGroup.CakePart.CAKE_FLAVOR.ordinal()] = 1;
        CAKE_PART_CASES[IngredientGroup.CakePart.BASE.ordinal()] = 2;
        CAKE_PART_CASES[IngredientGroup.CakePart.TOP_BORDER.ordinal()] = 3;
        CAKE_PART_CASES[IngredientGroup.CakePart.BOTTOM_BORDER.ordinal()] = 4;
        CAKE_PART_CASES[IngredientGroup.CakePart.BALLOON.ordinal()] = 5;
        CAKE_PART_CASES[IngredientGroup.CakePart.ROSE.ordinal()] = 6;
        CAKE_PART_CASES[IngredientGroup.CakePart.MESSAGE.ordinal()] = 7;
        CAKE_PART_CASES[IngredientGroup.CakePart.NONE.ordinal()] = 8;
    }
}
