/*
 * Address payload; boxed fields, including the default flag, may be left null.
 */
package com.lt.app.data.req;

public class AddressReq {
    public Long id;
    public String name;
    public String phone;
    public String area;
    public String details;
    public Boolean isDefault;
}
