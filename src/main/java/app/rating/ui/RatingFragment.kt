/*
 * Shows the post-order app rating form inside an order confirmation screen and passes every user
 * action to a RatingPresenter, which calls back through the RatingView methods below.
 * onViewCreated builds the presenter through Dagger, binds the reason grid to the presenter's
 * reason objects, passes the order sequence from the arguments and then wires the star, submit and
 * comment listeners. Reason selections live in those shared AppReason objects, so the presenter
 * changes them and this fragment only asks the adapter to redraw. The parent fragment must be an
 * OrderConfirmationFragment, because scrolling and closing cast to it.
 */
package app.rating.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.orderconfirmation.OrderConfirmationFragment
import app.store.BaseFragment
import app.cart.di.DaggerRatingComponent
import app.cart.di.ViewWrapper
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.RateView
import kotlinx.android.synthetic.main.df_app_rating.*

class RatingFragment : BaseFragment(), RatingView {

  private lateinit var presenter: RatingPresenter
  private lateinit var reasonAdapter: ReasonAdapter

  override fun getLayoutResId(): Int {
    return R.layout.df_app_rating
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // ViewWrapper receives this fragment, so the presenter's view calls land on this fragment.
    presenter = DaggerRatingComponent.builder()
        .appComponent(TaltelinApp.dataComponent)
        .viewWrapper(ViewWrapper(this))
        .build()
        .presenter()

    // This needs the presenter built above, because the adapter is filled from
    // presenter.getAppReasons().
    setUpReasonList()

    presenter.start()

    // newInstance stores this key; the !! throws if the fragment was created without arguments.
    val orderSequence = arguments!!.getInt("EXTRA_ORDER_SEQUENCE")
    presenter.setOrderSequence(orderSequence)

    df_app_rating_rate.contentDescription = getString(R.string.df_app_rating_rate_content_description)

    setUpListeners()
  }

  override fun onDestroyView() {
    // This runs before super, so the presenter is told while this fragment's views still exist.
    presenter.onDestroy()
    super.onDestroyView()
  }

  private fun setUpListeners() {
    df_app_rating_rate
            .setRateViewListener(object : RateView.OnRateChangedListener {
              override fun onRateSelected(rate: Int) {
                // Ratings below 5 reveal the reason views (see onRatingSelected), so the parent is
                // scrolled to bring them into sight; if the parent is not an
                // OrderConfirmationFragment, the cast throws.
                if (rate < 5) {
                  (parentFragment as OrderConfirmationFragment).scrollToRating()
                }
                presenter.onRatingSelected(rate)
              }
            })

    // Sends the star view's current value; the presenter treats 0 as no rating and shows an error
    // dialog instead of sending.
    df_app_rating_tv_submit
            .setOnClickListener { presenter.submitRating(df_app_rating_rate.rate) }

    df_app_rating_et_comment.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

      }

      override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

      }

      // Every edit passes the whole text, so the presenter's comment and the Other reason's
      // selection follow the box, including when clearComment or resetForm empties it.
      override fun afterTextChanged(editable: Editable?) {
        presenter.setAdditionalComment(editable.toString())
      }
    })

  }

  private fun setUpReasonList() {
    reasonAdapter = ReasonAdapter(object : ReasonAdapter.ReasonClickListener {
      override fun onItemSelected(position: Int) {
        presenter.onReasonToggled(position)
      }
    })
    // toList copies the list but not the AppReason objects, so selections the presenter toggles
    // show up in the adapter after a redraw.
    reasonAdapter.setItems(presenter.getAppReasons()
            .toList() as MutableList<RatingPresenter.AppReason>)
    df_app_rating_rv_reasons.layoutManager = GridLayoutManager(requireContext(), 2)
    df_app_rating_rv_reasons.adapter = reasonAdapter
    // Keeps the grid from taking part in nested scrolling with its parent.
    df_app_rating_rv_reasons.isNestedScrollingEnabled = false
  }

  override fun hideReasonViews() {
    df_app_rating_rv_reasons.visibility = View.GONE
    df_app_rating_tv_label.visibility = View.GONE
    df_app_rating_et_comment.visibility = View.GONE
    df_app_rating_tv_reasons_label.visibility = View.GONE
  }

  override fun closeOrderConfirmation() {
    (parentFragment as OrderConfirmationFragment).close()
  }

  override fun requestCommentFocus() {
    df_app_rating_et_comment.requestFocus()
    showKeyboard(df_app_rating_et_comment)
  }

  // Each error dialog has one OK button whose listener does nothing, so pressing it only dismisses
  // the dialog.
  override fun showRateRequiredError() {

    val dialogBuilder = AlertDialog.Builder(requireContext())
    dialogBuilder.setMessage(getString(R.string.df_app_rating_rate_require_msg))
        .setPositiveButton(R.string.dialog_ok,
            RateRequiredDialogListener)
    dialogBuilder.create()
        .show()
  }

  override fun showFeedbackRequiredError() {

    val dialogBuilder = AlertDialog.Builder(requireContext())
    dialogBuilder.setMessage(getString(R.string.df_app_rating_feedback_require_msg))
        .setPositiveButton(R.string.dialog_ok,
            FeedbackRequiredDialogListener)
    dialogBuilder.create()
        .show()
  }

  override fun showCommentRequiredError() {

    val dialogBuilder = AlertDialog.Builder(requireContext())
    dialogBuilder.setMessage(getString(R.string.df_app_rating_additional_comment_require_msg))
        .setPositiveButton(R.string.dialog_ok,
            CommentRequiredDialogListener)
    dialogBuilder.create()
        .show()
  }

  override fun refreshLastReason() {
    // Redraws the last adapter position, which holds the last of the presenter's reasons.
    reasonAdapter.notifyItemChanged(reasonAdapter.itemCount - 1)
  }

  // Runs after the presenter has cleared every selection on a 5-star rating. It redraws all
  // reasons and empties the comment, which through the text watcher also resets the presenter's
  // comment to empty.
  override fun resetForm() {
    reasonAdapter.notifyDataSetChanged()
    df_app_rating_et_comment.setText("")
    df_app_rating_et_comment.clearFocus()
    onVisibilityChanged(true)
  }

  override fun showReasonViews() {
    df_app_rating_rv_reasons.visibility = View.VISIBLE
    df_app_rating_tv_label.visibility = View.VISIBLE
    df_app_rating_et_comment.visibility = View.VISIBLE
    df_app_rating_tv_reasons_label.visibility = View.VISIBLE
  }

  // Clearing the text fires afterTextChanged, so the presenter's comment becomes empty too; Other
  // was just deselected, so no extra redraw follows.
  override fun clearComment() {
    df_app_rating_et_comment.setText("")
  }


  companion object {
    /**
     * The key must match the one read in onViewCreated.
     */
    fun newInstance(orderSequence: Int): RatingFragment {
      val args = Bundle()
      val fragment = RatingFragment()
      args.putInt("EXTRA_ORDER_SEQUENCE", orderSequence)
      fragment.arguments = args
      return fragment
    }

  }

  private object RateRequiredDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {}
  }

  private object FeedbackRequiredDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {}
  }

  private object CommentRequiredDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {}
  }
}
