/*
 * Shows the cake customization screen and keeps it in step with a presenter that owns the product
 * state. In onViewCreated the screen sets up its adapters and ingredient dialog, builds the
 * presenter around itself, and binds the product read from the fragment arguments. Only after that
 * does it wire up the listeners. From then on, stepper, spinner, button, dialog and text-field
 * events go to the presenter. The presenter calls back through the show and set methods, which
 * update views, the cake preview and alert dialogs. onDestroyView tears the presenter down before
 * the view goes away.
 */
package app.cake.ingredients

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import app.cake.ingredients.ProductCustomizePresenter.IngredientGroupSection
import app.location.AppUtils
import app.store.BaseFragment
import app.store.ItemClickListener
import app.store.LoadingListener
import app.ui.view.CakeBuilderComponent
import app.ui.view.ViewWrapper
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.ImageLinks
import com.taltelin.orderahead.domain.models.IngredientGroup
import com.taltelin.orderahead.domain.models.Product
import com.taltelin.orderahead.domain.models.Thickness
import com.taltelin.orderahead.domain.models.Variant
import com.taltelin.orderahead.domain.models.Weighted
import com.taltelin.orderahead.owen.R
import com.taltelin.orderahead.views.QuantityStepper
import kotlinx.android.synthetic.main.f_cake_builder.*
import java.text.NumberFormat
import java.util.Locale

class CakeBuilderFragment : BaseFragment(), ProductDetailView {

    /**
     * Both adapters are created with the fragment, not the view, so the same instances are
     * reattached each time onViewCreated runs.
     */
    private val ingredientGroupAdapter: IngredientGroupAdapter = IngredientGroupAdapter()
    private val variantAdapter: VariantAdapter = VariantAdapter()
    private lateinit var presenter: ProductCustomizePresenter
    /**
     * This is assigned in onViewCreated before setupListeners attaches its dismiss listener, so
     * that order must be kept.
     */
    private lateinit var cakeIngredientDialog: CakeIngredientDialog

    override fun getLayoutResId(): Int {
        return R.layout.f_cake_builder
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cart is hidden only when the host activity implements LoadingListener; other hosts
        // are left untouched.
        if (activity is LoadingListener) {
            (activity as LoadingListener).setCartVisible(false)
        }
        // context!! throws if the fragment is not attached when the view is created.
        val context = context!!
        cakeIngredientDialog = CakeIngredientDialog(context)
        initIngredientGroupAdapter()
        f_cake_builder_sp_variant_list.adapter = variantAdapter
        val appComponent = TaltelinApp.dataComponent
        val builder = CakeBuilderComponent.builder().appComponent(appComponent).viewWrapper(ViewWrapper(this))
        // The component receives ViewWrapper(this), which is how the presenter reaches this
        // fragment's show methods.
        presenter = builder.build().cakeBuilderPresenter
        // The presenter is started before a product is bound to it.
        presenter.onStart()
        val arguments = arguments
        // A value of -1 means a new cart item. Any other value is the cart position being edited:
        // newInstance(product, 2) stores 2, so the button reads "update cart".
        var updatePos = -1
        if (arguments != null) {
            updatePos = arguments.getInt("update_position", -1)
            val serProduct = arguments.getSerializable("product")
            // bindProduct runs only when a "product" entry exists. The cast throws if that entry
            // is not a Product.
            serProduct?.apply {
                presenter.bindProduct(serProduct as Product, updatePos)
            }
        }

        val buttonText = if (updatePos != -1)
            getString(R.string.f_product_detail_tv_update_cart)
        else
            getString(R.string.f_product_detail_tv_add_to_cart)

        f_cake_builder_tv_add_to_cart.text = buttonText

        // The listeners are attached after bindProduct, so any setText the presenter does
        // synchronously while binding happens before the text watchers exist.
        setupListeners()
    }

