/*
 * Tests the product-request rules of the feedback presenter against the test API. Before each test
 * a device is set up, a session is authorized for a division, and the first store returned near a
 * fixed location is saved as the current store. Each presenter is built by the request product
 * component around a dynamic proxy view that logs every call's method name and arguments into
 * calls, so tests assert on what the presenter asked the view to show. Departments are fetched and
 * saved before start() in the tests that expect the request form.
 */
package app.feedback.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.di.AppComponent;
import app.feedback.di.FeedbackModule;
import app.feedback.di.RequestProductComponent;
import app.testing.ApiTest;
import app.testing.AppTest;
import app.usecase.AuthorizeSessionUseCase;
import app.usecase.GetDepartmentsUseCase;
import app.usecase.GetStoresByDivisionUseCase;
import app.usecase.SignInUseCase;
import com.taltelin.orderahead.core.TaltelinApp;
import com.taltelin.orderahead.domain.models.Store;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request-product rules, through the presenter the request product component builds. */
@RunWith(RobolectricTestRunner.class)
public class RequestProductRulesTest extends ApiTest {

    /**
     * Each entry is {method name, argument array}, appended by the proxy view in call order; JUnit
     * 4 makes a new test instance per test, so the list starts empty each time.
     */
    private final List<Object[]> calls = new ArrayList<>();
    private AppComponent app;
    private Store store;

    @Before
    public void openStore() {
        AppTest.setUpDevice();
        app = TaltelinApp.getDataComponent();
        // blockingAwait holds setup until the session is authorized, so the store query that
        // follows runs inside it.
        app.getAuthorizeSessionUseCase().execute(new AuthorizeSessionUseCase.DivisionParams("16")).blockingAwait();
        // get(0) takes the first store returned for the location and throws if the list is empty.
        store = app.getGetStoresByDivisionUseCase().execute(new GetStoresByDivisionUseCase.StoresQuery("OWEN",
                new GetStoresByDivisionUseCase.ByLocation(39.1141, -94.6275, 1))).blockingGet().get(0);
        app.getAppSettings().setStore(store);
    }

    private FeedbackPresenter presenter() {
        // The handler returns null for every method, which suits void view methods; a view method
        // with a primitive return type would make the proxy throw NullPointerException.
        RequestProductView view = (RequestProductView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RequestProductView.class}, (proxy, method, args) -> {
                    calls.add(new Object[]{method.getName(), args});
                    return null;
                });
        return RequestProductComponent.Companion.builder().dataComponent(app).feedbackModule(new FeedbackModule(view))
                .build().presenter();
    }

    /**
     * Scans the whole log and keeps overwriting found, so it returns the argument array of the
     * most recent call with that name, or null when there was none.
     */
    private Object[] last(String name) {
        Object[] found = null;
        for (Object[] call : calls) if (call[0].equals(name)) found = (Object[]) call[1];
        return found;
    }

    private void saveDepartments() {
        // Blocks until departments for the saved store come back; the tests that call this expect
        // start() to find departments afterwards.
        app.getGetDepartmentsUseCase().execute(new GetDepartmentsUseCase.GetDepartmentsParams(store, true)).blockingGet();
    }

    @Test
    public void withoutStoredDepartmentsOnlyTheNoDepartmentDialogShows() {
        presenter().start();
        // A size of exactly 1 proves nothing else, such as the customer fields, reached the view.
        assertEquals(1, calls.size());
        assertEquals("showNoDepartmentDialog", calls.get(0)[0]);
    }

    @Test
    public void aGuestTypesNameAndEmailAndTheRequestReachesTheServer() throws Exception {
        saveDepartments();
        FeedbackPresenter presenter = presenter();
        presenter.start();
        assertEquals(true, last("setCustomerFieldsVisible")[0]);
        presenter.setUserName("Sam Guest");
        presenter.setEmail("sam@example.com");
        presenter.setProductName("Rye Bread");
        presenter.setProductBrand("Acme");
        presenter.onDepartmentClicked();
        // Index 1 of the showDepartments arguments is expected to be -1 while nothing has been
        // selected.
        assertEquals(-1, last("showDepartments")[1]);
        presenter.setSelectedIndex(1);
        presenter.submitFeedback();
        // Submission completes asynchronously, so the test waits for a logged showSuccessDialog
        // before reading what the test API received.
        AppTest.await(() -> calls.stream().anyMatch(c -> c[0].equals("showSuccessDialog")));
        // api comes from ApiTest; the first recorded feedback request has to carry both the typed
        // email and the product-name line.
        String sent = api.feedback().get(0).toString();
        assertTrue(sent, sent.contains("sam@example.com") && sent.contains("Product Name: Rye Bread"));
    }

    @Test
    public void aSignedInCustomerIsNotAskedForNameAndEmail() {
        saveDepartments();
        app.getSignInUseCase().execute(new SignInUseCase.SignInParams("OWEN", "jane@example.com", "Secret123"))
                .blockingAwait();
        presenter().start();
        // Signed in, the last setCustomerFieldsVisible call hides the fields, and showCustomer is
        // called exactly once.
        assertEquals(false, last("setCustomerFieldsVisible")[0]);
        assertEquals(1, calls.stream().filter(c -> c[0].equals("showCustomer")).count());
    }
}
