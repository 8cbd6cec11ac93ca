/*
 * Shows thickness options as a single-choice radio list. selectedPosition mirrors the one item
 * whose isSelected flag is set. Each click clears the previously selected item and redraws it,
 * sets the new position from the button's checked state, and flips the tapped item's flag. It then
 * reports the item to the base adapter's itemClickListener.
 */
package app.cake.ingredients

import android.view.View
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.store.BaseRecyclerAdapter
import com.taltelin.orderahead.domain.models.Thickness
import com.taltelin.orderahead.owen.R

class ThicknessAdapter : BaseRecyclerAdapter<Thickness>() {

    /**
     * Index of the selected item in items, or -1 for none. It is set from the data in setItems and
     * updated only by clicks.
     */
    private var selectedPosition = -1

    override fun setItems(items: MutableList<Thickness>) {
        super.setItems(items)
        // Gives -1 when no item arrives selected. If several arrive selected, only the first is
        // tracked.
        selectedPosition = items.indexOfFirst { it.isSelected }
    }

    override fun getItemLayoutId(viewType: Int): Int = R.layout.r_thickness

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder = ThicknessHolder(view)

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int, item : Thickness) {
        val holder = viewHolder as ThicknessHolder
        val view: RadioButton = holder.itemView.findViewById(ViewIds.r_thickness_rb_select)
        view.text = item.name
        // The check mark is taken from the model each bind, so recycled rows don't keep another
        // item's state.
        view.isChecked = item.isSelected
    }

    override fun bindItemView(view: View, item: Thickness, viewType: Int) {
    }

    inner class ThicknessHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<RadioButton>(ViewIds.r_thickness_rb_select)
                .setOnClickListener {
                    if (selectedPosition > -1) {
                        items[selectedPosition].isSelected = false
                        notifyItemChanged(selectedPosition)
                    }
                    // A RadioButton click checks the button and does not uncheck it, so in
                    // practice this branch normally stores the tapped position.
                    selectedPosition = if ((it as RadioButton).isChecked) {
                        adapterPosition
                    } else {
                        -1
                    }
                    // Flips the flag rather than setting it. With row 1 selected, tapping row 3
                    // clears row 1 and turns row 3 from false to true. Tapping row 3 again first
                    // clears it at the step above, then flips it back to true.
                    items[adapterPosition].isSelected = !items[adapterPosition].isSelected
                    // itemClickListener comes from the base adapter; this adapter has no listener of its own.
                    itemClickListener?.onItemSelected(adapterPosition, items[adapterPosition])
                }
        }
    }
}
