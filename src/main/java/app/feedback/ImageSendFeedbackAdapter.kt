package app.feedback

import android.graphics.Bitmap
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.store.BaseRecyclerAdapter
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppImageView
import com.taltelin.orderahead.views.AppRoundedImageView

class ImageSendFeedbackAdapter : BaseRecyclerAdapter<Bitmap>() {
    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.r_image_send_feedback
    }

    override fun createViewHolder(
        view: View,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return ImageViewHolder(view)
    }

    override fun bindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        item: Bitmap
    ) {
        // The image is read from the backing list by position rather than taken from the item
        // argument.
        holder.itemView.findViewById<AppRoundedImageView>(R.id.r_send_feedback_iv_image).setImageBitmap(mutableItems[position])
    }

    /**
     * Left empty because all binding happens in onBindViewHolder.
     */
    override fun bindItemView(view: View, item: Bitmap, viewType: Int) {}

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<AppImageView>(R.id.r_image_send_feedback_iv_delete).setOnClickListener {
                // Delete taps pass the current adapter position and its bitmap to the item click
                // listener; nothing is removed here, and with no listener, or on a row already
                // being removed, the tap does nothing.
                if (adapterPosition != RecyclerView.NO_POSITION) getItemClickListener()?.onItemSelected(adapterPosition, mutableItems[adapterPosition])
            }
        }
    }

    fun addImage(image: Bitmap) {
        // Appends to the end; the full refresh rebinds every row, not only the new one.
        mutableItems.add(image)
        notifyDataSetChanged()
    }
}
