package app.cake.ingredients;

import com.taltelin.orderahead.domain.models.IngredientGroup;

/**
 * Maps each cake part to its case index for switches over the cake part.
 */
public final class CakePartSwitchMapTwo {
    /**
     * Sized from values() and indexed by ordinal, so any added cake part stays in bounds and reads
     * 0, matching no case. The numbers 1 to 8 are case labels, not ordinals, and must match the
     * reading switch.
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
