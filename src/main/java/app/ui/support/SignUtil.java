package app.ui.support;

import com.lt.app.data.req.DoTaskReq;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Signs a task submission. */
public class SignUtil {

    /** Lower-case hex MD5 of "id=<id>&t=<t>"; id and t must be set first. */
    public static String signRequest(DoTaskReq req) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(("id=" + req.id + "&t=" + req.t).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
