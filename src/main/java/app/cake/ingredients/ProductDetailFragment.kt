/*
 * Shows one product for customising and drives it as a passive view of ProductCustomizePresenter.
 * onViewCreated attaches the adapters to their lists and spinners, builds the DI component that
 * supplies the presenter, starts it and hands it the product and cart position read from the
 * arguments. The presenter then calls the show* and set* methods, each revealing and filling one
 * section. User input goes back through the listeners set up in setUpListeners: steppers,
 * spinners, adapters, text fields and the add-to-cart button each call one presenter method. The
 * presenter is released in onDestroyView.
 */
package app.cake.ingredients

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.ImageLinks
import com.taltelin.orderahead.domain.models.Ingredient
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.domain.models.Thickness
import com.taltelin.orderahead.domain.models.Variant
import com.taltelin.orderahead.domain.models.Weighted
import app.store.BaseFragment
import app.store.ItemClickListener
import app.store.LoadingListener
import com.taltelin.orderahead.fragments.ingredients.di.ProductDetailComponent
import app.ui.view.ViewWrapper
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.QuantityStepper

import kotlinx.android.synthetic.main.f_product_detail.*

import java.text.NumberFormat
import java.util.Locale

class ProductDetailFragment : BaseFragment(), ProductDetailView {

    /**
     * Assigned in onViewCreated before any listener that uses it is registered, and used again in
     * onDestroyView, so it must not be touched before the view is created.
     */
    private lateinit var presenter: ProductCustomizePresenter

