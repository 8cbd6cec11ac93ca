/*
 * Maps 822 names to distinct int constants that fill the block 2131230720 through 2131231541 with
 * no gaps, each value used once. The type has no methods and no mutable state; every member is a
 * public static final int set from a literal, so Java treats each as a constant variable. Code
 * that reads one uses the number fixed when that code was compiled, not a value looked up at run
 * time. Values rise in the byte order of the names: uppercase letters (65 to 90) come first, then
 * the underscore (95), then lowercase letters (97 to 122). Names that share a prefix therefore
 * hold one contiguous run of numbers.
 */
package app;

/**
 * Declared final, so it cannot be subclassed, and it has no instance fields or methods, so an
 * instance adds nothing. Members are read through the class name, e.g. ViewIds.toolbar, which
 * yields 2131231460. Because every field is a constant variable, reading one does not trigger
 * initialisation of this class. Nothing here can be null or change after load.
 */
public final class ViewIds {

    /**
     * The six all-capital names sort ahead of every lowercase one, so they take the lowest values,
     * 2131230720 to 2131230725, in the byte order ALT, CTRL, FUNCTION, META, SHIFT, SYM.
     */
    public static final int ALT = 2131230720;
    public static final int CTRL = 2131230721;
    public static final int FUNCTION = 2131230722;
    public static final int META = 2131230723;
    public static final int SHIFT = 2131230724;
    /**
     * SYM closes the uppercase run at 2131230725, and a_base_layout below continues at 2131230726,
     * exactly one higher, so the block has no hole at the boundary between cases.
     */
    public static final int SYM = 2131230725;


    /**
     * The a_ names run from 2131230726 here to 2131230749 at a_store_selection_toolbar, 24 entries
     * in one contiguous run. The underscore (95) sorts below every lowercase letter, so all of
     * them come before accessibility_action_clickable_span at 2131230750 even though both names
     * start with a.
     */
    public static final int a_base_layout = 2131230726;


    /**
     * A name that is a prefix of another sorts first, so a_base_layout (2131230726) comes directly
     * before a_base_layout_content (2131230727). Any new name starting with a_base_layout_ would
     * be slotted after this one and push every later value up by one.
     */
    public static final int a_base_layout_content = 2131230727;


    /**
     * Several entries share the suffix fab_cart but hold different numbers: a_cart_fab_cart is
     * 2131230728, a_search_fab_cart is 2131230736 and v_main_fab_cart is 2131231493. Java sees all
     * three as plain int, so it will not flag code that passes one where another was meant; each
     * use must name the exact constant.
     */
    public static final int a_cart_fab_cart = 2131230728;


    public static final int a_cart_fl_fragment_container = 2131230729;


    public static final int a_cart_guide_cart = 2131230730;


    public static final int a_cart_toolbar = 2131230731;


    /**
     * The cart-count entries are likewise distinct: a_cart_tv_cart_count is 2131230732,
     * a_search_tv_cart_count is 2131230742 and v_main_tv_cart_count is 2131231498. Code that
     * compares an int against one of them with == matches only that single value.
     */
    public static final int a_cart_tv_cart_count = 2131230732;


    public static final int a_main_drawer = 2131230733;


    public static final int a_main_nv_drawer_menu = 2131230734;


    public static final int a_search_et_search_bar = 2131230735;


    public static final int a_search_fab_cart = 2131230736;


    public static final int a_search_fl_container = 2131230737;


    public static final int a_search_guide_cart = 2131230738;


    public static final int a_search_iv_search = 2131230739;


    public static final int a_search_ll_search_bar = 2131230740;


    public static final int a_search_toolbar = 2131230741;


    public static final int a_search_tv_cart_count = 2131230742;


    public static final int a_sign_in_fl_container = 2131230743;


    public static final int a_sign_in_toolbar = 2131230744;


    public static final int a_splash_fl_container = 2131230745;


    public static final int a_splash_progress = 2131230746;


    public static final int a_splash_rl_content_frame = 2131230747;


    public static final int a_store_selection_fl_fragment_container = 2131230748;


    public static final int a_store_selection_toolbar = 2131230749;


    /**
     * accessibility_action_clickable_span (2131230750) sorts before the custom-action names
     * because 'a' (97) in action is lower than 'c' (99) in custom.
     */
    public static final int accessibility_action_clickable_span = 2131230750;


    /**
     * The 32 custom-action entries take 2131230751 to 2131230782 in byte order of the full name,
     * not in numeric order of the suffix. _0 is 2131230751 and _1 is 2131230752, then _10 to _19
     * follow at 2131230753 to 2131230762, and only after them does _2 come at 2131230763.
     */
    public static final int accessibility_custom_action_0 = 2131230751;


    public static final int accessibility_custom_action_1 = 2131230752;


    /**
     * Because of that string ordering, _10 sits one above _1: 2131230752 + 1 = 2131230753. So
     * adding 1 to an entry here lands on the next name in byte order, which is not always the next
     * integer suffix.
     */
    public static final int accessibility_custom_action_10 = 2131230753;


    public static final int accessibility_custom_action_11 = 2131230754;


    public static final int accessibility_custom_action_12 = 2131230755;


    public static final int accessibility_custom_action_13 = 2131230756;


    public static final int accessibility_custom_action_14 = 2131230757;


    public static final int accessibility_custom_action_15 = 2131230758;


    public static final int accessibility_custom_action_16 = 2131230759;


    public static final int accessibility_custom_action_17 = 2131230760;


    public static final int accessibility_custom_action_18 = 2131230761;


    public static final int accessibility_custom_action_19 = 2131230762;


    /**
     * An entry cannot be computed as accessibility_custom_action_0 plus n. For n = 2 that gives
     * 2131230751 + 2 = 2131230753, which is accessibility_custom_action_10, not this entry at
     * 2131230763. A loop over the suffixes has to name each constant or map each suffix through a
     * table of its own.
     */
    public static final int accessibility_custom_action_2 = 2131230763;


    public static final int accessibility_custom_action_20 = 2131230764;


    public static final int accessibility_custom_action_21 = 2131230765;


    public static final int accessibility_custom_action_22 = 2131230766;


    public static final int accessibility_custom_action_23 = 2131230767;


    public static final int accessibility_custom_action_24 = 2131230768;


    public static final int accessibility_custom_action_25 = 2131230769;


    public static final int accessibility_custom_action_26 = 2131230770;


    public static final int accessibility_custom_action_27 = 2131230771;


    public static final int accessibility_custom_action_28 = 2131230772;


    public static final int accessibility_custom_action_29 = 2131230773;


    /**
     * The same pattern repeats for three: _29 holds 2131230773, this entry holds 2131230774, and
     * _30 and _31 follow at 2131230775 and 2131230776 before _4 at 2131230777.
     */
    public static final int accessibility_custom_action_3 = 2131230774;


    public static final int accessibility_custom_action_30 = 2131230775;


    public static final int accessibility_custom_action_31 = 2131230776;


    public static final int accessibility_custom_action_4 = 2131230777;


    public static final int accessibility_custom_action_5 = 2131230778;


    public static final int accessibility_custom_action_6 = 2131230779;


    public static final int accessibility_custom_action_7 = 2131230780;


    public static final int accessibility_custom_action_8 = 2131230781;


    /**
     * accessibility_custom_action_9 closes the run at 2131230782. The gap from _0 is 31, one less
     * than the 32 entries, which confirms the run has no holes.
     */
    public static final int accessibility_custom_action_9 = 2131230782;


    /**
     * The digit '0' (48) sorts below the underscore (95), so action0 at 2131230783 precedes
     * action_bar at 2131230784 and every other action_ name.
     */
    public static final int action0 = 2131230783;


