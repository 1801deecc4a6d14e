/*
 * Parses orders from JSON with Gson, as the app parses answers, and checks the model's flags,
 * equality, earning sum and status texts. Each case sets only the fields it needs and leaves the
 * rest at Gson's defaults.
 */
package com.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** OrderModel's rules that the order screens rest on, read from JSON as the app parses answers. */
public class OrderModelTest {
    /**
     * This delivery man fragment is appended to orders whose status text names the delivery man.
     */
    private static final String MAN = "\"deliveryman_detail\":{\"first_name\":\"Peter\",\"last_name\":\"Banda\"}";

    private static OrderModel order(String fields) {
        return new Gson().fromJson("{" + fields + "}", OrderModel.class);
    }

    @Test
    public void genieFlagAndPaymentTypeAreReadExactly() {
        assertTrue(order("\"is_genie\":\"1\"").is_genie());
        assertFalse(order("\"is_genie\":\"0\"").is_genie());
        // A missing flag counts as not genie.
        assertFalse(order("\"order_id\":1").is_genie());

        assertTrue(order("\"payment_type\":\"COD\"").isCodOrder());
        // The payment type match is case sensitive, so lower-case cod is not COD.
        assertFalse(order("\"payment_type\":\"cod\"").isCodOrder());
        assertTrue(order("\"payment_type\":\"WALLET\"").isWalletOrder());
        assertFalse(order("\"payment_type\":\"ONLINE\"").isWalletOrder());
    }

    @Test
    public void anOrderEqualsItsRefreshedCopyById() {
        List<OrderModel> list = Arrays.asList(order("\"order_id\":2001,\"order_status\":\"AD\""),
                order("\"order_id\":2002,\"order_status\":\"AD\""));
        OrderModel answered = order("\"order_id\":2002,\"order_status\":\"OD\",\"new_status\":\"AR\"");
        // indexOf compares with equals, so the refreshed copy with order_id 2002 is found at index
        // 1 even though its statuses changed.
        assertEquals(1, list.indexOf(answered));
        assertNotEquals(list.get(0), answered);
    }

    @Test
    public void earningIsCommissionPlusIncentiveInTwoDecimals() {
        assertEquals("20.00", order("\"deliveryman_commission\":17,\"deliveryman_incentive\":3").getDeliveryManTotalEarning());
        // 45.5 plus 10 is 55.5, which is formatted with two decimals as 55.50.
        assertEquals("55.50", order("\"deliveryman_commission\":45.5,\"deliveryman_incentive\":10").getDeliveryManTotalEarning());
    }

    @Test
    public void statusTextsNameTheDeliveryManAndCompletedOrdersStopNavigation() {
        assertEquals("Food is preparing, Peter Banda going for pickup", order("\"order_status\":\"AD\"," + MAN).getOrderStatusText());
        assertEquals("Food is picked up", order("\"order_status\":\"OD\"").getOrderStatusText());
        assertEquals("Order is picked up by , Peter Banda, arriving soon", order("\"order_status\":\"OD\"," + MAN).getGenieOrderStatusText());
        TimeZone zone = TimeZone.getDefault();
        // The delivered text formats the time in the default zone, so the zone is pinned to UTC
        // here and restored in finally for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // order times are Unix seconds: 1700000000 is 2023-11-14 22:13:20 UTC
            assertEquals("Order delivered on Nov 14, 10:13 PM",
                    order("\"order_status\":\"DL\",\"order_delivery_time\":1700000000").getOrderStatusText());
        } finally {
            TimeZone.setDefault(zone);
        }
        // DL counts as completed, while OD does not.
        assertTrue(order("\"order_status\":\"DL\"").isOrderCompleted());
        assertFalse(order("\"order_status\":\"OD\"").isOrderCompleted());
    }
}
