/*
 * Shows each ingredient group as a row with its name, a selection-limit label and a nested
 * ingredient list. updateItems stores the sections and a collapsed flag, and bindViewHolder fills
 * each row and sets the nested list's visibility from that flag. The view type is the position, so
 * GroupViewHolder reads the section there to pick a multi-select or single-select inner adapter.
 * The expand/collapse icon toggles the nested list in the views until the next bind.
 */
package app.cake.ingredients

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds.r_ingredient_group_iv_expand_collapse
import app.ViewIds.r_ingredient_group_rv_ingredients
import app.ViewIds.r_ingredient_group_tv_name
import app.ViewIds.r_ingredient_group_tv_select_type
import app.store.BaseRecyclerAdapter
import app.cake.ingredients.ProductCustomizePresenter.IngredientGroupSection
import com.taltelin.orderahead.domain.models.Ingredient
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppTextView

class ExpandableIngredientGroupAdapter : BaseRecyclerAdapter<IngredientGroupSection>() {
    private var ingredientsCollapsed = false
    /**
     * Copied into each inner adapter when its holder is created, so it must be set before rows are
     * first created; later assignments do not reach existing rows.
     */
    var listener: IngredientNameListener? = null

    override fun getItemLayoutId(viewType: Int) = R.layout.r_ingredient_group

    /**
     * One view type per position makes createViewHolder receive the position, which
     * GroupViewHolder uses to index items; a holder is reused only at its own position.
     */
    public override fun getItemViewType(position: Int) = position

    override fun bindItemView(view: View, item: IngredientGroupSection, viewType: Int) = Unit

    override fun createViewHolder(view: View, viewType: Int) = GroupViewHolder(view, viewType)

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: IngredientGroupSection) {
        (viewHolder as GroupViewHolder).run {
            // A row keeps its holder across updateItems, so its list takes the group's ingredients
            // again.
            ingredientAdapter.setItems(item.ingredients as ArrayList<Ingredient>)
            // Required groups show the name through the formatted string resource; optional ones
            // show the bare name.
            itemView.findViewById<AppTextView>(r_ingredient_group_tv_name).text =
                    if (item.ingredientGroup.isRequired) { context.getString(R.string.r_ingredient_group_tv_name, item.ingredientGroup.name) } else { item.ingredientGroup.name }

            // Only multi-select groups with a limit of 0 or more get the label, e.g. limit 3
            // formats the string with 3.
            if (item.ingredientGroup.isMultiSelectable && item.ingredientGroup.multiSelectLimit > -1) {
                itemView.findViewById<AppTextView>(r_ingredient_group_tv_select_type).text =
                        context.getString(R.string.r_ingredient_group_tv_select_type, item.ingredientGroup.multiSelectLimit)
            }
            itemView.findViewById<AppTextView>(r_ingredient_group_tv_select_type).visibility =
                    if (item.ingredientGroup.isMultiSelectable && item.ingredientGroup.multiSelectLimit > -1) { View.VISIBLE } else { View.INVISIBLE }

            // Expand or collapse Ingredients recycler view
            if (ingredientsCollapsed) {
                // Collapsed rows hide the list and show the icon for expanding; expanded rows hide
                // the icon.
                itemView.findViewById<RecyclerView>(r_ingredient_group_rv_ingredients).visibility = View.GONE
                itemView.findViewById<ImageView>(r_ingredient_group_iv_expand_collapse).visibility = View.VISIBLE
            } else {
                itemView.findViewById<RecyclerView>(r_ingredient_group_rv_ingredients).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(r_ingredient_group_iv_expand_collapse).visibility = View.GONE
            }
        }
    }

    /**
     * The flag is assigned after setItems returns; the qualified this is needed because apply's
     * receiver is setItems' result, which updateItems returns.
     */
    fun updateItems(newItems: MutableList<IngredientGroupSection>, ingredientsCollapsed: Boolean) = super.setItems(newItems).apply { this@ExpandableIngredientGroupAdapter.ingredientsCollapsed = ingredientsCollapsed }

    inner class GroupViewHolder(itemView: View, position: Int) : RecyclerView.ViewHolder(itemView) {
        /**
         * Chosen once from the section at the holder's position, so a holder stays correct only
         * while that position holds a group of the same kind.
         */
        val ingredientAdapter: BaseRecyclerAdapter<Ingredient> =
                if (items[position].ingredientGroup.isMultiSelectable) {
                    MultiSelectAdapter().apply { listener = this@ExpandableIngredientGroupAdapter.listener }
                } else {
                    IngredientAdapter().apply { listener = this@ExpandableIngredientGroupAdapter.listener }
                }

        init {
            // The cast needs the section's ingredients to be an ArrayList at runtime, or it throws
            // ClassCastException.
            ingredientAdapter.setItems(items[position].ingredients as ArrayList<Ingredient>)

            itemView.findViewById<RecyclerView>(r_ingredient_group_rv_ingredients).run {
                isNestedScrollingEnabled = false
                layoutManager = LinearLayoutManager(this@ExpandableIngredientGroupAdapter.context)
                adapter = ingredientAdapter
            }

            itemView.findViewById<ImageView>(r_ingredient_group_iv_expand_collapse).setOnClickListener(ExpandCollapseListener(itemView))
        }

        inner class ExpandCollapseListener(private val itemView: View) : View.OnClickListener {
            override fun onClick(v: View) {
                val changeVisibility: (visibility: Int, imageResource: Int) -> Unit = { visibility, imageResource ->
                    itemView.findViewById<RecyclerView>(r_ingredient_group_rv_ingredients).visibility = visibility
                    itemView.findViewById<ImageView>(r_ingredient_group_iv_expand_collapse).setImageResource(imageResource)
                }

                // Toggles from the list's current visibility: VISIBLE collapses with the expand
                // icon, GONE or INVISIBLE expands with the collapse icon; bindViewHolder resets
                // the visibility from the flag.
                when (itemView.findViewById<RecyclerView>(r_ingredient_group_rv_ingredients).visibility) {
                    View.VISIBLE -> changeVisibility(View.GONE, R.drawable.ic_expand_info)
                    else -> changeVisibility(View.VISIBLE, R.drawable.ic_collapse_info)
                }
            }
        }
    }
}
