// Stand-in for the shop backend: an in-memory shop behind https://api.shop.example (every
// ApiService path) and http://api.shop.example (the OSS STS answer, OSS uploads, the app update
// file). Seeded with categories, products, banners, notices and one user (13800000000 / 12345678,
// trade password 123456). The captcha and SMS codes it issues are printed as lines
// "captcha <guest> <code>" and "sms <mobile> <behavior> <code>", every request as "request <path>
// <json>". Run: java shopserver.ShopServer <stubs folder>.
package shopserver;

import adserver.AdServer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lt.app.data.Paged;
import com.lt.app.data.req.*;
import com.lt.app.data.res.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * Routes every HTTPS request through handle, which serves the payment page and generated images
 * itself and passes each /v1/mall/ call to answer by its endpoint name. answer either returns a
 * data object, which handle wraps in a JSON envelope with status 200, or throws Refused, whose
 * status and message fill the envelope instead; the HTTP code stays 200 either way. Users, tokens,
 * codes, carts and orders live in the fields below, shared by both handlers, which are
 * synchronized on the one instance so requests change them one at a time.
 */
public class ShopServer {

    static final Gson GSON = new Gson();
    static final String HOST = "https://api.shop.example";
    /**
     * Source of every generated id (accounts, orders, order lines, addresses, bills, cart rows,
     * captcha guests); the first one issued is 1001, so ids never repeat across kinds within a
     * run.
     */
    final AtomicLong ids = new AtomicLong(1000);
    final Random random = new Random();
    /**
     * Accounts keyed by mobile number; register, login and every token lookup go through this map.
     */
    final Map<String, Account> accounts = new HashMap<>();
    /**
     * Sign-in token to mobile; login removes a mobile's older tokens before adding the new one, so
     * each mobile has at most one.
     */
    final Map<String, String> tokens = new HashMap<>();
    /** Tokens that a newer sign-in of the same user replaced. */
    final Set<String> replaced = new HashSet<>();
    /**
     * Captcha guest id to its 4-digit code; sendSms removes the entry when it checks it, so each
     * captcha gets one try.
     */
    final Map<String, String> captchas = new HashMap<>();
    /**
     * SMS codes keyed as mobile, slash, behavior number, so a code sent for one purpose (behavior
     * 3, the trade password) is not accepted for another (4, bank details); a new send for the
     * same key replaces the old code.
     */
    final Map<String, String> smsCodes = new HashMap<>();
    final List<Category> categories = new ArrayList<>();
    /**
     * Products by id in insertion order, so listings keep category order; ids are category * 100 +
     * position, e.g. 101 to 125 in category 1.
     */
    final Map<Integer, Product> products = new LinkedHashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Banner> banners = new ArrayList<>();
    /**
     * Bytes uploaded by PUT, keyed by object key without the bucket prefix, and served back on GET
     * by handlePlain.
     */
    final Map<String, byte[]> ossObjects = new HashMap<>();
    /** When each unpaid order's time to pay runs out, in epoch seconds. */
    final Map<Long, Long> deadlines = new HashMap<>();

    /** One user's data. */
    static class Account {
        UserInfo info = new UserInfo();
        String password, tradePassword;
        /**
         * The totals are kept as BigDecimal; info.balance and info.point are text copies refreshed
         * from them by getUserInfo.
         */
        BigDecimal balance = BigDecimal.ZERO, points = BigDecimal.ZERO;
        CollectInfo bank;
        /**
         * Set by submitTask and never cleared in this class, so each account can do the task once
         * while the server runs.
         */
        boolean taskDone;
        final List<UserAddress> addresses = new ArrayList<>();
        final List<Cart> cart = new ArrayList<>();
        final List<Order> orders = new ArrayList<>();
        /** Bills by type: 1 balance, 3 points. */
        final Map<Integer, List<AssetBill>> bills = new HashMap<>();
        final List<Withdraw> withdraws = new ArrayList<>();
        final List<UserTask> tasks = new ArrayList<>();
    }

    /** A refused request: the envelope's status and message. */
    static class Refused extends RuntimeException {
        /**
         * Goes into the envelope's status field; the HTTP code of the answer stays 200.
         */
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * Expects the stubs folder as its first argument and reads server.p12 from it for TLS; it
     * listens on loopback only, on port 443 for the API and port 80 for plain requests, both
     * routed to the same instance.
     */
    public static void main(String[] args) throws Exception {
        ShopServer shop = new ShopServer();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(AdServer.serverSsl(new File(args[0], "server.p12"))));
        https.createContext("/", shop::handle);
        https.start();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", shop::handlePlain);
        http.start();
        System.out.println("ready");
    }

