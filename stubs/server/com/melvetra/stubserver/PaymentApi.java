/*
 * Part of the stand-in server (see StubServer). Payments (api.md 3.7 and 3.8): VIP and Photo-VIP
 * plans, coin packs, Google Play purchase checks, payment history, cancelling auto-renewal and
 * discount coupons by e-mail or SMS.
 *
 * There is no store here. /api/GooglePlay/Add only accepts a purchase token that a test registered
 * through registerPaidPurchase (a Java call, not an endpoint); any other purchase stays unpaid. An
 * accepted purchase grants what its product is (VIP months, Photo-VIP months or coins) once, and is
 * kept in the member's payment history.
 */
package com.melvetra.stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.melvetra.stubserver.StubServer.fail;
import static com.melvetra.stubserver.StubServer.ok;

public final class PaymentApi {
    static final int SUBSCRIPTION_VIP = 0, SUBSCRIPTION_PHOTO_VIP = 1, COINS = -1;
    /** Plan sources (the screens' comeFrom) that offer Photo-VIP: private-photo gates (api.md 3.9). */
    private static final List<Integer> PHOTO_VIP_SOURCES = List.of(11, 17);

    /** A Google Play product: a subscription of some months, or a coin pack. */
    record Product(String productId, int kind, int months, int points, int amountCents, String item) {
        String price() {
            return "HK$" + amountCents / 100;
        }
    }

    /** A purchase a test registered as paid: which product, and the order id Play gave it. */
    private record PaidPurchase(String productId, String orderId) {}

    /** One line of a member's payment history. */
    private static final class Record {
        final int pkey;
        final Product product;
        final String orderId;
        final LocalDateTime settledAt = LocalDateTime.now();
        boolean recurring;
        Record(int pkey, Product product, String orderId) {
            this.pkey = pkey; this.product = product; this.orderId = orderId;
        }
    }

    private static final Map<StubServer, PaymentApi> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    private final StubServer server;
    private final Map<String, Product> products = new LinkedHashMap<>();
    /** Purchase token -> paid purchase; only registerPaidPurchase adds to it (from a test's thread). */
    private final Map<String, PaidPurchase> paidPurchases = new ConcurrentHashMap<>();
    /** Purchase token -> member pkey it was credited to (each token is credited once). */
    private final Map<String, Integer> creditedTokens = new HashMap<>();
    private final Map<Integer, List<Record>> records = new HashMap<>();
    /** Member pkey -> subscription type -> the VIP end date after which auto-renewal stops. */
    private final Map<Integer, Map<Integer, LocalDate>> cancelledRenewals = new HashMap<>();
    /** Member pkey -> product IDs checked out and not yet bought or cancelled. */
    private final Map<Integer, List<String>> checkouts = new ConcurrentHashMap<>();
    /** Coupons sent: "<member pkey>:<address>". */
    private final List<String> couponsSent = new CopyOnWriteArrayList<>();
    /** Member pkey -> end of the member's first-purchase discount (set on the first plan listing). */
    private final Map<Integer, LocalDateTime> discountEnds = new HashMap<>();
    private int nextRecordPkey = 1;

