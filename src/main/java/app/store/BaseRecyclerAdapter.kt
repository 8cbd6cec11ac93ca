/*
 * Generic RecyclerView adapter that keeps a mutable item list and leaves layout choice, holder
 * creation and binding to subclasses. onCreateViewHolder inflates the layout for a view type and
 * passes it to createViewHolder. Each bind then calls bindViewHolder and bindItemView with the
 * item at that position. List changes go through addItems, removeItem, clearItems and setItems,
 * and each of these notifies the RecyclerView.
 */
package app.store

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.Context
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<ITEM_TYPE> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  @JvmField var itemClickListener: ItemClickListener<ITEM_TYPE>? = null

  fun setItemClickListener(listener: ItemClickListener<ITEM_TYPE>?) {
    this.itemClickListener = listener
  }

  protected lateinit var context: Context

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // context is set only here, so reading it before the first holder is created throws.
    context = parent.context
    val view = LayoutInflater.from(parent.context).inflate(getItemLayoutId(viewType), parent, false)
    return createViewHolder(view, viewType)
  }

  fun clearItems() {
    items.clear()
    notifyDataSetChanged()
  }

  fun getItemClickListener(): ItemClickListener<ITEM_TYPE>? {
    return itemClickListener
  }

  @JvmField var items: MutableList<ITEM_TYPE> = mutableListOf()

  protected val mutableItems get() = items

  fun getItems(): List<ITEM_TYPE> {
    return items
  }

  open fun addItems(items: List<ITEM_TYPE>) {
    if (items.isNotEmpty()) {
      // The size before the insert is where the new block starts. With 3 items and 2 added, the
      // range 3..4 is notified.
      val pos = itemCount
      if (this.items.addAll(items)) {
        notifyItemRangeInserted(pos, items.size)
      }
    }
  }

  fun removeItem(position: Int){
    // An out-of-range position throws before any notification.
    items.removeAt(position)
    notifyItemRemoved(position)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    bindViewHolder(
        holder,
        position,
        items[position])


    // Both hooks run on every bind, bindViewHolder first, and each gets the same item.
    bindItemView(holder.itemView, items[position], getItemViewType(position))

  }

  override fun getItemCount(): Int {
    return items.size
  }

  @LayoutRes
  abstract fun getItemLayoutId(viewType: Int): Int
  abstract fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder
  abstract fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, adapterPosition: Int, item: ITEM_TYPE)

  abstract fun bindItemView(view: View, item: ITEM_TYPE, viewType: Int)


  open fun setItems(items: MutableList<ITEM_TYPE>) {
      // The caller's list is stored by reference, so later changes to it show up in the adapter
      // without any notification.
      this.items = items
      notifyDataSetChanged()
  }
}
