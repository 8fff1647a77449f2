// Stand-in for com.mobikwik.sdk.lib.User (Mobikwik payment SDK, served by no registry): the payer's
// email and mobile number.
package com.mobikwik.sdk.lib;

import java.io.Serializable;

public class User implements Serializable {

    private final String email;
    private final String mobile;

    public User(String email, String mobile) {
        this.email = email;
        this.mobile = mobile;
    }
}