    /**
     * The four adapters live as long as the fragment, not the view, and are reattached to fresh
     * widgets each time onViewCreated runs.
     */
    private val ingredientGroupAdapter = ExpandableIngredientGroupAdapter()
    private val thicknessAdapter = ThicknessAdapter()
    private val weightedAdapter = WeightedAdapter()
    private val variantAdapter = VariantAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hides the cart while this screen is open; activities that do not implement
        // LoadingListener are left as they are.
        if (activity is LoadingListener) {
            (activity as LoadingListener).setCartVisible(false)
        }
        // Nested scrolling is turned off on both lists, so they scroll with their parent layout
        // rather than on their own.
        f_product_detail_rv_ingredient_groups.isNestedScrollingEnabled = false
        f_product_detail_rv_ingredient_groups.layoutManager = LinearLayoutManager(context)
        val dividerItemDecoration =
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val drawable =
            ContextCompat.getDrawable(context!!, R.drawable.drw_divider)!!
        dividerItemDecoration.setDrawable(drawable)
        f_product_detail_rv_ingredient_groups.addItemDecoration(dividerItemDecoration)
        f_product_detail_rv_ingredient_groups.adapter = ingredientGroupAdapter
        f_product_detail_rv_thicknesses.isNestedScrollingEnabled = false
        f_product_detail_rv_thicknesses.layoutManager = LinearLayoutManager(context)
        f_product_detail_rv_thicknesses.adapter = thicknessAdapter
        f_product_detail_sp_weighted_list.adapter = weightedAdapter
        f_product_detail_sp_variant_list.adapter = variantAdapter
        val component = ProductDetailComponent.builder()
            .appComponent(TaltelinApp.dataComponent)
            .view(ViewWrapper(this)).build()
        presenter = component.getPresenter()
        // onStart runs before setProductFrom and bindProduct, so the presenter is started before
        // it receives any product data.
        presenter.onStart()
        val bundle = arguments
        // -1 means a new item, and any other value is the cart position being edited. newInstance
        // writes the same key with the same default.
        var position = -1
        if (bundle != null) {
            position = bundle.getInt("update_position", -1)
            // newInstance always stores this key, so "Browsing" is only used when the fragment was
            // built without it.
            presenter.setProductFrom(bundle.getString("productFrom", "Browsing"))
            val product = bundle.getSerializable("product")
            if (product != null) {
                presenter.bindProduct(
                    product as Product,
                    position
                )
            }
        }
        // Example: update_position 3 gives the update-cart label, and the default -1 gives the
        // add-to-cart label.
        f_product_detail_tv_add_to_cart.text = getString(
            when {
                position != -1 -> {
                    R.string.f_product_detail_tv_update_cart
                }
                else -> R.string.f_product_detail_tv_add_to_cart
            }
        )
        // Listeners are registered only after bindProduct. Any text or selection the presenter
        // sets while binding, if it does so synchronously, is therefore applied before the
        // watchers and spinner listeners exist.
        setUpListeners()
    }

    private fun setUpListeners() {
        // The stepper forwards every new quantity, and its range comes from setQuantity.
        f_product_detail_stepper.quantityChanged = object : QuantityStepper.OnQuantityChangedListener {
            override fun onQuantityChanged(value: Int) {
                presenter.changeQuantity(value)
            }
        }
        f_product_detail_sp_weighted_list.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>,
                view: View?, position: Int, id: Long
            ) {
                // Spinner positions are passed as indexes into the list last given to
                // showWeightedOptions.
                presenter.selectWeighted(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        f_product_detail_sp_variant_list.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>,
                view: View?, position: Int, id: Long
            ) {
                // The position is an index into the list last given to showVariants.
                presenter.selectVariant(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        thicknessAdapter.setItemClickListener(object : ItemClickListener<Thickness> {
            override fun onItemSelected(position: Int, item: Thickness) {
                presenter.selectThickness(position)
            }
        })
        ingredientGroupAdapter.listener = object : IngredientNameListener {
            override fun onItemSelected(position: Int, item: Ingredient) {
                // Only the tapped position goes back, and the presenter rebuilds the ingredient
                // state from it.
                presenter.refreshIngredients(position)
            }

            override fun onSelectLimitReached(ingredientGroupName: String, limit: Int) {
                presenter.showIngredientSelectLimit(ingredientGroupName, limit)
            }

            override fun onHelpTextClicked(helpText: String) {
                presenter.showHelpText(helpText)
            }
        }
        f_product_detail_et_msg.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Reads the field itself rather than the editable and trims it, so the presenter
                // receives the trimmed text after every edit, including an empty string when the
                // field is cleared.
                presenter.setCakeMessage(f_product_detail_et_msg.text.toString().trim())
            }

            override fun beforeTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
        f_product_detail_et_instruction.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Same pattern as the cake message: trimmed text goes to the presenter on each
                // change.
                presenter.setInstruction(f_product_detail_et_instruction.text.toString().trim())
            }

            override fun beforeTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
        f_product_detail_tv_add_to_cart.setOnClickListener {
            presenter.saveCartProduct()
        }
    }

    // Stretches the transparent banner down to the description divider once the layout has settled
    private fun syncBannerHeight() {
        // The 120 ms delay lets layout finish so the divider's bottom is measured. isAdded stops
        // the callback from touching views after the fragment has been removed.
        Handler().postDelayed({
            if (!isAdded) return@postDelayed
            val vParams = f_product_details_v_transparent_banner.layoutParams
            // The banner's height becomes the divider's bottom edge in its parent, so it covers
            // everything down to the divider.
            vParams.height = f_product_details_v_desc_divider.bottom
            f_product_details_v_transparent_banner.layoutParams = vParams
            f_product_details_v_transparent_banner.visibility = View.VISIBLE
        }, 120)
    }

    override fun onDestroyView() {
        // The presenter is released before super tears down the view, while the synthetic view
        // references are still valid.
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun showThicknessOptions(thicknesses: List<Thickness>) {
        f_product_detail_tv_thicknesses.visibility = View.VISIBLE
        f_product_detail_rv_thicknesses.visibility = View.VISIBLE
        f_product_detail_v_thickness.visibility = View.VISIBLE
        // The presenter must pass an ArrayList, because the cast fails for other List types.
        thicknessAdapter.setItems(thicknesses as ArrayList<Thickness>)
    }

    override fun showWeightedOptions(weightedList: List<Weighted>) {
        f_product_detail_tv_weighted_list.visibility = View.VISIBLE
        f_product_detail_sp_weighted_list.visibility = View.VISIBLE
        weightedAdapter.addWeighted(weightedList as ArrayList<Weighted>)
        // indexOfFirst returns -1 when no entry is flagged as selected.
        f_product_detail_sp_weighted_list.setSelection(weightedList.indexOfFirst { it.isSelected })
    }

    override fun showVariants(variants: List<Variant>) {
        f_product_detail_tv_variant_group_name.visibility = View.VISIBLE
        f_product_detail_sp_variant_list.visibility = View.VISIBLE
        f_product_detail_v_variant.visibility = View.VISIBLE
        // The group label comes from the first variant, so the list must not be empty: first()
        // throws on an empty list.
        f_product_detail_tv_variant_group_name.text = variants.first().variantGroup.name
        variantAdapter.addVariants(variants as ArrayList<Variant>)
        f_product_detail_sp_variant_list.setSelection(variants.indexOfFirst { it.isSelected })
    }

    override fun showUnavailable() {
        f_product_details_ll_unavailable.visibility = View.VISIBLE
        f_product_detail_v_disable.visibility = View.VISIBLE
        // The overlay and the disabled button together keep an unavailable product from being
        // added to the cart.
        f_product_detail_tv_add_to_cart.isEnabled = false
    }

    override fun showCakeMessageRequired() {

    }

    override fun showRequiredLegend() {
        f_product_detail_tv_ingredient_validation.visibility = View.VISIBLE
    }

    override fun showAvailableTime(openTime: String, closeTime: String) {
        // Both times are inserted as already formatted strings into the resource pattern.
        f_product_details_tv_available_time.text = getString(R.string.f_product_details_tv_available_time, openTime, closeTime)
    }

    override fun showInstruction(instruction: String) {
        f_product_detail_et_instruction.setText(instruction)
    }

    override fun getLayoutResId(): Int {
        return R.layout.f_product_detail
    }

    companion object {

        /**
         * The keys written here are the same keys onViewCreated reads. Leaving updatePosition at
         * -1 opens the screen for a new cart item.
         */
        fun newInstance(product: Product, productFrom: String,  updatePosition: Int = -1): ProductDetailFragment {
            val bundle = Bundle()
            bundle.putSerializable("product", product)
            bundle.putInt("update_position", updatePosition)
            bundle.putString("productFrom", productFrom)
            val fragment = ProductDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun showTitle(title: String) {
        toolbar.title = title
    }

    override fun showCakeMessage(cakeMessage: String) {
        f_product_detail_et_msg.setText(cakeMessage)
    }

    override fun showImage(imageLinks: ImageLinks) {
        // Loading is delegated entirely to the image view's loadImages.
        f_product_details_iv_product_image.loadImages(imageLinks)
    }

    override fun showHelpText(helpText: String) {
        showMessageDialog(helpText)
    }

    override fun showIngredientSelectLimit(ingredientGroupName: String, limit: Int) {
        // The limit and group name fill the message, and the title is a fixed string.
        showMessageDialog(
            getString(R.string.f_product_detail_ingredient_select_limit_msg, limit, ingredientGroupName),
            getString(R.string.f_product_detail_ingredient_select_limit_title)
        )
    }

    override fun showRequiredIngredientsMessage(ingredientGroupNames: String) {
        showMessageDialog(
            getString(R.string.f_product_detail_ingredient_required_message, ingredientGroupNames)
        )
    }

    override fun showDescription(description: String?) {
        // A null description hides the field with GONE and leaves its old text. Either way the
        // banner is resized, because the layout above the divider changed.
        f_product_details_tv_description.visibility = if (description != null) {
            f_product_details_tv_description.text = description
            View.VISIBLE
        } else {
            View.GONE
        }
        syncBannerHeight()
    }

    override fun showServingSize(serving: String?) {
        // Same null handling as showDescription. A second banner resize is posted, and each one
        // measures the divider when it runs.
        f_product_details_tv_serving_size.visibility = if (serving != null) {
            f_product_details_tv_serving_size.text = serving
            View.VISIBLE
        } else {
            View.GONE
        }
        syncBannerHeight()
    }

    override fun showPrice(price: Double, specialPrice: Double, priceUnit: Product.PriceUnit) {

    }

    override fun showTotal(totalAmount: Double) {
        // The total is first rounded half up to three decimals, then formatted as US currency to
        // two. Example: 12.3456 times 1000 plus 0.5 is 12346.1, floor gives 12346, which becomes
        // 12.346 and displays as $12.35.
        f_product_detail_tv_total.text = getString(R.string.f_product_detail_tv_total, NumberFormat.getCurrencyInstance(
            Locale.US).format((Math.floor(totalAmount * 1000 + 0.5) / 1000)))
    }

    override fun showCakeShape(cakeShape: Product.CakeShape) {

    }

    override fun showSelectedOption(displayIngredientGroup: ProductCustomizePresenter.IngredientGroupSection) {

    }

    override fun showMaxQuantityLimit(productName: String, maxQuantity: Int) {
        // The product name goes in the message and the maximum quantity in the title.
        showMessageDialog(
            getString(R.string.f_product_detail_max_quantity_limit_msg, productName),
            getString(R.string.f_product_detail_max_quantity_limit_title, maxQuantity)
        )

    }

    override fun showIngredientGroups(
        ingredientGroups: List<ProductCustomizePresenter.IngredientGroupSection>,
        isIngredientFlexible: Boolean
    ) {
        f_product_detail_rv_ingredient_groups.visibility = View.VISIBLE
        // The flexible flag is passed with the groups so the adapter can use it for every row. The
        // list must be an ArrayList for the cast.
        ingredientGroupAdapter.updateItems(
            ingredientGroups as ArrayList<ProductCustomizePresenter.IngredientGroupSection>,
            isIngredientFlexible
        )
    }

    override fun setQuantity(quantity: Int, max: Int) {
        f_product_detail_rl_qty.visibility = View.VISIBLE
        // The lower bound is fixed at 1, and the upper bound comes from the presenter each time
        // this is called.
        f_product_detail_stepper.minQty = 1
        f_product_detail_stepper.maxQty = max
        f_product_detail_stepper.displayValue(quantity)
    }

    override fun showCakeMessageField() {
        f_product_detail_tv_msg.visibility = View.VISIBLE
        f_product_detail_et_msg.visibility = View.VISIBLE
    }

    override fun goBack() {
        // Leaves the screen through the hosting activity's back handling, so it behaves like a
        // press of the back button.
        baseActivity.onBackPressed()
    }
}