    /**
     * Seeds three categories with ids 1 to 3, 25 products in the first and 3 in each other; each
     * category lists only its first two products, which the index page shows.
     */
    ShopServer() {
        String[] names = {"数码", "服饰", "食品"};
        for (int c = 0; c < names.length; c++) {
            Category category = new Category();
            category.id = c + 1;
            category.name = names[c];
            category.icon = HOST + "/img/category" + category.id + ".png";
            category.product = new ArrayList<>();
            categories.add(category);
            // 25 products in the first category, so its list has two pages of 20.
            for (int p = 0; p < (c == 0 ? 25 : 3); p++) {
                // Product ids are category * 100 + p + 1 and prices rise by one per product, so
                // category 2's first product is 201 at 19.90.
                Product product = product(category.id * 100 + p + 1, category.id, names[c] + "商品" + (p + 1), 19.9 + p);
                products.put(product.id, product);
                if (category.product.size() < 2) category.product.add(product);
            }
        }
        for (int i = 1; i <= 3; i++) {
            Banner banner = new Banner();
            banner.coverUrl = HOST + "/img/banner" + i + ".png";
            banner.jumpUrl = HOST + "/page/banner" + i;
            banners.add(banner);
        }
        // Each notice goes to the front, so the list runs 22 down to 1 and getIndex shows notice
        // 22; 22 notices make a page of 20 and a page of 2.
        for (int i = 1; i <= 22; i++) {
            Notice notice = new Notice();
            notice.id = i;
            notice.title = "公告" + i;
            notice.content = "公告内容" + i;
            notice.createTime = now();
            notice.jumpUrl = HOST + "/page/notice" + i;
            notices.add(0, notice);
        }
        // The seeded user gets a trade password, a signed agreement, a balance of 100.00 and a
        // default address, so the payment and withdrawal paths work without setup.
        Account account = newAccount("13800000000", "12345678", null);
        account.tradePassword = "123456";
        account.info.isTradePassword = true;
        account.info.isSign = true;
        account.balance = new BigDecimal("100.00");
        account.info.balance = "100.00";
        UserAddress address = new UserAddress();
        address.id = ids.incrementAndGet();
        address.name = "张三";
        address.phone = "13800000000";
        address.area = "北京市 北京市 东城区";
        address.details = "长安街1号";
        address.isDefault = true;
        account.addresses.add(address);
        // Two seeded orders, shipped and completed; each goes to the front, so the completed one
        // is listed first.
        seedOrder(account, 3);
        seedOrder(account, 4);
    }

    /** Puts the lines on the order, priced from their SKUs. */
    void fill(Order order, List<CreateOrderReq.Sku> lines) {
        // Resets the lines and total first, so the order only holds the lines of the latest call.
        order.sub = new ArrayList<>();
        order.amount = BigDecimal.ZERO;
        for (CreateOrderReq.Sku line : lines) {
            // Decodes a SKU id as product id * 10 + variant: 1012 gives product 101 and index 1,
            // the second colour. A missing product or a quantity that is null or not positive
            // refuses the whole order.
            Product product = products.get(line.skuId / 10);
            if (product == null || line.num == null || line.num <= 0) throw new Refused(500, "商品不存在");
            Sku sku = product.skus.get(line.skuId % 10 - 1);
            OrderInfo item = new OrderInfo();
            item.id = ids.incrementAndGet();
            item.name = product.name;
            // The colour name is found at the same index as the SKU, since product() adds
            // attribute values and SKUs in step.
            item.skuAttr = product.skuAttrs.get(0).val.get(line.skuId % 10 - 1).attrValue;
            item.topPic = sku.pic;
            item.price = sku.price;
            item.number = line.num;
            // Line amount is price times quantity, e.g. 2 of 1012 at 29.90 is 59.80; the order
            // amount sums the lines.
            item.amount = sku.price.multiply(BigDecimal.valueOf(line.num));
            order.amount = order.amount.add(item.amount);
            order.sub.add(item);
        }
    }

    /** An order of the seeded user, already in the given status. */
    void seedOrder(Account account, int status) {
        // Always buys one 1011 (the first product's first colour) and steps through paid, then
        // shipped, then completed, so each status time that applies is stamped; a status below 3
        // leaves the order paid.
        Order order = new Order();
        order.orderId = ids.incrementAndGet();
        order.orderNo = "NO" + order.orderId;
        order.createTime = now();
        order.address = "张三 13800000000 北京市 北京市 东城区 长安街1号";
        order.payWay = 2;
        CreateOrderReq.Sku line = new CreateOrderReq.Sku();
        line.skuId = 1011;
        line.num = 1;
        fill(order, List.of(line));
        // Shipped orders also get an express number and company, which getExpress reads.
        setStatus(order, 2);
        if (status >= 3) {
            order.expressNo = "SF" + order.orderId;
            order.expressCompanyName = "顺丰速运";
            setStatus(order, 3);
        }
        if (status == 4) setStatus(order, 4);
        account.orders.add(0, order);
    }

