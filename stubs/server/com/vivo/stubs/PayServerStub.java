/*
 * Stand-in: the pay server (host pay-api.example, 127.0.0.2) that the pay program's presenters
 * (main.mvp.presenter) call. Not the real server: it computes each reply from the request and the
 * data file stubs/pay-server.json (countries, notices, pay methods, price points, v-coin products,
 * the app table, the card-gateway merchant) and keeps trades in memory. A trade is never paid by
 * itself: queries answer "processing" and, from the failAfterQueries-th on, "failed", unless a
 * test calls markPaid(tradeOrderNum). A WebView under Robolectric runs no page script, so the channel
 * page's side (following its "pay" link to /api/channel/trade/complete) is played by tests and the
 * start through the WebViewClient the code installs.
 *
 * API. Form POST (query parameters work too); reply {"code": "0" or an error code, "msg", "data"}.
 * Every request carries countryCode (the selected country) and payProductCode, and openId +
 * openToken when logged in (checked with OpenTokens against the order's appId; for a recharge,
 * the appId the data file's "apps" gives clientPkg).
 *   /api/pay/countries    clientPkg -> data [{countryCode, countryName}]
 *   /api/pay/init         the order (PayInfo/OrderInfo toMap(): clientPkg, appId, partnerOrderId,
 *       productName, productPrice in USD, ...) -> data {the order's pkgName, appId, partnerOrderId,
 *       productName, productPrice, productId, notifyUrl, sign, signType; tradeOrderNum, tradeOrderAmount,
 *       tradeAmountUSD, currency, currencyCode, custServiceTip, payMethods [{type, payMethod,
 *       payChannel, afterTaxAmount (v-coin: in v-coins), afterTaxAmountUSD, containTax, status,
 *       exTip, recommend, extInfo (JSON text; v-coin when logged in: {"vcoinBalance"}), subMethods}]}
 *   /api/pay/notice       clientPkg -> data [{id, content, beginTime, endTime}], the current ones
 *   /api/pay/combine      the order (tradeOrderNum) + payChannel, payMethod, payAmount -> data
 *       {tradeOrderNum, tradeOrderAmount, paymentNo, currency, payAmount, chns [{payChannel,
 *       payMethod, payOrderNum, payAmount, type, payStatus (0 unpaid, 1 paid), initParam}]};
 *       initParam (JSON text): web page / carrier {"payUrl"}, card gateway {"login", "pass",
 *       "hashKey", "returnUrl", "env", "amount" (whole units), "txnCurr"}, v-coin {}
 *   /api/pay/result       tradeOrderNum (or appId + partnerOrderId) -> data {tradeOrderNum, productName, tradeStatus (0 paid,
 *       1 processing, 2 failed), tradeAmount, taxAmount, payAmount, currency, cycleSecs, payInfos
 *       [{payOrderNum, payAmount, taxAmount, payMethod, payChannel, payStatus}]}
 *   /api/pay/pricePoints  payChannel, payMethod, orderAmount -> data {pricePoints [{amount,
 *       formatAmount, currency, currencyCode, status (1 when it covers orderAmount)}]}; empty list
 *       when none covers it
 *   /api/vcoin/products   clientPkg -> data {status (0: none on sale in the country), productSize,
 *       products [{vcoinAmount, curAmount, currency, currencyCode, ratio (v-coins per local unit),
 *       status, recommend (1 = pre-selected)}]}
 *   /api/vcoin/recharge   clientPkg, vcoinAmount, accountSdkLogin -> data {payInfo {pkgName, appId,
 *       partnerOrderId, productName, productPrice, notifyUrl, signType, sign}}: an order of the
 *       game's app, paid through the checkout like any other (without the v-coin method)
 *   GET /api/channel/page?payOrderNum=  a channel's payment page; its "pay" link goes to
 *       /api/channel/trade/complete?payOrderNum= (a "submitted" page; it marks nothing paid)
 * Codes: 20001 missing or unknown parameter, 20004 trade already paid, 20007 v-coin payment or
 * recharge without a valid account token (or any request with an invalid one), 20010 no pay
 * method in the country.
 */
