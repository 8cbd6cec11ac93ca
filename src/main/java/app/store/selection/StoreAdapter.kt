/*
 * Renders a list that mixes three row kinds behind the StoreListItem marker: stores, a trailing
 * not-found row and a load-more spinner. Each item's view type is its layout resource id, so
 * getItemLayoutId returns it unchanged and createViewHolder maps it back to a holder class.
 * setItems ends the list with a NoStoreItem, addItems inserts in front of the last row, and
 * setLoadMoreVisible adds or removes a row at the end.
 */
package app.store.selection

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.store.BaseRecyclerAdapter
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppTextView

class StoreAdapter : BaseRecyclerAdapter<StoreAdapter.StoreListItem>() {
        
    enum class ViewType(val layoutRes: Int) {
        STORE_VIEW(R.layout.r_store_selection),
        NO_STORE_VIEW(R.layout.r_store_not_found),
        LOAD_MORE_PROGRESS(R.layout.r_load_more_progress),
    }

    /**
     * Example: a StoreItem falls to the else branch and gets R.layout.r_store_selection as its
     * type, as does any item that is neither NoStoreItem nor LoadMoreItem.
     */
    override fun getItemViewType(position: Int): Int {
        return when (mutableItems[position]) {
            is NoStoreItem -> ViewType.NO_STORE_VIEW.layoutRes
            is LoadMoreItem -> ViewType.LOAD_MORE_PROGRESS.layoutRes
            else -> ViewType.STORE_VIEW.layoutRes
        }
    }

        

    inner class NoStoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class StoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // adapterPosition is read when the click happens, not at bind time, so the
                    // listener reports the row's current index and item even after inserts above
                    // it have shifted it.
                    itemClickListener?.onItemSelected(adapterPosition, mutableItems[adapterPosition])
                }
            })
        }
    }
    inner class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface StoreListItem

    class StoreItem(val store: Store) : StoreListItem
    class NoStoreItem() : StoreListItem
    class LoadMoreItem() : StoreListItem

    override fun bindItemView(view: View, item: StoreListItem, viewType: Int) {

    }

    // The view type already is the layout resource
    override fun getItemLayoutId(viewType: Int): Int = viewType

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: StoreListItem) {
        if (viewHolder is StoreViewHolder) {
            // Only the store view type creates a StoreViewHolder, and getItemViewType gives that
            // type to every item other than NoStoreItem and LoadMoreItem, so this cast expects all
            // such items to be StoreItem.
            val storeItem = item as StoreItem
            val store = storeItem.store
            val storeName = viewHolder.itemView.findViewById<AppTextView>(ViewIds.r_store_selection_tv_store_name)
            storeName.text = store.name

            val address = viewHolder.itemView.findViewById<AppTextView>(ViewIds.r_store_selection_tv_address)
            address.text = context.getString(R.string.r_store_selection_tv_address, store.address, store.city, store.state, store.zipCode)
            // Distance is written only when it is positive. Zero or a negative value clears the
            // miles view, which a recycled row may still fill with another store's distance.
            val distance = viewHolder.itemView.findViewById<AppTextView>(ViewIds.r_store_selection_tv_miles)
            if (store.distance > 0) {
                distance.text = context.getString(R.string.f_store_selection_miles, store.distance)
            } else {
                distance.text = ""
            }
        }
    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        // Every other type, including the not-found layout, gets a NoStoreViewHolder, which binds
        // nothing.
        return if (viewType == ViewType.STORE_VIEW.layoutRes) {
            StoreViewHolder(view)
        } else if (viewType == ViewType.LOAD_MORE_PROGRESS.layoutRes) {
            LoadMoreViewHolder(view)
        } else {
            NoStoreViewHolder(view)
        }
    }

    // New stores go in front of the trailing item
    override fun addItems(items: List<StoreListItem>) {
        // Example: with [S1, S2, NoStore] the last index is 2, so the new items go in at 2 and the
        // not-found row moves to the end.
        val start = mutableItems.lastIndex
        mutableItems.addAll(start, items)
        notifyItemRangeInserted(start, items.size)
    }

    override fun setItems(items: MutableList<StoreListItem>) {
        super.setItems(items)
        // Appended after the given stores, so after each setItems the list ends with this row,
        // which addItems counts on.
        mutableItems.add(NoStoreItem())
        notifyItemInserted(mutableItems.lastIndex)

    }

    fun setLoadMoreVisible(isVisible: Boolean) {
        if (isVisible) {
            mutableItems.add(LoadMoreItem())
            notifyItemInserted(mutableItems.lastIndex)
        } else {
            // Hiding removes whatever row is last; after a matching show call that is the
            // LoadMoreItem added there.
            val removedIndex = mutableItems.lastIndex
            mutableItems.removeAt(removedIndex)
            notifyItemRemoved(removedIndex)
        }
    }

}
