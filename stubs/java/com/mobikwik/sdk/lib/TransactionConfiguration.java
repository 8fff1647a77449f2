// Stand-in for com.mobikwik.sdk.lib.TransactionConfiguration (Mobikwik payment SDK, served by no
// registry): holds the settings MakePayment passes to MobikwikSDK in the MK_EXT_TXN_CONFIG extra.
package com.mobikwik.sdk.lib;

import java.io.Serializable;

/**
 * Each setter only stores its value, and the class has no getters, so nothing here reads the
 * settings back.
 */
public class TransactionConfiguration implements Serializable {

    private boolean debitWallet;
    private String checksumUrl;
    private String pgResponseUrl;
    private String merchantName;
    private String mbkId;
    private boolean allowMixedContent;
    private String mode;

    public void setDebitWallet(boolean debitWallet) {
        this.debitWallet = debitWallet;
    }

    public void setChecksumUrl(String checksumUrl) {
        this.checksumUrl = checksumUrl;
    }

    public void setPgResponseUrl(String pgResponseUrl) {
        this.pgResponseUrl = pgResponseUrl;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMbkId(String mbkId) {
        this.mbkId = mbkId;
    }

    public void setAllowMixedContent(boolean allowMixedContent) {
        this.allowMixedContent = allowMixedContent;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
