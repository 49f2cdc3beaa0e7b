/*
 * Stand-in: the card payment gateway the SDK com.payment.ntt.nttsdk talks to (host names
 * *.paygateway.example, 127.0.0.5). Not the real gateway. It knows the merchants registered with
 * merchant(login, pass, hashKey), checks each request's signature (HMAC-SHA256 keyed by the hash key
 * over login|pass|txnid|amount|txnCurr, lower-case hex) and answers:
 *   POST /PaymentPages/MobilePayment_createSdkPaymentLink.action  JSON request -> {"hash": ...}
 *   GET  <hosted page>?signature=&hash=   the payment page for that link (card form, cancel)
 *   POST /PaymentPages/MobilePayment_pay.action  form hash, carddata -> result JSON (the page's pay)
 *   POST /NTT_CommonAPI/paymentRequest  JSON request with carddata -> result JSON
 * Card data is "number|MMYY|CVV"; a card passes when the number has 13-19 digits and a valid Luhn
 * check digit, the expiry month has not passed and the CVV has 3 or 4 digits. Result JSON: respcode
 * ("00" approved, "05" declined), respdesc, refid, txnid, amt, txnCurr, maskedCardNumber. A bad
 * merchant, password or signature is answered with HTTP 401.
 */
package com.vivo.stubs;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.YearMonth;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONObject;

public class CardGatewayStub extends StubServer {

    public static final CardGatewayStub INSTANCE = new CardGatewayStub();

    private final Map<String, String[]> merchants = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> links = new ConcurrentHashMap<>();
    private final AtomicLong refIds = new AtomicLong(100000);
    private final SecureRandom random = new SecureRandom();

    private CardGatewayStub() {
        super("127.0.0.5");
    }

    /** Registers a merchant account: its login, password and hash key. */
    public CardGatewayStub merchant(String login, String pass, String hashKey) {
        merchants.put(login, new String[] {pass, hashKey});
        return this;
    }

    @Override
    protected Response handle(Request request) throws Exception {
        if (request.path.endsWith("/MobilePayment_createSdkPaymentLink.action")) {
            JSONObject order = new JSONObject(request.bodyText());
            if (!signed(order)) {
                return refused();
            }
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            String hash = hex(bytes);
            links.put(hash, order);
            return Response.json(new JSONObject().put("hash", hash).toString());
        }
        if (request.path.endsWith("/MobilePayment_pay.action")) {
            JSONObject order = links.get(request.params.getOrDefault("hash", ""));
            if (order == null) {
                return refused();
            }
            return Response.json(pay(order, request.params.get("carddata")).toString());
        }
        if (request.path.endsWith("/NTT_CommonAPI/paymentRequest")) {
            JSONObject order = new JSONObject(request.bodyText());
            return signed(order) ? Response.json(pay(order, order.optString("carddata")).toString()) : refused();
        }
        JSONObject order = links.get(request.params.getOrDefault("hash", ""));
        if (order == null || !order.getString("signature").equals(request.params.get("signature"))) {
            return new Response(404, "text/html", "<html><body>Unknown payment link</body></html>");
        }
        return Response.html("<!DOCTYPE html><html><body><h3>" + esc(order.optString("od")) + "</h3><p>"
                + esc(amount(order)) + " " + esc(currency(order)) + "</p>"
                + "<input id=\"card\" placeholder=\"card number|MMYY|CVV\">"
                + "<button onclick=\"pay()\">Pay</button><button onclick=\"send({type:'cancel'})\">Cancel</button>"
                + "<script>function send(e){paymentEvent.onPaymentPageEvent(JSON.stringify(e));}"
                + "function pay(){var x=new XMLHttpRequest();x.open('POST','/PaymentPages/MobilePayment_pay.action');"
                + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                + "x.onload=function(){var r=JSON.parse(x.responseText);r.type=r.respcode=='00'?'succeed':'failed';send(r);};"
                + "x.send('hash=" + request.params.get("hash") + "&carddata='"
                + "+encodeURIComponent(document.getElementById('card').value));}</script></body></html>");
    }

    private boolean signed(JSONObject order) throws Exception {
        String[] merchant = merchants.get(order.optString("login"));
        if (merchant == null || !merchant[0].equals(order.optString("pass"))) {
            return false;
        }
        String data = order.optString("login") + "|" + order.optString("pass") + "|" + order.optString("txnid")
                + "|" + amount(order) + "|" + currency(order);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(merchant[1].getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8))).equals(order.optString("signature"));
    }

    private JSONObject pay(JSONObject order, String carddata) throws Exception {
        String[] card = carddata == null ? new String[0] : carddata.split("\\|");
        String reason = card.length != 3 ? "card data must be number|MMYY|CVV"
                : !luhn(card[0]) ? "invalid card number"
                : !card[1].matches("(0[1-9]|1[0-2])\\d\\d") || YearMonth.of(2000 + Integer.parseInt(card[1].substring(2)),
                        Integer.parseInt(card[1].substring(0, 2))).isBefore(YearMonth.now()) ? "card expired"
                : !card[2].matches("\\d{3,4}") ? "invalid CVV" : null;
        JSONObject result = new JSONObject().put("txnid", order.optString("txnid"))
                .put("amt", amount(order)).put("txnCurr", currency(order));
        if (reason != null) {
            return result.put("respcode", "05").put("respdesc", "Declined: " + reason);
        }
        return result.put("respcode", "00").put("respdesc", "Approved").put("refid", String.valueOf(refIds.incrementAndGet()))
                .put("maskedCardNumber", card[0].substring(0, 6) + "******" + card[0].substring(card[0].length() - 4));
    }

    private static boolean luhn(String number) {
        if (!number.matches("\\d{13,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? d : (d * 2 > 9 ? d * 2 - 9 : d * 2);
        }
        return sum % 10 == 0;
    }

    // the link request names them "amount"/"txnCurr", the API request "amt"/"txncurr"
    private static String amount(JSONObject order) {
        return order.has("amount") ? order.optString("amount") : order.optString("amt");
    }

    private static String currency(JSONObject order) {
        return order.has("txnCurr") ? order.optString("txnCurr") : order.optString("txncurr");
    }

    private static Response refused() {
        return new Response(401, "application/json", "{\"respcode\":\"401\",\"respdesc\":\"Unauthorized\"}");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
