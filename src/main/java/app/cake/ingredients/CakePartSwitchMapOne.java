package app.cake.ingredients;

import com.taltelin.orderahead.domain.models.IngredientGroup;

/**
 * Maps each cake part to its case index for switches over the cake part.
 */
public final class CakePartSwitchMapOne {
    /**
     * Indexed by ordinal and filled at class load, so reordering the enum keeps working, but the
     * stored case numbers 1 to 8 must stay in step with the switches that read them. A constant
     * added later reads 0 and matches no case.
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
