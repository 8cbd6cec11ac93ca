package app.cart;

import app.di.AppComponent;
import app.usecase.AuthorizeSessionUseCase;
import app.usecase.CartUseCase;
import app.usecase.GetStoresByDivisionUseCase;
import com.taltelin.orderahead.core.TaltelinApp;
import com.taltelin.orderahead.domain.models.CartProduct;
import com.taltelin.orderahead.domain.models.Product;
import com.taltelin.orderahead.domain.models.Store;

/** A guest session at the first store near the stand-in's stores, and cart lines from its products. */
final class CartTesting {

    private CartTesting() {
    }

    static AppComponent guestAtStore() {
        AppComponent app = TaltelinApp.getDataComponent();
        app.getAppSettings().clearCart();
        app.getUserRepository6().execute(new AuthorizeSessionUseCase.DivisionParams("16")).blockingAwait();
        Store store = app.getGetStoresByDivisionUseCase().execute(new GetStoresByDivisionUseCase.StoresQuery("OWEN",
                new GetStoresByDivisionUseCase.ByLocation(39.11, -94.63, 1))).blockingGet().get(0);
        app.getAppSettings().setStore(store);
        return app;
    }

    /** The product of that name from its department's list, as a cart line of the given quantity. */
    static CartProduct line(AppComponent app, String departmentId, String name, int quantity) {
        for (Product p : app.getUserRepository8().execute(departmentId).blockingGet()) {
            if (p.getName().equals(name)) {
                CartProduct line = new CartProduct(p);
                line.setQuantity(quantity);
                return line;
            }
        }
        throw new AssertionError("no product " + name);
    }

    static void addToCart(AppComponent app, CartProduct line) {
        app.getUserRepository7().execute(new CartUseCase.CartActionWrapper(new CartUseCase.AddProductAction(line)));
    }
}