    public static final int action_bar = 2131230784;


    public static final int action_bar_activity_content = 2131230785;


    public static final int action_bar_container = 2131230786;


    public static final int action_bar_root = 2131230787;


    public static final int action_bar_spinner = 2131230788;


    public static final int action_bar_subtitle = 2131230789;


    public static final int action_bar_title = 2131230790;


    public static final int action_container = 2131230791;


    public static final int action_context_bar = 2131230792;


    public static final int action_divider = 2131230793;


    public static final int action_image = 2131230794;


    public static final int action_menu_divider = 2131230795;


    public static final int action_menu_presenter = 2131230796;


    public static final int action_mode_bar = 2131230797;


    public static final int action_mode_bar_stub = 2131230798;


    public static final int action_mode_close_button = 2131230799;


    public static final int action_text = 2131230800;


    /**
     * actions (2131230801) follows action_text (2131230800) because the underscore (95) sorts
     * below 's' (115). So every action_ name comes before the plural form.
     */
    public static final int actions = 2131230801;


    public static final int activity_chooser_view_content = 2131230802;


    public static final int add = 2131230803;


    public static final int adjust_height = 2131230804;


    public static final int adjust_width = 2131230805;


    /**
     * Uppercase letters inside a name count by their byte value too. alertTitle (2131230806) falls
     * after adjust_width (2131230805) because 'd' is below 'l'. It falls before all (2131230807)
     * because 'e' is below 'l' at the third character.
     */
    public static final int alertTitle = 2131230806;


    public static final int all = 2131230807;


    public static final int always = 2131230808;


    public static final int async = 2131230809;


    public static final int auto = 2131230810;


    public static final int barrier = 2131230811;


    public static final int baseline = 2131230812;


    public static final int beginning = 2131230813;


    public static final int blocking = 2131230814;


    public static final int bottom = 2131230815;


    /**
     * The five browser_actions_ entries occupy 2131230816 to 2131230820, with header_text first
     * and menu_view last, following byte order of the suffixes.
     */
    public static final int browser_actions_header_text = 2131230816;


    public static final int browser_actions_menu_item_icon = 2131230817;


    public static final int browser_actions_menu_item_text = 2131230818;


    public static final int browser_actions_menu_items = 2131230819;


    public static final int browser_actions_menu_view = 2131230820;


    /**
     * buttonPanel (2131230821) follows browser_actions_menu_view because 'u' is above 'r' at the
     * second character. The capital P inside the name has no effect on its slot.
     */
    public static final int buttonPanel = 2131230821;


    public static final int cancel_action = 2131230822;


    public static final int center = 2131230823;


    public static final int center_horizontal = 2131230824;


    public static final int center_vertical = 2131230825;


    public static final int chains = 2131230826;


    public static final int checkbox = 2131230827;


    public static final int checked = 2131230828;


    public static final int chronometer = 2131230829;


    public static final int clamp = 2131230830;


    public static final int clip_horizontal = 2131230831;


    public static final int clip_vertical = 2131230832;


    public static final int collapseActionView = 2131230833;


    public static final int color = 2131230834;


    public static final int column = 2131230835;


    public static final int column_reverse = 2131230836;


    public static final int container = 2131230837;


    public static final int content = 2131230838;


    public static final int contentPanel = 2131230839;


    public static final int coordinator = 2131230840;


    public static final int custom = 2131230841;


    public static final int customPanel = 2131230842;


    /**
     * The d_ names run from 2131230843 to 2131230862, 20 entries. d_cake_builder_ingredients_
     * takes 4 (843 to 846), d_reorder_ takes 10 (847 to 856) and d_signin_with_password_ takes 6
     * (857 to 862). dark follows at 2131230863 because the underscore sorts below 'a'.
     */
    public static final int d_cake_builder_ingredients_rv_ingredient = 2131230843;


    public static final int d_cake_builder_ingredients_tv_cake_flavor = 2131230844;


    public static final int d_cake_builder_ingredients_tv_choose = 2131230845;


    public static final int d_cake_builder_ingredients_view_divider = 2131230846;


    public static final int d_reorder_btn_change_time = 2131230847;


    public static final int d_reorder_btn_place_order = 2131230848;


    public static final int d_reorder_iv_available_time_slot = 2131230849;


    public static final int d_reorder_iv_cancel = 2131230850;


    public static final int d_reorder_tv_available_time_slot = 2131230851;


    public static final int d_reorder_tv_pickup_date = 2131230852;


    public static final int d_reorder_tv_pickup_location = 2131230853;


    public static final int d_reorder_tv_pickup_time = 2131230854;


    public static final int d_reorder_tv_store_full_address = 2131230855;


    public static final int d_reorder_tv_store_name = 2131230856;


    /**
     * d_signin_with_password_btn_cancel (2131230857) and d_signin_with_password_btn_ok
     * (2131230858) are adjacent only because c sorts below o. Nothing in the table ties the two
     * together beyond that ordering.
     */
    public static final int d_signin_with_password_btn_cancel = 2131230857;


    public static final int d_signin_with_password_btn_ok = 2131230858;


    public static final int d_signin_with_password_et_password = 2131230859;


    public static final int d_signin_with_password_til_password = 2131230860;


    public static final int d_signin_with_password_tv_forgot_password = 2131230861;


    public static final int d_signin_with_password_tv_guest = 2131230862;


    public static final int dark = 2131230863;


    public static final int decor_content_parent = 2131230864;


    public static final int default_activity_button = 2131230865;


    public static final int design_bottom_sheet = 2131230866;


    public static final int design_menu_item_action_area = 2131230867;


    public static final int design_menu_item_action_area_stub = 2131230868;


    public static final int design_menu_item_text = 2131230869;


    public static final int design_navigation_view = 2131230870;


    /**
     * The df_ names come after design_navigation_view (2131230870) because 'f' (102) is above 'e'
     * (101) at the second character. They span 2131230871 to 2131230929, 59 contiguous entries
     * ending with df_upload_picture_from_gallery.
     */
    public static final int df_app_rating_et_comment = 2131230871;


    public static final int df_app_rating_rate = 2131230872;


    public static final int df_app_rating_rv_reasons = 2131230873;


    public static final int df_app_rating_sv_main = 2131230874;


    public static final int df_app_rating_tv_label = 2131230875;


    public static final int df_app_rating_tv_que = 2131230876;


    public static final int df_app_rating_tv_reasons_label = 2131230877;


    public static final int df_app_rating_tv_submit = 2131230878;


    public static final int df_ask_for_location_enable_bt_turn_on_location_service = 2131230879;


    public static final int df_ask_for_location_enable_tv_not_right_now = 2131230880;


    public static final int df_enable_gps_btn_enable = 2131230881;


    public static final int df_enable_gps_btn_not_right_now = 2131230882;


    public static final int df_location_permission_denied_btn_not_right_now = 2131230883;


    public static final int df_location_permission_denied_btn_open_settings = 2131230884;


    public static final int df_location_permission_denied_btn_try_again = 2131230885;


    /**
     * df_order_confirmation_iv_back (2131230886) and df_request_product_iv_back (2131230916) share
     * a suffix but differ by 30. The same holds for f_profile_settings_iv_back (2131231064) and
     * f_send_feedback_iv_back (2131231116).
     */
    public static final int df_order_confirmation_iv_back = 2131230886;


    public static final int df_order_confirmation_ll_title = 2131230887;


    public static final int df_order_confirmation_rv_orders_detail = 2131230888;


    public static final int df_order_confirmation_sv_order_details = 2131230889;


    public static final int df_order_confirmation_tv_browse_more_items = 2131230890;


    public static final int df_order_confirmation_tv_confirmation = 2131230891;


