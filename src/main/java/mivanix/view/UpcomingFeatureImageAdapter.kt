/*
 * Pager adapter that inflates one page per image and loads that image's link into it. Each page
 * view is also the key object the pager tracks it by.
 */
package mivanix.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.taltelin.orderahead.domain.models.UpcomingFeature
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.AppImageView

class UpcomingFeatureImageAdapter : PagerAdapter() {

  /**
   * Starts empty, so the pager shows no pages until setItems runs.
   */
  private var images = ArrayList<UpcomingFeature.Image>()

  override fun getCount() = images.size

  override fun isViewFromObject(view: View, `object`: Any) = view === `object`

  // Removes the page view once the pager no longer needs it
  override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    container.removeView(`object` as View)
  }

  /**
   * Inflates without attaching so the view is added once here and returned as its own key.
   */
  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    val view = LayoutInflater.from(container.context).inflate(
      R.layout.r_upcoming_feature_images,
      container,
      false
    )
    view.findViewById<AppImageView>(R.id.r_upcoming_feature_images_iv_main)
      .loadUrl(images[position].link)
    container.addView(view)
    return view
  }

  /**
   * notifyDataSetChanged makes the pager re-read getCount and rebuild its pages.
   */
  fun setItems(items: List<UpcomingFeature.Image>) {
    images = items as ArrayList<UpcomingFeature.Image>
    notifyDataSetChanged()
  }
}
