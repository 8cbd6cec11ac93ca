/*
 * A dialog that lets the user rate a pickup order with stars, pick reasons and add a comment.
 * onViewCreated builds the presenter, fills the reason grid from presenter.reasons, passes the
 * order id and sequence, and binds each widget to a presenter call. The presenter answers through
 * the PickupRatingView methods below, switching between the five-star title state and the reasons
 * state, showing validation dialogs, and finally handing a result to the target fragment. The
 * presenter must exist before the reason list is set up, because the adapter reads its reasons.
 */
package app.ui.orderrating.pickup

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.ui.dialog.BaseDialogFragment
import app.ui.dialog.pickuprating.di.PickupRatingComponent
import pickup.rating.reason.model.ReasonWrapper
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.RateView
import kotlinx.android.synthetic.main.df_pickup_rating.*

class PickupRatingFragment : BaseDialogFragment(), PickupRatingView {

    // Rebuilt on every onViewCreated and released in onDestroyView, so it lives only as long as
    // the view.
    private lateinit var presenter: PickupRatingPresenter
    // Holds a new list of the presenter's OrderReason objects, so selection changes made by the
    // presenter show up here once an item is refreshed.
    private lateinit var reasonAdapter: RatingReasonAdapter

    override fun getLayoutResId() = R.layout.df_pickup_rating

    override fun onDestroyView() {
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must be called before the dialog is created, so it belongs in onCreate rather
        // than onViewCreated.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = PickupRatingComponent.builder()
            .appComponent(TaltelinApp.dataComponent)
            .reasonWrapper(ReasonWrapper(this))
            .build()
            .presenter
        // Must follow the presenter assignment above, since setupReasonList reads
        // presenter.reasons.
        setupReasonList()
        presenter.start()
        // Both !! require the arguments written by newInstance; a missing bundle or order id
        // throws here.
        presenter.setOrder(arguments!!.getString(EXTRA_ORDER_ID)!!,
                arguments!!.getInt(EXTRA_ORDER_SEQUENCE))
        df_pickup_rating_rate.contentDescription = getString(R.string.df_pickup_rating_rate_content_description)

        bindListeners()
    }

