/*
 * Exercises the cart two ways: through screens, adding items from the menu or the bento screen,
 * opening the cart with the action-bar price and reading rows, totals and the checkout state; and
 * directly on BentoApplication, adding and removing ProductList objects and checking the totals it
 * computes. restart() empties the application's in-memory list by reflection and calls onCreate,
 * so anything seen afterwards must have come from the stored cart. Bento rows come from
 * BentoTest.build, so the prices and choices asserted follow from that helper's ticks.
 */
package com.welberix.bentoapp;

import static com.welberix.bentoapp.MenuTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welberix.bentoapp.activity.HomeActivity;
import com.welberix.bentoapp.app.BentoApplication;
import com.welberix.bentoapp.fragment.AppMenuFragment;
import com.welberix.bentoapp.fragment.CartListingFragment;
import com.welberix.bentoapp.fragment.CustmiseItemFragment;
import com.welberix.bentoapp.model.menu.ProductList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The cart; then its totals and its reading back after a restart. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @Before
    public void setUp() {
        Jobs.reset();
    }

    @Test
    public void cartChangesRemovesEditsAndSurvivesARestart() {
        HomeActivity home = Jobs.home(0);
        // With an empty cart the price tap only toasts, and the menu fragment stays shown.
        Jobs.click(Jobs.view(home, R.id.price_layout));
        assertEquals("Cart is empty", Jobs.toast());
        assertTrue(Jobs.shown(home) instanceof AppMenuFragment);

        // a plain item: + / -, and - at 1 asks before it goes
        Jobs.click(Jobs.row(MenuTest.list(home, 0), 1).findViewById(R.id.incrment_view));
        RecyclerView cart = cart(home);
        TextView price = Jobs.view(home, R.id.action_bar_cart);
        View checkout = Jobs.shown(home).getView().findViewById(R.id.checkout_txt);
        View row = Jobs.row(cart, 0);
        assertEquals("Teriyaki Tofu Rice Bowl", text(row, R.id.product_name));
        assertEquals("190", text(row, R.id.total_price));
        assertEquals("16gm", text(row, R.id.quality_health_item_1));
        assertEquals(View.GONE, row.findViewById(R.id.edit_btn).getVisibility());
        // Quantity 2 doubles the line total, 2 × 190 = 380, and the action-bar total follows.
        Jobs.click(step(row, R.id.incrment_view));
        assertEquals("2", text(Jobs.row(cart, 0), R.id.item_quantity_txt));
        assertEquals("380", text(Jobs.row(cart, 0), R.id.total_price));
        assertEquals("\u20B9 380", price.getText().toString());
        // The first decrement returns to 1; the second, at quantity 1, opens a confirmation dialog
        // instead of removing, so the row stays until yes is clicked.
        Jobs.click(step(Jobs.row(cart, 0), R.id.decrment_view));
        Jobs.click(step(Jobs.row(cart, 0), R.id.decrment_view));
        assertEquals(1, cart.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, checkout.getVisibility());
        Jobs.click(ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn));
        assertEquals(0, cart.getAdapter().getItemCount());
        assertEquals(View.GONE, checkout.getVisibility());
        assertEquals(View.GONE, price.getVisibility());
        // Restarting after the removal checks that the empty cart was stored too: the price tap
        // still finds nothing.
        restart();
        home = Jobs.home(0);
        Jobs.click(Jobs.view(home, R.id.price_layout));
        assertTrue(Jobs.shown(home) instanceof AppMenuFragment);

        // a bento: its choices, add-ons and health in the row; edit brings the choices back
        BentoTest.build(home);
        cart = cart(home);
        row = Jobs.row(cart, 0);
        // The description lists the four veggies, then the sauce, then the base, joined with plus
        // signs.
        assertEquals("(Broccoli+Bok Choy+Carrot+Mushrooms+Thai Curry+Udon Noodles)", text(row, R.id.product_desc));
        View addOn = ((ViewGroup) row.findViewById(R.id.custom_ingrident)).getChildAt(0);
        assertEquals("+Miso Soup", text(addOn, R.id.product_name));
        assertEquals("2", text(addOn, R.id.item_quantity_txt));
        assertEquals("120", text(addOn, R.id.product_price));
        // Protein: veggies 3+1+1+2, Thai Curry 2, Udon 6, two Miso Soups 2*4
        assertEquals("23gm", text(row, R.id.quality_health_item_1));
        assertEquals("Protein", text(row, R.id.product_health_item_1));
        // The bento's total is base plus add-ons, 150 + 2 × 60 = 270; the increment doubles all of
        // it to 540, add-ons included.
        assertEquals("270", text(row, R.id.total_price));
        Jobs.click(step(row, R.id.incrment_view));
        assertEquals("540", text(Jobs.row(cart, 0), R.id.total_price));
        assertEquals("\u20B9 540", ((TextView) Jobs.view(home, R.id.action_bar_cart)).getText().toString());

        // Edit reopens the bento screen with the stored choices ticked; the sauce is found by name
        // because recommended sauces come first, so its position depends on the base.
        Jobs.click(Jobs.row(cart, 0).findViewById(R.id.edit_btn));
        assertTrue(Jobs.shown(home) instanceof CustmiseItemFragment);
        RecyclerView list = BentoTest.list(home);
        assertEquals(Arrays.asList(2), BentoTest.checked(list));
        Jobs.click(Jobs.view(home, R.id.product_sauces));
        assertEquals("Thai Curry", text(Jobs.row(list, BentoTest.checked(list).get(0)), R.id.product_name));
        Jobs.click(Jobs.view(home, R.id.product_veggie));
        assertEquals(Arrays.asList(0, 1, 2, 3), BentoTest.checked(list));
        Jobs.click(Jobs.view(home, R.id.product_addon));
        assertEquals("2", text(Jobs.row(list, 0), R.id.item_quantity_txt));

        // A second restart after the quantity change: the stored row must keep its choices, its
        // add-on and the total of 540.
        restart();
        home = Jobs.home(0);
        MenuTest.list(home, 1);
        row = Jobs.row(cart(home), 0);
        assertEquals("(Broccoli+Bok Choy+Carrot+Mushrooms+Thai Curry+Udon Noodles)", text(row, R.id.product_desc));
        assertEquals("+Miso Soup", text(row.findViewById(R.id.custom_ingrident), R.id.product_name));
        assertEquals("540", text(row, R.id.total_price));
        // the bento's row reused for a plain item shows none of the bento's add-ons
        Jobs.addToCart("getAllDrinks", 0);
        // A holder bound to the bento row and then rebound to the drink must drop the add-on views
        // left from the bento.
        View reused = Jobs.rebound(cart(home), 0, 1);
        assertEquals(0, ((ViewGroup) reused.findViewById(R.id.custom_ingrident)).getChildCount());
    }

    @Test
    public void totalsCountAddOnsAndQuantityAndAddRemoveAreReadBackAfterRestart() {
        BentoApplication app = BentoApplication.getInstance();
        ProductList bento = product("201", "150");
        bento.setAddOnProducts(Arrays.asList(addOn("60", 2), addOn("80", 1)));
        // The total stays 0 until addProduct computes it; after adding it is 150 + 2 × 60 + 1 × 80
        // = 350.
        assertEquals(0, bento.getTotalPrice());
        app.addProduct(bento);
        // Adding the same object a second time leaves one entry at quantity 1.
        app.addProduct(bento);
        assertEquals(1, app.getProductLists().size());
        assertEquals(1, bento.getQuantity());
        assertEquals(350, bento.getTotalPrice());
        ProductList drink = product("501", "90");
        drink.setQuantity(3);
        // A quantity set before adding is kept: 3 × 90 = 270, so the cart total is 350 + 270 =
        // 620.
        app.addProduct(drink);
        assertEquals(3, drink.getQuantity());
        assertEquals(620, app.getTotalPrice());
        // restart() hands back the same application with its list replaced, so the 620 and the
        // drink's quantity 3 were read back from storage.
        assertEquals(620, restart().getTotalPrice());
        assertEquals(3, app.getProductLists().get(1).getQuantity());

        // After removing the drink and restarting, only the bento is restored, its add-on
        // quantities intact.
        app.removeProduct(app.getProductLists().get(1));
        assertEquals(350, app.getTotalPrice());
        List<ProductList> restored = restart().getProductLists();
        assertEquals(1, restored.size());
        assertEquals(350, restored.get(0).getTotalPrice());
        assertEquals(2, restored.get(0).getAddOnProducts().get(0).getQuantity());
    }

    /** The cart opened by a tap on the action bar's price. */
    private static RecyclerView cart(HomeActivity home) {
        Jobs.click(Jobs.view(home, R.id.price_layout));
        assertTrue(Jobs.shown(home) instanceof CartListingFragment);
        return Jobs.shown(home).getView().findViewById(R.id.recycler_view);
    }

    /** A cart row's own + or -, beside its total (its add-ons have their own). */
    private static View step(View row, int id) {
        // A bento row also holds add-on rows with + and − under the same ids, and findViewById
        // returns the first match in the tree, so the search starts at the total's parent to reach
        // the row's own buttons.
        return ((View) row.findViewById(R.id.total_price).getParent()).findViewById(id);
    }

    /** The app as after a restart: its memory gone, the stored cart read back by onCreate. */
    private static BentoApplication restart() {
        BentoApplication app = (BentoApplication) RuntimeEnvironment.getApplication();
        // The empty list drops what was held in memory; onCreate then has to fill it from storage.
        ReflectionHelpers.setField(app, "productLists", new ArrayList<ProductList>());
        app.onCreate();
        return app;
    }

    private static ProductList product(String id, String price) {
        ProductList product = new ProductList();
        product.setProductId(id);
        product.setProductPrice(price);
        return product;
    }

    /**
     * Add-ons use a different ProductList class from the cart's, hence the fully qualified name.
     */
    private static com.welberix.bentoapp.model.customitem.ProductList addOn(String price, int quantity) {
        com.welberix.bentoapp.model.customitem.ProductList addOn = new com.welberix.bentoapp.model.customitem.ProductList();
        addOn.setProductPrice(price);
        addOn.setQuantity(quantity);
        return addOn;
    }
}
