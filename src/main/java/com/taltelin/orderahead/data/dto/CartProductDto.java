/*
 * Mutable holder filled through its setters and read through its getters; nothing here validates
 * or converts values. Text fields start as empty strings and the ingredient list as an empty
 * ArrayList, so they read non-null until a setter is given null, while variantId, cakeMessage, upc
 * and the two nested group objects start null. isWeighted and isThickness derive flags from the
 * weight and thickness text instead of storing them, so changing that text through setWeight or
 * setThickness changes the flags too.
 */
package com.taltelin.orderahead.data.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * A product with its cart choices, as product detail and order endpoints return it;
 * CartProductDs fills it key by key. Weight and Thickness are the chosen values as text.
 */
public class CartProductDto {

    /**
     * Empty-string defaults let callers compare and test length without a null check for as long
     * as no setter stores null.
     */
    private String id = "";
    private String name = "";
    private String departmentId = "";
    private String categoryId = "";
    /**
     * Numeric and boolean fields take Java defaults, 0, 0.0 and false, when their setter is never
     * called, so an unset limit reads as 0 and an unset price as 0.0.
     */
    private int maxOrderAllow;
    private String departmentGroupId = "";
    private boolean active;
    private String longDescription = "";
    private String shortDescription = "";
    private String servingSize = "";
    private double price;
    private String priceUnit = "";
    private int sortOrder;
    /**
     * Kept apart from price; which one a caller shows is not decided here, and both read 0.0 until
     * set.
     */
    private double specialPrice;
    private boolean outOfStock;
    private boolean isPrivate;
    private boolean isFlexible;
    private String calories = "";
    private String note = "";
    /**
     * Starts null, unlike the text fields; readers must check it before use, and the same holds
     * for variantGroupDto.
     */
    private DepartmentGroupDto departmentGroupDto;
    private boolean isQuantity;
    /**
     * Starts at 0 and is only changed by setQuantity(int).
     */
    private int quantity;
    private String weight = "";
    private String thickness = "";
    private boolean available;
    private boolean isPricingVaries;
    private VariantGroupDto variantGroupDto;
    /**
     * variantId, cakeMessage and upc have no default, so they read null until set, unlike the
     * other text fields.
     */
    private String variantId;
    private boolean isAvailableAtStore;
    private String cakeShape = "";
    private boolean isCakeBuilder;
    private boolean isCake;
    private String cakeMessage;
    /**
     * Each instance begins with its own empty list, so a product with no ingredient groups returns
     * an empty list, not null.
     */
    private List<IngredientGroupDto> ingredientGroupDtoList = new ArrayList<>();
    /**
     * Five image links, each reading empty until its setter is called.
     */
    private String image1024Link = "";
    private String image800Link = "";
    private String image600Link = "";
    private String image300Link = "";
    private String image150Link = "";
    private boolean isIngredientFlexible;
    private String upc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getMaxOrderAllow() {
        return maxOrderAllow;
    }

    public void setMaxOrderAllow(int maxOrderAllow) {
        this.maxOrderAllow = maxOrderAllow;
    }

    public String getDepartmentGroupId() {
        return departmentGroupId;
    }

    public void setDepartmentGroupId(String departmentGroupId) {
        this.departmentGroupId = departmentGroupId;
    }

    /**
     * From Kotlin, getActive, getOutOfStock and getAvailable read as the properties active,
     * outOfStock and available, while the is-prefixed getters such as isPrivate keep their is
     * name.
     */
    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getServingSize() {
        return servingSize;
    }

