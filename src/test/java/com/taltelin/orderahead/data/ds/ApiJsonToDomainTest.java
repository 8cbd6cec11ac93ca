/*
 * Feeds literal JSON bodies through the app's Gson instance and then through DtoMapper, or through
 * CartProductMapper for stored cart JSON, and asserts the domain models that result. Each test
 * parses into a response class, pulls out its DTO and maps it, sometimes with a Category built in
 * the test. This covers both the custom deserializers and the mapping rules: string and number
 * forms of one field, empty strings, absent fields and derived prices. It also covers filtering
 * and ordering of outage alerts, time zones and equality of models by id. No Android runtime is
 * involved, so it runs as a plain JUnit test.
 */
package com.taltelin.orderahead.data.ds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.data.mapper.CartProductMapper;
import app.data.mapper.DtoMapper;
import app.data.mapper.GsonProvider;
import com.google.gson.Gson;
import com.taltelin.orderahead.data.dto.CategoryDto;
import com.taltelin.orderahead.data.dto.OrderDto;
import com.taltelin.orderahead.data.resmodels.LastOrderRes;
import com.taltelin.orderahead.data.resmodels.OutageServiceRes;
import com.taltelin.orderahead.data.resmodels.ProductDetailRes;
import com.taltelin.orderahead.data.resmodels.ProductsRes;
import com.taltelin.orderahead.data.resmodels.StoreListRes;
import com.taltelin.orderahead.data.resmodels.TimeSlotsRes;
import com.taltelin.orderahead.domain.models.CartProduct;
import com.taltelin.orderahead.domain.models.Category;
import com.taltelin.orderahead.domain.models.Ingredient;
import com.taltelin.orderahead.domain.models.IngredientGroup;
import com.taltelin.orderahead.domain.models.Order;
import com.taltelin.orderahead.domain.models.OutageAlertType;
import com.taltelin.orderahead.domain.models.OutageData;
import com.taltelin.orderahead.domain.models.Product;
import com.taltelin.orderahead.domain.models.Store;
import com.taltelin.orderahead.domain.reqmodels.FirstAvailableTimeSlotRes;
import com.taltelin.orderahead.domain.models.Department;
import com.taltelin.orderahead.domain.models.DepartmentGroup;
import com.taltelin.orderahead.domain.models.ImageLinks;
import java.util.ArrayList;
import java.util.HashSet;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import java.util.List;
import java.util.Set;
import org.junit.Test;

/**
 * API responses parsed by the app's Gson (GsonProvider with its deserializers) and mapped by
 * DtoMapper into domain models.
 */
public class ApiJsonToDomainTest {

    /**
     * Shared Gson from GsonProvider, which carries the app's registered deserializers; a plain new
     * Gson() would have none of them.
     */
    private final Gson gson = GsonProvider.Companion.getInstance().getGson();

