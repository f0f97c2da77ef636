// Stand-in for the payment services: Google Play receipt redemption (PaymentGooglePlayAPI), the
// payment center (channels, item prices, discount codes: PaymentCenterApi, PriceAPI), PaysBuy
// audio prices, the purchasable plan items (PaymentAPI), the local payment gateways
// (ObServicePaymentAPI: 2C2P, Omise, 123, mPay, Counter Service, AirPay, PayPlus) and AIS mobile
// billing (AisPaymentManager). Prices and discounts are computed from the catalogue; nothing is
// ever paid: no receipt is accepted and no gateway or carrier payment is opened.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

import backend.Catalogue.Item;

import static backend.Http.obj;
import static backend.Http.str;

final class PaymentService {

    static final String NOT_PAID = "Payment is not available on the stand-in backend: nothing was charged";
    /** The local gateways that sell the plans (PaymentAPI's channels). */
    static final String[] GATEWAYS = {"OMISE", "2C2P", "123"};

    private PaymentService() {
    }

    static void register(Backend b, Views v) {
        Catalogue cat = b.catalogue;
        Accounts acc = b.accounts;

        // Google Play receipts: kept, never accepted as paid
        String g = Backend.PREFIXES.get("payment_redeem_googleplay") + "android/app/{appCode}/";
        Http.Handler receipt = req -> {
            acc.owner(req, "userId");
            b.record("googleplay-receipt", req);
            throw new Http.Fail(402, "The purchase could not be verified: " + NOT_PAID);
        };
        b.router.post(g + "me/{userId}/submitpurchase", receipt);
        b.router.post(g + "melnevex/{userId}/submitpurchase", receipt);

        // the purchase log (PurchaseOptionsAPI.requestUserPurchaseLog): each step of a purchase is kept
        b.router.post(Backend.PREFIXES.get("userpurchaselog_service") + "app/{appCode}/user/{userId}/alacarte/userpurchaselog", req -> {
            String action = str(req.jsonObject(), "actionCode");
            if (action != null) {
                b.record("purchase-log", req);
            }
            return Http.Res.data(AccountService.bool(action != null, action != null ? "Logged " + action : "No action code"));
        });

        // payment center
        String pc = Backend.PREFIXES.get("payment_center_service");
        // the local gateway, by the language the app asks in: Omise for Thai (the plans are priced in
        // THB), else 2C2P (cards and wallets of the region); a guest's packages screen asks it too
        b.router.get(pc + "payment/vendor/me/channel", req -> {
            String language = req.header("Accept-Language");
            String gateway = language != null && language.startsWith("th") ? GATEWAYS[0] : GATEWAYS[1];
            return Http.Res.data(obj("paymentType", "pymt-" + gateway.toLowerCase(Locale.ROOT)));
        });
        b.router.get(pc + "payment/vendor/me/channel/{purchaseCode}", req -> {
            Item it = LibraryService.byPurchaseCode(cat, req.p("purchaseCode"));
            String code = req.p("purchaseCode");
            boolean plan = false;
            for (JsonElement e : cat.plans) {
                plan |= code.startsWith(str(e.getAsJsonObject(), "code"));
            }
            if (it == null && !plan) {
                throw new Http.Fail(404, "Unknown purchase code " + code);
            }
            // 1 = Google Play only (plans), 2 = local payment (single items)
            return Http.Res.data(obj("channelType", plan ? 1 : 2));
        });
        b.router.post(pc + "payment/products/price/request", req -> {
            JsonArray out = new JsonArray();
            JsonElement body = req.json();
            if (body.isJsonArray()) {
                for (JsonElement e : body.getAsJsonArray()) {
                    Item it = byProduct(cat, str(e.getAsJsonObject(), "productId"));
                    if (it != null) {
                        Item priced = it.isHead() ? it.latest() : it;
                        out.add(obj("productCode", str(e.getAsJsonObject(), "productId"), "purchaseCode", priced.purchaseCode(),
                                "price", (int) Math.round(priced.price), "priceText", priced.priceText(), "currencyCode", priced.currency));
                    }
                }
            }
            return Http.Res.data(obj("items", out));
        });
        b.router.post(pc + "promotion/vendor/melnevex/app/{appCode}/user/{userId}/discount/validate", req -> {
            acc.owner(req, "userId");
            return Http.Res.data(discount(cat, req.jsonObject()));
        });

        // PaysBuy audio prices
        b.router.post(Backend.PREFIXES.get("payment_paysbuy_service") + "api/audio/GetAudioPrice", req -> {
            JsonArray out = new JsonArray();
            for (String id : Http.strings(req.jsonObject(), "productIds")) {
                Item it = byProduct(cat, id);
                if (it != null) {
                    out.add(obj("productCode", id, "purchaseCode", it.purchaseCode(), "price", it.price, "currencyCode", it.currency,
                            "description", it.title, "subscriptionLength", 0, "paymentUrl", "", "isPromotionPrice", false,
                            "promotionTextStrike", "", "promotionText", "", "priceText", it.priceText(),
                            "fullPriceText", it.priceText(), "discountPriceText", ""));
                }
            }
            return Http.Res.data(obj("items", out));
        });

        // the plans sold through the local gateways (PaymentAPI), by plan code as the packages screen reads them, and
        // by their monthly product's code (the purchase code) as the monthly offers read them
        Http.Handler purchasable = req -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : cat.plans) {
                JsonObject plan = e.getAsJsonObject();
                double price = plan.get("price").getAsDouble();
                JsonArray channels = new JsonArray();
                for (String ch : GATEWAYS) {
                    channels.add(obj("name", ch, "imageUrl", "", "paymentUrl", ""));
                }
                for (String code : new String[]{str(plan, "code"), str(plan, "code") + ".1m"}) {
                    items.add(obj("productCode", code, "purchaseCode", str(plan, "code") + ".1m",
                            "price", price, "priceCurrency", "THB", "description", str(plan, "title") + ", one month",
                            "subscriptionLength", 30, "isAutoRecurring", false, "channels", channels, "paymentUrl", ""));
                }
            }
            return Http.Res.data(obj("items", items));
        };
        b.router.get(Backend.PREFIXES.get("2c2p_payment_service") + "vendor/{vendor}/app/{appCode}/purchasableItems", purchasable);
        b.router.get(Backend.PREFIXES.get("payment_omise_service") + "payment/vendor/{vendor}/app/{appCode}/purchasableItems", purchasable);

        // AIS mobile billing (AisPaymentManager, on the user-library setting): no line is an AIS
        // subscriber, no code is sent and no purchase is charged
        String ais = Backend.PREFIXES.get("userlibrary_service");
        b.router.post(ais + "subscriber/check", req -> {
            StoreService.tokenUser(acc, req.jsonObject(), true);
            b.record("ais-subscriber-check", req);
            return Http.Res.data(obj("isSubscriber", false, "phoneNumber", "", "chargeType", 0));
        });
        b.router.post(ais + "otp/request", req -> {
            StoreService.tokenUser(acc, req.jsonObject(), true);
            b.record("ais-otp-request", req);
            return Http.Res.data(obj("isSuccess", false, "message", NOT_PAID));
        });
        b.router.post(ais + "purchase", req -> {
            StoreService.tokenUser(acc, req.jsonObject(), true);
            b.record("ais-purchase", req);
            return Http.Res.data(obj("isSuccess", false, "chargeType", 0, "message", NOT_PAID));
        });

        // the local payment gateways: every request is kept and answered unpaid
        String[] gateways = {"2c2p_payment_service", "payment_omise_service", "123_payment_service", "mpay_payment_service",
                "payment_counterservice_service", "payment_airpay", "payment_payplus"};
        for (String key : gateways) {
            String prefix = Backend.PREFIXES.get(key);
            b.router.post(prefix + "payment/vendor/melnevex/request", req -> {
                b.record("payment-request:" + key, req);
                JsonObject body = req.jsonObject();
                String invoice = "SI-" + Long.toString(System.nanoTime(), 36).toUpperCase(Locale.ROOT);
                return Http.Res.data(obj("isSuccess", false, "invoiceNumber", invoice, "url", "",
                        "message", NOT_PAID + " (" + (str(body, "appCode") == null ? "" : str(body, "appCode")) + ")"));
            });
        }
    }

    /** The item a product id names: its code, purchase code or Google Play product. */
    static Item byProduct(Catalogue cat, String productId) {
        if (productId == null) {
            return null;
        }
        Item it = LibraryService.byPurchaseCode(cat, productId);
        if (it != null) {
            return it;
        }
        for (Item i : cat.items) {
            if (productId.equals(i.playProductId())) {
                return i;
            }
        }
        return null;
    }

    /**
     * DiscountInfo: the data file's discount codes, each a percentage off all items or off the
     * items it lists; the best code applies per item. Unknown codes are reported.
     */
    static JsonObject discount(Catalogue cat, JsonObject body) {
        List<String> codes = Http.strings(body, "codes");
        JsonArray exceptions = new JsonArray();
        for (String code : codes) {
            boolean known = false;
            for (JsonElement e : cat.discountCodes) {
                known |= code.equalsIgnoreCase(str(e.getAsJsonObject(), "code"));
            }
            if (!known) {
                exceptions.add(obj("purchaseCode", "", "paymentMethod", "", "type", "code", "message", "Unknown code " + code));
            }
        }
        JsonArray lines = new JsonArray();
        double original = 0;
        double total = 0;
        JsonElement items = body.get("purchaseItems");
        if (items != null && items.isJsonArray()) {
            for (JsonElement e : items.getAsJsonArray()) {
                JsonObject line = e.getAsJsonObject();
                Item it = LibraryService.byPurchaseCode(cat, str(line, "purchaseCode"));
                if (it == null) {
                    it = byProduct(cat, str(line, "productId"));
                }
                if (it == null) {
                    exceptions.add(obj("purchaseCode", str(line, "purchaseCode"), "paymentMethod", str(line, "paymentMethod"),
                            "type", "item", "message", "Unknown item"));
                    continue;
                }
                int best = 0;
                String note = "";
                for (String code : codes) {
                    for (JsonElement d : cat.discountCodes) {
                        JsonObject dc = d.getAsJsonObject();
                        List<String> only = Http.strings(dc, "codes");
                        if (code.equalsIgnoreCase(str(dc, "code")) && (only.isEmpty() || only.contains(it.code))
                                && Http.integer(dc, "percent", 0) > best) {
                            best = Http.integer(dc, "percent", 0);
                            note = str(dc, "message");
                        }
                    }
                }
                double off = Math.round(it.price * best) / 100.0;
                original += it.price;
                total += it.price - off;
                lines.add(obj("productId", str(line, "productId"), "purchaseCode", it.purchaseCode(),
                        "paymentMethod", str(line, "paymentMethod"), "type", str(line, "type"), "currencyCode", it.currency,
                        "originalPrice", it.price, "discountPrice", off, "price", it.price - off, "itemMessage", note));
            }
        }
        return obj("isSuccess", exceptions.size() == 0, "message", exceptions.size() == 0 ? "" : "Some codes or items were not accepted",
                "originalPrice", original, "discountPrice", Math.round((original - total) * 100) / 100.0, "price", total,
                "currencyCode", "THB", "purchaseItems", lines, "exceptionItems", exceptions);
    }
}
