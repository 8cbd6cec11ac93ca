/*
 * Hosts the intro screen. It builds its IntroExperiencePresenter through DetailsComponentImpl and
 * forwards both button clicks and the store-selection result to it. The presenter calls back
 * through IntroExperienceView to greet the user, show the feature dialog, open store selection or
 * move to the main screen. The feature given to newInstance rides in the arguments Bundle and
 * reaches start only when the fragment is created fresh.
 */
package app.intro.experience

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.details.component.DetailsComponentImpl
import app.details.component.IntroExperienceModule
import app.store.BaseFragment
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.UpcomingFeature
import com.taltelin.orderahead.owen.R
import kotlinx.android.synthetic.main.f_intro_experience.*
import mivanix.view.UpcomingFeatureDialogFragment

/**
 * The first screen after the splash: new order or reorder, and the new-feature tour when the
 * splash found one.
 */
class IntroExperienceFragment : BaseFragment(), IntroExperienceView {

    companion object {
        private const val UPCOMING_FEATURE = "upcoming_feature"

        fun newInstance(upcomingFeature: UpcomingFeature?): IntroExperienceFragment {
            val fragment = IntroExperienceFragment()
            // Arguments survive fragment recreation, unlike constructor parameters; a null feature
            // is stored as null and read back as null.
            fragment.arguments = Bundle().apply { putSerializable(UPCOMING_FEATURE, upcomingFeature) }
            return fragment
        }
    }

    private lateinit var presenter: IntroExperiencePresenter

    override fun getLayoutResId(): Int {
        return R.layout.f_intro_experience
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new presenter is built on each onViewCreated, so a recreated view gets its own;
        // IntroExperienceModule receives this fragment.
        presenter = DetailsComponentImpl.builder()
            .setModule(IntroExperienceModule(this))
            .setAppComponent(TaltelinApp.dataComponent)
            .build()
            .getPresenter()

        f_intro_experience_btn_new_order.setOnClickListener { presenter.onNewOrderClicked() }
        f_intro_experience_btn_reorder.setOnClickListener { presenter.onReorderClicked() }

        // After a restore the tour dialog comes back by itself, so it is offered only the first time.
        val upcomingFeature = arguments?.getSerializable(UPCOMING_FEATURE) as UpcomingFeature?
        presenter.start(if (savedInstanceState == null) upcomingFeature else null)
    }

    override fun onDestroyView() {
        // The presenter is told before the fragment's view is torn down.
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun showUser(name: String) {
        f_intro_experience_tv_user.text = getString(R.string.f_intro_experience_user, name)
        f_intro_experience_tv_user.visibility = View.VISIBLE
    }

    override fun showUpcomingFeature(upcomingFeature: UpcomingFeature) {
        UpcomingFeatureDialogFragment.newInstance(upcomingFeature).show(childFragmentManager, UpcomingFeatureDialogFragment::class.java.simpleName)
    }

    override fun showStoreSelection() {
        baseActivity.showStoreSelection()
    }

    /**
     * The splash is finished, so Back from the main screen leaves the app.
     */
    override fun showMainScreen(screen: Int) {
        // The key matches MainActivity.EXTRA_SCREEN, which MainActivity reads with HOME as the
        // default.
        baseActivity.showMainScreen(Bundle().apply { putInt("SCREEN", screen) })
        activity?.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // MainActivity passes results for 112 on to its current fragment. A cancelled selection is
        // ignored. On success, onStoreSelected opens the screen saved earlier: Reorder with no
        // store saved gives position 1, RECENT_ORDER.
        if (requestCode == 112 && resultCode == Activity.RESULT_OK) {
            presenter.onStoreSelected()
        }
    }
}