    @Test
    public void productDetailWithVariantsAndIngredientsBecomesACartProduct() {
        // Variant prices are text, the product SpecialPrice is an empty string, and the chosen
        // VariantId v2 has its own special price, so string prices and variant selection are both
        // exercised.
        String json = """
            {"Data": {"ProductId": "p1", "ProductName": "Birthday Cake", "DepartmentId": "d1",
              "CategoryId": "c1", "MaxOrderAllow": 3, "Active": true, "Available": true,
              "Price": 20.0, "SpecialPrice": "", "PriceUnit": "Each", "Quantity": 2,
              "IsAvailableAtStore": true, "IsPricingVaries": true, "VariantId": "v2",
              "VariantGroups": {"VariantGroupName": "Size", "Variants": [
                {"VariantId": "v1", "VariantName": "Small", "Price": "20.00", "SpecialPrice": ""},
                {"VariantId": "v2", "VariantName": "Large", "Price": "30.00", "SpecialPrice": "27.50"}]},
              "IngredientGroups": [{"IngredientGroupId": "g1", "IngredientGroupName": "Icing",
                "IsRequired": true, "CakeComponent": "Icing Color", "Available": true,
                "Ingredients": [{"IngredientId": "i1", "IngredientName": "Blue", "Price": "1.50",
                  "HexColorValue": "0000FF", "isDefaultItem": true}]}],
              "CakeMessage": "Happy Birthday",
              "Image300": "https://img.example/p1-300.png", "Image1024": "https://img.example/p1-1024.png"}}
            """;

        ProductDetailRes res = gson.fromJson(json, ProductDetailRes.class);
        CartProduct product = DtoMapper.INSTANCE.toCartProduct(res.getCartProductDto(), new Category("c1", "Cakes"), null);

        assertEquals("Birthday Cake", product.getName());
        assertTrue(product.isQuantity());
        assertEquals(2, product.getQuantity());
        assertEquals(Product.PriceUnit.EACH, product.getPriceUnit());
        // The empty SpecialPrice string maps to no special price on the product itself.
        assertFalse(product.isSpecialPriceAvailable());
        assertTrue(product.isVariant());
        assertEquals("v2", product.getVariant().getId());
        // v2 is picked from the variant list by VariantId, and its special price 27.50 wins over
        // its price 30.00.
        assertEquals(27.5, product.getVariant().getEffectivePrice(), 0.0);
        assertEquals("Size", product.getVariant().getVariantGroup().getName());
        // The variant group gets the product's id p1, although the group in the JSON carries no
        // id.
        assertEquals("p1", product.getVariant().getVariantGroup().getProductId());
        Ingredient ingredient = product.getIngredients().get(0);
        assertEquals("Blue", ingredient.getName());
        // HexColorValue 0000FF gains a leading # when mapped.
        assertEquals("#0000FF", ingredient.getHexColor());
        assertEquals(IngredientGroup.CakePart.BASE, ingredient.getIngredientGroup().getCakePart());
        assertTrue(ingredient.getIngredientGroup().isRequired());
        assertTrue(product.isCake());
        assertEquals("Happy Birthday", product.getCakeMessage());
        // Image300 comes before Image1024 in the link list.
        assertEquals(List.of("https://img.example/p1-300.png", "https://img.example/p1-1024.png"),
            product.getImageLinks().getImageLinkList());
        // (variant 27.50 + ingredient 1.50) x 2
        assertEquals(58.0, product.getTotalPrice(), 0.001);
    }

    @Test
    public void productListReadsFlagsAndIngredientGroupsOfEachProduct() {
        // SpecialPrice is a number here rather than text, and PriceUnit per lb must map to LB.
        String json = """
            {"Data": [{"CategoryId": "c9", "CategoryName": "Deli", "Products": [
              {"ProductId": "p3", "ProductName": "Turkey", "Price": 9.99, "SpecialPrice": 7.99,
               "PriceUnit": "per lb", "Weight": true, "Thickness": true, "Quantity": false,
               "Active": true, "Available": true,
               "IngredientGroups": [{"IngredientGroupId": "g2", "IngredientGroupName": "Bread", "Ingredients": []}]}]}]}
            """;

        CategoryDto categoryDto = gson.fromJson(json, ProductsRes.class).getCategoryDtoList().get(0);
        Category category = DtoMapper.INSTANCE.toCategory(categoryDto);
        Product product = DtoMapper.INSTANCE.toProduct(categoryDto.getProductList().get(0), category, null);

        assertEquals("Deli", product.getCategory().getName());
        assertTrue(product.isWeighted());
        assertTrue(product.isThickness());
        assertFalse(product.isQuantity());
        // An ingredient group with an empty Ingredients list still counts as having ingredients.
        assertTrue(product.getHasIngredient());
        assertTrue(product.isAvailable());
        assertEquals(Product.PriceUnit.LB, product.getPriceUnit());
        // The effective price is the special price, 7.99, not the 9.99 price.
        assertEquals(7.99, product.getEffectivePrice(), 0.0);
        // MaxOrderAllow absent: ProductDs puts 5
        assertEquals(10, product.maxAllowQuantityPerOrder());
    }

