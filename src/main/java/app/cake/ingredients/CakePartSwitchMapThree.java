/*
 * Maps each cake part's ordinal to a case number, 1 for CAKE_FLAVOR through 8 for NONE, filled
 * once when the class initializes; switching on these numbers rather than on ordinals stays
 * correct if the constants are reordered.
 */
package app.cake.ingredients;

import com.taltelin.orderahead.domain.models.IngredientGroup;

/**
 * Maps each cake part to its case index for switches over the cake part.
 */
public final class CakePartSwitchMapThree {
    /**
     * Length equals the constant count; any slot not set below stays 0.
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