    private fun setupListeners() {
        f_cake_builder_stepper.quantityChanged = object : QuantityStepper.OnQuantityChangedListener {
            override fun onQuantityChanged(value: Int) {
                // The stepper's bounds come from setQuantity, so only values from 1 to the
                // presenter's max should reach this call.
                presenter.changeQuantity(value)
            }
        }

        f_cake_builder_sp_variant_list.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The spinner position indexes the same list that was handed to variantAdapter in
                // showVariants.
                presenter.selectVariant(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        f_cake_builder_tv_add_to_cart.setOnClickListener {
            presenter.saveCartProduct()
        }

        ingredientGroupAdapter.setItemClickListener(object: ItemClickListener<IngredientGroupSection> {
            override fun onItemSelected(position: Int, item: IngredientGroupSection) {
                // The dialog receives the adapter position together with the section, and hands
                // that position back when it closes.
                cakeIngredientDialog.setIngredientGroup(position, item)
                cakeIngredientDialog.show()
            }
        })

        cakeIngredientDialog.setCakeIngredientListener(object: CakeIngredientDialog.IngredientGroupDismissListener {
            override fun onGroupClosed(position: Int) {
                // The row is redrawn first, then the presenter is told which group changed so it
                // can recompute from the edited selections.
                ingredientGroupAdapter.notifyItemChanged(position)
                presenter.refreshIngredients(position)
            }
        })

        f_cake_builder_et_instruction.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // This runs on every edit and also after showInstruction() calls setText().
                // Whitespace-only input is sent as an empty string.
                presenter.setInstruction(f_cake_builder_et_instruction.text.toString().trim())
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        f_cake_builder_et_msg.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Same as the instruction field: trimmed, and also fired by showCakeMessage().
                presenter.setCakeMessage(f_cake_builder_et_msg.text.toString().trim())
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
    }

    private fun initIngredientGroupAdapter() {
        // With nested scrolling off, the list scrolls with its parent instead of on its own.
        f_cake_builder_rv_ingredient_groups.isNestedScrollingEnabled = false
        f_cake_builder_rv_ingredient_groups.layoutManager = LinearLayoutManager(context)
        f_cake_builder_rv_ingredient_groups.adapter = ingredientGroupAdapter
    }

    override fun onDestroyView() {
        // The presenter is torn down before the base class destroys the view, while the views
        // still exist.
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun showTitle(title: String) {
        toolbar.title = title
    }

    override fun showAvailableTime(openTime: String, closeTime: String) {
        f_cake_builder_tv_available_time.text = getString(R.string.f_product_details_tv_available_time, openTime, closeTime)
    }

    override fun showImage(imageLinks: ImageLinks) {

    }

    override fun showHelpText(helpText: String) {

    }

    override fun showRequiredIngredientsMessage(ingredientGroupNames: String) {
        // ingredientGroupNames arrives as one prebuilt string and is inserted into the message
        // unchanged.
        showMessageDialog(getString(R.string.f_product_detail_ingredient_required_message, ingredientGroupNames))
    }

    override fun showCakeMessageRequired() {
        showMessageDialog(getString(R.string.f_cake_message_alert_msg))
    }

    override fun showCakeMessageField() {
        f_cake_builder_et_msg.visibility = View.VISIBLE
    }

    override fun showMaxQuantityLimit(productName: String, maxQuantity: Int) {
        // The product name goes into the dialog body and maxQuantity into its title.
        showMessageDialog(getString(R.string.f_product_detail_max_quantity_limit_msg, productName),
                getString(R.string.f_product_detail_max_quantity_limit_title, maxQuantity))
    }

    override fun goBack() {
        requireActivity().onBackPressed()
    }

    override fun showRequiredLegend() {

    }

    override fun showUnavailable() {
        // The overlay and the disabled button together stop further edits and adding to the cart;
        // nothing here makes them visible or enabled again.
        f_cake_builder_ll_unavailable.visibility = View.VISIBLE
        f_cake_builder_v_disable.visibility = View.VISIBLE
        f_cake_builder_tv_add_to_cart.isEnabled = false
    }

    override fun setQuantity(quantity: Int, max: Int) {
        f_cake_builder_rl_qty.visibility = View.VISIBLE
        // The lower bound is fixed at 1, while the upper bound and the shown value come from the
        // presenter.
        f_cake_builder_stepper.minQty = 1
        f_cake_builder_stepper.maxQty = max
        f_cake_builder_stepper.displayValue(quantity)
    }

    override fun showTotal(total: Double) {
        // rounded half up to three decimals before currency formatting
        val formattedTotal = NumberFormat.getCurrencyInstance(Locale.US).format(Math.floor(total * 1000 + 0.5) / 1000)
        f_cake_builder_tv_total.text = getString(R.string.f_product_detail_tv_total, formattedTotal)
    }

    override fun showCakeMessage(cakeMessage: String) {
        f_cake_builder_et_msg.setText(cakeMessage)
    }

    override fun showServingSize(servingSize: String?) {
        if (servingSize != null) {
            // A null serving size hides the label. Any non-null string, even an empty one, shows
            // it.
            f_cake_builder_tv_serving_size.text = servingSize
            f_cake_builder_tv_serving_size.visibility = View.VISIBLE
        } else {
            f_cake_builder_tv_serving_size.visibility = View.GONE
        }
    }

    override fun showInstruction(instruction: String) {
        f_cake_builder_et_instruction.setText(instruction)
    }

    override fun showVariants(variants: List<Variant>) {
        f_cake_builder_tv_variant_group_name.visibility = View.VISIBLE
        f_cake_builder_sp_variant_list.visibility = View.VISIBLE
        f_cake_builder_v_variant.visibility = View.VISIBLE
        // The heading uses the first variant's group name, so an empty list throws here.
        f_cake_builder_tv_variant_group_name.text = variants.first().variantGroup.name
        // The list must be an ArrayList at runtime, or this cast throws.
        variantAdapter.addVariants(variants as ArrayList<Variant>)
        // The spinner starts on the first variant flagged as selected.
        f_cake_builder_sp_variant_list.setSelection(variants.indexOfFirst { it.isSelected })
    }

    override fun showDescription(description: String?) {
        if (description != null) {
            f_cake_builder_tv_description.text = description
            f_cake_builder_tv_description.visibility = View.VISIBLE
        } else {
            f_cake_builder_tv_description.visibility = View.GONE
        }
    }

    override fun showThicknessOptions(
        thicknesses: List<Thickness>
    ) {

    }

    override fun showIngredientSelectLimit(ingredientGroupName: String, limit: Int) {

    }

    override fun showWeightedOptions(weightedList: List<Weighted>) {

    }

    override fun showIngredientGroups(ingredientGroups: List<IngredientGroupSection>, isIngredientFlexible: Boolean) {
        f_cake_builder_rv_ingredient_groups.visibility = View.VISIBLE
        // As with variants, the sections must arrive as an ArrayList for this cast to succeed.
        ingredientGroupAdapter.setItems(ingredientGroups as ArrayList<IngredientGroupSection>)
    }

    override fun showPrice(price: Double, specialPrice: Double, priceUnit: Product.PriceUnit) {
        // The regular price is always shown. The special price below appears only when it is above
        // zero; zero or a negative value hides it.
        f_cake_builder_tv_price.text = AppUtils.formatCurrency(price)
        // The unit label is the enum's apiValue text as it stands.
        f_cake_builder_tv_price_unit.text = priceUnit.apiValue

        if (specialPrice > 0) {
            f_cake_builder_tv_special_price.text = AppUtils.formatCurrency(specialPrice)
            f_cake_builder_tv_special_price.visibility = View.VISIBLE
        } else {
            f_cake_builder_tv_special_price.visibility = View.GONE
        }
    }

    override fun showSelectedOption(displayIngredientGroup: IngredientGroupSection) {
        val group = displayIngredientGroup.ingredientGroup
        // colour comes from the first selected ingredient, or none
        val ingredient = displayIngredientGroup.ingredients.firstOrNull { it.isSelected }
        // Each cake part drives one colour in the preview; parts not listed leave the preview
        // unchanged.
        when (group.cakePart) {
            IngredientGroup.CakePart.BASE -> {
                f_cake_builder_cake_view.setBaseColor(ingredient?.hexColor)
            }
            IngredientGroup.CakePart.TOP_BORDER -> {
                f_cake_builder_cake_view.setTopBorderColor(ingredient?.hexColor)
            }
            IngredientGroup.CakePart.BOTTOM_BORDER -> {
                f_cake_builder_cake_view.setBottomBorderColor(ingredient?.hexColor)
            }
            IngredientGroup.CakePart.MESSAGE -> {
                f_cake_builder_cake_view.setMessageColor(ingredient?.hexColor)
            }
            IngredientGroup.CakePart.ROSE -> {
                f_cake_builder_cake_view.setRoseColor(ingredient?.hexColor)
            }
            IngredientGroup.CakePart.BALLOON -> {
                f_cake_builder_cake_view.setBalloonColor(ingredient?.hexColor)
            }
            IngredientGroup.CakePart.CAKE_FLAVOR -> {
                // CAKE_FLAVOR also sets the base colour, so whichever of BASE or CAKE_FLAVOR is
                // shown last decides it.
                f_cake_builder_cake_view.setBaseColor(ingredient?.hexColor)
            }
            else -> {

            }
        }
    }

    override fun showCakeShape(cakeShape: Product.CakeShape) {
        f_cake_builder_cake_view.setShape(cakeShape)
    }

    companion object FACTORY {
        /**
         * update_position is always written, defaulting to -1, so onViewCreated sees -1 for a new
         * item rather than a missing key.
         */
        fun newInstance(product: Product, updatePos: Int = -1) : CakeBuilderFragment {
            val bundle = Bundle()
            // putSerializable needs Product to be Serializable. The key must match the "product"
            // key read in onViewCreated.
            bundle.putSerializable("product", product)
            bundle.putInt("update_position", updatePos)
            val fragment = CakeBuilderFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