    PaymentApi(StubServer server) {
        this.server = server;
        INSTANCES.put(server, this);
        add(new Product("vip_12m", SUBSCRIPTION_VIP, 12, 0, 118800, "VIP 12 months"));
        add(new Product("vip_3m", SUBSCRIPTION_VIP, 3, 0, 38800, "VIP 3 months"));
        add(new Product("vip_1m", SUBSCRIPTION_VIP, 1, 0, 14800, "VIP 1 month"));
        add(new Product("photovip_3m", SUBSCRIPTION_PHOTO_VIP, 3, 0, 23800, "Photo-VIP 3 months"));
        add(new Product("photovip_1m", SUBSCRIPTION_PHOTO_VIP, 1, 0, 8800, "Photo-VIP 1 month"));
        add(new Product("coins_1000", COINS, 0, 1000, 29800, "1000 coins"));
        add(new Product("coins_300", COINS, 0, 300, 9800, "300 coins"));
        add(new Product("coins_100", COINS, 0, 100, 3800, "100 coins"));
        server.route("/api/Payment/PlanListing", StubServer.Auth.REQUIRED, this::planListing);
        server.route("/api/Payment/PointListing", StubServer.Auth.REQUIRED, this::pointListing);
        server.route("/api/Payment/Listing", StubServer.Auth.REQUIRED, this::listing);
        server.route("/api/Payment/CancelRecurring", StubServer.Auth.REQUIRED, this::cancelRecurring);
        server.route("/api/Payment/sendCoupon", StubServer.Auth.REQUIRED, this::sendCoupon);
        server.route("/api/Payment/sendCouponBySMS", StubServer.Auth.REQUIRED, this::sendCouponBySms);
        server.route("/api/GooglePlay/PreCheckout", StubServer.Auth.REQUIRED, this::preCheckout);
        server.route("/api/GooglePlay/CancelPreCheckout", StubServer.Auth.REQUIRED, this::cancelPreCheckout);
        server.route("/api/GooglePlay/Add", StubServer.Auth.REQUIRED, this::verify);
    }

    private void add(Product p) {
        products.put(p.productId(), p);
    }

    // ---------------------------------------------------------------- test hooks

    /** The payment area of a running server (tests reach it through StubServerRunner.server()). */
    public static PaymentApi of(StubServer server) {
        return INSTANCES.get(server);
    }

    /**
     * Tells the stand-in that Google Play holds this purchase as paid (what a real server learns
     * from Play). Only tests call this; the app cannot reach it.
     */
    public void registerPaidPurchase(String purchaseToken, String productId, String orderId) {
        if (!products.containsKey(productId)) throw new IllegalArgumentException("unknown product " + productId);
        paidPurchases.put(purchaseToken, new PaidPurchase(productId, orderId));
    }

    /** Product IDs the member checked out (PreCheckout) and has not yet bought or cancelled. */
    public List<String> openCheckouts(int memberPkey) {
        return new ArrayList<>(checkouts.getOrDefault(memberPkey, List.of()));
    }

    /** Coupons sent so far, as "<member pkey>:<e-mail or +<code><phone>>". */
    public List<String> couponsSent() {
        return new ArrayList<>(couponsSent);
    }

    // ---------------------------------------------------------------- plans and coin packs

