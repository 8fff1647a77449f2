package com.welberix.bentoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.welberix.bentoapp.model.customitem.CustmiseItemPojo;
import com.welberix.bentoapp.model.customitem.Subingredient;
import com.welberix.bentoapp.model.customitem.Subtype;
import com.welberix.bentoapp.model.menu.MenuListPojo;
import com.welberix.bentoapp.model.menu.ProductList;
import com.welberix.bentoapp.parser.JacksonJSONParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** JacksonJSONParser on the stand-in's menu and bento-ingredient answers. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    @Before
    public void setUp() {
        Jobs.reset();
    }

    @Test
    public void menuAnswersGiveProductsWithFourHealthRows() throws Exception {
        for (String action : new String[]{"getAllQuickMeals", "getAllBento", "getAllDumpling", "getAllDrinks"}) {
            List<ProductList> products = JacksonJSONParser.parse(post("action=" + action), MenuListPojo.class)
                    .getResult().getProductList();
            assertEquals(action, 3, products.size());
            for (ProductList product : products) {
                assertEquals(4, product.getProductHealth().size());
            }
        }
        List<ProductList> bento = JacksonJSONParser.parse(post("action=getAllBento"), MenuListPojo.class)
                .getResult().getProductList();
        assertEquals("201", bento.get(0).getProductId());
        assertEquals("150", bento.get(0).getProductPrice());
        assertEquals("1", bento.get(0).getProductCustomize());
        assertNotNull(bento.get(0).getProductThumb());
        assertEquals("Chicken Teriyaki Bento", bento.get(1).getProductName());
        assertEquals("Carbs", bento.get(1).getProductHealth().get(1).getname());
        assertEquals("64", bento.get(1).getProductHealth().get(1).getHealthQuantity());
    }

    @Test
    public void ingredientAnswerGivesAddOnsBaseSaucesVeggiesInOrder() throws Exception {
        List<Subtype> subtypes = JacksonJSONParser.parse(
                post("action=getCustomIngredientWithProduct&product_id=201"), CustmiseItemPojo.class)
                .getResult().getCsutomizeProduct().get(0).getSubtype();
        assertEquals(4, subtypes.size());
        String[] ids = {"1", "2", "3", "4"};
        String[] selections = {null, "1", "1", "4"};
        for (int i = 0; i < 4; i++) {
            assertEquals(ids[i], subtypes.get(i).getIngredientId());
            assertEquals(selections[i], subtypes.get(i).getNoofselection());
        }
        com.welberix.bentoapp.model.customitem.ProductList miso = subtypes.get(0).getProductList().get(0);
        assertEquals("Miso Soup", miso.getProductName());
        assertEquals("60", miso.getProductPrice());
        assertEquals("Miso soup", miso.getProductCartDesc());
        assertEquals(4, miso.getProductHealth().size());

        Subingredient thai = subtypes.get(2).getSubingredients().get(1);
        assertEquals("Thai Curry", thai.getSubingredientName());
        assertEquals("32", thai.getSubingredientId());
        assertEquals("21,23", thai.getSub_ingredient_recommended_id());
        assertFalse(thai.isChecked());
        assertEquals(4, thai.getHealth().size());
        assertEquals("Fat", thai.getHealth().get(2).getName());
        assertEquals("7", thai.getHealth().get(2).getHealthquatity());
        assertEquals(6, subtypes.get(3).getSubingredients().size());
    }

    /** The stand-in's answer to a content.php request with this form body. */
    private static String post(String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection)
                new URL("https://lunchbox.example/admin/api/content.php").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