    public void setServingSize(String servingSize) {
        this.servingSize = servingSize;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public double getSpecialPrice() {
        return specialPrice;
    }

    public void setSpecialPrice(double specialPrice) {
        this.specialPrice = specialPrice;
    }

    public boolean getOutOfStock() {
        return outOfStock;
    }

    public void setOutOfStock(boolean outOfStock) {
        this.outOfStock = outOfStock;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public boolean isFlexible() {
        return isFlexible;
    }

    public void setFlexible(boolean isFlexible) {
        this.isFlexible = isFlexible;
    }

    public String getCalories() {
        return calories;
    }

    public void setCalories(String calories) {
        this.calories = calories;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public DepartmentGroupDto getDepartmentGroupDto() {
        return departmentGroupDto;
    }

    public void setDepartmentGroupDto(DepartmentGroupDto departmentGroupDto) {
        this.departmentGroupDto = departmentGroupDto;
    }

    public boolean isQuantity() {
        return isQuantity;
    }

    /**
     * The flag isQuantity and the count quantity share the setter name setQuantity; overloading
     * picks by argument type, so setQuantity(true) sets the flag and setQuantity(2) sets the
     * count.
     */
    public void setQuantity(boolean isQuantity) {
        this.isQuantity = isQuantity;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Stores any int, including 0 or a negative value, with no check against maxOrderAllow.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getWeight() {
        return weight;
    }

    /**
     * Setting "" turns isWeighted to false; any non-empty text turns it to true.
     */
    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getThickness() {
        return thickness;
    }

    public void setThickness(String thickness) {
        this.thickness = thickness;
    }

    public boolean getAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isPricingVaries() {
        return isPricingVaries;
    }

    public void setPricingVaries(boolean isPricingVaries) {
        this.isPricingVaries = isPricingVaries;
    }

    public VariantGroupDto getVariantGroupDto() {
        return variantGroupDto;
    }

    public void setVariantGroupDto(VariantGroupDto variantGroupDto) {
        this.variantGroupDto = variantGroupDto;
    }

    public String getVariantId() {
        return variantId;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }

    /**
     * Separate from available; the two flags are set and read independently.
     */
    public boolean isAvailableAtStore() {
        return isAvailableAtStore;
    }

    public void setAvailableAtStore(boolean isAvailableAtStore) {
        this.isAvailableAtStore = isAvailableAtStore;
    }

    public String getCakeShape() {
        return cakeShape;
    }

    public void setCakeShape(String cakeShape) {
        this.cakeShape = cakeShape;
    }

    public boolean isCakeBuilder() {
        return isCakeBuilder;
    }

    public void setCakeBuilder(boolean isCakeBuilder) {
        this.isCakeBuilder = isCakeBuilder;
    }

    public boolean isCake() {
        return isCake;
    }

    public void setCake(boolean isCake) {
        this.isCake = isCake;
    }

    public String getCakeMessage() {
        return cakeMessage;
    }

    public void setCakeMessage(String cakeMessage) {
        this.cakeMessage = cakeMessage;
    }

    public List<IngredientGroupDto> getIngredientGroupDtoList() {
        // Returns the held list itself, not a copy, so changes made through it alter this product.
        return ingredientGroupDtoList;
    }

    public void setIngredientGroupDtoList(List<IngredientGroupDto> ingredientGroupDtoList) {
        // Keeps the caller's list reference, so a later change to that list shows here, and null
        // replaces the empty default.
        this.ingredientGroupDtoList = ingredientGroupDtoList;
    }

    public String getImage1024Link() {
        return image1024Link;
    }

    public void setImage1024Link(String image1024Link) {
        this.image1024Link = image1024Link;
    }

    public String getImage800Link() {
        return image800Link;
    }

    public void setImage800Link(String image800Link) {
        this.image800Link = image800Link;
    }

    public String getImage600Link() {
        return image600Link;
    }

    public void setImage600Link(String image600Link) {
        this.image600Link = image600Link;
    }

    public String getImage300Link() {
        return image300Link;
    }

    public void setImage300Link(String image300Link) {
        this.image300Link = image300Link;
    }

    public String getImage150Link() {
        return image150Link;
    }

    public void setImage150Link(String image150Link) {
        this.image150Link = image150Link;
    }

    public boolean isIngredientFlexible() {
        return isIngredientFlexible;
    }

    public void setIngredientFlexible(boolean isIngredientFlexible) {
        this.isIngredientFlexible = isIngredientFlexible;
    }

    public String getUpc() {
        return upc;
    }

    public void setUpc(String upc) {
        this.upc = upc;
    }

    /**
     * A cart line is weighted when it carries a weight.
     */
    public boolean isWeighted() {
        // Throws NullPointerException if setWeight stored null. With weight "1.5" this is true;
        // with the default "" it is false, and " " counts as weighted since only emptiness is
        // tested.
        return !weight.isEmpty();
    }

    /**
     * A cart line has a thickness when it carries one.
     */
    public boolean isThickness() {
        // Same test as isWeighted, on thickness: "" gives false, and any other non-null text, even
        // a space, gives true.
        return !thickness.isEmpty();
    }
}