    @Test
    public void weightedOrderLineIsPricedByWeightNotQuantity() {
        // Weight is the text 0.5, and Status is the number 2, which must map to ACKNOWLEDGED.
        String json = """
            {"Data": {"OrderId": "o1", "OrderNo": 1001, "OrderSequence": 1, "StoreNo": 12, "Status": 2,
              "PickupDate": "2024-05-02T15:30:00.000Z",
              "CartProducts": [{"ProductId": "p2", "ProductName": "Ham", "Price": 8.0, "PriceUnit": "per lb",
                "Quantity": 1, "Weight": "0.5", "Thickness": "Thin", "Active": true, "Available": true}]}}
            """;

        OrderDto orderDto = gson.fromJson(json, LastOrderRes.class).getOrderDto();
        List<CartProduct> products = new ArrayList<>();
        products.add(DtoMapper.INSTANCE.toCartProduct(orderDto.getCartProductsDto().get(0), new Category("c1", "Category"), null));
        Order order = DtoMapper.INSTANCE.toOrder(orderDto, products);

        assertEquals(1001, order.getNumber());
        assertEquals(Order.STATUS.ACKNOWLEDGED, order.getStatus());
        CartProduct ham = order.getCartProducts().get(0);
        assertFalse(ham.isQuantity());
        assertTrue(ham.isWeighted());
        // A Weight of 0.5 is named 1/2 lb.
        assertEquals("1/2 lb", ham.getWeighted().getName());
        assertEquals("Thin", ham.getThickness().getName());
        // The total is 8.0 per lb times 0.5 lb = 4.0; Quantity 1 plays no part as a multiplier.
        assertEquals(4.0, order.getTotal(), 0.001);
    }

    @Test
    public void aWeightedProductWithoutThicknessIsNotSoldByQuantity() {
        String list = """
            {"Data": [{"CategoryId": "c9", "CategoryName": "Deli", "Products": [
              {"ProductId": "p4", "ProductName": "Swiss", "Price": 6.0, "PriceUnit": "per lb",
               "Weight": true, "Thickness": false, "Quantity": false, "Active": true, "Available": true}]}]}
            """;
        // Weight true with Thickness false in the product list must still not mark the product as
        // sold by quantity.
        CategoryDto categoryDto = gson.fromJson(list, ProductsRes.class).getCategoryDtoList().get(0);
        Product product = DtoMapper.INSTANCE.toProduct(categoryDto.getProductList().get(0), DtoMapper.INSTANCE.toCategory(categoryDto), null);
        assertTrue(product.isWeighted());
        assertFalse(product.isQuantity());

        // The same product as a cart line, with Weight as the text 0.5, is parsed through a
        // different response class and must give the same flags.
        String line = """
            {"Data": {"ProductId": "p4", "ProductName": "Swiss", "Price": 6.0, "PriceUnit": "per lb",
              "Quantity": false, "Weight": "0.5", "Active": true, "Available": true}}
            """;
        CartProduct cartProduct = DtoMapper.INSTANCE.toCartProduct(gson.fromJson(line, ProductDetailRes.class).getCartProductDto(), new Category("c9", "Deli"), null);
        assertTrue(cartProduct.isWeighted());
        assertFalse(cartProduct.isQuantity());
    }

    @Test
    public void thePickupDateIsReadAsUtcInAnyTimeZone() {
        String json = """
            {"Data": {"OrderId": "o2", "OrderNo": 1002, "OrderSequence": 1, "StoreNo": 12, "Status": 1,
              "PickupDate": "2024-05-02T15:30:00.000Z", "CartProducts": []}}
            """;
        // The default zone is saved and restored in finally, because Joda's default is global and
        // a changed one would leak into later tests.
        DateTimeZone zone = DateTimeZone.getDefault();
        DateTimeZone.setDefault(DateTimeZone.forID("America/Chicago"));
        try {
            // With the default zone set to America/Chicago, the date ending in Z must still equal
            // 15:30 UTC, not 15:30 local time.
            Order order = DtoMapper.INSTANCE.toOrder(gson.fromJson(json, LastOrderRes.class).getOrderDto(), new ArrayList<>());
            assertEquals(new DateTime(2024, 5, 2, 15, 30, DateTimeZone.UTC).getMillis(), order.getPickUpDate());
        } finally {
            DateTimeZone.setDefault(zone);
        }
    }

