/*
 * Shows one upcoming feature in a dialog that can't be cancelled. The fragment builds its
 * presenter through Dagger, hands it the feature from its arguments, and then forwards clicks and
 * page changes to it. The presenter answers through the UpcomingFeatureListener methods. These
 * switch between a single preview image and a paged guide, and swap the skip and done buttons.
 * When the presenter calls onFinished, an optional DismissListener is told before the dialog
 * closes.
 */
package mivanix.view

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.ui.dialog.BaseDialogFragment
import app.ui.presenter.DaggerUpcomingFeatureComponent
import app.ui.presenter.ViewPresenter
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.UpcomingFeature
import com.taltelin.orderahead.owen.R
import kotlinx.android.synthetic.main.df_upcoming_feature.*

class UpcomingFeatureDialogFragment : BaseDialogFragment(), UpcomingFeatureListener {

  companion object {
    private const val UPCOMING_FEATURE = "upcoming_feature"

    /**
     * The feature travels as a Serializable argument, so it survives fragment recreation. Because
     * cancelling is off, back presses and outside taps leave the dialog open; the shown code
     * closes it only through onFinished.
     */
    fun newInstance(upcomingFeature: UpcomingFeature): UpcomingFeatureDialogFragment {
      val fragment = UpcomingFeatureDialogFragment()
      fragment.isCancelable = false
      val bundle = Bundle()
      bundle.putSerializable(UPCOMING_FEATURE, upcomingFeature)
      fragment.arguments = bundle
      return fragment
    }
  }

  override fun getLayoutResId() = R.layout.df_upcoming_feature

  private lateinit var presenter: UpcomingFeaturePresenter
  private var listener: DismissListener? = null

  private val adapter = UpcomingFeatureImageAdapter()

  interface DismissListener {
    fun onDismissed()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(STYLE_NO_TITLE, R.style.CustomDialog)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The adapter is attached first so showGuide can fill it later.
    df_upcoming_feature_rv_upcoming_feature.adapter = adapter
    // This is built in onViewCreated because bindFeature updates views straight away, and those
    // views exist only once the layout is inflated. ViewPresenter(this) makes this fragment the
    // view the presenter talks to.
    val component = DaggerUpcomingFeatureComponent
      .builder()
      .dataComponent(TaltelinApp.dataComponent)
      .viewPresenter(ViewPresenter(this))
      .build()

    presenter = component.presenter

    presenter.onStart()
    // If the argument is missing or null, binding is skipped and the layout keeps its inflated
    // visibility.
    arguments?.run {
      (this.getSerializable(UPCOMING_FEATURE) as UpcomingFeature?)?.let {
        presenter.bindFeature(it)
      }
    }

    // Listeners are bound after presenter is assigned, since every click handler calls into it.
    bindClickListeners()
  }

  private fun bindClickListeners() {
    df_upcoming_feature_tv_skip
      .setOnClickListener {
        presenter.onSkip()
      }

    df_upcoming_feature_tv_done
      .setOnClickListener {
        presenter.onDone()
      }

    df_upcoming_feature_btn_start_guide
      .setOnClickListener {
        presenter.onStartGuide()
      }

    df_upcoming_feature_rv_upcoming_feature.addOnPageChangeListener(object :
      ViewPager.OnPageChangeListener {
      override fun onPageScrollStateChanged(state: Int) {
      }

      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
      }

      // Reports whether the newly selected page is the final one; with 3 images, selecting
      // position 2 gives true.
      override fun onPageSelected(position: Int) {
        forwardLastPage(position == adapter.getCount() - 1)
      }
    })
  }

  private fun forwardLastPage(lastPage: Boolean) {
    presenter.onLastPageChanged(lastPage)
  }

  // Exactly one of done and skip is visible at any time; done takes skip's place on the last page.
  override fun setLastPage(lastPage: Boolean) {
    if (lastPage) {
      df_upcoming_feature_tv_done.visibility = View.VISIBLE
      df_upcoming_feature_tv_skip.visibility = View.GONE
    } else {
      df_upcoming_feature_tv_skip.visibility = View.VISIBLE
      df_upcoming_feature_tv_done.visibility = View.GONE
    }
  }

  // Both branches load the first image, and only more than one image reveals the guide button. An
  // empty image list changes nothing here.
  override fun showImages(upcomingFeature: UpcomingFeature) {
    if (upcomingFeature.images.size == 1) {
      df_upcoming_feature_iv_upcoming_feature
        .loadUrl(upcomingFeature.images.first().link)
      df_upcoming_feature_btn_start_guide.visibility =
        View.GONE
    } else if (upcomingFeature.images.size > 1) {
      df_upcoming_feature_iv_upcoming_feature
        .loadUrl(upcomingFeature.images.first().link)
      df_upcoming_feature_btn_start_guide.visibility =
        View.VISIBLE
    }
  }

  fun setListener(dismissListener: DismissListener) {
    listener = dismissListener
  }

  // Swaps the single preview for the pager and hides the guide button; setItems then fills the
  // pager with the images in the order bindFeature left them.
  override fun showGuide(upcomingFeature: UpcomingFeature) {
    df_upcoming_feature_rv_upcoming_feature.visibility =
      View.VISIBLE
    df_upcoming_feature_btn_start_guide.visibility =
      View.GONE
    df_upcoming_feature_iv_upcoming_feature.visibility =
      View.GONE
    adapter.setItems(upcomingFeature.images)
  }

  // The listener runs before dismissal; with no listener set, the dialog still closes.
  override fun onFinished() {
    listener?.onDismissed()
    dismissDialog()
  }
}