package com.vivo.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PayServerStub extends StubServer {

    public static final PayServerStub INSTANCE = new PayServerStub();
    private static final String BASE = "https://pay-api.example";

    private static final class Trade {
        String num, appId, productName, local, currency, currencyCode, payAmount, taxAmount;
        boolean paid, recharge;
        int queries;
        JsonArray chns = new JsonArray();
    }

    private static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final JsonObject data;
    private final Map<String, Trade> trades = new ConcurrentHashMap<>();
    private final Map<String, String> orders = new ConcurrentHashMap<>();
    private final Set<String> rechargeOrders = ConcurrentHashMap.newKeySet();
    private final Map<String, String> balances = new ConcurrentHashMap<>();
    private final AtomicLong seq = new AtomicLong(100000);

    private PayServerStub() {
        super("127.0.0.2");
        try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/pay-server.json"),
                StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Registers the data file's card-gateway merchant (this pay server's account there) with the gateway stand-in. */
    public void registerMerchantAt(CardGatewayStub gateway) {
        JsonObject m = data.getAsJsonObject("cardGateway");
        gateway.merchant(str(m, "login"), str(m, "pass"), str(m, "hashKey"));
    }

    /** Marks the trade paid (and its channels); false when no such trade exists. */
    public static boolean markPaid(String tradeOrderNum) {
        Trade trade = INSTANCE.trades.get(String.valueOf(tradeOrderNum));
        if (trade == null) {
            return false;
        }
        synchronized (trade) {
            trade.paid = true;
            for (JsonElement chn : trade.chns) {
                chn.getAsJsonObject().addProperty("payStatus", 1);
            }
        }
        return true;
    }

    /** The tradeOrderNum that pay init gave the app's order, or null before its init. */
    public static String tradeOrderNum(String appId, String partnerOrderId) {
        return INSTANCE.orders.get(appId + "|" + partnerOrderId);
    }

    /** Sets an account's v-coin balance (the data file's startVcoinBalance before). */
    public static void setVcoinBalance(String openId, String balance) {
        INSTANCE.balances.put(openId, balance);
    }

    /** Sets the cycleSecs that trade queries answer with; returns the one before. */
    public static int setCycleSecs(int secs) {
        int before = INSTANCE.data.get("cycleSecs").getAsInt();
        INSTANCE.data.addProperty("cycleSecs", secs);
        return before;
    }

    @Override
    protected Response handle(Request request) throws Exception {
        Map<String, String> p = request.params;
        try {
            switch (request.path) {
                case "/api/pay/countries":
                    JsonArray countries = new JsonArray();
                    for (JsonElement c : data.getAsJsonArray("countries")) {
                        countries.add(pick(c.getAsJsonObject(), "countryCode", "countryName"));
                    }
                    return ok(countries);
                case "/api/pay/init":
                    return ok(init(p));
                case "/api/pay/notice":
                    return ok(notices(p));
                case "/api/pay/combine":
                    return ok(combine(p));
                case "/api/pay/result":
                    return ok(result(trade(p)));
                case "/api/pay/pricePoints":
                    return ok(pricePoints(p));
                case "/api/vcoin/products":
                    return ok(products(p));
                case "/api/vcoin/recharge":
                    return ok(recharge(p));
                case "/api/channel/page":
                    return page(p.get("payOrderNum"));
                case "/api/channel/trade/complete":
                    return Response.html("<html><body><p>Payment submitted.</p></body></html>");
                default:
                    return new Response(404, "text/plain", "not found");
            }
        } catch (Fail fail) {
            JsonObject reply = new JsonObject();
            reply.addProperty("code", fail.code);
            reply.addProperty("msg", fail.getMessage());
            return Response.json(reply.toString());
        }
    }

    private JsonObject init(Map<String, String> p) {
        String appId = need(p, "appId");
        String key = appId + "|" + need(p, "partnerOrderId");
        BigDecimal usd = number(need(p, "productPrice"));
        if (p.get("openToken") != null && !loggedIn(p, appId)) {
            throw new Fail("20007", "Your login has expired. Please log in again.");
        }
        Trade trade = trades.get(orders.getOrDefault(key, ""));
        if (trade != null && trade.paid) {
            throw new Fail("20004", "This order has already been paid.");
        }
        JsonObject country = country(p);
        if (country == null || country.getAsJsonArray("methods").size() == 0) {
            throw new Fail("20010", "No payment method is available in this region.");
        }
        if (trade == null) {
            trade = new Trade();
            trade.num = "T" + seq.incrementAndGet();
            trade.appId = appId;
            trade.recharge = rechargeOrders.contains(key);
            trades.put(trade.num, trade);
            orders.put(key, trade.num);
        }
        trade.productName = p.get("productName");
        trade.local = amount(usd.multiply(number(str(country, "usdRate"))));
        trade.currency = str(country, "currency");
        trade.currencyCode = str(country, "currencyCode");
        JsonObject d = new JsonObject();
        d.addProperty("pkgName", p.get("clientPkg"));
        for (String name : new String[] {"appId", "partnerOrderId", "productName", "productPrice", "productId",
                "notifyUrl", "sign", "signType"}) {
            d.addProperty(name, p.get(name));
        }
        d.addProperty("tradeOrderNum", trade.num);
        d.addProperty("tradeOrderAmount", trade.local);
        d.addProperty("tradeAmountUSD", amount(usd));
        d.addProperty("currency", trade.currency);
        d.addProperty("currencyCode", str(country, "currencyCode"));
        d.addProperty("custServiceTip", str(data, "custServiceTip"));
        JsonArray methods = new JsonArray();
        for (JsonElement m : country.getAsJsonArray("methods")) {
            if (!(trade.recharge && isVcoin(m.getAsJsonObject()))) {
                methods.add(method(m.getAsJsonObject(), country, usd, loggedIn(p, appId) ? p.get("openId") : null));
            }
        }
        d.add("payMethods", methods);
        return d;
    }

    private JsonObject method(JsonObject m, JsonObject country, BigDecimal usd, String openId) {
        JsonObject o = pick(m, "type", "payMethod", "payChannel", "status", "exTip", "recommend");
        BigDecimal tax = m.has("taxRate") ? number(str(m, "taxRate")) : BigDecimal.ZERO;
        BigDecimal taxedUsd = usd.multiply(BigDecimal.ONE.add(tax));
        o.addProperty("afterTaxAmount", amount(isVcoin(m) ? usd.multiply(data.get("vcoinPerUsd").getAsBigDecimal())
                : taxedUsd.multiply(number(str(country, "usdRate")))));
        o.addProperty("afterTaxAmountUSD", amount(taxedUsd));
        o.addProperty("containTax", tax.signum() > 0 ? 1 : 0);
        JsonObject ext = new JsonObject();
        if (isVcoin(m) && openId != null) {
            ext.addProperty("vcoinBalance", balances.getOrDefault(openId, str(data, "startVcoinBalance")));
        }
        o.addProperty("extInfo", ext.toString());
        if (m.has("subMethods")) {
            JsonArray subs = new JsonArray();
            for (JsonElement sub : m.getAsJsonArray("subMethods")) {
                subs.add(method(sub.getAsJsonObject(), country, usd, openId));
            }
            o.add("subMethods", subs);
        }
        return o;
    }

    private JsonArray notices(Map<String, String> p) {
        JsonArray out = new JsonArray();
        JsonObject country = country(p);
        LocalDateTime now = LocalDateTime.now();
        for (JsonElement e : country == null ? new JsonArray() : country.getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject();
            if (!now.isBefore(time(str(n, "beginTime"))) && now.isBefore(time(str(n, "endTime")))) {
                out.add(n);
            }
        }
        return out;
    }

    private JsonObject combine(Map<String, String> p) {
        Trade trade = trade(p);
        if (trade.paid) {
            throw new Fail("20004", "This order has already been paid.");
        }
        JsonObject m = findMethod(p);
        String payAmount = need(p, "payAmount");
        number(payAmount);
        if (isVcoin(m) && !loggedIn(p, trade.appId)) {
            throw new Fail("20007", "Please log in to pay with V-Coins.");
        }
        String payOrderNum = "PO" + seq.incrementAndGet();
        JsonObject init = new JsonObject();
        int type = m.get("type").getAsInt();
        if (type == 3) {
            init = data.getAsJsonObject("cardGateway").deepCopy();
            init.addProperty("returnUrl", BASE + "/api/channel/trade/complete?payOrderNum=" + payOrderNum);
            init.addProperty("amount", number(payAmount).setScale(0, RoundingMode.UP).toPlainString());
            init.addProperty("txnCurr", trade.currencyCode);
        } else if (type != 4) {
            init.addProperty("payUrl", BASE + "/api/channel/page?payOrderNum=" + payOrderNum);
        }
        BigDecimal tax = m.has("taxRate") ? number(str(m, "taxRate")) : BigDecimal.ZERO;
        JsonObject chn = pick(m, "payChannel", "payMethod", "type");
        chn.addProperty("payOrderNum", payOrderNum);
        chn.addProperty("payAmount", payAmount);
        chn.addProperty("taxAmount", amount(number(payAmount).multiply(tax).divide(BigDecimal.ONE.add(tax),
                2, RoundingMode.HALF_UP)));
        chn.addProperty("payStatus", 0);
        chn.addProperty("initParam", init.toString());
        JsonObject d = new JsonObject();
        synchronized (trade) {
            trade.chns = new JsonArray();
            trade.chns.add(chn);
            trade.queries = 0;
            trade.payAmount = payAmount;
            trade.taxAmount = str(chn, "taxAmount");
            d.addProperty("tradeOrderNum", trade.num);
            d.addProperty("tradeOrderAmount", trade.local);
            d.addProperty("paymentNo", "PN" + seq.incrementAndGet());
            d.addProperty("currency", trade.currency);
            d.addProperty("payAmount", payAmount);
            d.add("chns", trade.chns.deepCopy());
        }
        return d;
    }

    private JsonObject result(Trade trade) {
        JsonObject d = new JsonObject();
        synchronized (trade) {
            int status = trade.paid ? 0 : ++trade.queries >= data.get("failAfterQueries").getAsInt() ? 2 : 1;
            d.addProperty("tradeOrderNum", trade.num);
            d.addProperty("productName", trade.productName);
            d.addProperty("tradeStatus", status);
            d.addProperty("tradeAmount", trade.local);
            d.addProperty("taxAmount", trade.taxAmount == null ? "0.00" : trade.taxAmount);
            d.addProperty("payAmount", trade.payAmount == null ? trade.local : trade.payAmount);
            d.addProperty("currency", trade.currency);
            d.add("cycleSecs", data.get("cycleSecs"));
            d.add("payInfos", trade.chns.deepCopy());
        }
        return d;
    }

    private JsonObject pricePoints(Map<String, String> p) {
        JsonObject m = findMethod(p);
        JsonObject country = country(p);
        BigDecimal order = number(need(p, "orderAmount"));
        JsonArray points = new JsonArray();
        boolean covered = false;
        for (JsonElement e : m.has("pricePoints") ? m.getAsJsonArray("pricePoints") : new JsonArray()) {
            BigDecimal value = e.getAsBigDecimal();
            JsonObject point = pick(country, "currency", "currencyCode");
            point.addProperty("amount", amount(value));
            point.addProperty("formatAmount", String.format(Locale.US, "%,.2f", value));
            point.addProperty("status", value.compareTo(order) >= 0 ? 1 : 0);
            covered |= value.compareTo(order) >= 0;
            points.add(point);
        }
        JsonObject d = new JsonObject();
        d.add("pricePoints", covered ? points : new JsonArray());
        return d;
    }

    private JsonObject products(Map<String, String> p) {
        JsonElement appId = data.getAsJsonObject("apps").get(String.valueOf(p.get("clientPkg")));
        if (p.get("openToken") != null && appId != null && !loggedIn(p, appId.getAsString())) {
            throw new Fail("20007", "Your login has expired. Please log in again.");
        }
        JsonObject country = country(p);
        JsonArray products = new JsonArray();
        if (country != null && country.has("vcoinProducts")) {
            BigDecimal rate = number(str(country, "usdRate"));
            for (JsonElement e : country.getAsJsonArray("vcoinProducts")) {
                JsonObject product = pick(e.getAsJsonObject(), "vcoinAmount", "recommend");
                product.add("curAmount", JsonParser.parseString(amount(
                        e.getAsJsonObject().get("usdPrice").getAsBigDecimal().multiply(rate))));
                product.addProperty("currency", str(country, "currency"));
                product.addProperty("currencyCode", str(country, "currencyCode"));
                product.addProperty("ratio", data.get("vcoinPerUsd").getAsBigDecimal()
                        .divide(rate, 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
                product.addProperty("status", 1);
                products.add(product);
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("status", products.size() > 0 ? 1 : 0);
        d.addProperty("productSize", products.size());
        d.add("products", products);
        return d;
    }

    private JsonObject recharge(Map<String, String> p) throws Exception {
        JsonElement appId = data.getAsJsonObject("apps").get(need(p, "clientPkg"));
        if (appId == null) {
            throw new Fail("20001", "Unknown app " + p.get("clientPkg"));
        }
        if (!loggedIn(p, appId.getAsString())) {
            throw new Fail("20007", "Please log in to recharge V-Coins.");
        }
        JsonObject product = null;
        JsonObject country = country(p);
        for (JsonElement e : country != null && country.has("vcoinProducts")
                ? country.getAsJsonArray("vcoinProducts") : new JsonArray()) {
            if (e.getAsJsonObject().get("vcoinAmount").getAsString().equals(p.get("vcoinAmount"))) {
                product = e.getAsJsonObject();
            }
        }
        if (product == null) {
            throw new Fail("20001", "No V-Coin product of " + p.get("vcoinAmount"));
        }
        String orderId = "VC" + seq.incrementAndGet();
        rechargeOrders.add(appId.getAsString() + "|" + orderId);
        JsonObject payInfo = new JsonObject();
        payInfo.addProperty("pkgName", p.get("clientPkg"));
        payInfo.add("appId", appId);
        payInfo.addProperty("partnerOrderId", orderId);
        payInfo.addProperty("productName", p.get("vcoinAmount") + " V-Coin");
        payInfo.addProperty("productPrice", str(product, "usdPrice"));
        payInfo.addProperty("notifyUrl", BASE + "/api/vcoin/notify");
        payInfo.addProperty("signType", "SHA-256");
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((appId.getAsString() + "|" + orderId + "|"
                + str(product, "usdPrice")).getBytes(StandardCharsets.UTF_8));
        payInfo.addProperty("sign", String.format("%064x", new BigInteger(1, digest)));
        JsonObject d = new JsonObject();
        d.add("payInfo", payInfo);
        return d;
    }

    private Response page(String payOrderNum) {
        for (Trade trade : trades.values()) {
            for (JsonElement e : trade.chns) {
                if (str(e.getAsJsonObject(), "payOrderNum").equals(payOrderNum)) {
                    return Response.html("<html><body><h3>" + String.valueOf(trade.productName).replace("<", "&lt;")
                            + "</h3><p>" + str(e.getAsJsonObject(), "payAmount") + " " + trade.currency
                            + "</p><a id=\"pay\" href=\"/api/channel/trade/complete?payOrderNum=" + payOrderNum
                            + "\">Pay</a></body></html>");
                }
            }
        }
        return new Response(404, "text/html", "<html><body>Unknown payment</body></html>");
    }

    /** The trade named by tradeOrderNum, else the one of the app's order (appId + partnerOrderId). */
    private Trade trade(Map<String, String> p) {
        String num = p.get("tradeOrderNum");
        if (num == null || num.isEmpty()) {
            num = orders.get(p.get("appId") + "|" + p.get("partnerOrderId"));
        }
        Trade trade = num == null ? null : trades.get(num);
        if (trade == null) {
            throw new Fail("20001", "Unknown trade " + p.get("tradeOrderNum"));
        }
        return trade;
    }

    /** The country's method (or carrier sub-method) named by payChannel and payMethod. */
    private JsonObject findMethod(Map<String, String> p) {
        JsonObject country = country(p);
        JsonArray methods = country == null ? new JsonArray() : country.getAsJsonArray("methods").deepCopy();
        for (int i = 0; i < methods.size(); i++) {
            JsonObject m = methods.get(i).getAsJsonObject();
            if (str(m, "payChannel").equals(p.get("payChannel")) && str(m, "payMethod").equals(p.get("payMethod"))) {
                return m;
            }
            if (m.has("subMethods")) {
                methods.addAll(m.getAsJsonArray("subMethods"));
            }
        }
        throw new Fail("20001", "Pay method " + p.get("payMethod") + " is not available here.");
    }

    private JsonObject country(Map<String, String> p) {
        for (JsonElement c : data.getAsJsonArray("countries")) {
            if (str(c.getAsJsonObject(), "countryCode").equals(p.get("countryCode"))) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean loggedIn(Map<String, String> p, String appId) {
        return OpenTokens.isValid(p.get("openId"), appId, p.get("openToken"));
    }

    private static boolean isVcoin(JsonObject method) {
        return "vcoin".equals(str(method, "payChannel"));
    }

    private static String need(Map<String, String> p, String name) {
        String value = p.get(name);
        if (value == null || value.isEmpty()) {
            throw new Fail("20001", "Missing parameter " + name);
        }
        return value;
    }

    private static BigDecimal number(String value) {
        try {
            return new BigDecimal(value);
        } catch (NumberFormatException e) {
            throw new Fail("20001", "Not an amount: " + value);
        }
    }

    private static String amount(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static LocalDateTime time(String value) {
        return LocalDateTime.parse(value.replace(' ', 'T'));
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsString() : "";
    }

    private static JsonObject pick(JsonObject from, String... names) {
        JsonObject o = new JsonObject();
        for (String name : names) {
            if (from.has(name)) {
                o.add(name, from.get(name));
            }
        }
        return o;
    }

    private static Response ok(JsonElement payload) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0");
        reply.addProperty("msg", "success");
        reply.add("data", payload);
        return Response.json(reply.toString());
    }
}
