/*
 * Shipping address; Serializable because AddressActivity and AddressListActivity pass it through
 * Intent extras and Bundles.
 */
package com.lt.app.data.res;

import java.io.Serializable;

public class UserAddress implements Serializable {
    public Long id;
    public Integer userId;
    public String name;
    public String phone;
    public String area;
    public String details;
    public Boolean isDefault;
}