    /**
     * Builds a product with one colour attribute of two values and one SKU per value; SKU and
     * value ids are product id * 10 + 1 or + 2, e.g. 1011 and 1012 for product 101, and the second
     * SKU costs 10 more, matching maxPrice. Locale.ROOT keeps a dot as decimal separator whatever
     * the host locale.
     */
    Product product(int id, int cid, String name, double price) {
        Product product = new Product();
        product.id = id;
        product.cId = cid;
        product.name = name;
        product.price = String.format(Locale.ROOT, "%.2f", price);
        product.minPrice = product.price;
        product.maxPrice = String.format(Locale.ROOT, "%.2f", price + 10);
        product.originalPrice = String.format(Locale.ROOT, "%.2f", price + 20);
        product.point = "10";
        product.topPic = HOST + "/img/product" + id + ".png";
        product.pics = List.of(product.topPic);
        product.details = "<p>" + name + "</p>";
        product.skuAttrs = new ArrayList<>();
        product.skus = new ArrayList<>();
        Attr color = new Attr();
        color.name = "颜色";
        color.val = new ArrayList<>();
        String[] values = {"红", "蓝"};
        for (int v = 0; v < values.length; v++) {
            AttrVal val = new AttrVal();
            val.id = (long) (id * 10 + v + 1);
            val.attrKeyId = 1L;
            val.productId = id;
            val.attrValue = values[v];
            color.val.add(val);
            Sku sku = new Sku();
            sku.id = id * 10 + v + 1;
            sku.skuAttrId = String.valueOf(val.id);
            sku.pic = product.topPic;
            // new BigDecimal(double) carries the double's binary error, so setScale with HALF_UP
            // brings it back to cents, e.g. 19.9 to 19.90.
            sku.price = new BigDecimal(price + v * 10).setScale(2, BigDecimal.ROUND_HALF_UP);
            sku.originalPrice = sku.price.add(BigDecimal.TEN);
            sku.givePoint = BigDecimal.TEN;
            sku.stock = 99;
            sku.sales = 0;
            product.skus.add(sku);
        }
        product.skuAttrs.add(color);
        return product;
    }

