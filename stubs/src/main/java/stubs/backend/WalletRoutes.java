// Stand-in for the app's backend server: VIP purchases (WalletService): the VIP prices on sale
// (GET /wallet/vip/kinds), an order for one of them, paid with WeChat Pay or Alipay (POST
// /wallet/vip/order/create) and the order's state (GET /wallet/vip/order/state). Orders are created
// unpaid and nothing here pays them: only a test's own call (BackendServer.markOrderPaid) does,
// which makes the buyer VIP for the price's months and days from then (or from the end of the VIP
// they still have).
package stubs.backend;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class WalletRoutes {
    /** The app's BookingType.Subscribe. */
    static final int SUBSCRIBE = 1;
    static final String WECHAT_APP_ID = "wx_app_id";

    /** A VIP price: price in yuan, originPrice in fen (the app divides it by 100). */
    record Kind(String id, String name, float price, int month, int day, int allowanceDay, int originPrice,
                Integer bookingTypeId, String skuCode, String offerDesc) {}

    static final List<Kind> KINDS = List.of(
            new Kind("vip_1m", "1 month", 30f, 1, 0, 0, 3000, null, null, null),
            new Kind("vip_3m", "3 months", 78f, 3, 0, 0, 9000, null, null, null),
            new Kind("vip_12m", "12 months", 198f, 12, 0, 7, 36000, null, null, null),
            new Kind("vip_sub_1m", "Monthly plan", 25f, 1, 0, 0, 3000, SUBSCRIBE, "sku_vip_sub_1m", "First month 25"));

    static final class Order {
        final String id;
        final User buyer;
        final Kind kind;
        final String payType;
        boolean paid;

        Order(String id, User buyer, Kind kind, String payType) {
            this.id = id;
            this.buyer = buyer;
            this.kind = kind;
            this.payType = payType;
        }
    }

    private final Store store;
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<User, Order> lastOrders = new HashMap<>();
    private int nextOrderId = 1;

    private WalletRoutes(Store store) {
        this.store = store;
    }

    static WalletRoutes install(Map<String, BackendServer.Route> routes, Store store) {
        WalletRoutes wallet = new WalletRoutes(store);
        routes.put("GET /wallet/vip/kinds", wallet::kinds);
        routes.put("POST /wallet/vip/order/create", wallet::createOrder);
        routes.put("GET /wallet/vip/order/state", wallet::orderState);
        return wallet;
    }

    /** The VIP of the user once its time is over: no longer VIP. */
    static void expireVip(User user) {
        if (user.vipUntil > 0 && System.currentTimeMillis() >= user.vipUntil) {
            user.vip = false;
            user.annualVip = false;
            user.vipUntil = 0;
        }
    }

    /** The app's VipOptionsModel: every kind, per-month price computed from its price and months. */
    private Object kinds(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        List<Object> options = new ArrayList<>();
        for (Kind kind : KINDS) {
            Map<String, Object> option = new LinkedHashMap<>();
            option.put("name", kind.name());
            option.put("id", kind.id());
            option.put("price", kind.price());
            option.put("month", kind.month());
            option.put("day", kind.day());
            option.put("iapId", "iap_" + kind.id());
            option.put("googlePayId", "gp_" + kind.id());
            option.put("allowanceDay", kind.allowanceDay());
            option.put("perMonthPrice", plain(kind.price() / kind.month()));
            option.put("originPrice", kind.originPrice());
            option.put("bookingTypeId", kind.bookingTypeId());
            option.put("skuCode", kind.skuCode());
            option.put("firstBuyDiscount", kind.offerDesc() == null || hasPaidOrder(me)
                    ? null : Map.of("offerImgUrlDesc", kind.offerDesc()));
            options.add(option);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("vipOptions", options);
        result.put("description", "The monthly plan renews every month until you cancel it.");
        result.put("discountDesc", hasPaidOrder(me) ? null : "First month of the monthly plan: 25");
        return result;
    }

    /**
     * An unpaid order of the kind (kindId) for the payType ("wechat" or "alipay"): the app's
     * PurchaseOrderModel, with the URL-encoded Alipay order string or the WeChat PayReq fields.
     */
    private Object createOrder(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        String kindId = r.require("kindId");
        String payType = r.require("payType");
        Kind kind = KINDS.stream().filter(k -> k.id().equals(kindId)).findFirst()
                .orElseThrow(() -> new ApiError(ApiError.PARAM_ERROR, "No such VIP price: " + kindId));
        if (!payType.equals("wechat") && !payType.equals("alipay")) {
            throw new ApiError(ApiError.PARAM_ERROR, "Unknown pay type: " + payType);
        }
        if (kind.bookingTypeId() != null && kind.bookingTypeId() == SUBSCRIBE && !payType.equals("wechat")) {
            throw new ApiError(ApiError.PARAM_ERROR, "Subscriptions are paid with WeChat Pay");
        }
        if (kind.skuCode() != null && !kind.skuCode().equals(r.get("skuCode"))) {
            throw new ApiError(ApiError.PARAM_ERROR, "Wrong skuCode for " + kindId);
        }
        Order order;
        synchronized (this) {
            order = new Order("vip" + String.format(Locale.ROOT, "%06d", nextOrderId++), me, kind, payType);
            orders.put(order.id, order);
            lastOrders.put(me, order);
        }
        Map<String, Object> payInfo = new LinkedHashMap<>();
        payInfo.put("orderId", order.id);
        if (payType.equals("alipay")) {
            String orderString = "out_trade_no=" + order.id + "&total_amount=" + plain(kind.price())
                    + "&subject=" + kind.name();
            payInfo.put("payInfo", URLEncoder.encode(orderString, StandardCharsets.UTF_8));
        } else {
            payInfo.put("appId", WECHAT_APP_ID);
            payInfo.put("partnerId", "partner");
            payInfo.put("prepayId", "prepay_" + order.id);
            payInfo.put("packageValue", "Sign=WXPay");
            payInfo.put("nonceStr", order.id);
            payInfo.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            payInfo.put("sign", Store.md5Hex(order.id + kind.price()));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("payInfo", payInfo);
        result.put("callback", null);
        return result;
    }

    /** The app's PurchaseOrderStateModel; only the buyer may ask. */
    private Object orderState(BackendServer.Request r) {
        User me = store.userOfToken(r.token());
        Order order = order(r.require("orderId"));
        if (order.buyer != me) {
            throw new ApiError(ApiError.PARAM_ERROR, "No such order: " + order.id);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        synchronized (this) {
            result.put("orderId", order.id);
            result.put("paid", order.paid);
        }
        return result;
    }

    /** The id of the user's last order, or null. */
    synchronized String lastOrderId(User user) {
        Order order = lastOrders.get(user);
        return order == null ? null : order.id;
    }

    /**
     * The order is paid: its buyer is VIP for the kind's months, days and extra days more, counted
     * from the end of a VIP still running, else from now; annual VIP for 12 months or more.
     */
    synchronized void markPaid(String orderId) {
        Order order = order(orderId);
        if (order.paid) {
            throw new IllegalStateException("Order already paid: " + orderId);
        }
        order.paid = true;
        User buyer = order.buyer;
        expireVip(buyer);
        long now = System.currentTimeMillis();
        long from = buyer.vip && buyer.vipUntil > now ? buyer.vipUntil : now;
        ZonedDateTime start = ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(from), java.time.ZoneId.systemDefault());
        Kind kind = order.kind;
        buyer.vipUntil = start.plusMonths(kind.month()).plusDays(kind.day() + kind.allowanceDay()).toInstant().toEpochMilli();
        buyer.vip = true;
        buyer.annualVip = buyer.annualVip || kind.month() >= 12;
    }

    private synchronized Order order(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            throw new ApiError(ApiError.PARAM_ERROR, "No such order: " + orderId);
        }
        return order;
    }

    private synchronized boolean hasPaidOrder(User user) {
        return orders.values().stream().anyMatch(o -> o.buyer == user && o.paid);
    }

    /** 30 as "30", 16.5 as "16.5". */
    private static String plain(float value) {
        return new java.math.BigDecimal(Float.toString(value)).setScale(2, java.math.RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }
}
