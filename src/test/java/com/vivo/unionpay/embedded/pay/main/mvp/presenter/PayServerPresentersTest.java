package com.vivo.unionpay.embedded.pay.main.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.os.Looper;
import com.vivo.stubs.OpenTokens;
import com.vivo.stubs.PayServerStub;
import com.vivo.unionpay.embedded.pay.core.error.PayError;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.CountryInfoResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.NoticeInfoResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayInitInfo;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayInitInfoResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayMethodDetail;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayResultInfoResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PaymentItem;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PricePointInfo;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PricePointInfoResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.VCoinProductInfosResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.VCoinRechargeResponse;
import com.vivo.unionpay.embedded.pay.main.mvp.contract.CountryContract;
import com.vivo.unionpay.embedded.pay.main.mvp.contract.PayCheckoutContract;
import com.vivo.unionpay.embedded.pay.main.mvp.contract.PayResultContract;
import com.vivo.unionpay.embedded.pay.main.mvp.contract.PricePointContract;
import com.vivo.unionpay.embedded.pay.main.mvp.contract.VCoinRechargeContract;
import com.vivo.unionpay.embedded.pay.payment.data.ChnsInfo;
import com.vivo.unionpay.embedded.pay.payment.data.CombPaymentInfoResponse;
import com.vivo.unionpay.embedded.pay.payment.data.PayInfo;
import com.vivo.unionpay.util.AmountUtils;
import com.vivo.unionpay.util.PreferenceHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayServerPresentersTest {

    private static final String PKG = "com.example.game";

    /** A screen stand-in: records each callback (name, argument), checking it runs on the main thread. */
    static class View extends ContextWrapper implements CountryContract.View, PayCheckoutContract.View,
            PayResultContract.PayResultView, PricePointContract.View, VCoinRechargeContract.VCoinRechargeView {
        final List<Object[]> calls = new ArrayList<>();

        View() {
            super(RuntimeEnvironment.getApplication());
        }

        private void on(String name, Object value) {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            calls.add(new Object[] {name, value});
        }

        /** Waits (up to 10 s, idling the main looper) for the next callback; fails unless it has this name. */
        @SuppressWarnings("unchecked")
        <T> T next(String name) throws InterruptedException {
            for (int i = 0; i < 200 && calls.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(i == 0 ? 0 : 50);
            }
            assertTrue("no callback, expected " + name, !calls.isEmpty());
            Object[] call = calls.remove(0);
            assertEquals(String.valueOf(call[1]), name, call[0]);
            return (T) call[1];
        }

        String error(String name) throws InterruptedException {
            return this.<PayError>next(name).getCode();
        }

        public void onCountryInfoSuccess(CountryInfoResponse r) { on("country", r); }
        public void onCountryInfoFailed(PayError e) { on("countryFailed", e); }
        public void onPayInitSuccess(PayInitInfoResponse r) { on("init", r); }
        public void onPayInitFailed(PayError e) { on("initFailed", e); }
        public void onNoticeSuccess(NoticeInfoResponse r) { on("notice", r); }
        public void onNoticeFailed(PayError e) { on("noticeFailed", e); }
        public void onCombPaymentSuccess(CombPaymentInfoResponse r) { on("comb", r); }
        public void onCombPaymentFailed(PayError e) { on("combFailed", e); }
        public void onQuerySuccess(PayResultInfoResponse r) { on("query", r); }
        public void onQueryFailed(PayError e) { on("queryFailed", e); }
        public void onPricePointsLoaded(PricePointInfoResponse r) { on("points", r); }
        public void onPricePointsFailed(PayError e) { on("pointsFailed", e); }
        public void onProductInfoSuccess(VCoinProductInfosResponse r) { on("products", r); }
        public void onProductInfoFailed(PayError e) { on("productsFailed", e); }
        public void onRechargeInfoSuccess(VCoinRechargeResponse r) { on("recharge", r); }
        public void onRechargeInfoFailed(PayError e) { on("rechargeFailed", e); }
    }

    private final View view = new View();
    private final PaymentPresenter payment = new PaymentPresenter(view);

    @Before
    public void setUp() throws Exception {
        PayServerStub.INSTANCE.start();
        PaymentPresenter.clearCache();
        selectCountry("IN");
    }

    private static void selectCountry(String code) {
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).put("countrySelected", code);
    }

    private static PayInitInfo order() {
        HashMap<String, String> map = new HashMap<>();
        map.put("clientPkg", PKG);
        map.put("appId", "1001");
        map.put("partnerOrderId", "cp-" + System.nanoTime());
        map.put("productName", "Gems");
        map.put("productPrice", "1.50");
        map.put("sign", "s1");
        map.put("signType", "MD5");
        PayInitInfo info = new PayInitInfo();
        info.fillFromMap(map);
        return info;
    }

    private PayInitInfo init(PayInitInfo order) throws InterruptedException {
        payment.requestPayInit(order);
        return view.<PayInitInfoResponse>next("init").getPayInitInfo();
    }

    private static PaymentItem item(String channel, String method, String amount) {
        PaymentItem item = new PaymentItem();
        item.setPayChannel(channel);
        item.setPayMethod(method);
        item.setPayAmount(amount);
        return item;
    }

    @Test
    public void countryPresenterListsTheCountries() throws Exception {
        new CountryPresenter(view).requestCountryInfo(PKG, "IN");
        CountryInfoResponse reply = view.next("country");
        assertEquals(3, reply.getCountryInfos().size());
        assertEquals("IN", reply.getCountryInfos().get(0).getCountryCode());
    }

    @Test
    public void checkoutInitsInTheSelectedCountryShowsCurrentNoticesAndPaysThroughAWebChannel() throws Exception {
        PayInitInfo info = init(order());
        assertEquals("INR", info.getCurrencyCode());
        assertEquals("120.00", info.getOrderAmount());
        assertEquals(PKG, info.getPackageName());
        List<PayMethodDetail> methods = info.getAllPayMethods();
        assertEquals("UPI", methods.get(0).getPayMethod());
        assertEquals(2, methods.get(2).getType().intValue());
        assertEquals("141.60", methods.get(2).getAfterTaxAmount());
        assertEquals(2, methods.get(2).getSubMethods().size());

        payment.requestNotice(PKG);
        NoticeInfoResponse notices = view.next("notice");
        assertEquals(1, notices.getNoticeInfos().size());

        payment.requestCombPayment(info, item("webpay", "UPI", "120.00"));
        ChnsInfo chn = view.<CombPaymentInfoResponse>next("comb").getCombPaymentInfo().getChnsInfoList().get(0);
        assertEquals("120.00", chn.getPayOrderAmount());
        assertTrue(AmountUtils.formatAmount(chn.getInitParamStr()).get("payUrl")
                .startsWith("https://pay-api.example/api/channel/page?payOrderNum=" + chn.getPayOrderNum()));

        payment.requestCombPayment(info, item("ntt", "Card", "120.00"));
        chn = view.<CombPaymentInfoResponse>next("comb").getCombPaymentInfo().getChnsInfoList().get(0);
        assertEquals("SAND_BOX", AmountUtils.formatAmount(chn.getInitParamStr()).get("env"));
    }

    @Test
    public void payResultFollowsTheTradeUntilATestMarksItPaid() throws Exception {
        PayInitInfo info = init(order());
        payment.requestCombPayment(info, item("webpay", "UPI", "120.00"));
        view.next("comb");
        PayResultPresenter presenter = new PayResultPresenter(view);
        int[] states = new int[3];
        for (int i = 0; i < states.length; i++) {
            presenter.queryPayResult(info);
            states[i] = view.<PayResultInfoResponse>next("query").getPayResultInfo().getTradeStatus();
        }
        assertEquals("[1, 1, 2]", Arrays.toString(states));

        assertTrue(PayServerStub.markPaid(info.getOrderNum()));
        presenter.queryPayResult(info);
        assertEquals(0, view.<PayResultInfoResponse>next("query").getPayResultInfo().getTradeStatus());
        // a finished order is neither set up nor paid again
        payment.requestCombPayment(info, item("webpay", "UPI", "120.00"));
        assertEquals("20004", view.error("combFailed"));
        PayInitInfo again = new PayInitInfo();
        again.fillFromMap(info.toMap());
        payment.requestPayInit(again);
        assertEquals("20004", view.error("initFailed"));
    }

    @Test
    public void pricePointsCoverTheOrderAmountOrNoneAreOffered() throws Exception {
        PricePointPresenter presenter = new PricePointPresenter(view);
        presenter.loadPricePoints("webpay", "Gift Card", "120.00", PKG);
        StringBuilder statuses = new StringBuilder();
        for (PricePointInfo point : view.<PricePointInfoResponse>next("points").getPricePoints().getPricePointInfos()) {
            statuses.append(point.getStatus());
        }
        assertEquals("01111", statuses.toString());

        presenter.loadPricePoints("carrier", "Jio", "5000", PKG);
        assertTrue(view.<PricePointInfoResponse>next("points").getPricePoints().getPricePointInfos().isEmpty());
    }

    @Test
    public void vcoinProductsAreListedAndRechargeNeedsAValidAccountToken() throws Exception {
        VCoinRechargePresenter presenter = new VCoinRechargePresenter(view);
        presenter.requestProductInfos(PKG);
        VCoinProductInfosResponse products = view.next("products");
        assertEquals(1, products.getVCoinProductInfos().getStatus());
        assertEquals(3, products.getVCoinProductInfos().getVCoinProductInfoList().size());

        presenter.requestRecharge(PKG, "500", "1");
        assertEquals("20007", view.error("rechargeFailed"));

        // as the login part will: the logged-in account's keys added where all params are built
        final String token = OpenTokens.issue("user-1", "1001");
        VCoinRechargePresenter loggedIn = new VCoinRechargePresenter(view) {
            @Override
            protected HashMap<String, String> buildParams() {
                HashMap<String, String> params = super.buildParams();
                params.put("openId", "user-1");
                params.put("openToken", token);
                return params;
            }
        };
        loggedIn.requestRecharge(PKG, "500", "1");
        PayInfo payInfo = view.<VCoinRechargeResponse>next("recharge").getVCoinRechargePayInfo().getPayInfo();
        assertEquals("1001", payInfo.getAppId());
        assertEquals("5", payInfo.getProductPrice());
        assertNotNull(payInfo.getSign());
    }

    @Test
    public void errorsTheScreensBranchOn() throws Exception {
        // v-coin payment without an account token
        PayInitInfo info = init(order());
        payment.requestCombPayment(info, item("vcoin", "V-Coin", "150.00"));
        assertEquals("20007", view.error("combFailed"));

        // a country without pay methods
        selectCountry("JP");
        payment.requestPayInit(order());
        assertEquals("20010", view.error("initFailed"));

        // the server cannot be reached
        PayServerStub.INSTANCE.stop();
        try {
            payment.requestPayInit(order());
            assertEquals("-1", view.error("initFailed"));
        } finally {
            PayServerStub.INSTANCE.start();
        }
    }

    @Test
    public void noCallbackAfterDestroy() throws Exception {
        CountryPresenter presenter = new CountryPresenter(view);
        presenter.requestCountryInfo(PKG, "IN");
        // the reply is waiting for the main thread when the screen goes away
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(50);
        }
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        presenter.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.calls.isEmpty());
    }
}