    /**
     * Creates and stores an account, replacing any earlier one with the same mobile; register
     * checks for that before calling. The masked mobile keeps the first three and last four
     * characters, so an 11-digit number shows four stars in the middle.
     */
    Account newAccount(String mobile, String password, String referCode) {
        Account account = new Account();
        account.password = password;
        UserInfo info = account.info;
        info.id = (int) ids.incrementAndGet();
        info.mobile = mobile;
        info.starMobile = mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
        info.nickName = "用户" + mobile.substring(mobile.length() - 4);
        info.referCode = "R" + info.id;
        info.referUrl = HOST + "/page/register?refer=" + info.referCode;
        info.levelName = "普通会员";
        info.profit = "0.00";
        info.balance = "0.00";
        info.point = "0";
        info.isAuth = false;
        info.isSign = false;
        info.isTradePassword = false;
        info.isBank = false;
        info.gender = 0;
        info.avatar = "";
        // Links the new user to the account whose referral code was given; codes are R plus a
        // unique id so at most one matches, and a null or unknown code leaves referId unset.
        for (Account other : accounts.values()) {
            if (other.info.referCode.equals(referCode)) {
                info.referId = other.info.id;
                info.referMobile = other.info.mobile;
            }
        }
        accounts.put(mobile, account);
        return account;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /**
     * Splits the raw query on & and URL-decodes only the values as UTF-8; a pair without = or with
     * an empty name is skipped, and a repeated name keeps its last value.
     */
    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /**
     * A zero-length body is announced as -1, which HttpExchange takes as no body; closing the
     * stream ends the exchange.
     */
    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The OSS STS answer, OSS uploads and the update file, over plain HTTP. */
    synchronized void handlePlain(HttpExchange exchange) throws IOException {
        // Checks in order: the STS path, update downloads, any PUT as an upload, a GET of a stored
        // object, then 404; the STS answer gives a fresh random token on each call.
        String path = exchange.getRequestURI().getPath();
        System.out.println("request " + exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host") + path);
        if (path.equals("/v1/mall/oss/sts")) {
            JsonObject sts = new JsonObject();
            sts.addProperty("StatusCode", 200);
            sts.addProperty("AccessKeyId", "STS.local");
            sts.addProperty("AccessKeySecret", "local-secret");
            sts.addProperty("SecurityToken", "local-token-" + random.nextInt(1000000));
            sts.addProperty("Expiration", "2099-01-01T00:00:00Z");
            send(exchange, 200, "application/json", sts.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/download/")) {
            send(exchange, 200, "application/vnd.android.package-archive", ("update package " + path).getBytes(StandardCharsets.UTF_8));
        } else if (exchange.getRequestMethod().equals("PUT")) {
            // A path-style put names the bucket first ("/avatars/<key>"), one to the bucket host does not.
            String key = path.substring(path.startsWith("/avatars/") ? 9 : 1);
            ossObjects.put(key, exchange.getRequestBody().readAllBytes());
            System.out.println("oss " + key);
            // The ETag is the upload's length in hex, e.g. 2048 bytes gives 800; the request id
            // comes from the shared id counter.
            exchange.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(ossObjects.get(key).length) + "\"");
            exchange.getResponseHeaders().set("x-oss-request-id", String.valueOf(ids.incrementAndGet()));
            send(exchange, 200, "text/plain", new byte[0]);
        } else if (ossObjects.containsKey(path.substring(1))) {
            send(exchange, 200, "image/jpeg", ossObjects.get(path.substring(1)));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        // Reads the whole body before routing so the log line can show it; a request without a
        // body is logged with its query parameters as JSON.
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("request " + path + " " + (body.isEmpty() ? GSON.toJson(query(exchange)) : body)
                + " auth=" + exchange.getRequestHeaders().getFirst("Authorization"));
        if (path.startsWith("/pay/")) {
            // The payment page: opening it pays the order.
            Account account = accounts.get(tokens.get(query(exchange).get("token")));
            // The order id is whatever follows /pay/; an unknown token gives no account, so
            // nothing is paid.
            Order order = account == null ? null : order(account, Long.valueOf(path.substring(5)));
            // Only an order still awaiting payment changes; the success page is sent either way.
            if (order != null && order.status == 1) setStatus(order, 2);
            send(exchange, 200, "text/html; charset=utf-8", "<html><body>支付成功</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.startsWith("/img/")) {
            send(exchange, 200, "image/png", image(path));
            return;
        }
        // Any other path outside the API gets a page echoing the path, which answers the
        // agreement, banner, notice, register and sign links the API hands out.
        if (!path.startsWith("/v1/mall/")) {
            send(exchange, 200, "text/html; charset=utf-8", ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject envelope = new JsonObject();
        try {
            // The endpoint name is the path after the prefix, e.g. getOrder; the Authorization
            // header value is used as the token as it stands, with no scheme removed.
            Object data = answer(path.substring("/v1/mall/".length()), query(exchange), body, exchange.getRequestHeaders().getFirst("Authorization"));
            envelope.addProperty("status", 200);
            envelope.addProperty("message", "ok");
            // String answers such as ok or a token become JSON strings, and booleans and numbers
            // stay as they are.
            envelope.add("data", GSON.toJsonTree(data));
        } catch (Refused refused) {
            envelope.addProperty("status", refused.status);
            envelope.addProperty("message", refused.getMessage());
        }
        send(exchange, 200, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A picture for an image URL: a captcha shows its code, anything else is one solid colour. */
    byte[] image(String path) throws IOException {
        // Captchas are 120x40 and other images 200x200; the hue comes from the low byte of the
        // path's hash, so each URL keeps the same colour across requests.
        boolean captcha = path.startsWith("/img/captcha-");
        BufferedImage image = new BufferedImage(captcha ? 120 : 200, captcha ? 40 : 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.4f, 0.9f)));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        if (captcha) {
            // The guest id is the path between the captcha prefix and the 4-character .png; for an
            // unknown guest, or one sendSms has already used, the image shows dashes.
            String code = captchas.get(path.substring("/img/captcha-".length(), path.length() - 4));
            g.setColor(Color.BLACK);
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
            g.drawString(code == null ? "----" : code, 25, 28);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Pages hold 20 items; a missing page or one below 1 becomes 1. Bounds are clamped to the list
     * size, so with 25 items page 2 holds items 20 to 24 and page 3 is empty; the slice is copied
     * so the answer does not share the live list.
     */
    static <T> Paged<T> page(List<T> all, String pageText) {
        int page = Math.max(1, pageText == null ? 1 : Integer.parseInt(pageText));
        Paged<T> paged = new Paged<>();
        paged.page = page;
        paged.pageSize = 20;
        paged.total = all.size();
        paged.list = new ArrayList<>(all.subList(Math.min(all.size(), (page - 1) * 20), Math.min(all.size(), page * 20)));
        return paged;
    }

    /**
     * The replaced check comes first, so a device signed out by a newer login gets 3906 even
     * though its token is gone from tokens; a null or unknown token, or one removed by a password
     * change, gives 40004.
     */
    Account user(String token) {
        if (replaced.contains(token)) throw new Refused(3906, "账号已在其他设备登录");
        Account account = token == null ? null : accounts.get(tokens.get(token));
        if (account == null) throw new Refused(40004, "请重新登录");
        return account;
    }

    /**
     * Draws below 10^digits and zero-pads, e.g. 4 digits and 42 give 0042; storing under the key
     * replaces any earlier code.
     */
    String issueCode(Map<String, String> store, String key, int digits) {
        String code = String.format(Locale.ROOT, "%0" + digits + "d", random.nextInt((int) Math.pow(10, digits)));
        store.put(key, code);
        return code;
    }

    /**
     * The code must match the one last sent for this mobile and purpose; it stays stored after a
     * match.
     */
    void checkSms(String mobile, int behavior, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile + "/" + behavior))) throw new Refused(500, "短信验证码错误");
    }

    /**
     * An account without a trade password gets 799, while a wrong one gets 500.
     */
    void checkTradePassword(Account account, String tradePassword) {
        if (account.tradePassword == null) throw new Refused(799, "请先设置交易密码");
        if (!account.tradePassword.equals(tradePassword)) throw new Refused(500, "交易密码错误");
    }

    /**
     * Searches only the given account's orders, so another user's order id is refused as missing.
     */
    Order order(Account account, Long orderId) {
        for (Order order : account.orders) if (order.orderId.equals(orderId)) return order;
        throw new Refused(500, "订单不存在");
    }

    /** The order with the seconds it has left to be paid, which the app counts down; closed when none are left. */
    Order timed(Order order) {
        // Unpaid orders have a deadline 1800 seconds after creation and expireTime is the seconds
        // left, never below 0; an order is closed (-2) only when it is read here after the
        // deadline while still unpaid.
        Long deadline = deadlines.get(order.orderId);
        if (deadline != null) order.expireTime = Math.max(0, deadline - System.currentTimeMillis() / 1000);
        if (deadline != null && order.expireTime == 0 && order.status == 1) setStatus(order, -2);
        return order;
    }

    /**
     * Indexed by status + 2: -2 closed, -1 cancelled, 0 unused, 1 awaiting payment, 2 awaiting
     * delivery, 3 awaiting receipt, 4 completed.
     */
    static final String[] STATUS_TEXT = {"已关闭", "已取消", "", "待付款", "待发货", "待收货", "已完成"};

    /**
     * Each move also stamps the matching time: paid (2), shipped (3), completed (4) or cancelled
     * (-1); a status outside -2 to 4 throws ArrayIndexOutOfBoundsException.
     */
    static void setStatus(Order order, int status) {
        order.status = status;
        order.statusText = STATUS_TEXT[status + 2];
        if (status == 2) order.payTime = now();
        if (status == 3) order.deliveryTime = now();
        if (status == 4) order.completeTime = now();
        if (status == -1) order.cancelTime = now();
    }

    /**
     * Puts the bill at the front of the account's list for that type, so listings run newest
     * first; the list is created with the first bill of a type.
     */
    void bill(Account account, int type, int operate, BigDecimal size, String text) {
        AssetBill bill = new AssetBill();
        bill.id = ids.incrementAndGet();
        bill.operate = operate;
        bill.size = size;
        bill.text = text;
        bill.createTime = now();
        account.bills.computeIfAbsent(type, t -> new ArrayList<>()).add(0, bill);
    }

    /**
     * The first switch holds the endpoints open without sign-in and returns from each; any other
     * name reaches user(token), so an unknown endpoint without a valid token is refused as signed
     * out before it reaches the 404 at the end.
     */
    Object answer(String name, Map<String, String> q, String body, String token) {
        switch (name) {
            case "config": {
                Config config = new Config();
                config.agreeUrl = HOST + "/page/agreement";
                config.bucketName = "avatars";
                config.endPoint = "http://oss.shop.example";
                config.domain = "http://avatars.oss.shop.example";
                config.region = "local";
                config.appUpdate = new AppVersion();
                config.appUpdate.update = 1;
                config.appUpdate.show = 1;
                config.appUpdate.updateVersion = "1.7";
                config.appUpdate.updateContent = "修复问题，提升体验";
                // The offered update is served by handlePlain's download branch, which answers
                // with a placeholder package.
                config.appUpdate.downloadUrl = "http://api.shop.example/download/shop-1.7.apk";
                return config;
            }
            case "getCaptcha": {
                Captcha captcha = new Captcha();
                // Each captcha gets a fresh guest id that the app sends back with its answer to
                // sendSms; the code goes to the console and into the image.
                captcha.guest = "g" + ids.incrementAndGet();
                String code = issueCode(captchas, captcha.guest, 4);
                captcha.image = HOST + "/img/captcha-" + captcha.guest + ".png";
                System.out.println("captcha " + captcha.guest + " " + code);
                return captcha;
            }
            case "sendSms": {
                SMSSendReq req = GSON.fromJson(body, SMSSendReq.class);
                // Register and forgotten password ask for the captcha first; the others are sent
                // to the signed-in user, whose mobile the request may leave out.
                if (req.behavior == 1 || req.behavior == 2) {
                    // remove rather than get: a wrong answer still uses up the captcha, so the
                    // client must fetch a new one.
                    String expected = captchas.remove(req.guest);
                    if (expected == null || !expected.equalsIgnoreCase(req.text)) throw new Refused(104, "图形验证码错误");
                }
                // Behaviors 3 and up need a signed-in user and send to that user's mobile; 1 and 2
                // use the mobile in the request.
                String mobile = req.behavior >= 3 ? user(token).info.mobile : req.mobile;
                if (req.behavior == 1 && accounts.containsKey(mobile)) throw new Refused(500, "手机号已注册");
                if (req.behavior == 2 && !accounts.containsKey(mobile)) throw new Refused(500, "手机号未注册");
                System.out.println("sms " + mobile + " " + req.behavior + " " + issueCode(smsCodes, mobile + "/" + req.behavior, 6));
                return "ok";
            }
            case "validateSmsCode": {
                SMSValidReq req = GSON.fromJson(body, SMSValidReq.class);
                // Checks against the signed-in user's mobile, so this endpoint needs a token.
                checkSms(user(token).info.mobile, req.behavior, req.smsCode);
                return "ok";
            }
            case "register": {
                RegisterReq req = GSON.fromJson(body, RegisterReq.class);
                // The code must come from a behavior-1 send to this same mobile.
                checkSms(req.mobile, 1, req.smsCode);
                if (accounts.containsKey(req.mobile)) throw new Refused(500, "手机号已注册");
                newAccount(req.mobile, req.password, req.referCode);
                return "ok";
            }
            case "login": {
                LoginReq req = GSON.fromJson(body, LoginReq.class);
                Account account = accounts.get(req.mobile);
                if (account == null || !account.password.equals(req.password)) throw new Refused(500, "手机号或密码错误");
                // A random UUID without dashes, 32 hex characters.
                String newToken = UUID.randomUUID().toString().replace("-", "");
                // Older tokens of this mobile are recorded as replaced and then dropped, so their
                // next request gets 3906 rather than 40004.
                for (Map.Entry<String, String> old : tokens.entrySet()) if (old.getValue().equals(req.mobile)) replaced.add(old.getKey());
                tokens.values().removeIf(req.mobile::equals);
                tokens.put(newToken, req.mobile);
                return newToken;
            }
            case "resetPassword": {
                ForgetReq req = GSON.fromJson(body, ForgetReq.class);
                checkSms(req.mobile, 2, req.smsCode);
                // checkSms only passes with a code from a behavior-2 send, which sendSms gives
                // only to registered mobiles, so the lookup finds an account.
                accounts.get(req.mobile).password = req.password;
                return "ok";
            }
            case "getIndex": {
                Index index = new Index();
                index.banner = banners;
                // The first notice is the newest (see the constructor).
                index.notice = notices.get(0);
                index.category = categories;
                return index;
            }
            case "getCategoryList":
                return categories;
            case "getProductList": {
                List<Product> found = new ArrayList<>();
                // A cid of 0 or none means all categories; the keyword is a case-sensitive
                // substring match on the name.
                int cid = q.get("cid") == null ? 0 : Integer.parseInt(q.get("cid"));
                String keyword = q.get("keyword");
                for (Product product : products.values()) {
                    if ((cid == 0 || product.cId == cid) && (keyword == null || product.name.contains(keyword))) found.add(product);
                }
                return page(found, q.get("page"));
            }
            case "getProduct": {
                Product product = products.get(Integer.valueOf(q.get("id")));
                if (product == null) throw new Refused(500, "商品不存在");
                return product;
            }
            case "getNotices":
                return page(notices, q.get("page"));
        }
        // Everything below needs a valid token; user() throws otherwise.
        Account account = user(token);
        UserInfo info = account.info;
        switch (name) {
            case "getUserInfo":
                // The text copies are refreshed from the BigDecimal totals here; the balance is
                // cut, not rounded, to cents, e.g. 99.999 shows 99.99.
                info.balance = account.balance.setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
                info.point = account.points.toPlainString();
                return info;
            case "updateUser": {
                UpdateUserReq req = GSON.fromJson(body, UpdateUserReq.class);
                // Only fields present in the request change.
                if (req.nickName != null) info.nickName = req.nickName;
                if (req.avatar != null) info.avatar = req.avatar;
                if (req.gender != null) info.gender = req.gender;
                return "ok";
            }
            case "updatePassword": {
                UpdatePasswordReq req = GSON.fromJson(body, UpdatePasswordReq.class);
                if (!account.password.equals(req.password)) throw new Refused(500, "原密码错误");
                account.password = req.newPassword;
                // Signs out every session of this user, the caller's too, without marking them
                // replaced, so the next request with an old token gets 40004.
                tokens.values().removeIf(info.mobile::equals);
                return "ok";
            }
            case "updateTradePassword": {
                UpdateTradePasswordReq req = GSON.fromJson(body, UpdateTradePasswordReq.class);
                // Needs an SMS code from a behavior-3 send.
                checkSms(info.mobile, 3, req.smsCode);
                account.tradePassword = req.tradePassword;
                info.isTradePassword = true;
                return "ok";
            }
            case "auth": {
                AuthReq req = GSON.fromJson(body, AuthReq.class);
                // The ID number must be exactly 18 characters; the stored copy keeps the first
                // four and last four with ten stars between.
                if (req.realName == null || req.realName.isEmpty() || req.idCard == null || req.idCard.length() != 18) {
                    throw new Refused(500, "姓名或身份证号码有误");
                }
                info.realName = req.realName;
                info.idCard = req.idCard.substring(0, 4) + "**********" + req.idCard.substring(14);
                info.isAuth = true;
                return "ok";
            }
            case "querySignStatus":
                return info.isSign ? 1 : 0;
            case "requestSign":
                // Signing counts as done as soon as the link is requested; querySignStatus then
                // reports 1 and withdraw no longer refuses with 798.
                info.isSign = true;
                return HOST + "/page/sign?user=" + info.id;
            case "getCollectInfo":
                return account.bank == null ? new CollectInfo() : account.bank;
            case "saveCollectInfo": {
                CollectReq req = GSON.fromJson(body, CollectReq.class);
                // Needs an SMS code from a behavior-4 send.
                checkSms(info.mobile, 4, req.smsCode);
                account.bank = new CollectInfo();
                account.bank.bankName = req.bankName;
                account.bank.bankAddress = req.bankAddress;
                account.bank.bankCard = req.bankCard;
                info.isBank = true;
                return "ok";
            }
            case "getCartList":
                return account.cart;
            case "addCart": {
                CartReq req = GSON.fromJson(body, CartReq.class);
                // Adding a SKU already in the cart raises its number instead of adding a second
                // row.
                for (Cart cart : account.cart) {
                    if (cart.skuId.equals(req.skuId)) {
                        cart.number += req.number;
                        return "ok";
                    }
                }
                Product product = products.get(req.skuId / 10);
                if (product == null) throw new Refused(500, "商品不存在");
                // Same decoding as fill: skuId / 10 is the product and skuId % 10 - 1 the variant
                // index.
                Sku sku = product.skus.get(req.skuId % 10 - 1);
                Cart cart = new Cart();
                cart.id = ids.incrementAndGet();
                cart.productId = product.id;
                cart.productName = product.name;
                cart.skuId = sku.id;
                cart.skuName = product.skuAttrs.get(0).val.get(req.skuId % 10 - 1).attrValue;
                cart.pic = sku.pic;
                cart.price = sku.price;
                cart.number = req.number;
                account.cart.add(cart);
                return "ok";
            }
            case "deleteCart":
                if (!account.cart.removeIf(cart -> cart.id.equals(Long.valueOf(q.get("id"))))) throw new Refused(500, "购物车商品不存在");
                return "ok";
            case "createOrder": {
                // The address must be one of the caller's; the order starts unpaid with payWay 0
                // and a deadline of now plus 1800 seconds that timed() counts down.
                CreateOrderReq req = GSON.fromJson(body, CreateOrderReq.class);
                UserAddress address = null;
                for (UserAddress a : account.addresses) if (a.id.equals(req.addressId)) address = a;
                if (address == null) throw new Refused(500, "请选择收货地址");
                Order order = new Order();
                order.orderId = ids.incrementAndGet();
                order.orderNo = "NO" + order.orderId;
                order.createTime = now();
                order.address = address.name + " " + address.phone + " " + address.area + " " + address.details;
                order.payWay = 0;
                deadlines.put(order.orderId, System.currentTimeMillis() / 1000 + 1800);
                // If fill refuses a line, the order is not added to the account.
                fill(order, req.list);
                setStatus(order, 1);
                account.orders.add(0, order);
                // Removes the cart rows the lines came from; a line without a cartId matches no
                // row and removes nothing.
                for (CreateOrderReq.Sku line : req.list) account.cart.removeIf(cart -> cart.id.equals(line.cartId));
                CreateOrder created = new CreateOrder();
                created.orderId = order.orderId;
                created.orderNo = order.orderNo;
                created.amount = order.amount;
                // The same 1800 seconds as the stored deadline, counted from creation.
                created.expireTime = 1800;
                return created;
            }
            case "payOrder": {
                PayReq req = GSON.fromJson(body, PayReq.class);
                Order order = order(account, req.orderId);
                // Only an unpaid order can be paid, and the trade password is checked after that.
                if (order.status != 1) throw new Refused(500, "订单状态已变更");
                checkTradePassword(account, req.tradePassword);
                order.payWay = req.payWay;
                // The payment page pays the order when it is opened (see handle).
                OrderPay pay = new OrderPay();
                pay.orderId = order.orderId;
                // WeChat (2) pays on a page opened outside the app, as way 1 does; the order keeps way 2.
                pay.payWay = req.payWay == 2 ? 1 : req.payWay;
                // handle finds the user from this token in the query, not from a header.
                pay.url = HOST + "/pay/" + order.orderId + "?token=" + token;
                return pay;
            }
            case "checkPay":
                // Paid, shipped and completed (2 to 4) all count as paid.
                return order(account, Long.valueOf(q.get("orderId"))).status >= 2;
            case "listOrders": {
                // Type 0 lists all orders and any other value only those with exactly that status;
                // timed() runs on each listed order, so an expired unpaid order is closed while
                // being listed.
                int type = Integer.parseInt(q.get("type"));
                List<Order> found = new ArrayList<>();
                for (Order order : account.orders) if (type == 0 || order.status == type) found.add(timed(order));
                return page(found, q.get("page"));
            }
            case "getOrder":
                return timed(order(account, Long.valueOf(q.get("orderId"))));
            case "cancelOrder": {
                BaseOrderReq req = GSON.fromJson(body, BaseOrderReq.class);
                Order order = order(account, req.orderId);
                // The trade password is checked before the status, so a wrong password is reported
                // even for an order that could not be cancelled.
                checkTradePassword(account, req.tradePassword);
                if (order.status != 1) throw new Refused(500, "订单不能取消");
                setStatus(order, -1);
                return "ok";
            }
            case "deleteOrder": {
                BaseOrderReq req = GSON.fromJson(body, BaseOrderReq.class);
                Order order = order(account, req.orderId);
                checkTradePassword(account, req.tradePassword);
                // Only orders with status 0 or below, that is closed or cancelled, can be deleted.
                if (order.status > 0) throw new Refused(500, "订单不能删除");
                account.orders.remove(order);
                return "ok";
            }
            case "confirmReceipt": {
                BaseOrderReq req = GSON.fromJson(body, BaseOrderReq.class);
                Order order = order(account, req.orderId);
                checkTradePassword(account, req.tradePassword);
                if (order.status != 3) throw new Refused(500, "订单未发货");
                setStatus(order, 4);
                // Points are the order amount without its fraction, e.g. 59.80 earns 59, booked as
                // a type-3 bill with operate 1.
                BigDecimal points = order.amount.setScale(0, BigDecimal.ROUND_DOWN);
                account.points = account.points.add(points);
                bill(account, 3, 1, points, "订单积分 " + order.orderNo);
                return "ok";
            }
            case "getExpress": {
                Order order = order(account, Long.valueOf(q.get("orderId")));
                ExpressVO express = new ExpressVO();
                // An order that never shipped has no express number or company, and its single
                // step has no time.
                express.expressNo = order.expressNo;
                express.expressCompanyName = order.expressCompanyName;
                express.expressCompanyIcon = HOST + "/img/express.png";
                express.progress = new ArrayList<>();
                ExpressProgressList shipped = new ExpressProgressList();
                shipped.name = "已发货";
                shipped.status = 1;
                shipped.list = new ArrayList<>();
                ExpressProgress step = new ExpressProgress();
                step.id = ids.incrementAndGet();
                step.time = order.deliveryTime;
                step.context = "包裹已从仓库发出";
                shipped.list.add(step);
                express.progress.add(shipped);
                return express;
            }
            case "getAddressList":
                return account.addresses;
            case "saveAddress": {
                AddressReq req = GSON.fromJson(body, AddressReq.class);
                UserAddress address = null;
                // A request id matching one of the caller's addresses edits it; any other id, or
                // none, adds a new address with a fresh id.
                for (UserAddress a : account.addresses) if (a.id.equals(req.id)) address = a;
                if (address == null) {
                    address = new UserAddress();
                    address.id = ids.incrementAndGet();
                    address.userId = info.id;
                    account.addresses.add(address);
                }
                address.name = req.name;
                address.phone = req.phone;
                address.area = req.area;
                address.details = req.details;
                // Marking an address default leaves the flag on the others as it is.
                address.isDefault = Boolean.TRUE.equals(req.isDefault);
                return "ok";
            }
            case "deleteAddress":
                if (!account.addresses.removeIf(a -> a.id.equals(Long.valueOf(q.get("id"))))) throw new Refused(500, "地址不存在");
                return "ok";
            case "getAssetBills": {
                // Type 1 holds balance bills and 3 point bills; a type with no bills yet gives an
                // empty page.
                return page(account.bills.getOrDefault(Integer.valueOf(q.get("type")), new ArrayList<>()), q.get("page"));
            }
            case "getBalance":
                return account.balance.setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
            case "withdraw": {
                WithdrawReq req = GSON.fromJson(body, WithdrawReq.class);
                // Checks run in order: signed agreement (798), trade password (799 or 500), then
                // an amount above zero and no larger than the balance.
                if (!info.isSign) throw new Refused(798, "请先签署协议");
                checkTradePassword(account, req.tradePassword);
                if (req.amount == null || req.amount.signum() <= 0 || account.balance.compareTo(req.amount) < 0) throw new Refused(500, "余额不足");
                // Only the amount leaves the balance; the fee is recorded but not deducted.
                account.balance = account.balance.subtract(req.amount);
                bill(account, 1, 2, req.amount, "提现");
                Withdraw withdraw = new Withdraw();
                withdraw.amount = req.amount;
                // The fee is 1% rounded up to the cent, e.g. 10.01 gives 0.1001 and so 0.11.
                withdraw.fee = req.amount.multiply(new BigDecimal("0.01")).setScale(2, BigDecimal.ROUND_UP);
                withdraw.orderNo = "W" + ids.incrementAndGet();
                withdraw.createTime = now();
                withdraw.status = 0;
                withdraw.statusText = "审核中";
                account.withdraws.add(0, withdraw);
                return "ok";
            }
            case "getTeamList": {
                // The accounts that registered with this user's referral code.
                List<Team> team = new ArrayList<>();
                for (Account other : accounts.values()) {
                    // Members are accounts whose referId is this user's id, set at registration
                    // from the referral code.
                    if (!info.id.equals(other.info.referId)) continue;
                    Team member = new Team();
                    member.name = other.info.nickName;
                    member.mobile = other.info.mobile;
                    member.starMobile = other.info.starMobile;
                    member.avatar = other.info.avatar;
                    member.level = other.info.level;
                    member.levelName = other.info.levelName;
                    member.isAuth = other.info.isAuth;
                    member.taskStatus = other.taskDone ? 1 : 0;
                    member.amount = other.balance;
                    member.number = 0;
                    member.validNumber = 0;
                    // createTime is the time of this request, not of the member's registration.
                    member.createTime = now();
                    team.add(member);
                }
                return page(team, q.get("page"));
            }
            case "getWithdrawList":
                return page(account.withdraws, q.get("page"));
            case "getTaskInfo": {
                TaskInfo task = new TaskInfo();
                // profit is parsed from the text in UserInfo, which newAccount sets to 0.00.
                task.profit = new BigDecimal(info.profit);
                task.taskStatus = account.taskDone ? 1 : 0;
                task.taskText = account.taskDone ? "今日任务已完成" : "观看一次视频即可完成今日任务";
                return task;
            }
            case "submitTask": {
                DoTaskReq req = GSON.fromJson(body, DoTaskReq.class);
                // Only the presence of a sign is checked; any non-empty value passes.
                if (req.sign == null || req.sign.isEmpty()) throw new Refused(500, "签名错误");
                // A second submit by the same account is refused.
                if (account.taskDone) throw new Refused(500, "今日任务已完成");
                account.taskDone = true;
                // Pays 10 points, booked as a type-3 bill, and records a completed task at the
                // front of the task list.
                account.points = account.points.add(BigDecimal.TEN);
                bill(account, 3, 1, BigDecimal.TEN, "任务奖励");
                UserTask task = new UserTask();
                task.id = ids.incrementAndGet();
                task.memberId = info.id;
                task.orderNo = "T" + task.id;
                task.times = 1;
                task.limits = 1;
                task.source = 1;
                task.status = 2;
                task.point = BigDecimal.TEN;
                task.amount = BigDecimal.ZERO;
                task.frozenAmount = BigDecimal.ZERO;
                task.createTime = now();
                task.isComplete = true;
                account.tasks.add(0, task);
                return "ok";
            }
            case "getTaskList":
                return account.tasks;
            default:
                // Reached only with a valid token, since the first switch has already passed over
                // this name.
                throw new Refused(404, "没有这个接口: " + name);
        }
    }
}