    public static final int df_order_confirmation_tv_get_direction = 2131230892;


    public static final int df_order_confirmation_tv_phone_number = 2131230893;


    public static final int df_order_confirmation_tv_pickup_address = 2131230894;


    public static final int df_order_confirmation_tv_title = 2131230895;


    public static final int df_pickup_rating_et_additional_comments = 2131230896;


    public static final int df_pickup_rating_iv_cancel = 2131230897;


    public static final int df_pickup_rating_progress = 2131230898;


    public static final int df_pickup_rating_rate = 2131230899;


    public static final int df_pickup_rating_rv_reasons = 2131230900;


    public static final int df_pickup_rating_sv_main = 2131230901;


    public static final int df_pickup_rating_transparent_view = 2131230902;


    public static final int df_pickup_rating_tv_additional_comments_label = 2131230903;


    public static final int df_pickup_rating_tv_never_ask = 2131230904;


    public static final int df_pickup_rating_tv_que = 2131230905;


    public static final int df_pickup_rating_tv_submit = 2131230906;


    public static final int df_pickup_rating_tv_title = 2131230907;


    public static final int df_pickup_rating_view_divider = 2131230908;


    public static final int df_request_product_btn_send_request = 2131230909;


    public static final int df_request_product_et_customer_email = 2131230910;


    public static final int df_request_product_et_customer_name = 2131230911;


    public static final int df_request_product_et_product_brand = 2131230912;


    public static final int df_request_product_et_product_comment = 2131230913;


    public static final int df_request_product_et_product_department = 2131230914;


    public static final int df_request_product_et_product_name = 2131230915;


    public static final int df_request_product_iv_back = 2131230916;


    public static final int df_request_product_ll_title = 2131230917;


    public static final int df_request_product_tv_customer_email = 2131230918;


    public static final int df_request_product_tv_customer_name = 2131230919;


    public static final int df_request_product_tv_title = 2131230920;


    public static final int df_request_product_v_product_department = 2131230921;


    public static final int df_upcoming_feature_btn_start_guide = 2131230922;


    public static final int df_upcoming_feature_fl_container = 2131230923;


    public static final int df_upcoming_feature_iv_upcoming_feature = 2131230924;


    public static final int df_upcoming_feature_rv_upcoming_feature = 2131230925;


    public static final int df_upcoming_feature_tv_done = 2131230926;


    public static final int df_upcoming_feature_tv_skip = 2131230927;


    /**
     * The two df_upload_picture_ entries, from_camera at 2131230928 and from_gallery at
     * 2131230929, are the last of the df_ run. dialog_button follows at 2131230930 because 'f'
     * (102) sorts above 'i' (105)? No: 'i' is higher, and di comes after df, so dialog_button
     * takes the next value.
     */
    public static final int df_upload_picture_from_camera = 2131230928;


    public static final int df_upload_picture_from_gallery = 2131230929;


    public static final int dialog_button = 2131230930;


    public static final int dimensions = 2131230931;


    public static final int direct = 2131230932;


    public static final int disableHome = 2131230933;


    public static final int drop = 2131230934;


    public static final int edit_query = 2131230935;


    public static final int end = 2131230936;


    public static final int end_padder = 2131230937;


    public static final int enterAlways = 2131230938;


    public static final int enterAlwaysCollapsed = 2131230939;


    public static final int exitUntilCollapsed = 2131230940;


    public static final int expand_activities_button = 2131230941;


    public static final int expanded_menu = 2131230942;


    /**
     * The f_ names are the largest prefix group, 230 entries from 2131230943 here to 2131231172 at
     * f_store_selection_v_separator_bt_order_and_pickup. Each screen-style sub-prefix forms its
     * own contiguous run inside that range, e.g. f_cake_builder_ covers 2131230943 to 2131230965.
     */
    public static final int f_cake_builder_cake_view = 2131230943;


    public static final int f_cake_builder_et_instruction = 2131230944;


    public static final int f_cake_builder_et_msg = 2131230945;


    public static final int f_cake_builder_ll_cake_view = 2131230946;


    public static final int f_cake_builder_ll_price = 2131230947;


    public static final int f_cake_builder_ll_unavailable = 2131230948;


    public static final int f_cake_builder_rl_price_container = 2131230949;


    public static final int f_cake_builder_rl_qty = 2131230950;


    public static final int f_cake_builder_rv_ingredient_groups = 2131230951;


    public static final int f_cake_builder_sp_variant_list = 2131230952;


    public static final int f_cake_builder_stepper = 2131230953;


    public static final int f_cake_builder_tv_add_to_cart = 2131230954;


    public static final int f_cake_builder_tv_available_time = 2131230955;


    public static final int f_cake_builder_tv_description = 2131230956;


    public static final int f_cake_builder_tv_price = 2131230957;


    public static final int f_cake_builder_tv_price_unit = 2131230958;


    public static final int f_cake_builder_tv_qty = 2131230959;


    public static final int f_cake_builder_tv_serving_size = 2131230960;


    public static final int f_cake_builder_tv_special_price = 2131230961;


    public static final int f_cake_builder_tv_total = 2131230962;


    public static final int f_cake_builder_tv_variant_group_name = 2131230963;


    public static final int f_cake_builder_v_disable = 2131230964;


    public static final int f_cake_builder_v_variant = 2131230965;


    /**
     * The f_cart_ run spans 2131230966 to 2131230976, 11 entries. f_cart_empty_btn_add
     * (2131230967) sorts before f_cart_ll_empty_cart (2131230968) by the first differing letters e
     * and l, not by any grouping of related parts.
     */
    public static final int f_cart_bsl_last_product = 2131230966;


    public static final int f_cart_empty_btn_add = 2131230967;


    public static final int f_cart_ll_empty_cart = 2131230968;


    public static final int f_cart_nsv_products = 2131230969;


    public static final int f_cart_rl_checkout = 2131230970;


    public static final int f_cart_rv_last_minute_products = 2131230971;


    public static final int f_cart_rv_products = 2131230972;


    public static final int f_cart_tv_cart_info = 2131230973;


    public static final int f_cart_tv_checkout = 2131230974;


    public static final int f_cart_tv_empty_cart_description = 2131230975;


    public static final int f_cart_tv_order_total = 2131230976;


    /**
     * The f_checkout_ run spans 2131230977 to 2131230998, 22 entries. f_create_account_wv follows
     * alone at 2131230999, and f_fresh_deals_all_rv_products opens the next run at 2131231000.
     */
    public static final int f_checkout_btn_sign_in = 2131230977;


    public static final int f_checkout_et_email = 2131230978;


    public static final int f_checkout_et_name = 2131230979;


    public static final int f_checkout_et_phone = 2131230980;


    public static final int f_checkout_ll_email_notification = 2131230981;


    public static final int f_checkout_ll_text_notification = 2131230982;


    public static final int f_checkout_parent_layout = 2131230983;


    public static final int f_checkout_product_guide_v_divider = 2131230984;


    public static final int f_checkout_scroll = 2131230985;


    public static final int f_checkout_switch_email = 2131230986;


    public static final int f_checkout_switch_phone = 2131230987;


    public static final int f_checkout_tv_as_guest = 2131230988;


    public static final int f_checkout_tv_distance = 2131230989;


    public static final int f_checkout_tv_notification = 2131230990;


    public static final int f_checkout_tv_place_order = 2131230991;


    public static final int f_checkout_tv_price = 2131230992;


    public static final int f_checkout_tv_store_address = 2131230993;


    public static final int f_checkout_tv_store_name = 2131230994;


    public static final int f_checkout_tv_store_rest_address = 2131230995;


    public static final int f_checkout_v_disable_place_order = 2131230996;


