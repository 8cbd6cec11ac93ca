package app.cake.ingredients;

import com.taltelin.orderahead.domain.models.IngredientGroup;

/**
 * Maps each cake part to its case index for switches over the cake part.
 */
public final class CakePartSwitchMapThree {
    /**
     * Each cake part's ordinal selects its case number, 1 for CAKE_FLAVOR up to 8 for NONE.
     * Because the length comes from values(), a new constant never overflows the array; it reads 0
     * and hits no case.
     */
    public static final int[] $SwitchMap$com$taltelin$orderahead$domain$models$IngredientGroup$CakePart = new int[IngredientGroup.CakePart.values().length];

    static {
        $SwitchMap$com$taltelin$orderahead$domain$models$IngredientGroup$CakePart[IngredientGroup.CakePart.CAKE_FLAVOR.ordinal()] = 1;
        $SwitchMap$com$taltelin$orderahead$domain$models$IngredientGroup$CakePart[IngredientGroup.CakePart.BASE.ordinal()] = 2;
        $SwitchMap$com$taltelin$orderahead$domain$models$IngredientGroup$CakePart[IngredientGroup.CakePart.TOP_BORDER.ordinal()] = 3;
        $SwitchMap$com$taltelin$orderahead$domain$models$IngredientGroup$CakePart[IngredientGroup.CakePart.BOTTOM_BORDER.ordinal()] = 4;
        $SwitchMap$com$taltelin$orderahead$domain$models$IngredientGroup$CakePart[IngredientGroup.CakePart.BALLOON.ordinal()] = 5;
        $SwitchMap$com$taltelin$orderahead$domain$models$IngredientGroup$CakePart[IngredientGroup.CakePart.ROSE.ordinal()] = 6;
        $SwitchMap$com$taltelin$orderahead$domain$models$IngredientGroup$CakePart[IngredientGroup.CakePart.MESSAGE.ordinal()] = 7;
        $SwitchMap$com$taltelin$orderahead$domain$models$IngredientGroup$CakePart[IngredientGroup.CakePart.NONE.ordinal()] = 8;
    }
}
