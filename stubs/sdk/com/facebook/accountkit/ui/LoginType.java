// Stand-in for Facebook Account Kit's login type, which no registry serves (the SDK was retired).
package com.facebook.accountkit.ui;

public enum LoginType {
    /**
     * Only PHONE is defined; the SDK's enum also has EMAIL.
     */
    PHONE
}