    public static final int f_checkout_view_divider1 = 2131230997;


    public static final int f_checkout_view_divider2 = 2131230998;


    public static final int f_create_account_wv = 2131230999;


    /**
     * f_fresh_deals_all_rv_products (2131231000) precedes f_fresh_deals_btn_see_all (2131231001)
     * because "all" sorts below "btn". The run ends at f_fresh_deals_tv_no_fresh_deals_msg
     * (2131231004).
     */
    public static final int f_fresh_deals_all_rv_products = 2131231000;


    public static final int f_fresh_deals_btn_see_all = 2131231001;


    public static final int f_fresh_deals_nsv_department = 2131231002;


    public static final int f_fresh_deals_rv_products = 2131231003;


    public static final int f_fresh_deals_tv_no_fresh_deals_msg = 2131231004;


    public static final int f_home_cl_container = 2131231005;


    public static final int f_home_order_status = 2131231006;


    public static final int f_home_swipe_refresh = 2131231007;


    public static final int f_home_tl_department_groups = 2131231008;


    public static final int f_home_vp_departments_group = 2131231009;


    public static final int f_intro_experience_btn_new_order = 2131231010;


    public static final int f_intro_experience_btn_reorder = 2131231011;


    public static final int f_intro_experience_cl_main = 2131231012;


    public static final int f_intro_experience_guide_top = 2131231013;


    public static final int f_intro_experience_iv_logo = 2131231014;


    public static final int f_intro_experience_tv_user = 2131231015;


    public static final int f_intro_experience_v_top_bar = 2131231016;


    /**
     * The f_product_detail_ run (2131231017 to 2131231037) and the f_product_details_ run
     * (2131231038 to 2131231044) differ by one letter in the name but never share a value. Every
     * detail_ name sorts first because the underscore (95) is below 's' (115). So
     * f_product_detail_tv_total (2131231031) and f_product_details_tv_description (2131231041)
     * belong to different runs.
     */
    public static final int f_product_detail_et_instruction = 2131231017;


    public static final int f_product_detail_et_msg = 2131231018;


    public static final int f_product_detail_rl_price_container = 2131231019;


    public static final int f_product_detail_rl_qty = 2131231020;


    public static final int f_product_detail_rv_ingredient_groups = 2131231021;


    public static final int f_product_detail_rv_thicknesses = 2131231022;


    public static final int f_product_detail_sp_variant_list = 2131231023;


    public static final int f_product_detail_sp_weighted_list = 2131231024;


    public static final int f_product_detail_stepper = 2131231025;


    public static final int f_product_detail_tv_add_to_cart = 2131231026;


    public static final int f_product_detail_tv_ingredient_validation = 2131231027;


    public static final int f_product_detail_tv_msg = 2131231028;


    public static final int f_product_detail_tv_qty = 2131231029;


    public static final int f_product_detail_tv_thicknesses = 2131231030;


    public static final int f_product_detail_tv_total = 2131231031;


    public static final int f_product_detail_tv_variant_group_name = 2131231032;


    public static final int f_product_detail_tv_weighted_list = 2131231033;


    public static final int f_product_detail_v_disable = 2131231034;


    public static final int f_product_detail_v_divider = 2131231035;


    public static final int f_product_detail_v_thickness = 2131231036;


    public static final int f_product_detail_v_variant = 2131231037;


    /**
     * f_product_details_iv_product_image opens the seven-entry details_ run at 2131231038,
     * directly after f_product_detail_v_variant at 2131231037. Choosing the wrong one of the two
     * near-identical prefixes still compiles and yields a different number.
     */
    public static final int f_product_details_iv_product_image = 2131231038;


    public static final int f_product_details_ll_unavailable = 2131231039;


    public static final int f_product_details_tv_available_time = 2131231040;


    public static final int f_product_details_tv_description = 2131231041;


    public static final int f_product_details_tv_serving_size = 2131231042;


    public static final int f_product_details_v_desc_divider = 2131231043;


    public static final int f_product_details_v_transparent_banner = 2131231044;


    /**
     * The f_product_list_ run spans 2131231045 to 2131231055, 11 entries. It includes both
     * f_product_list_tv_unavailable (2131231053) and f_product_list_view_unavailable (2131231055),
     * with f_product_list_v_divider (2131231054) between them because "v_" sorts below "vi".
     */
    public static final int f_product_list_ctl_banner = 2131231045;


    public static final int f_product_list_iv_cat_banner = 2131231046;


    public static final int f_product_list_ll_unavailable = 2131231047;


    public static final int f_product_list_rv_product_list = 2131231048;


    public static final int f_product_list_tab_category = 2131231049;


    public static final int f_product_list_tv_availability_duration = 2131231050;


    public static final int f_product_list_tv_available_time = 2131231051;


    public static final int f_product_list_tv_no_item_found = 2131231052;


    public static final int f_product_list_tv_unavailable = 2131231053;


    public static final int f_product_list_v_divider = 2131231054;


    public static final int f_product_list_view_unavailable = 2131231055;


    /**
     * The f_profile_settings_ run is 28 entries, 2131231056 to 2131231083. Its four divider
     * entries sit at the end (2131231080 to 2131231083) only because v_ sorts after every other
     * suffix letter used here.
     */
    public static final int f_profile_settings_btn_create_account = 2131231056;


    public static final int f_profile_settings_gr_account = 2131231057;


    public static final int f_profile_settings_gr_no_account = 2131231058;


    public static final int f_profile_settings_guide_bottom = 2131231059;


    public static final int f_profile_settings_guide_left_margin = 2131231060;


    public static final int f_profile_settings_guide_right_margin = 2131231061;


    public static final int f_profile_settings_guide_store_details = 2131231062;


    public static final int f_profile_settings_iv_account = 2131231063;


    public static final int f_profile_settings_iv_back = 2131231064;


    public static final int f_profile_settings_iv_profile = 2131231065;


    public static final int f_profile_settings_ll_sign_in = 2131231066;


    public static final int f_profile_settings_ll_title = 2131231067;


    public static final int f_profile_settings_tv_account_link = 2131231068;


    public static final int f_profile_settings_tv_account_link_label = 2131231069;


    public static final int f_profile_settings_tv_change_store = 2131231070;


    public static final int f_profile_settings_tv_email = 2131231071;


    public static final int f_profile_settings_tv_message1 = 2131231072;


    public static final int f_profile_settings_tv_message2 = 2131231073;


    public static final int f_profile_settings_tv_send_feedback = 2131231074;


    public static final int f_profile_settings_tv_sign_in = 2131231075;


    public static final int f_profile_settings_tv_sign_out = 2131231076;


    public static final int f_profile_settings_tv_store_address = 2131231077;


    public static final int f_profile_settings_tv_store_name = 2131231078;


    public static final int f_profile_settings_tv_store_rest_address = 2131231079;


    public static final int f_profile_settings_v_send_feedback_divider = 2131231080;


    public static final int f_profile_settings_v_sign_out_bottom_divider = 2131231081;


    public static final int f_profile_settings_v_store_bottom_divider = 2131231082;


    public static final int f_profile_settings_v_store_top_divider = 2131231083;


    /**
     * f_progress_view_fl (2131231084) comes before f_progress_view_fl_pb (2131231085) because the
     * shorter name is a prefix of the longer.
     */
    public static final int f_progress_view_fl = 2131231084;


    public static final int f_progress_view_fl_pb = 2131231085;


    public static final int f_recent_orders_btn_sign_in = 2131231086;


    public static final int f_recent_orders_cl_main = 2131231087;


    public static final int f_recent_orders_gr_no_orders = 2131231088;


    public static final int f_recent_orders_guide_bottom = 2131231089;


