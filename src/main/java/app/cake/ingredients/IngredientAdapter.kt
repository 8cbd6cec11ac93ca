/*
 * Renders ingredients as radio-button rows in a single-choice list, each with an optional detail
 * line and an optional help icon. setItems records which row starts selected. bindViewHolder draws
 * every row from its model's isSelected, price, calories and helpText. The click handlers that
 * IngredientHolder attaches once per holder update those isSelected flags and selectedPosition,
 * then redraw the row that was selected before. Bound rows therefore always follow the flags on
 * the items.
 */
package app.cake.ingredients

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.store.BaseRecyclerAdapter
import com.taltelin.orderahead.domain.models.Ingredient
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppTextView

/**
 * Single-choice list of ingredients. Only one row's isSelected is tracked; listener gets both
 * selection and help-icon taps.
 */
class IngredientAdapter : BaseRecyclerAdapter<Ingredient>() {
    /**
     * Index into items of the row currently selected, or -1 when no row is selected. Only the
     * click handler and setItems change it.
     */
    private var selectedPosition = -1

    var listener: IngredientNameListener? = null

    override fun setItems(items: MutableList<Ingredient>) {
        super.setItems(items)
        // indexOfFirst gives -1 when no item is selected. If several items arrive selected, only
        // the first is tracked, and a later tap clears only that one.
        selectedPosition = items.indexOfFirst { it.isSelected }
    }

    override fun getItemLayoutId(viewType: Int): Int = R.layout.r_ingredient_single_select

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder = IngredientHolder(view)

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int, item : Ingredient) {
        val holder = viewHolder as IngredientHolder
        holder.itemView.findViewById<RadioButton>(ViewIds.r_ingredient_single_select_rb).text = item.name
        // The checked state comes from the model on every bind, so a recycled row never keeps the
        // previous item's check mark.
        holder.itemView.findViewById<RadioButton>(ViewIds.r_ingredient_single_select_rb).isChecked = item.isSelected
        // The detail line is made visible again on each bind, because the else branch below may
        // have hidden it while the view showed another item.
        holder.itemView.findViewById<AppTextView>(ViewIds.r_ingredient_single_select_tv_detail).visibility = View.VISIBLE

        // Null calories count as empty. For example, price 2.5 with calories "120" takes the first
        // branch, price 0.0 with "120" the second, price 2.5 with null the third, and price 0.0
        // with "" hides the line.
        when {
            item.price > 0.0 && item.calories?.isNotEmpty() == true -> holder.itemView.findViewById<AppTextView>(ViewIds.r_ingredient_single_select_tv_detail)
                .text = context.getString(R.string.r_ingredient_tv_detail, item.price, item.calories)
            item.calories?.isNotEmpty() == true -> holder.itemView.findViewById<AppTextView>(ViewIds.r_ingredient_single_select_tv_detail)
                .text = context.getString(R.string.r_ingredient_tv_detail_zero_price, item.calories)
            item.price > 0.0 -> holder.itemView.findViewById<AppTextView>(ViewIds.r_ingredient_single_select_tv_detail)
                .text = context.getString(R.string.r_ingredient_tv_detail_no_calorie, item.price)
            else -> holder.itemView.findViewById<AppTextView>(ViewIds.r_ingredient_single_select_tv_detail).visibility = View.GONE

        }

        // The icon is hidden when helpText is null, which is what lets the click handler below use
        // !! on helpText.
        holder.itemView.findViewById<ImageView>(ViewIds.r_ingredient_single_select_iv_help_text).visibility =
            if (item.helpText == null) View.GONE else View.VISIBLE
    }

    override fun bindItemView(view: View, item: Ingredient, viewType: Int) {
    }

    inner class IngredientHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<RadioButton>(ViewIds.r_ingredient_single_select_rb)
                .setOnClickListener {
                    // Tapping row 5 while row 2 is selected clears row 2's flag, redraws row 2,
                    // selects 5 and flips row 5 to selected. Tapping the selected row again clears
                    // it, redraws it and resets selectedPosition to -1.
                    if (selectedPosition > -1) {
                        items[selectedPosition].isSelected = false
                        notifyItemChanged(selectedPosition)
                        listener?.onItemSelected(adapterPosition, items[adapterPosition])
                    }
                    if (selectedPosition != adapterPosition) {
                        selectedPosition = adapterPosition
                        // The tapped row is not redrawn here; its RadioButton already shows the
                        // change from the click itself.
                        items[adapterPosition].isSelected = !items[adapterPosition].isSelected
                        listener?.onItemSelected(adapterPosition, items[adapterPosition])
                    } else {
                        selectedPosition = -1
                    }
                }

            itemView.findViewById<ImageView>(ViewIds.r_ingredient_single_select_iv_help_text)
                .setOnClickListener {
                    // helpText is read from the item at the holder's current adapterPosition, so
                    // it matches whatever item the row is bound to now.
                    listener?.onHelpTextClicked(items[adapterPosition].helpText!!)
                }
        }
    }
}
