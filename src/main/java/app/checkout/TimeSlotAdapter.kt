/*
 * Feeds a list widget with time-slot rows: setTimeSlots replaces the held list and asks for a
 * redraw, and getView fills one text view per row. Rows are reused through a holder kept in the
 * view's tag, and ASAP slots get their time wrapped in a formatted string resource.
 */
package app.checkout

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.taltelin.orderahead.domain.models.DateTimeSlot
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppTextView

class TimeSlotAdapter(private val context: Context) : BaseAdapter() {

    private var timeSlot = arrayListOf<DateTimeSlot.TimeSlot>()

    fun setTimeSlots(timeSlot: List<DateTimeSlot.TimeSlot>) {
        // The cast needs the caller's list to be an ArrayList at runtime, or it throws
        // ClassCastException; the adapter keeps that list object itself.
        this.timeSlot = timeSlot as ArrayList<DateTimeSlot.TimeSlot>
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return timeSlot.size
    }

    override fun getItem(position: Int): Any {
        return timeSlot[position]
    }

    /**
     * The id is just the position, so ids change when the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View

        val holder: TimeSlotViewHolder

        // A new row is inflated only when no recycled view is offered; the holder stored in its
        // tag lets reused rows skip findViewById.
        if (convertView == null) {
            val layoutInflater = LayoutInflater.from(context)

            view = layoutInflater.inflate(R.layout.r_time_slot, null)

            holder = TimeSlotViewHolder()
            holder.timeSlotTextView = view.findViewById(R.id.r_time_slot_tv_time)

            view.tag = holder
        } else {
            view = convertView

            holder = view.tag as TimeSlotViewHolder
        }

        holder.timeSlotTextView!!.let {
            // ASAP slots pass their time into the formatted resource string, and other slots show
            // the time unchanged.
            it.text = if (timeSlot[position].isASAP) {
                context.getString(R.string.f_checkout_time_slot_asap,
                        timeSlot[position].time)
            } else {
                timeSlot[position].time
            }
        }

        return view
    }

    inner class TimeSlotViewHolder {
        var timeSlotTextView: AppTextView? = null
    }
}