    public static final int f_recent_orders_iv_profile = 2131231090;


    public static final int f_recent_orders_rv_orders = 2131231091;


    public static final int f_recent_orders_tv_add_to_cart_msg = 2131231092;


    public static final int f_recent_orders_tv_message1 = 2131231093;


    public static final int f_recent_orders_tv_message2 = 2131231094;


    public static final int f_related_products_btn_back_to_department = 2131231095;


    public static final int f_related_products_rv_products = 2131231096;


    public static final int f_related_products_tv_checkout = 2131231097;


    /**
     * The f_search_ run holds 14 entries, 2131231098 to 2131231111. f_search_btn_request_product
     * (2131231098) and f_search_btn_request_product_list (2131231099) are adjacent because one
     * name extends the other.
     */
    public static final int f_search_btn_request_product = 2131231098;


    public static final int f_search_btn_request_product_list = 2131231099;


    public static final int f_search_grp_no_search_result = 2131231100;


    public static final int f_search_iv_no_result = 2131231101;


    public static final int f_search_nsv_search_result = 2131231102;


    public static final int f_search_rv_departments = 2131231103;


    public static final int f_search_rv_products = 2131231104;


    public static final int f_search_tv_department_count = 2131231105;


    public static final int f_search_tv_no_result = 2131231106;


    public static final int f_search_tv_no_result_msg = 2131231107;


    public static final int f_search_tv_no_result_msg_list = 2131231108;


    public static final int f_search_tv_no_result_oops = 2131231109;


    public static final int f_search_tv_product_count = 2131231110;


    public static final int f_search_tv_search_info = 2131231111;


    public static final int f_send_feedback_btn_send_feedback = 2131231112;


    public static final int f_send_feedback_et_email = 2131231113;


    public static final int f_send_feedback_et_feedback = 2131231114;


    public static final int f_send_feedback_et_name = 2131231115;


    public static final int f_send_feedback_iv_back = 2131231116;


    public static final int f_send_feedback_ll_attach_images = 2131231117;


    public static final int f_send_feedback_ll_title = 2131231118;


    public static final int f_send_feedback_rv_images = 2131231119;


    public static final int f_send_feedback_tv_any_two = 2131231120;


    public static final int f_send_feedback_tv_attach_image = 2131231121;


    public static final int f_send_feedback_tv_email = 2131231122;


    public static final int f_send_feedback_tv_error = 2131231123;


    public static final int f_send_feedback_tv_feedback = 2131231124;


    public static final int f_send_feedback_tv_name = 2131231125;


    public static final int f_send_feedback_tv_title = 2131231126;


    /**
     * The f_sign_in_ run spans 2131231127 to 2131231139, 13 entries, and f_splash_guide_logo
     * follows alone at 2131231140.
     */
    public static final int f_sign_in_btn_create_account = 2131231127;


    public static final int f_sign_in_btn_guest = 2131231128;


    public static final int f_sign_in_btn_sign_in = 2131231129;


    public static final int f_sign_in_et_email = 2131231130;


    public static final int f_sign_in_et_password = 2131231131;


    public static final int f_sign_in_guide_h_center = 2131231132;


    public static final int f_sign_in_guide_margin_left = 2131231133;


    public static final int f_sign_in_guide_margin_right = 2131231134;


    public static final int f_sign_in_iv_taltelin = 2131231135;


    public static final int f_sign_in_til_email = 2131231136;


    public static final int f_sign_in_til_password = 2131231137;


    public static final int f_sign_in_tv_forgot_password_que = 2131231138;


    public static final int f_sign_in_tv_title = 2131231139;


    public static final int f_splash_guide_logo = 2131231140;


    /**
     * The f_store_detail_ run (2131231141 to 2131231152) and the f_store_selection_ run
     * (2131231157 to 2131231172) have the f_store_search_ run (2131231153 to 2131231156) between
     * them. "search" sorts below "selection" at the third letter.
     */
    public static final int f_store_detail_bt_change_store = 2131231141;


    public static final int f_store_detail_google_map = 2131231142;


    public static final int f_store_detail_ll_detail_container = 2131231143;


    public static final int f_store_detail_ll_map_container = 2131231144;


    public static final int f_store_detail_ll_store_info_container = 2131231145;


    public static final int f_store_detail_n_scroll_view = 2131231146;


    public static final int f_store_detail_space = 2131231147;


    public static final int f_store_detail_tv_address = 2131231148;


    public static final int f_store_detail_tv_get_direction = 2131231149;


    public static final int f_store_detail_tv_phone_number = 2131231150;


    public static final int f_store_detail_tv_send_feedback = 2131231151;


    public static final int f_store_detail_tv_store_name = 2131231152;


    public static final int f_store_search_ll_iv_store_header = 2131231153;


    public static final int f_store_search_ll_scroll_view_child_content = 2131231154;


    public static final int f_store_search_rl_header_transparent_view = 2131231155;


    public static final int f_store_search_tv_search = 2131231156;


    public static final int f_store_selection_google_map = 2131231157;


    public static final int f_store_selection_iv_search_cancel = 2131231158;


    public static final int f_store_selection_iv_store_detail_header_line = 2131231159;


    public static final int f_store_selection_ll_no_location = 2131231160;


    public static final int f_store_selection_ll_search_container = 2131231161;


    public static final int f_store_selection_rl_map_container = 2131231162;


    public static final int f_store_selection_rl_store_detail = 2131231163;


    public static final int f_store_selection_rv_dept_list = 2131231164;


    public static final int f_store_selection_rv_store = 2131231165;


    public static final int f_store_selection_scroll_view = 2131231166;


    public static final int f_store_selection_search_hint = 2131231167;


    public static final int f_store_selection_tv_address = 2131231168;


    public static final int f_store_selection_tv_phone_number = 2131231169;


    public static final int f_store_selection_tv_store_name = 2131231170;


    public static final int f_store_selection_v_padding = 2131231171;


    public static final int f_store_selection_v_separator_bt_order_and_pickup = 2131231172;


    /**
     * fill, at 2131231173, is the first name after the f_ block. Lowercase names with no
     * underscore after the first letter resume here in byte order.
     */
    public static final int fill = 2131231173;


    public static final int fill_horizontal = 2131231174;


    public static final int fill_vertical = 2131231175;


    public static final int filled = 2131231176;


    /**
     * fixed holds 2131231177. The next line in the listing, flex_end, does not hold 2131231178;
     * see the notes on the following entries.
     */
    public static final int fixed = 2131231177;


    /**
     * flex_end is declared before fl_rating_container but numbered after it. fl_rating_container
     * holds 2131231178 and flex_end 2131231179, which matches byte order because the underscore
     * (95) is below 'e' (101). Here the values follow name order and the listing order does not,
     * so code assuming each line is one above the previous line is wrong between fixed and
     * forever.
     */
    public static final int flex_end = 2131231179;


    /**
     * flex_start holds 2131231180, one above flex_end, since 'e' in end sorts below 's' in start.
     */
    public static final int flex_start = 2131231180;


    /**
     * This value, 2131231178, is lower than flex_start's 2131231180 declared just above it.
     * forever below then resumes at 2131231181. All of 2131231177 to 2131231181 are still each
     * used once.
     */
    public static final int fl_rating_container = 2131231178;


    public static final int forever = 2131231181;


    public static final int ghost_view = 2131231182;


    public static final int glide_custom_view_target_tag = 2131231183;


    public static final int gone = 2131231184;


    public static final int group_divider = 2131231185;


    public static final int groups = 2131231186;


    public static final int home = 2131231187;


    public static final int homeAsUp = 2131231188;


    public static final int horizontal = 2131231189;


    public static final int hybrid = 2131231190;


