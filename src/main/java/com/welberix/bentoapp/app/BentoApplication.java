package com.welberix.bentoapp.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welberix.bentoapp.model.menu.ProductList;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the one analytics tracker, the one request queue and the cart. The cart is kept as Gson JSON under "cart" in
 * the "MyName" preferences and read back in onCreate, so it survives a restart.
 */
public class BentoApplication extends Application {

    private static final String CART_KEY = "cart";

    private static BentoApplication instance;
    private Tracker mTracker;
    private RequestQueue requestQueue;
    private List<ProductList> productLists = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        String cartJson = getSharedPreferences("MyName", Context.MODE_PRIVATE).getString(CART_KEY, null);
        if (cartJson != null) {
            List<ProductList> savedProducts = new Gson().fromJson(cartJson, new TypeToken<List<ProductList>>() {
            }.getType());
            if (savedProducts != null) {
                productLists = savedProducts;
            }
        }
    }

    public static BentoApplication getInstance() {
        return instance;
    }

    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }

    // One Volley queue for the whole app, so its dispatcher threads are started only once.
    synchronized public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    // The live cart list; callers may change the entries in place.
    public List<ProductList> getProductLists() {
        return productLists;
    }

    // The same object is held once however often it is added. A product that comes in with
    // quantity 0, like a finished bento, counts as one. Adding and removing save the cart.
    public void addProduct(ProductList productList) {
        if (productList.getQuantity() == 0) {
            productList.setQuantity(1);
        }
        if (!productLists.contains(productList)) {
            productLists.add(productList);
        }
        saveCart();
    }

    public void removeProduct(ProductList productList) {
        productLists.remove(productList);
        saveCart();
    }

    public int getTotalPrice() {
        int totalPrice = 0;
        for (int i = 0; i < productLists.size(); i++) {
            totalPrice = totalPrice + productLists.get(i).getTotalPrice();
        }
        return totalPrice;
    }

    public void saveCart() {
        SharedPreferences.Editor editor = getSharedPreferences("MyName", Context.MODE_PRIVATE).edit();
        editor.putString(CART_KEY, new Gson().toJson(productLists));
        editor.apply();
    }

    public void clearCart() {
        productLists.clear();
        saveCart();
    }
}
