/*
 * Presents one ingredient group in a bottom sheet as a divided vertical list built on
 * CakeIngredientAdapter. The caller passes in the group and its position with setIngredientGroup,
 * and it must do so before the dialog starts, because onStart reads the group to fill the title
 * and the list. Any ingredient click toggles selection inside the adapter, tells the dismiss
 * listener which group position was closed, and dismisses the sheet.
 */
package app.cake.ingredients

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.store.ItemClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.taltelin.orderahead.domain.models.Ingredient
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppTextView
import app.cake.ingredients.ProductCustomizePresenter.IngredientGroupSection

class CakeIngredientDialog(context: Context) :
        BottomSheetDialog(context, R.style.CustomBottomSheetDialog) {
    /**
     * Uninitialized until setIngredientGroup runs; showing the dialog before that throws in
     * onStart.
     */
    private lateinit var ingredientGroup: IngredientGroupSection
    /**
     * Sent back unchanged in onGroupClosed, so the caller can tell which group row to refresh.
     */
    private var groupPosition = 0
    private var selectionListener: IngredientGroupDismissListener? = null
    private val adapter = CakeIngredientAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.d_cake_builder_ingredients)
        findViewById<RecyclerView>(ViewIds.d_cake_builder_ingredients_rv_ingredient)!!.layoutManager =
                LinearLayoutManager(context)
        findViewById<RecyclerView>(ViewIds.d_cake_builder_ingredients_rv_ingredient)!!.addItemDecoration(
                DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        findViewById<RecyclerView>(ViewIds.d_cake_builder_ingredients_rv_ingredient)!!.adapter = adapter
        // Attaches the click handler once per creation, after the adapter is set on the list.
        bindAdapterListener()
    }

    /**
     * Runs on every start, so a dialog that is shown again reloads the current group's items and
     * title.
     */
    override fun onStart() {
        findViewById<AppTextView>(ViewIds.d_cake_builder_ingredients_tv_cake_flavor)!!.text =
                ingredientGroup.ingredientGroup.name
        // The cast requires the section's list to be an ArrayList at runtime; any other List type
        // throws ClassCastException.
        adapter.setItems(ingredientGroup.ingredients as ArrayList<Ingredient>)
        super.onStart()
    }

    fun setIngredientGroup(position: Int, ingredientGroup: IngredientGroupSection) {
        this.groupPosition = position
        this.ingredientGroup = ingredientGroup
    }

    fun setCakeIngredientListener(cakeIngredientListener: IngredientGroupDismissListener) {
        selectionListener = cakeIngredientListener
    }

    private fun bindAdapterListener() {
        adapter.itemClickListener = object : ItemClickListener<Ingredient> {
            // The clicked ingredient and its position are not forwarded; only the group position
            // is reported, and the listener runs before dismiss().
            override fun onItemSelected(position: Int, item: Ingredient) {
                selectionListener?.onGroupClosed(groupPosition)
                dismiss()
            }
        }
    }

    /**
     * Implemented by the caller to learn that a group's sheet closed after a choice.
     */
    interface IngredientGroupDismissListener {
        fun onGroupClosed(position: Int)
    }
}