    public static final int icon = 2131231191;


    public static final int icon_group = 2131231192;


    public static final int icon_only = 2131231193;


    public static final int ifRoom = 2131231194;


    public static final int image = 2131231195;


    public static final int image_view_crop = 2131231196;


    public static final int image_view_logo = 2131231197;


    public static final int image_view_state_aspect_ratio = 2131231198;


    public static final int image_view_state_rotate = 2131231199;


    public static final int image_view_state_scale = 2131231200;


    public static final int info = 2131231201;


    public static final int inventoryAndPriceLayout = 2131231202;


    public static final int invisible = 2131231203;


    public static final int italic = 2131231204;


    public static final int item_touch_helper_previous_elevation = 2131231205;


    public static final int labeled = 2131231206;


    public static final int largeLabel = 2131231207;


    public static final int lay_down = 2131231208;


    public static final int layout_aspect_ratio = 2131231209;


    public static final int layout_rotate_wheel = 2131231210;


    public static final int layout_scale_wheel = 2131231211;


    public static final int left = 2131231212;


    public static final int light = 2131231213;


    public static final int line1 = 2131231214;


    public static final int line3 = 2131231215;


    public static final int listMode = 2131231216;


    public static final int list_item = 2131231217;


    /**
     * The m_ names hold 2131231218 to 2131231224, seven entries. They come before masked
     * (2131231225) because the underscore sorts below 'a'. The four m_drawer_ entries are
     * contiguous at 2131231219 to 2131231222.
     */
    public static final int m_account = 2131231218;


    public static final int m_drawer_fresh_deals = 2131231219;


    public static final int m_drawer_home = 2131231220;


    public static final int m_drawer_recent_orders = 2131231221;


    public static final int m_drawer_store = 2131231222;


    public static final int m_main_search = 2131231223;


    public static final int m_search_item = 2131231224;


    public static final int masked = 2131231225;


    public static final int media_actions = 2131231226;


    public static final int menu_crop = 2131231227;


    public static final int menu_loader = 2131231228;


    public static final int message = 2131231229;


    public static final int middle = 2131231230;


    public static final int mini = 2131231231;


    public static final int mirror = 2131231232;


    public static final int mtrl_child_content_container = 2131231233;


    public static final int mtrl_internal_children_alpha_tag = 2131231234;


    public static final int multiply = 2131231235;


    public static final int navigation_header_container = 2131231236;


    public static final int never = 2131231237;


    public static final int none = 2131231238;


    public static final int normal = 2131231239;


    public static final int notification_background = 2131231240;


    public static final int notification_main_column = 2131231241;


    public static final int notification_main_column_container = 2131231242;


    public static final int nowrap = 2131231243;


    public static final int off = 2131231244;


    public static final int on = 2131231245;


    public static final int outline = 2131231246;


    public static final int packed = 2131231247;


    public static final int pageIndicatorView = 2131231248;


    public static final int parallax = 2131231249;


    public static final int parent = 2131231250;


    public static final int parentPanel = 2131231251;


    public static final int parent_matrix = 2131231252;


    public static final int percent = 2131231253;


    public static final int pin = 2131231254;


    public static final int progress_circular = 2131231255;


    public static final int progress_horizontal = 2131231256;


    public static final int pull_out = 2131231257;


    /**
     * The r_ names form a 113-entry run from 2131231258 here to 2131231370 at r_weighted_tv_name.
     * radio follows at 2131231371 because the underscore sorts below 'a'.
     */
    public static final int r_app_rating_reason_tv_reason = 2131231258;


    public static final int r_cake_ingredient_color = 2131231259;


    public static final int r_cake_ingredient_group_ingredient_name = 2131231260;


    public static final int r_cake_ingredient_group_name = 2131231261;


    public static final int r_cake_ingredient_group_select_color = 2131231262;


    public static final int r_cake_ingredient_ll_color = 2131231263;


    public static final int r_cake_ingredient_name = 2131231264;


    public static final int r_cake_ingredient_price = 2131231265;


    public static final int r_cake_ingredient_tv_select = 2131231266;


    /**
     * r_cart_product_ (2131231267 to 2131231281) and r_recent_order_product_ (2131231332 to
     * 2131231346) use many of the same suffixes at different numbers. For example, the two
     * tv_product_title entries are 2131231280 and 2131231344, 64 apart.
     */
    public static final int r_cart_product_iv_delete = 2131231267;


    public static final int r_cart_product_iv_instruction = 2131231268;


    public static final int r_cart_product_iv_product_img = 2131231269;


    public static final int r_cart_product_ll_instruction = 2131231270;


    public static final int r_cart_product_ll_main = 2131231271;


    public static final int r_cart_product_ll_price = 2131231272;


    public static final int r_cart_product_quantity = 2131231273;


    public static final int r_cart_product_tv_instruction = 2131231274;


    public static final int r_cart_product_tv_product_calorie = 2131231275;


    public static final int r_cart_product_tv_product_ingredient = 2131231276;


    public static final int r_cart_product_tv_product_price = 2131231277;


    public static final int r_cart_product_tv_product_price_unit = 2131231278;


    public static final int r_cart_product_tv_product_special_price = 2131231279;


    public static final int r_cart_product_tv_product_title = 2131231280;


    public static final int r_cart_product_tv_show_hide_instruction = 2131231281;


    public static final int r_checkout_department_group_ll_main = 2131231282;


    public static final int r_checkout_department_group_rv_department = 2131231283;


    public static final int r_checkout_department_group_tv_name = 2131231284;


    public static final int r_checkout_department_group_tv_time_slot_date = 2131231285;


    public static final int r_checkout_department_group_tv_time_slot_lbl = 2131231286;


    public static final int r_checkout_department_group_tv_time_slot_time = 2131231287;


    public static final int r_checkout_ll_contact_information = 2131231288;


    /**
     * r_checkout_product_tv_prize (2131231290) and r_checkout_product_tv_special_prize
     * (2131231293) are spelled with prize, unlike the price entries elsewhere. Code must use these
     * names as written to get these values.
     */
    public static final int r_checkout_product_tv_name = 2131231289;


    public static final int r_checkout_product_tv_prize = 2131231290;


    public static final int r_checkout_product_tv_product_price_unit = 2131231291;


    public static final int r_checkout_product_tv_quantity = 2131231292;


    public static final int r_checkout_product_tv_special_prize = 2131231293;


    public static final int r_checkout_rv_department_group = 2131231294;


    public static final int r_checkout_tv_contact_information = 2131231295;


    public static final int r_fresh_deals_all_dept_rv_products = 2131231296;


    public static final int r_fresh_deals_all_dept_tv_name = 2131231297;


    public static final int r_fresh_deals_all_products_include = 2131231298;


    public static final int r_fresh_deals_dept_cl_main = 2131231299;


    public static final int r_fresh_deals_dept_iv_image = 2131231300;


    public static final int r_fresh_deals_dept_tv_count = 2131231301;


    public static final int r_fresh_deals_dept_tv_name = 2131231302;


    public static final int r_fresh_deals_dept_tv_preparation_time = 2131231303;


    public static final int r_fresh_deals_dept_tv_unavailable = 2131231304;


    public static final int r_home_department_iv_image = 2131231305;


    public static final int r_home_department_tv_name = 2131231306;


    public static final int r_home_department_tv_preparation_time = 2131231307;


    public static final int r_home_group_department_tv_unavailable = 2131231308;


    public static final int r_home_rv_departments = 2131231309;


    public static final int r_home_tv_department_group_shot_desc = 2131231310;


    public static final int r_image_send_feedback_iv_delete = 2131231311;


    public static final int r_ingredient_group_iv_expand_collapse = 2131231312;


