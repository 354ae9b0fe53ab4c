package app.ad.tag;

/**
 * 预留
 */
public class ReservedStub {
}
