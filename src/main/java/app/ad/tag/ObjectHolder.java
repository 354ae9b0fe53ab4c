/*
 * Mutable box with a single public untyped field that callers read and write directly.
 */
package app.ad.tag;

/**
 * 对象
 */
public class ObjectHolder {

    public Object data;
}
