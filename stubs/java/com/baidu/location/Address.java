// Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry).
package com.baidu.location;

/** The address part of a fix. */
public class Address {
    public final String address;

    Address(String address) {
        this.address = address;
    }
}