    private Map<String, Object> planListing(Call c) {
        c.requireMember();
        int source = c.integer("source", 1);
        int type = PHOTO_VIP_SOURCES.contains(source) ? SUBSCRIPTION_PHOTO_VIP : SUBSCRIPTION_VIP;
        Map<String, Object> reply = listingReply(type);
        Map<String, Object> rd = StubServer.resultDict(reply);
        rd.put("subscriptionType", type);
        rd.put("hasResumePurchase", true);
        // Members who never paid get a first-purchase discount on VIP for one hour from their first
        // look at the plans, shown with its countdown.
        Member me = c.member();
        if (type == SUBSCRIPTION_VIP && records.getOrDefault(me.pkey, List.of()).isEmpty()) {
            LocalDateTime end = discountEnds.computeIfAbsent(me.pkey, k -> LocalDateTime.now().plusHours(1));
            long left = java.time.Duration.between(LocalDateTime.now(), end).getSeconds();
            if (left > 0) {
                rd.put("discountImage", server.baseUrl() + "/photos/discount_s1.png");
                rd.put("timer", String.format("%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60));
            }
        }
        rd.put("showCoupon", true);
        rd.put("couponMsg", "Get a discount coupon");
        rd.put("slider", Json.arr(
                Json.obj("title", "See who likes you", "description", "Browse every like and visitor.", "icon", "", "image", ""),
                Json.obj("title", "Unlimited messages", "description", "Chat without daily limits.", "icon", "", "image", ""),
                Json.obj("title", "Private photos", "description", "Unlock members' private albums.", "icon", "", "image", "")));
        return reply;
    }

    private Map<String, Object> pointListing(Call c) {
        c.requireMember();
        c.integer("source", 1);
        return listingReply(COINS);
    }

    /** The shared plan/pack reply: packs in server order (the client shows them reversed). */
    private Map<String, Object> listingReply(int kind) {
        List<Object> list = new ArrayList<>();
        for (Product p : products.values()) if (p.kind() == kind) list.add(productJson(p));
        return ok("paymentPlanDatas", list,
                "slider", new ArrayList<>(),
                "defaultPlanNum", 1, "bestPricePlanNum", 0, "popularPlanNum", 1, "groupNum", 1,
                "availablePaymentMethod", "googleplay",
                "currency", "HK$");
    }

    private Map<String, Object> productJson(Product p) {
        boolean coins = p.kind() == COINS;
        String monthly = coins ? "" : "HK$" + p.amountCents() / 100 / p.months();
        return Json.obj(
                "pkey", p.productId(),
                "productID", p.productId(),
                "item", p.item(),
                "subscriptionType", String.valueOf(coins ? 0 : p.kind()),
                "period", coins ? "" : String.valueOf(p.months()),
                "extraPeriod", "0",
                "googlePlayExtraPeriod", "0",
                "currency", "HK$",
                "amount", String.valueOf(p.amountCents() / 100),
                "monthlyAmount", monthly,
                "point", coins ? String.valueOf(p.points()) : "",
                "mainPrice", coins ? p.price() : monthly + "/month",
                "subPrice", p.price(),
                "discountRate", "",
                "timer", "",
                "basicFunction", Json.arr(),
                "exclusiveFunction", Json.arr(),
                "highlightFunction", "");
    }

    // ---------------------------------------------------------------- Google Play

    private Product requireProduct(Call c) {
        String id = c.required("ProductID", "a product");
        Product p = products.get(id);
        if (p == null) throw new ApiException("This product is not sold: " + id);
        return p;
    }

    private Map<String, Object> preCheckout(Call c) {
        Member me = c.requireMember();
        Product p = requireProduct(c);
        List<String> open = checkouts.computeIfAbsent(me.pkey, k -> new CopyOnWriteArrayList<>());
        if (!open.contains(p.productId())) open.add(p.productId());
        return ok();
    }

    private Map<String, Object> cancelPreCheckout(Call c) {
        Member me = c.requireMember();
        Product p = requireProduct(c);
        List<String> open = checkouts.get(me.pkey);
        if (open == null || !open.remove(p.productId())) return fail("There is no checkout of " + p.productId() + ".");
        return ok();
    }

    /**
     * Verification (PurchaseToken set) or a client error report (ErrorMeesage set, no token).
     * Idempotent on the token: a purchase already credited to the caller answers valid again
     * without granting twice.
     */
    private Map<String, Object> verify(Call c) {
        Member me = c.requireMember();
        String token = c.str("PurchaseToken");
        String error = c.str("ErrorMeesage");
        if (token.isEmpty()) {
            if (error.isEmpty()) return fail("Please send a purchase or an error message.");
            server.log("Google Play error reported by member " + me.pkey + ": " + error);
            return ok();
        }
        PaidPurchase paid = paidPurchases.get(token);
        String productId = c.str("ProductID");
        if (paid == null || !paid.productId().equals(productId)
                || (!c.str("OrderID").isEmpty() && !paid.orderId().equals(c.str("OrderID")))) {
            server.log("Unpaid purchase " + productId + " refused for member " + me.pkey);
            return fail("Google Play has no payment for this purchase.", "showServerErrMsg", true, "showRestorePurchase", false);
        }
        Integer owner = creditedTokens.get(token);
        if (owner != null && owner != me.pkey) {
            return fail("This purchase belongs to another account.", "showServerErrMsg", true, "showRestorePurchase", false);
        }
        Product p = products.get(paid.productId());
        Record record = null;
        if (owner == null) {
            creditedTokens.put(token, me.pkey);
            record = credit(me, p, paid.orderId());
            List<String> open = checkouts.get(me.pkey);
            if (open != null) open.remove(p.productId());
        } else {
            for (Record r : records.getOrDefault(me.pkey, List.of())) if (r.orderId.equals(paid.orderId())) record = r;
        }
        return ok("message", "",
                "redirectURL", record == null ? "" : "payment?InternalRefNum=" + record.pkey,
                "vipExpireDate", me.vipUntil == null ? "" : me.vipUntil.toString(),
                "photoVipExpireDate", me.photoVipUntil == null ? "" : me.photoVipUntil.toString(),
                "remainingPoint", String.valueOf(me.remainingPoint));
    }

    private Record credit(Member me, Product p, String orderId) {
        LocalDate today = LocalDate.now();
        if (p.kind() == SUBSCRIPTION_VIP) {
            LocalDate from = me.vipUntil != null && !me.vipUntil.isBefore(today) ? me.vipUntil : today;
            me.vipUntil = from.plusMonths(p.months());
        } else if (p.kind() == SUBSCRIPTION_PHOTO_VIP) {
            LocalDate from = me.photoVipUntil != null && !me.photoVipUntil.isBefore(today) ? me.photoVipUntil : today;
            me.photoVipUntil = from.plusMonths(p.months());
        } else {
            me.remainingPoint += p.points();
        }
        Record r = new Record(nextRecordPkey++, p, orderId);
        r.recurring = p.kind() != COINS;
        if (r.recurring) {
            Map<Integer, LocalDate> cancelled = cancelledRenewals.get(me.pkey);
            if (cancelled != null) cancelled.remove(p.kind());
        }
        records.computeIfAbsent(me.pkey, k -> new ArrayList<>()).add(r);
        server.log("Purchase " + p.productId() + " (" + orderId + ") credited to member " + me.pkey);
        return r;
    }

    // ---------------------------------------------------------------- history and auto-renewal

    private boolean renews(Member me, int subscriptionType) {
        LocalDate until = subscriptionType == SUBSCRIPTION_VIP ? me.vipUntil : me.photoVipUntil;
        if (until == null || until.isBefore(LocalDate.now())) return false;
        if (cancelledRenewals.getOrDefault(me.pkey, Map.of()).containsKey(subscriptionType)) return false;
        for (Record r : records.getOrDefault(me.pkey, List.of())) {
            if (r.recurring && r.product.kind() == subscriptionType) return true;
        }
        return false;
    }

    private Map<String, Object> listing(Call c) {
        Member me = c.requireMember();
        List<Object> list = new ArrayList<>();
        List<Record> mine = new ArrayList<>(records.getOrDefault(me.pkey, List.of()));
        for (int i = mine.size() - 1; i >= 0; i--) {   // newest first
            Record r = mine.get(i);
            Map<String, Object> j = productJson(r.product);
            j.put("pkey", String.valueOf(r.pkey));
            j.put("platform", "Google Play");
            j.put("internalRefNum", String.valueOf(r.pkey));
            j.put("transactionID", r.orderId);
            String date = r.settledAt.format(Views.DATE_TIME);
            j.put("transferDate", date);
            j.put("settledDate", date);
            j.put("createdDate", date);
            list.add(j);
        }
        List<Object> cancelInfo = new ArrayList<>();
        String cancelledDate = "";
        boolean hasRecurring = false;
        for (int type : new int[] {SUBSCRIPTION_VIP, SUBSCRIPTION_PHOTO_VIP}) {
            String name = type == SUBSCRIPTION_VIP ? "VIP" : "Photo-VIP";
            if (renews(me, type)) {
                hasRecurring = true;
                cancelInfo.add(Json.obj("cancelRecurringAction", 1, "subscriptionType", type, "cancelRecurringUrl", "",
                        "cancelRecurringMessage", "Your " + name + " renews automatically. <a>Cancel auto-renewal<a>"));
            } else {
                LocalDate stop = cancelledRenewals.getOrDefault(me.pkey, Map.of()).get(type);
                if (stop != null && !stop.isBefore(LocalDate.now())) {
                    cancelledDate = stop.toString();
                    cancelInfo.add(Json.obj("cancelRecurringAction", 0, "subscriptionType", type, "cancelRecurringUrl", "",
                            "cancelRecurringMessage", "Auto-renewal of your " + name + " is cancelled; it ends on " + stop + "."));
                }
            }
        }
        return ok("paymentDatas", list, "hasRecurring", hasRecurring, "hasiTunesRecurring", false,
                "cancelledRecurringDate", cancelledDate, "cancelRecurringInfo", cancelInfo);
    }

    private Map<String, Object> cancelRecurring(Call c) {
        Member me = c.requireMember();
        int type = c.integer("subscriptionType", -1);
        if (type != SUBSCRIPTION_VIP && type != SUBSCRIPTION_PHOTO_VIP) return fail("Unknown subscription type.");
        if (!renews(me, type)) return fail("There is no auto-renewal to cancel.");
        LocalDate until = type == SUBSCRIPTION_VIP ? me.vipUntil : me.photoVipUntil;
        cancelledRenewals.computeIfAbsent(me.pkey, k -> new HashMap<>()).put(type, until);
        server.log("Auto-renewal of subscription type " + type + " cancelled by member " + me.pkey);
        return ok("message", "Auto-renewal is cancelled. Your membership stays active until " + until + ".");
    }

    // ---------------------------------------------------------------- coupons

    /** SMS for members who signed in by phone only; e-mail for everybody else. */
    private static String couponMethod(Member me) {
        return me.email.isBlank() && me.phoneVerified ? "SMS" : "email";
    }

    private Map<String, Object> couponReply(Member me, String message) {
        List<Object> codes = new ArrayList<>();
        for (String code : new String[] {"852", "886", "65", "60", "1"}) {
            codes.add(Json.obj("id", code, "country", server.options().text("countryCode", code), "description", code));
        }
        return ok("message", message,
                "header", "Discount coupon",
                "content", "Get HK$50 off your first VIP plan. Tell us where to send the coupon.",
                "couponAmount", "HK$50",
                "sendCouponMethod", couponMethod(me),
                "countryCodeList", codes);
    }

    /** Without Email: the coupon offer (how it is sent). With Email: sends the coupon there. */
    private Map<String, Object> sendCoupon(Call c) {
        Member me = c.requireMember();
        String email = c.str("Email");
        if (email.isEmpty()) return couponReply(me, "");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Please enter a valid e-mail address.");
        couponsSent.add(me.pkey + ":" + email.toLowerCase());
        server.log("Coupon e-mailed to " + email + " for member " + me.pkey);
        return couponReply(me, "The coupon has been sent to " + email + ".");
    }

    private Map<String, Object> sendCouponBySms(Call c) {
        Member me = c.requireMember();
        String code = c.required("CountryCode", "a country code");
        String phone = c.required("phoneNo", "a phone number");
        if (server.options().text("countryCode", code).isEmpty()) return fail("This country code is not supported.");
        if (!phone.matches("\\d{6,15}")) return fail("Please enter a valid phone number.");
        couponsSent.add(me.pkey + ":+" + code + phone);
        server.log("Coupon sent by SMS to +" + code + phone + " for member " + me.pkey);
        return couponReply(me, "The coupon has been sent by SMS to +" + code + " " + phone + ".");
    }
}
