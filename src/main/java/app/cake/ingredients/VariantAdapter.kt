/*
 * Feeds Variant items to a classic list view. Each row shows the variant's name and its formatted
 * effectivePrice. Items are only ever appended through addVariants. getView inflates a row once
 * and keeps its two text views in a holder stored in the view's tag, so recycled rows skip the
 * lookups.
 */
package app.cake.ingredients

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.location.AppUtils
import com.taltelin.orderahead.domain.models.Variant
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppTextView

class VariantAdapter : BaseAdapter() {

    private val variants = ArrayList<Variant>()

    /**
     * Appends without clearing, so calling this twice with the same list shows every variant
     * twice.
     */
    fun addVariants(items: ArrayList<Variant>) {
        variants.addAll(items)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return variants.size
    }

    override fun getItem(position: Int): Any {
        return variants[position]
    }

    /**
     * Row ids are plain positions, so an id does not follow a variant if the list order changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        val result: View
        val holder: VariantHolder

        // A null convertView means there is no row to recycle: inflate one and cache its text
        // views in the tag. Otherwise reuse the cached holder.
        if (convertView == null) {
            result = LayoutInflater.from(viewGroup.context).inflate(R.layout.r_variant, viewGroup, false)

            holder = VariantHolder().apply {
                this.tvName = result.findViewById(R.id.r_variant_tv_name) as AppTextView
                this.tvPrice = result.findViewById(R.id.r_variant_tv_price) as AppTextView
            }
            result.tag = holder

        } else {
            result = convertView
            holder = result.tag as VariantHolder
        }

        holder.tvName.text = variants[position].name
        // Shows effectivePrice, formatted as currency by AppUtils, rather than any other price
        // field.
        holder.tvPrice.text = AppUtils.formatCurrency(variants[position].effectivePrice)

        return result
    }

    private class VariantHolder {
        lateinit var tvName : AppTextView
        lateinit var tvPrice: AppTextView
    }
}
