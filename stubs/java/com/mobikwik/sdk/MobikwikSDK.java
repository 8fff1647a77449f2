// Stand-in for com.mobikwik.sdk.MobikwikSDK, the Mobikwik payment SDK's activity (served by no
// registry). No payment is made and no address is called: the activity finishes at once with a
// failed transaction response (status code "1") in the MK_EXT_TXN_RESP extra.
package com.mobikwik.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mobikwik.sdk.lib.MKTransactionResponse;

public class MobikwikSDK extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MKTransactionResponse response = new MKTransactionResponse();
        response.statusCode = "1";
        response.statusMessage = "Mobikwik payment is not available in this build";
        Intent result = new Intent();
        result.putExtra("MK_EXT_TXN_RESP", response);
        setResult(RESULT_OK, result);
        finish();
    }
}
