/*
 * Shows one card per CheckoutCart, each holding its department group's name, a nested product list
 * and its selected delivery slot. bindViewHolder gives the group's products to the holder's own
 * CartProductAdapter and picks the slot layout from the group's leadDays. Each holder sets up its
 * nested RecyclerView once in init. Taps on the date or time go to listener with the cart found at
 * the tapped position.
 */
package app.checkout

import android.os.Build
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.store.BaseRecyclerAdapter
import com.taltelin.orderahead.domain.models.CartProduct
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppTextView
import org.joda.time.format.DateTimeFormat

class DepartmentAdapter : BaseRecyclerAdapter<CheckoutPresenter.CheckoutCart>() {

    /**
     * While this is null, taps on the date and time do nothing.
     */
    var listener: DepartmentListener? = null

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, item: CheckoutPresenter.CheckoutCart) {
        val holder = viewHolder as DepartmentViewHolder
        val itemView = holder.itemView
        // clipToOutline needs API 21 and clips the card's children to its background outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            itemView.findViewById<LinearLayout>(ViewIds.r_checkout_department_group_ll_main).clipToOutline = true
        }
        itemView.findViewById<AppTextView>(ViewIds.r_checkout_department_group_tv_name).text = item.departmentGroup.name
        // The cast needs departmentGroupProducts to be an ArrayList at runtime; any other List
        // type throws ClassCastException.
        holder.productAdapter.setItems(item.departmentGroupProducts as ArrayList<CartProduct>)
        val timeSlotLbl = itemView.findViewById<AppTextView>(ViewIds.r_checkout_department_group_tv_time_slot_lbl)
        val timeSlotDate = itemView.findViewById<AppTextView>(ViewIds.r_checkout_department_group_tv_time_slot_date)
        val timeSlotTime = itemView.findViewById<AppTextView>(ViewIds.r_checkout_department_group_tv_time_slot_time)
        // A cart without a slot hides the label, date and time together.
        if (item.timeSlot == null) {
            timeSlotLbl.visibility = View.GONE
            timeSlotDate.visibility = View.GONE
            timeSlotTime.visibility = View.GONE
        } else {
            val timeSlot = item.timeSlot!!
            // Lead date greater then zero check gets all the all day delivery department group
            if (item.departmentGroup.leadDays > 0) {
                timeSlotLbl.setText(R.string.r_checkout_department_group_tv_time_slot_lbl_all_day)
                timeSlotDate.visibility = View.VISIBLE
                timeSlotTime.visibility = View.VISIBLE
                timeSlotDate.text = DateTimeFormat.forPattern("MMM d, YYYY").print(timeSlot.date)
            } else {
                timeSlotLbl.setText(R.string.r_checkout_department_group_tv_time_slot_lbl_same_day)
                timeSlotDate.visibility = View.GONE
                timeSlotTime.visibility = View.VISIBLE
            }
            timeSlotLbl.visibility = View.VISIBLE
            // Uses the first selected slot; a day without times has none and shows no time.
            val currentTimeSlot = timeSlot.timeSlot.firstOrNull { it.isSelected }
            // An ASAP slot places its time inside the ASAP string resource; other slots show the
            // raw time text.
            timeSlotTime.text = if (currentTimeSlot == null) "" else if (currentTimeSlot.isASAP) context.getString(R.string.f_checkout_time_slot_asap, currentTimeSlot.time) else currentTimeSlot.time
        }
    }

    override fun createViewHolder(itemView: View, viewType: Int): RecyclerView.ViewHolder {
        return DepartmentViewHolder(itemView)
    }

    override fun bindItemView(view: View, item: CheckoutPresenter.CheckoutCart, viewType: Int) {

    }

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.r_checkout_department_group
    }

    /**
     * Inner so the click handlers can reach listener and items.
     */
    internal inner class DepartmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each holder keeps one product adapter, so a recycled holder reuses it and setItems only
         * swaps the list.
         */
        val productAdapter = CartProductAdapter()

        init {
            itemView.findViewById<RecyclerView>(ViewIds.r_checkout_department_group_rv_department).layoutManager = LinearLayoutManager(itemView.context)
            itemView.findViewById<RecyclerView>(ViewIds.r_checkout_department_group_rv_department).addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL))
            // Turning off nested scrolling makes the inner list move with the outer list instead
            // of scrolling by itself.
            itemView.findViewById<RecyclerView>(ViewIds.r_checkout_department_group_rv_department).isNestedScrollingEnabled = false
            itemView.findViewById<RecyclerView>(ViewIds.r_checkout_department_group_rv_department).adapter = productAdapter
            // The cart is looked up by position at the time of the tap, so the tap reaches
            // whichever cart is bound to this holder then.
            itemView.findViewById<AppTextView>(ViewIds.r_checkout_department_group_tv_time_slot_date).setOnClickListener { listener?.onDateClick(items[getAdapterPosition()]) }
            itemView.findViewById<AppTextView>(ViewIds.r_checkout_department_group_tv_time_slot_time).setOnClickListener { listener?.onTimeClick(items[getAdapterPosition()]) }
        }
    }

    /**
     * The adapter's owner implements this to react when a cart's date or time is tapped.
     */
    interface DepartmentListener {

        fun onTimeClick(checkoutCart: CheckoutPresenter.CheckoutCart)

        fun onDateClick(checkoutCart: CheckoutPresenter.CheckoutCart)
    }
}
