// Stand-in for com.mobikwik.sdk.lib.MKTransactionResponse (Mobikwik payment SDK, served by no
// registry): the result MobikwikSDK returns in the MK_EXT_TXN_RESP extra ("0" paid, "1" failed).
package com.mobikwik.sdk.lib;

import java.io.Serializable;

public class MKTransactionResponse implements Serializable {

    public String statusCode;
    public String statusMessage;
}
