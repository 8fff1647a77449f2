// Stand-in for com.mobikwik.sdk.lib.Transaction (Mobikwik payment SDK, served by no registry): the
// user, order id and amount MakePayment passes to MobikwikSDK in the MK_EXT_TXN extra.
package com.mobikwik.sdk.lib;

import java.io.Serializable;

public class Transaction implements Serializable {

    private final User user;
    private final String orderId;
    private final String amount;

    private Transaction(User user, String orderId, String amount) {
        this.user = user;
        this.orderId = orderId;
        this.amount = amount;
    }

    public static class Factory {

        public static Transaction newTransaction(User user, String orderId, String amount) {
            return new Transaction(user, orderId, amount);
        }
    }
}