    @Test
    public void modelsThatAreEqualHashAlikeInSets() {
        // Each pair below shares an id but differs in name or in other fields.
        DepartmentGroup group = new DepartmentGroup("g1", "Deli", null, null, 0, 0, false);
        Department hot = new Department("d1", "Hot Foods", group, null, null, 0L, 0L, 0L, 0L, new ImageLinks(), 0, false);
        Department renamed = new Department("d1", "Hot Deli", group, "banner", null, 0L, 0L, 0L, 0L, new ImageLinks(), 1, false);
        Product ham = new Product("p1", "Ham", new Category("c1", "Meat"));
        ham.setDepartment(hot);
        Product renamedHam = new Product("p1", "Smoked Ham", new Category("c1", "Meats"));
        renamedHam.setDepartment(renamed);
        renamedHam.setWeighted(true);

        // A set built from two models with the same id keeps one, so equality and hashing follow
        // the id, not the name, banner, position or weight flag.
        assertEquals(1, new HashSet<>(List.of(new Category("c1", "Meat"), new Category("c1", "Meats"))).size());
        assertEquals(1, new HashSet<>(List.of(hot, renamed)).size());
        assertEquals(1, new HashSet<>(List.of(ham, renamedHam)).size());

        IngredientGroup bread = new IngredientGroup("g1", "Bread", true, false, -1, true, IngredientGroup.CakePart.NONE);
        IngredientGroup breadAsSaved = new IngredientGroup("g1", "Bread", false, false, -1, false, IngredientGroup.CakePart.NONE);
        // rye is hashed into the set before it is selected; contains still finds it afterwards, so
        // the selected flag does not change its hash.
        Ingredient rye = new Ingredient("i1", "Rye", false, null, 0.5, false, bread, null, null, false);
        Set<Ingredient> chosen = new HashSet<>(List.of(rye));
        rye.setSelected(true);
        assertTrue(chosen.contains(rye));
        // Groups that differ only in their boolean flags are still equal and hash alike.
        assertTrue(new HashSet<>(List.of(bread)).contains(breadAsSaved));
    }

    @Test
    public void storeListMapsNumbersLocationAndEmptyTextToNull() {
        // StoreNumber is the text 12 in the first store and the number 31 in the second; Phone is
        // empty and Distance is text in the first store, and both are absent in the second.
        String json = """
            {"Data": {"Stores": [
              {"StoreName": "Main St", "StoreNumber": "12", "DivisionCode": "701", "Address": "1 Main St",
               "City": "Springfield", "State": "OR", "ZipCode": "97477", "Phone": "", "Distance": "2.5",
               "Active": true, "NonKpsStore": false, "Location": [44.05, -123.02]},
              {"StoreName": "Mill Rd", "StoreNumber": 31, "DivisionCode": "701", "Active": true,
               "NonKpsStore": true, "Location": [44.1, -123.1]}]}}
            """;

        List<Store> stores = new ArrayList<>();
        gson.fromJson(json, StoreListRes.class).getData().getStoreDto()
            .forEach(dto -> stores.add(DtoMapper.INSTANCE.toStore(dto)));

        Store main = stores.get(0);
        // Location [44.05, -123.02] is read as latitude, then longitude.
        assertEquals(12, main.getNumber());
        assertEquals(44.05, main.getLatitude(), 0.0);
        assertEquals(-123.02, main.getLongitude(), 0.0);
        assertEquals(2.5, main.getDistance(), 0.0);
        // The empty Phone string becomes null.
        assertNull(main.getPhone());
        assertEquals("Springfield, OR 97477", main.getRestAddress());
        Store mill = stores.get(1);
        assertEquals(31, mill.getNumber());
        // A missing Distance maps to 0.0.
        assertEquals(0.0, mill.getDistance(), 0.0);
        assertTrue(mill.isNonKPS());
    }

    @Test
    public void timeSlotsAndFirstAvailableDateAreReadAsText() {
        // ASAP is read as text beside the Data list; a JSON null leaves it null.
        TimeSlotsRes day = gson.fromJson("""
            {"Data": ["10:00 AM", "10:30 AM"], "ASAP": "09:45 AM"}""", TimeSlotsRes.class);
        TimeSlotsRes noAsap = gson.fromJson("""
            {"Data": ["11:00 AM"], "ASAP": null}""", TimeSlotsRes.class);
        // FirstAvailableDate is a list of text dates, not a single date.
        FirstAvailableTimeSlotRes first = gson.fromJson("""
            {"Data": {"FirstAvailableDate": ["2024-05-03"], "TimeSlots": ["08:00 AM", "08:30 AM"]}}""",
            FirstAvailableTimeSlotRes.class);

        assertEquals(List.of("10:00 AM", "10:30 AM"), day.getTimeSlots());
        assertEquals("09:45 AM", day.getAsapTimeSlot());
        assertEquals(List.of("11:00 AM"), noAsap.getTimeSlots());
        assertNull(noAsap.getAsapTimeSlot());
        assertEquals(List.of("2024-05-03"), first.getFirstAvailableDate());
        assertEquals("08:00 AM", first.getTimeSlots().get(0));
    }