    private fun setupReasonList() {
        // The adapter position goes straight to presenter.toggleReason, so adapter order must
        // match the presenter's reasons array.
        reasonAdapter = RatingReasonAdapter(object : RatingReasonAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                presenter.toggleReason(position)
            }
        })
        reasonAdapter.setItems(presenter.reasons.toList() as MutableList<PickupRatingPresenter.OrderReason>)
        // Two-column grid; nested scrolling is off so the list scrolls along with the rest of the
        // dialog.
        df_pickup_rating_rv_reasons.layoutManager = androidx.recyclerview.widget.GridLayoutManager(requireContext(), 2)
        df_pickup_rating_rv_reasons.adapter = reasonAdapter
        df_pickup_rating_rv_reasons.isNestedScrollingEnabled = false
    }

    private fun bindListeners() {
        df_pickup_rating_tv_never_ask.setOnClickListener {
            presenter.neverAskAgain()
        }
        df_pickup_rating_iv_cancel.setOnClickListener {
            presenter.skipRating()
        }
        df_pickup_rating_rate.setRateViewListener(object : RateView.OnRateChangedListener {
            override fun onRateSelected(rate: Int) {
                presenter.onRatingChanged(rate)
            }
        })
        df_pickup_rating_tv_submit.setOnClickListener {
            // Reads the current star value at submit time; 0 makes the presenter show the
            // rate-required dialog.
            presenter.submitRating(df_pickup_rating_rate.rate)
        }
        df_pickup_rating_et_additional_comments.addTextChangedListener(object : TextWatcher {

            // Runs on every edit, including setText("") from showTitleState and clearComment, so
            // clearing the field also resets the presenter's comment and the last reason's
            // selection.
            override fun afterTextChanged(editable: Editable?) {
                presenter.onCommentChanged(editable.toString())
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }
        })
    }

    // Used for five stars: hides reasons and comment, empties the comment, and redraws every
    // reason after the presenter has reset the selections.
    override fun showTitleState() {
        df_pickup_rating_tv_que.visibility = View.GONE
        df_pickup_rating_tv_title.visibility = View.VISIBLE
        df_pickup_rating_rv_reasons.visibility = View.GONE
        df_pickup_rating_tv_additional_comments_label.visibility = View.GONE
        df_pickup_rating_et_additional_comments.visibility = View.GONE
        df_pickup_rating_et_additional_comments.setText("")
        reasonAdapter.notifyDataSetChanged()
    }

    override fun focusCommentField() {
        df_pickup_rating_et_additional_comments.requestFocus()
        // showKeyboard comes from BaseDialogFragment.
        showKeyboard(df_pickup_rating_et_additional_comments)
    }

    override fun showRateRequiredDialog() {
        val dialogBuilder = AlertDialog.Builder(requireContext())
        dialogBuilder.setMessage(getString(R.string.df_pickup_rating_rate_require_msg))
        // The listener does nothing; the AlertDialog button closes the dialog on its own.
        dialogBuilder.setPositiveButton(R.string.dialog_ok, DismissRateRequiredListener)
        dialogBuilder.create().show()
    }

    // Called after any successful send, including skip and never ask. The result goes straight to
    // the target fragment's onActivityResult with RESULT_OK and order_rated set to true, and then
    // this dialog closes.
    override fun returnRatedResult() {
        val intent = Intent()
        intent.putExtra(KEY_ORDER_RATED, true)
        getTargetFragment()?.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
        dismiss()
    }

    override fun refreshLastReason() {
        // The last adapter item is the reason tied to the comment field, whose selection follows
        // the comment text.
        reasonAdapter.notifyItemChanged(reasonAdapter.itemCount - 1)
    }

    override fun showCommentRequiredDialog() {
        val dialogBuilder = AlertDialog.Builder(requireContext())
        dialogBuilder.setMessage(getString(R.string.df_pickup_rating_additional_comment_require_msg))
        dialogBuilder.setPositiveButton(R.string.dialog_ok, DismissCommentRequiredListener)
        dialogBuilder.create().show()
    }

    // Unlike showTitleState, this keeps the existing comment text.
    override fun showReasonsState() {
        df_pickup_rating_tv_que.visibility = View.VISIBLE
        df_pickup_rating_tv_title.visibility = View.GONE
        df_pickup_rating_rv_reasons.visibility = View.VISIBLE
        df_pickup_rating_tv_additional_comments_label.visibility = View.VISIBLE
        df_pickup_rating_et_additional_comments.visibility = View.VISIBLE
    }

    override fun clearComment() {
        df_pickup_rating_et_additional_comments.setText("")
    }

    override fun showFeedbackRequiredDialog() {
        val dialogBuilder = AlertDialog.Builder(requireContext())
        dialogBuilder.setMessage(getString(R.string.df_pickup_rating_feedback_require_msg))
        dialogBuilder.setPositiveButton(R.string.dialog_ok, DismissFeedbackRequiredListener)
        dialogBuilder.create().show()
    }

    // No-op button listeners for the three validation dialogs; the button press alone closes each
    // dialog.
    private object DismissRateRequiredListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, which: Int) {}
    }

    private object DismissCommentRequiredListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, which: Int) {}
    }

    private object DismissFeedbackRequiredListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, which: Int) {}
    }

    companion object {
        private const val EXTRA_ORDER_SEQUENCE = "EXTRA_ORDER_SEQUENCE"
        private const val EXTRA_ORDER_ID = "EXTRA_ORDER_ID"
        private const val KEY_ORDER_RATED = "order_rated"

        /**
         * The request code is kept with the target fragment so returnRatedResult can report back
         * under it. The id and sequence go into arguments, which onViewCreated reads back.
         */
        fun newInstance(orderId: String, orderSequence: Int, targetFragment: Fragment?, requestCode: Int): PickupRatingFragment {
            val fragment = PickupRatingFragment()
            val arguments = Bundle()
            arguments.putInt(EXTRA_ORDER_SEQUENCE, orderSequence)
            arguments.putString(EXTRA_ORDER_ID, orderId)
            fragment.setTargetFragment(targetFragment, requestCode)
            fragment.setArguments(arguments)
            return fragment
        }
    }
}
