/*
 * Lists Weighted options in a classic list view by name only. Items are appended through
 * addWeighted and never removed. getView inflates a row once, caches its name view in a holder
 * stored on the row's tag, and reuses both when a row is recycled.
 */
package app.cake.ingredients

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.taltelin.orderahead.domain.models.Weighted
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppTextView

class WeightedAdapter : BaseAdapter() {

    private val weightedItems = ArrayList<Weighted>()

    /**
     * Adds to the existing options instead of replacing them, then refreshes the list.
     */
    fun addWeighted(items: ArrayList<Weighted>) {
        weightedItems.addAll(items)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return weightedItems.size
    }

    override fun getItem(position: Int): Any {
        return weightedItems[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        val result: View
        val holder: WeightedHolder

        // Only a freshly inflated row gets a new holder; a recycled convertView already carries
        // one in its tag.
        if (convertView == null) {
            result = LayoutInflater.from(viewGroup.context).inflate(R.layout.r_weighted, viewGroup, false)

            holder = WeightedHolder().apply {
                this.tvName = result.findViewById(R.id.r_weighted_tv_name) as AppTextView
            }
            result.tag = holder

        } else {
            result = convertView
            holder = result.tag as WeightedHolder
        }

        // The name is set on every call, because a recycled row still shows whatever option it
        // displayed before.
        holder.tvName.text = weightedItems[position].name

        return result
    }

    private class WeightedHolder {
        lateinit var tvName : AppTextView
    }
}