    public static final int r_ingredient_group_rv_ingredients = 2131231313;


    public static final int r_ingredient_group_tv_name = 2131231314;


    public static final int r_ingredient_group_tv_select_type = 2131231315;


    public static final int r_ingredient_multi_select_cb = 2131231316;


    public static final int r_ingredient_multi_select_iv_help_text = 2131231317;


    public static final int r_ingredient_multi_select_tv_detail = 2131231318;


    public static final int r_ingredient_single_select_iv_help_text = 2131231319;


    public static final int r_ingredient_single_select_rb = 2131231320;


    public static final int r_ingredient_single_select_tv_detail = 2131231321;


    public static final int r_load_more_progress = 2131231322;


    public static final int r_order_confirmation_order_detail_tv_order_no = 2131231323;


    public static final int r_order_confirmation_order_detail_tv_pickup_at = 2131231324;


    public static final int r_order_confirmation_order_detail_tv_pickup_time = 2131231325;


    public static final int r_pickup_rating_reason_tv_reason = 2131231326;


    public static final int r_product_header_tv_name = 2131231327;


    public static final int r_product_header_v_indicator = 2131231328;


    public static final int r_product_list = 2131231329;


    /**
     * r_recent_order_btn_reorder (2131231330) and r_recent_order_header_tv_date (2131231331) sort
     * ahead of the r_recent_order_product_ entries because b and h are below p.
     * r_recent_order_rv_products and r_recent_order_tv_number follow them at 2131231347 and
     * 2131231348.
     */
    public static final int r_recent_order_btn_reorder = 2131231330;


    public static final int r_recent_order_header_tv_date = 2131231331;


    public static final int r_recent_order_product_iv_instruction = 2131231332;


    public static final int r_recent_order_product_iv_product_img = 2131231333;


    public static final int r_recent_order_product_ll_instruction = 2131231334;


    public static final int r_recent_order_product_ll_main = 2131231335;


    public static final int r_recent_order_product_tv_instruction = 2131231336;


    public static final int r_recent_order_product_tv_product_add_to_cart = 2131231337;


    public static final int r_recent_order_product_tv_product_calorie = 2131231338;


    public static final int r_recent_order_product_tv_product_edit = 2131231339;


    public static final int r_recent_order_product_tv_product_ingredient = 2131231340;


    public static final int r_recent_order_product_tv_product_price = 2131231341;


    public static final int r_recent_order_product_tv_product_price_unit = 2131231342;


    public static final int r_recent_order_product_tv_product_special_price = 2131231343;


    public static final int r_recent_order_product_tv_product_title = 2131231344;


    public static final int r_recent_order_product_tv_show_hide_instruction = 2131231345;


    public static final int r_recent_order_product_tv_unavailable = 2131231346;


    public static final int r_recent_order_rv_products = 2131231347;


    public static final int r_recent_order_tv_number = 2131231348;


    public static final int r_related_products = 2131231349;


    public static final int r_request_product_btn_request_product = 2131231350;


    public static final int r_request_product_tv_request_product_lbl = 2131231351;


    public static final int r_search_department_iv_image = 2131231352;


    public static final int r_search_department_tv_name = 2131231353;


    public static final int r_search_department_tv_preparation_time = 2131231354;


    public static final int r_search_department_tv_unavailable = 2131231355;


    public static final int r_search_product = 2131231356;


    public static final int r_send_feedback_iv_image = 2131231357;


    public static final int r_store_detail_department_tv_available_time = 2131231358;


    public static final int r_store_detail_department_tv_desc = 2131231359;


    public static final int r_store_detail_department_tv_name = 2131231360;


    public static final int r_store_search_iv_action_button = 2131231361;


    public static final int r_store_selection_tv_address = 2131231362;


    public static final int r_store_selection_tv_miles = 2131231363;


    public static final int r_store_selection_tv_store_name = 2131231364;


    public static final int r_thickness_rb_select = 2131231365;


    public static final int r_time_slot_tv_time = 2131231366;


    public static final int r_upcoming_feature_images_iv_main = 2131231367;


    public static final int r_variant_tv_name = 2131231368;


    public static final int r_variant_tv_price = 2131231369;


    public static final int r_weighted_tv_name = 2131231370;


    public static final int radio = 2131231371;


    public static final int repeat = 2131231372;


    public static final int right = 2131231373;


    public static final int right_icon = 2131231374;


    public static final int right_side = 2131231375;


    public static final int rotate_scroll_wheel = 2131231376;


    public static final int row = 2131231377;


    public static final int row_reverse = 2131231378;


    public static final int satellite = 2131231379;


    public static final int save_image_matrix = 2131231380;


    public static final int save_non_transition_alpha = 2131231381;


    public static final int save_scale_type = 2131231382;


    public static final int scale = 2131231383;


    public static final int scale_down = 2131231384;


    public static final int scale_scroll_wheel = 2131231385;


    public static final int screen = 2131231386;


    public static final int scroll = 2131231387;


    public static final int scrollIndicatorDown = 2131231388;


    public static final int scrollIndicatorUp = 2131231389;


    /**
     * Capital letters sort below lowercase ones, so scrollIndicatorDown (2131231388) and
     * scrollIndicatorUp (2131231389) come first. scrollView (2131231390) follows, and scrollable
     * (2131231391) comes after it because 'V' (86) is below 'a' (97).
     */
    public static final int scrollView = 2131231390;


    public static final int scrollable = 2131231391;


    public static final int search_badge = 2131231392;


    public static final int search_bar = 2131231393;


    public static final int search_button = 2131231394;


    public static final int search_close_btn = 2131231395;


    public static final int search_edit_frame = 2131231396;


    public static final int search_go_btn = 2131231397;


    public static final int search_mag_icon = 2131231398;


    public static final int search_plate = 2131231399;


    public static final int search_src_text = 2131231400;


    public static final int search_voice_btn = 2131231401;


    public static final int select_dialog_listview = 2131231402;


    public static final int selected = 2131231403;


    public static final int shortcut = 2131231404;


    public static final int showCustom = 2131231405;


    public static final int showHome = 2131231406;


    public static final int showTitle = 2131231407;


    public static final int slide = 2131231408;


    public static final int smallLabel = 2131231409;


    public static final int snackbar_action = 2131231410;


    public static final int snackbar_text = 2131231411;


    public static final int snap = 2131231412;


    public static final int snapMargins = 2131231413;


    public static final int space_around = 2131231414;


    public static final int space_between = 2131231415;


    public static final int space_evenly = 2131231416;


    public static final int spacer = 2131231417;


    public static final int split_action_bar = 2131231418;


    public static final int spread = 2131231419;


    public static final int spread_inside = 2131231420;


    public static final int src_atop = 2131231421;


    public static final int src_in = 2131231422;


    public static final int src_over = 2131231423;


    public static final int standard = 2131231424;


    public static final int start = 2131231425;


    public static final int state_aspect_ratio = 2131231426;


    public static final int state_rotate = 2131231427;


    public static final int state_scale = 2131231428;


    public static final int status_bar_latest_event_content = 2131231429;


    public static final int stretch = 2131231430;


    public static final int submenuarrow = 2131231431;


    public static final int submit_area = 2131231432;


    public static final int swap = 2131231433;


    public static final int tabMode = 2131231434;


    /**
     * The tag_ entries occupy 2131231435 to 2131231442, eight in a row. Since each is a distinct
     * int, any set of them can be used together as case labels in one switch without a
     * duplicate-label error.
     */
    public static final int tag_accessibility_actions = 2131231435;


    public static final int tag_accessibility_clickable_spans = 2131231436;


    public static final int tag_accessibility_heading = 2131231437;


