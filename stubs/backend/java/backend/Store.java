/*
 * Backend stand-in: the state and the actions of the app's backend (/admin/api/api.php and
 * /admin/api/content.php). In-memory users, addresses, orders, reviews, support messages and OTPs,
 * seeded from stubs/backend/data.json (system property backend.data). Every answer is computed here.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Store {

    static final Map<String, String> otps = new HashMap<>();
    static final Map<String, Map<String, String>> lastParams = new HashMap<>();
    static boolean kitchenClosed;
    static String popupText;

    private static JsonObject data;
    private static final Map<String, JsonObject> products = new HashMap<>();
    private static final Set<String> addOns = new HashSet<>();
    private static final Map<String, JsonObject> subingredients = new HashMap<>();
    private static final Map<String, String> subingredientTypes = new HashMap<>();
    private static final Map<String, JsonObject> users = new LinkedHashMap<>();
    private static final List<JsonObject> orders = new ArrayList<>();
    private static final Map<String, JsonObject> lines = new HashMap<>();
    private static final Map<String, JsonObject> reviews = new LinkedHashMap<>();
    private static final List<JsonObject> supportMessages = new ArrayList<>();
    private static final Random random = new Random();
    private static int nextId;

    private Store() {}

    /** (Re)reads the data file and forgets everything received so far. */
    static synchronized void load() {
        try (Reader reader = Files.newBufferedReader(
                Paths.get(System.getProperty("backend.data", "stubs/backend/data.json")), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in: cannot read its data file", e);
        }
        for (Map<?, ?> m : new Map<?, ?>[]{products, subingredients, subingredientTypes, users, lines, reviews, otps, lastParams}) {
            m.clear();
        }
        orders.clear();
        supportMessages.clear();
        addOns.clear();
        nextId = 100;
        JsonObject menus = data.getAsJsonObject("menus");
        for (String menu : menus.keySet()) {
            for (JsonElement product : menus.getAsJsonArray(menu)) {
                addProduct(product.getAsJsonObject());
            }
        }
        for (JsonElement group : data.getAsJsonArray("ingredients")) {
            JsonObject g = group.getAsJsonObject();
            if (g.has("product_list")) {
                for (JsonElement product : g.getAsJsonArray("product_list")) {
                    addProduct(product.getAsJsonObject());
                    addOns.add(product.getAsJsonObject().get("product_id").getAsString());
                }
            }
            if (g.has("subingredients")) {
                for (JsonElement sub : g.getAsJsonArray("subingredients")) {
                    JsonObject s = sub.getAsJsonObject();
                    s.addProperty("subingredient_image", data.get("image_url").getAsString());
                    s.add("health", health(s.get("health")));
                    subingredients.put(s.get("subingredient_id").getAsString(), s);
                    subingredientTypes.put(s.get("subingredient_id").getAsString(), g.get("ingredient_name").getAsString());
                }
            }
        }
        kitchenClosed = data.getAsJsonObject("kitchen").get("closed").getAsBoolean();
        popupText = data.getAsJsonObject("kitchen").get("popup_text").getAsString();
    }

    private static void addProduct(JsonObject p) {
        p.addProperty("product_thumb", data.get("image_url").getAsString());
        p.addProperty("product_image", data.get("image_url").getAsString());
        p.add("product_health", health(p.remove("health")));
        products.put(p.get("product_id").getAsString(), p);
    }

    private static JsonArray health(JsonElement quantities) {
        JsonArray names = data.getAsJsonArray("health_names");
        JsonArray health = new JsonArray();
        for (int i = 0; i < names.size(); i++) {
            JsonObject h = new JsonObject();
            h.addProperty("healthid", String.valueOf(i + 1));
            h.add("healthquatity", quantities.getAsJsonArray().get(i));
            h.add("name", names.get(i));
            health.add(h);
        }
        return health;
    }

    /** The HTML page at this path, or null. */
    static synchronized String page(String path) {
        JsonObject page = data.getAsJsonObject("pages").getAsJsonObject(path);
        if (page == null) {
            return null;
        }
        StringBuilder html = new StringBuilder("<html><head><title>" + page.get("title").getAsString()
                + "</title></head><body><h1>" + page.get("title").getAsString() + "</h1>");
        for (JsonElement paragraph : page.getAsJsonArray("text")) {
            html.append("<p>").append(paragraph.getAsString()).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    static synchronized void setOrderStatus(String orderId, String status) {
        JsonObject order = order(orderId);
        if (order == null) {
            throw new IllegalArgumentException("backend stand-in: no order " + orderId);
        }
        order.addProperty("status", status);
    }

    /** Answers one request to api.php (api true) or content.php. */
    static synchronized String answer(boolean api, Map<String, String> p) {
        String action = p.containsKey("action") ? p.get("action") : "";
        lastParams.put(action, new LinkedHashMap<>(p));
        JsonObject r;
        if (api) {
            switch (action) {
                case "send_otp": r = sendOtp(p); break;
                case "verify_otp": r = verifyOtp(p); break;
                case "get_profile": r = getProfile(p); break;
                case "add_address": r = addAddress(p); break;
                case "update_profile": r = updateProfile(p); break;
                case "add_rating": r = addRating(p); break;
                case "add_support": r = addSupport(p); break;
                default: r = fail("Unknown action " + action);
            }
        } else {
            switch (action) {
                case "get_locality": r = obj("status_code", "1"); r.add("locality", data.get("locality")); break;
                case "get_popup": r = getPopup(); break;
                case "getAllQuickMeals": case "getAllBento": case "getAllDumpling": case "getAllDrinks":
                    r = new JsonObject();
                    r.add("Result", new JsonObject());
                    r.getAsJsonObject("Result").add("product_list", data.getAsJsonObject("menus").get(action));
                    break;
                case "getCustomIngredientWithProduct": r = customIngredients(p); break;
                case "apply_coupon": r = applyCoupon(p); break;
                case "saveOrder": r = saveOrder(p); break;
                case "order_status": r = orderStatus(p); break;
                case "orderHistory": r = orderHistory(p); break;
                case "getReview": r = getReview(); break;
                default: r = status("0", "Unknown action " + action);
            }
        }
        return r.toString();
    }

    // ---- api.php ----

    private static JsonObject sendOtp(Map<String, String> p) {
        String missing = missing(p, "mobile", "country_code", "email", "name");
        if (missing != null) {
            return fail("Please provide " + missing);
        }
        JsonObject user = userByMobile(p.get("mobile"));
        if (user == null) {
            user = obj("user_id", newId());
            user.add("address", new JsonArray());
            users.put(user.get("user_id").getAsString(), user);
        }
        for (String key : new String[]{"mobile", "country_code", "email", "name"}) {
            user.addProperty(key, p.get(key));
        }
        String otp = String.format("%04d", random.nextInt(10000));
        otps.put(p.get("mobile"), otp);
        System.out.println("[backend stand-in] SMS to " + p.get("country_code") + " " + p.get("mobile")
                + ": your OTP is " + otp);
        return obj("statuscode", "1");
    }

    private static JsonObject verifyOtp(Map<String, String> p) {
        String missing = missing(p, "mobile", "otp_code");
        if (missing != null) {
            return fail("Please provide " + missing);
        }
        JsonObject user = userByMobile(p.get("mobile"));
        if (user == null || !p.get("otp_code").equals(otps.get(p.get("mobile")))) {
            return fail("Wrong OTP");
        }
        JsonObject r = obj("statuscode", "1");
        r.add("user", obj("user_id", user.get("user_id").getAsString()));
        return r;
    }

    private static JsonObject getProfile(Map<String, String> p) {
        JsonObject user = users.get(p.get("user_id"));
        if (user == null) {
            return fail("Unknown user");
        }
        JsonObject r = obj("statuscode", "1");
        r.add("user", user.deepCopy());
        return r;
    }

    private static JsonObject addAddress(Map<String, String> p) {
        JsonObject user = users.get(p.get("user_id"));
        if (user == null) {
            return fail("Unknown user");
        }
        JsonObject address = obj("address_id", newId());
        String error = fillAddress(address, p);
        if (error != null) {
            return fail(error);
        }
        user.getAsJsonArray("address").add(address);
        JsonObject r = obj("statuscode", "1");
        r.add("data", obj("address_id", address.get("address_id").getAsString()));
        return r;
    }

    private static String fillAddress(JsonObject address, Map<String, String> p) {
        String missing = missing(p, "city", "locality", "addressline1");
        if (missing != null) {
            return "Please provide " + missing;
        }
        JsonArray localities = data.getAsJsonObject("locality").getAsJsonArray(p.get("city"));
        if (localities == null || !localities.contains(new JsonPrimitive(p.get("locality")))) {
            return "We do not deliver to " + p.get("locality") + ", " + p.get("city");
        }
        String line2 = p.containsKey("addressline2") ? p.get("addressline2") : "";
        address.addProperty("addressline1", p.get("addressline1"));
        address.addProperty("addressline2", line2);
        address.addProperty("locality", p.get("locality"));
        address.addProperty("city", p.get("city"));
        address.addProperty("address", p.get("addressline1") + (line2.isEmpty() ? "" : ", " + line2)
                + ", " + p.get("locality") + ", " + p.get("city"));
        return null;
    }

    private static JsonObject updateProfile(Map<String, String> p) {
        JsonObject user = users.get(p.get("user_id"));
        if (user == null) {
            return fail("Unknown user");
        }
        String field = p.containsKey("update_field") ? p.get("update_field") : "";
        String value = p.get("update_value");
        switch (field) {
            case "name":
            case "email":
            case "mobile_no":
                if (value == null || value.isEmpty()) {
                    return fail("Please provide the new " + field);
                }
                if (field.equals("mobile_no")) {
                    JsonObject other = userByMobile(value);
                    if (other != null && other != user) {
                        return fail("This mobile number is already registered");
                    }
                }
                user.addProperty(field.equals("mobile_no") ? "mobile" : field, value);
                return obj("statuscode", "1");
            case "address":
                JsonObject address = null;
                for (JsonElement a : user.getAsJsonArray("address")) {
                    if (a.getAsJsonObject().get("address_id").getAsString().equals(p.get("address_id"))) {
                        address = a.getAsJsonObject();
                    }
                }
                if (address == null) {
                    return fail("Unknown address");
                }
                String error = fillAddress(address, p);
                return error == null ? obj("statuscode", "1") : fail(error);
            default:
                return fail("Unknown update_field " + field);
        }
    }

    private static JsonObject addRating(Map<String, String> p) {
        JsonObject user = users.get(p.get("user_id"));
        String missing = missing(p, "rating", "order_id");
        if (user == null || missing != null) {
            return fail(user == null ? "Unknown user" : "Please provide " + missing);
        }
        JsonObject line = lines.get(p.get("order_id"));
        if (line == null || !line.get("user_id").getAsString().equals(p.get("user_id"))) {
            return fail("You have not ordered this");
        }
        double rating;
        try {
            rating = Double.parseDouble(p.get("rating"));
        } catch (NumberFormatException e) {
            rating = -1;
        }
        if (rating < 0 || rating > 5) {
            return fail("Rating must be from 0 to 5");
        }
        JsonObject review = obj("rating", p.get("rating"));
        review.addProperty("review", p.containsKey("review") ? p.get("review") : "");
        review.addProperty("user_id", p.get("user_id"));
        reviews.put(line.get("id").getAsString(), review);
        return obj("statuscode", "1");
    }

    private static JsonObject addSupport(Map<String, String> p) {
        String missing = missing(p, "name", "phone", "message");
        if (missing != null) {
            return fail("Please provide " + missing);
        }
        JsonObject message = obj("name", p.get("name"));
        message.addProperty("phone", p.get("phone"));
        message.addProperty("message", p.get("message"));
        message.addProperty("created_date", now());
        supportMessages.add(message);
        return obj("statuscode", "1");
    }

    // ---- content.php ----

    private static JsonObject getPopup() {
        if (!kitchenClosed) {
            return obj("status_code", "0");
        }
        JsonObject popup = obj("show_popup", "1");
        popup.addProperty("popup_text", popupText);
        JsonObject r = obj("status_code", "1");
        r.add("popup", new JsonArray());
        r.getAsJsonArray("popup").add(popup);
        return r;
    }

    private static JsonObject customIngredients(Map<String, String> p) {
        JsonObject product = products.get(p.get("product_id"));
        if (product == null || !product.get("product_customize").getAsString().equals("1")) {
            return status("0", "Product " + p.get("product_id") + " cannot be customized");
        }
        JsonObject custom = obj("product_id", p.get("product_id"));
        custom.add("subtype", data.get("ingredients"));
        JsonObject result = new JsonObject();
        result.add("csutomize_product", new JsonArray());
        result.getAsJsonArray("csutomize_product").add(custom);
        JsonObject r = new JsonObject();
        r.add("Result", result);
        return r;
    }

    private static JsonObject applyCoupon(Map<String, String> p) {
        JsonObject coupon = null;
        for (JsonElement c : data.getAsJsonArray("coupons")) {
            if (c.getAsJsonObject().get("coupon_code").getAsString().equalsIgnoreCase(p.get("coupon_code"))) {
                coupon = c.getAsJsonObject();
            }
        }
        int amount;
        try {
            amount = Integer.parseInt(p.get("order_amount"));
        } catch (NumberFormatException e) {
            amount = -1;
        }
        if (users.get(p.get("user_id")) == null) {
            return obj("error", "3", "Message", "Please log in to use a coupon");
        }
        if (coupon == null) {
            return obj("error", "2", "Message", "Invalid coupon code");
        }
        if (amount < 0) {
            return obj("error", "3", "Message", "Invalid order amount");
        }
        int minimum = coupon.get("min_order").getAsInt();
        if (amount < minimum) {
            return obj("error", "5", "Message", "Add items worth Rs " + (minimum - amount) + " more to use "
                    + coupon.get("coupon_code").getAsString());
        }
        boolean percent = coupon.get("type").getAsString().equals("per");
        int value = coupon.get("amount").getAsInt();
        int discount = percent ? amount * value / 100 : Math.min(value, amount);
        JsonObject detail = obj("coupon_code", coupon.get("coupon_code").getAsString());
        detail.addProperty("coupon_amt", String.valueOf(value));
        detail.addProperty("coupon_amt_per", percent ? value : 0);
        detail.addProperty("coupon_active_per_absolute", coupon.get("type").getAsString());
        detail.addProperty("coupon_discount", String.valueOf(discount));
        JsonObject r = obj("error", "1", "Message", "Coupon applied. You save Rs " + discount);
        r.add("coupan_detail", detail);
        return r;
    }

    private static JsonObject saveOrder(Map<String, String> p) {
        JsonObject d;
        try {
            d = JsonParser.parseString(p.get("order_details")).getAsJsonObject();
        } catch (RuntimeException e) {
            return status("0", "Invalid order details");
        }
        JsonObject user = users.get(str(d, "user_id"));
        if (user == null) {
            return status("0", "Please log in to place an order");
        }
        boolean knownAddress = false;
        for (JsonElement a : user.getAsJsonArray("address")) {
            knownAddress |= a.getAsJsonObject().get("address_id").getAsString().equals(str(d, "address_id"));
        }
        if (!knownAddress) {
            return status("0", "Please choose a delivery address");
        }
        JsonArray items = d.has("product_list") && d.get("product_list").isJsonArray() ? d.getAsJsonArray("product_list") : new JsonArray();
        if (items.size() == 0) {
            return status("0", "Your cart is empty");
        }
        String orderId = newId();
        String date = now();
        JsonArray orderLines = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject product = products.get(str(item, "product_id"));
            int qty;
            try {
                qty = Integer.parseInt(str(item, "product_quantity"));
            } catch (NumberFormatException ex) {
                qty = 0;
            }
            if (product == null || qty < 1) {
                return status("0", "Invalid product " + str(item, "product_id"));
            }
            JsonObject line = obj("id", newId(), "order_id", orderId);
            line.addProperty("user_id", user.get("user_id").getAsString());
            line.addProperty("product_id", product.get("product_id").getAsString());
            line.addProperty("product_customize", product.get("product_customize").getAsString());
            line.addProperty("qty", String.valueOf(qty));
            line.addProperty("product_price", product.get("product_price").getAsString());
            line.addProperty("created_date", date);
            line.addProperty("product_name", product.get("product_name").getAsString());
            line.addProperty("product_image", product.get("product_image").getAsString());
            if (product.get("product_customize").getAsString().equals("1")) {
                JsonArray bento = new JsonArray();
                JsonArray chosen = item.has("bento_details") ? item.getAsJsonArray("bento_details") : new JsonArray();
                for (JsonElement c : chosen) {
                    JsonObject b = c.getAsJsonObject();
                    JsonObject sub = subingredients.get(str(b, "subingredient_id"));
                    if (sub != null) {
                        JsonObject entry = obj("type", subingredientTypes.get(str(b, "subingredient_id")));
                        for (String key : new String[]{"subingredient_name", "subingredient_id", "subingredient_price", "health"}) {
                            entry.add(key, sub.get(key));
                        }
                        bento.add(entry);
                    } else if (addOns.contains(str(b, "product_id"))) {
                        JsonObject addOn = products.get(str(b, "product_id"));
                        JsonObject entry = obj("type", "AddOns");
                        for (String key : new String[]{"product_name", "product_id", "product_health"}) {
                            entry.add(key, addOn.get(key));
                        }
                        entry.addProperty("product_price", addOn.get("product_price").getAsString());
                        entry.addProperty("qty", b.has("product_qty") ? str(b, "product_qty") : "1");
                        bento.add(entry);
                    } else {
                        return status("0", "Invalid bento item " + b);
                    }
                }
                line.add("bento_details", bento);
            } else {
                line.add("product_health", product.get("product_health"));
            }
            orderLines.add(line);
        }
        JsonObject order = obj("order_id", orderId, "user_id", user.get("user_id").getAsString());
        order.addProperty("status", "confirmed");
        order.addProperty("created_date", date);
        order.add("order_details", d);
        order.add("lines", orderLines);
        orders.add(order);
        for (JsonElement line : orderLines) {
            lines.put(line.getAsJsonObject().get("id").getAsString(), line.getAsJsonObject());
        }
        JsonObject r = status("1", "Your order " + orderId + " has been placed.");
        r.addProperty("order_id", orderId);
        return r;
    }

    private static JsonObject orderStatus(Map<String, String> p) {
        if (missing(p, "order_id") != null) {
            return status("2", "Bad Request!");
        }
        JsonObject order = order(p.get("order_id"));
        if (order == null) {
            return status("0", "No order " + p.get("order_id"));
        }
        JsonObject r = obj("status_code", "1");
        r.add("order_details", new JsonArray());
        r.getAsJsonArray("order_details").add(obj("order_id", order.get("order_id").getAsString(),
                "status", order.get("status").getAsString()));
        return r;
    }

    private static JsonObject orderHistory(Map<String, String> p) {
        if (users.get(p.get("userid")) == null) {
            return status("0", "Please log in to see your orders");
        }
        JsonArray history = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).get("user_id").getAsString().equals(p.get("userid"))) {
                history.addAll(orders.get(i).getAsJsonArray("lines").deepCopy());
            }
        }
        if (history.size() == 0) {
            return status("0", "You have not ordered anything yet.");
        }
        JsonObject r = obj("status_code", "1");
        r.add("order_details", history);
        return r;
    }

    private static JsonObject getReview() {
        JsonArray reviewed = new JsonArray();
        for (Map.Entry<String, JsonObject> e : reviews.entrySet()) {
            JsonObject line = lines.get(e.getKey()).deepCopy();
            for (String key : e.getValue().keySet()) {
                line.add(key, e.getValue().get(key));
            }
            line.add("name", users.get(e.getValue().get("user_id").getAsString()).get("name"));
            reviewed.add(line);
        }
        JsonObject r = new JsonObject();
        r.add("order_details", reviewed);
        return r;
    }

    // ---- helpers ----

    private static JsonObject order(String orderId) {
        for (JsonObject order : orders) {
            if (order.get("order_id").getAsString().equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    private static JsonObject userByMobile(String mobile) {
        for (JsonObject user : users.values()) {
            if (user.get("mobile").getAsString().equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    /** The first of these parameters that is absent or blank, or null. */
    private static String missing(Map<String, String> p, String... names) {
        for (String name : names) {
            if (p.get(name) == null || p.get(name).isEmpty()) {
                return name;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    private static JsonObject obj(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static JsonObject fail(String message) {
        return obj("statuscode", "0", "statusmessage", message);
    }

    private static JsonObject status(String code, String message) {
        return obj("status_code", code, "status_msg", message);
    }

    private static String newId() {
        return String.valueOf(++nextId);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
