/*
 * Shows a reorder confirmation with the pickup date, the selected time slot and the store's name
 * and full address, all filled in onCreate from the slot and store given to the constructor. Place
 * order passes the slot to the optional listener and change time asks it for a new choice; both
 * then dismiss. The cancel icon only dismisses.
 */
package app.orders.recent

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.taltelin.orderahead.domain.models.DateTimeSlot
import com.taltelin.orderahead.domain.models.Store
import com.taltelin.orderahead.owen.R
import java.io.Serializable
import kotlinx.android.synthetic.main.d_reorder.*
import org.joda.time.format.DateTimeFormat

class ReorderTimeSlotDialog(context: Context, private val dateTimeSlot: DateTimeSlot, private val store: Store)
  : Dialog(context, R.style.NormalDialog) {
  private var selectionListener: ReorderTimeSlotSelectionListener? = null


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.d_reorder)

    d_reorder_tv_pickup_date.text = DateTimeFormat.forPattern("MMM d, YYYY")
        .print(dateTimeSlot.date)

    // first throws if no slot in timeSlot is selected, so the DateTimeSlot must have one selected.
    // An ASAP slot puts its time into a formatted string.
    dateTimeSlot.timeSlot.first { it.isSelected }.apply {
      d_reorder_tv_pickup_time.text = when {
        isASAP -> context.getString(R.string.f_checkout_time_slot_asap, time)
        else -> time
      }
    }

    d_reorder_btn_place_order.setOnClickListener { _ ->
      selectionListener?.onTimeSlotSelected(dateTimeSlot = dateTimeSlot)
      this@ReorderTimeSlotDialog.dismiss()
    }

    d_reorder_btn_change_time.setOnClickListener { _ ->
      selectionListener?.onChangeTime()
      dismiss()
    }

    d_reorder_iv_cancel.setOnClickListener { dismiss() }

    d_reorder_tv_store_name.text = store.name
    d_reorder_tv_store_full_address.text = context.getString(R.string.d_reorder_tv_store_full_address, store.address,
        store.city, store.state, store.zipCode)
  }

  fun setSelectionListener(selectionListener: ReorderTimeSlotSelectionListener) {
    this.selectionListener = selectionListener
  }

  interface ReorderTimeSlotSelectionListener : Serializable {
    fun onTimeSlotSelected(dateTimeSlot: DateTimeSlot)
    fun onChangeTime()
  }
}