    public static final int tag_accessibility_pane_title = 2131231438;


    public static final int tag_screen_reader_focusable = 2131231439;


    public static final int tag_transition_group = 2131231440;


    public static final int tag_unhandled_key_event_manager = 2131231441;


    public static final int tag_unhandled_key_listeners = 2131231442;


    public static final int terrain = 2131231443;


    public static final int text = 2131231444;


    public static final int text2 = 2131231445;


    /**
     * textSpacerNoButtons (2131231446), textSpacerNoTitle (2131231447) and textStart (2131231448)
     * all precede text_input_password_toggle (2131231449). 'S' (83) is below the underscore (95).
     */
    public static final int textSpacerNoButtons = 2131231446;


    public static final int textSpacerNoTitle = 2131231447;


    public static final int textStart = 2131231448;


    public static final int text_input_password_toggle = 2131231449;


    public static final int text_view_rotate = 2131231450;


    public static final int text_view_scale = 2131231451;


    public static final int textinput_counter = 2131231452;


    public static final int textinput_error = 2131231453;


    public static final int textinput_helper_text = 2131231454;


    public static final int thinWorm = 2131231455;


    public static final int time = 2131231456;


    public static final int title = 2131231457;


    public static final int titleDividerNoCustom = 2131231458;


    public static final int title_template = 2131231459;


    /**
     * toolbar holds 2131231460 and toolbar_title 2131231461. Both are constant expressions, so
     * they can appear in switch labels or annotations. There the number itself is used, so
     * changing a value here has no effect on code compiled earlier.
     */
    public static final int toolbar = 2131231460;


    public static final int toolbar_title = 2131231461;


    public static final int top = 2131231462;


    public static final int topPanel = 2131231463;


    public static final int touch_outside = 2131231464;


    /**
     * The transition_ entries run 2131231465 to 2131231469. tv_title follows at 2131231470 because
     * 'r' sorts below 'v' at the second character.
     */
    public static final int transition_current_scene = 2131231465;


    public static final int transition_layout_save = 2131231466;


    public static final int transition_position = 2131231467;


    public static final int transition_scene_layoutid_cache = 2131231468;


    public static final int transition_transform = 2131231469;


    public static final int tv_title = 2131231470;


    public static final int ucrop = 2131231471;


    public static final int ucrop_frame = 2131231472;


    public static final int ucrop_photobox = 2131231473;


    public static final int unchecked = 2131231474;


    public static final int uniform = 2131231475;


    public static final int unlabeled = 2131231476;


    public static final int up = 2131231477;


    public static final int useLogo = 2131231478;


    /**
     * The v_ names span 2131231479 to 2131231527, 49 entries. vertical comes right after at
     * 2131231528 because the underscore sorts below 'e'.
     */
    public static final int v_content_load_error_v_frame_loading_content = 2131231479;


    public static final int v_content_load_progress = 2131231480;


    public static final int v_home_custom_tab_tv_department_group_name = 2131231481;


    public static final int v_home_custom_tab_v_indicator = 2131231482;


    public static final int v_last_order_status_cv_order_status = 2131231483;


    public static final int v_last_order_status_iv_order_confirmed = 2131231484;


    public static final int v_last_order_status_iv_order_placed = 2131231485;


    public static final int v_last_order_status_iv_order_received = 2131231486;


    public static final int v_last_order_status_tv_confirmed = 2131231487;


    public static final int v_last_order_status_tv_order_number = 2131231488;


    public static final int v_last_order_status_tv_placed = 2131231489;


    public static final int v_last_order_status_tv_received = 2131231490;


    public static final int v_last_order_status_view1 = 2131231491;


    public static final int v_last_order_status_view2 = 2131231492;


    public static final int v_main_fab_cart = 2131231493;


    public static final int v_main_fl_cart = 2131231494;


    public static final int v_main_fl_fragment_container = 2131231495;


    public static final int v_main_ll_search_bar = 2131231496;


    public static final int v_main_toolbar = 2131231497;


    public static final int v_main_tv_cart_count = 2131231498;


    public static final int v_main_tv_search_bar = 2131231499;


    public static final int v_product_iv_image = 2131231500;


    public static final int v_product_list_custom_tab_tv_category_name = 2131231501;


    public static final int v_product_list_custom_tab_v_indicator = 2131231502;


    public static final int v_product_tv_calories = 2131231503;


    public static final int v_product_tv_name = 2131231504;


    public static final int v_product_tv_price = 2131231505;


    public static final int v_product_tv_price_unit = 2131231506;


    public static final int v_product_tv_special_price = 2131231507;


    public static final int v_product_vertical_btn_see_details = 2131231508;


    public static final int v_product_vertical_fl_price = 2131231509;


    public static final int v_product_vertical_iv_image = 2131231510;


    public static final int v_product_vertical_tv_calories = 2131231511;


    public static final int v_product_vertical_tv_name = 2131231512;


    public static final int v_product_vertical_tv_price = 2131231513;


    public static final int v_product_vertical_tv_price_unit = 2131231514;


    public static final int v_product_vertical_tv_special_price = 2131231515;


    /**
     * v_quantity_stepper_iv_decrease (2131231516) is one below v_quantity_stepper_iv_increase
     * (2131231517) only because d sorts below i. The order of the two numbers carries no meaning.
     */
    public static final int v_quantity_stepper_iv_decrease = 2131231516;


    public static final int v_quantity_stepper_iv_increase = 2131231517;


    public static final int v_quantity_stepper_tv_quantity = 2131231518;


    /**
     * The five rating entries are numbered by the spelling of the word, not by star count: five is
     * 2131231519, four 2131231520, one 2131231521, three 2131231522 and two 2131231523. So
     * v_rate_iv_one_star + 1 gives three_star, not two_star, and a star count cannot be turned
     * into an entry by offset.
     */
    public static final int v_rate_iv_five_star = 2131231519;


    public static final int v_rate_iv_four_star = 2131231520;


    public static final int v_rate_iv_one_star = 2131231521;


    public static final int v_rate_iv_three_star = 2131231522;


    public static final int v_rate_iv_two_star = 2131231523;


    public static final int v_store_detail_ll_detail_container = 2131231524;


    /**
     * v_store_header_iv_current_location (2131231525) and v_store_selection_iv_current_location
     * (2131231527) share a suffix but differ by 2. v_store_header_ll_map_container sits between
     * them at 2131231526.
     */
    public static final int v_store_header_iv_current_location = 2131231525;


    public static final int v_store_header_ll_map_container = 2131231526;


    public static final int v_store_selection_iv_current_location = 2131231527;


    public static final int vertical = 2131231528;


    public static final int view_offset_helper = 2131231529;


    public static final int view_overlay = 2131231530;


    public static final int visible = 2131231531;


    public static final int wide = 2131231532;


    public static final int withText = 2131231533;


    /**
     * worm (2131231534) and thinWorm (2131231455) end in the same word yet are 79 apart, because
     * position depends only on the first characters of each name.
     */
    public static final int worm = 2131231534;


    public static final int wrap = 2131231535;


    public static final int wrap_content = 2131231536;


    public static final int wrap_reverse = 2131231537;


    public static final int wrapper_controls = 2131231538;


    public static final int wrapper_reset_rotate = 2131231539;


    public static final int wrapper_rotate_by_angle = 2131231540;


    /**
     * This is the highest value, 2131231541. Integer.MAX_VALUE is 2147483647, which leaves
     * 16252106 before int overflow, and every value here is positive. Inserting a new name in byte
     * order shifts every later entry up by one; one added before wrapper_controls would make this
     * 2131231542. Code compiled against the old numbers keeps the old ones until it is recompiled.
     */
    public static final int wrapper_states = 2131231541;

}