    @Test
    public void outagesKeepErrorsWarningsAndAndroidUpdatesWithWarningsLast() {
        // Four alerts: an iOS warning, an Android forced update, an iOS update and an error whose
        // Feature is 0.
        String json = """
            {"Data": [
              {"AlertId": "a1", "AlertType": "Warning", "Message": "Slow", "Feature": "Fresh App", "Device": "iOS"},
              {"AlertId": "a2", "AlertType": "App Update", "ForceUpdate": true, "Device": "Android", "Version": "9.9.9"},
              {"AlertId": "a3", "AlertType": "App Update", "Device": "iOS", "Version": "9.9.9"},
              {"AlertId": "a4", "AlertType": "Error", "Message": "Down", "Feature": "0"}]}
            """;

        List<OutageData> outages = gson.fromJson(json, OutageServiceRes.class).getOutageDataList();

        // The iOS update a3 is dropped, leaving three; the iOS warning is kept even though the iOS
        // update is not.
        assertEquals(3, outages.size());
        // The warning comes first in the JSON but must end up last, at index 2.
        OutageData warning = outages.get(2);
        assertEquals("a1", warning.getAlertId());
        assertEquals(OutageData.Feature.FRESH_APP, warning.getFeature());
        for (OutageData outage : outages) {
            assertFalse("a3".equals(outage.getAlertId()));
            if (outage.getAlertType() == OutageAlertType.APP_UPDATE) assertTrue(outage.isForceUpdate());
            // Feature 0 on an error maps to ALL.
            if (outage.getAlertType() == OutageAlertType.ERROR) assertEquals(OutageData.Feature.ALL, outage.getFeature());
        }
    }

    @Test
    public void oldCartEntriesKeepIngredientStateAndImageSizes() {
        // Stored cart JSON mixes lower-case keys such as name, enabled, allowNone and hidden with
        // the API's capitalized ones, and has Quantity as text.
        String json = """
            {"items": [{"ProductId": "p4", "name": "Sandwich", "CategoryId": "c1", "Quantity": "2",
              "IngredientGroups": [{"IngredientGroupId": "g1", "IngredientGroupName": "Bread",
                "multiSelect": true, "allowNone": false, "hidden": false,
                "Ingredients": [{"IngredientId": "i1", "IngredientName": "Rye", "Price": "0.50",
                  "enabled": true, "description": "Dark rye"}]}],
              "product": {"price": "6.00", "imageLinks": {"thumbnail": "t", "small": "s", "medium": "m",
                "large": "l", "fullSize": "f"}}}]}
            """;

        CartProduct product = CartProductMapper.INSTANCE.mapCart(gson, json).get(0);

        assertEquals(2, product.getQuantity());
        Ingredient rye = product.getIngredients().get(0);
        // enabled true maps to not out of stock.
        assertFalse(rye.isOutOfStock());
        assertEquals("Dark rye", rye.getHelpText());
        assertTrue(rye.getIngredientGroup().isMultiSelectable());
        // allowNone false maps to required, and hidden false maps to available.
        assertTrue(rye.getIngredientGroup().isRequired());
        assertTrue(rye.getIngredientGroup().isAvailable());
        // The five image sizes keep the order thumbnail, small, medium, large, full size.
        assertEquals(List.of("t", "s", "m", "l", "f"), product.getImageLinks().getImageLinkList());
    }

    @Test
    public void anOldCakeLineKeepsItsRoundShape() {
        String json = """
            {"items": [{"ProductId": "p5", "name": "Cake", "CategoryId": "c1",
              "product": {"cakeBuilder": true, "cakeShape": "round", "price": "20.00"}}]}
            """;

        // A cakeShape of round maps to CIRCLE.
        assertEquals(Product.CakeShape.CIRCLE, CartProductMapper.INSTANCE.mapCart(gson, json).get(0).getCakeShape());
    }
}
