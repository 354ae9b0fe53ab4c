/*
 * Generic server reply whose status defaults to 200 and message to empty.
 */
package com.lt.app.data;

public class ResponseResult<T> {
    public int status = 200;
    public String message = "";
    public T data;

}
