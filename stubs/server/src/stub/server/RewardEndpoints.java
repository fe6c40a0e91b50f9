/*
 * Stand-in for the app's server (part of stubs/server): rewards - gift (reward) coupons with
 * balances, payment codes and transactions; partner (VK) coupons registered and used with a
 * shop's auth code; Namane prepaid cards (join, register, pay, cancel, history); the rewards home.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RewardEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int OTP_MINUTES = 3;

    private RewardEndpoints() {
    }

    static void register(Map<String, StubServer.Handler> api, Store s) {
        // gift coupons: result "y"/"n" with result_code S00 or E01 (no such coupon), E02 (wrong pin),
        // E03 (another member's / already registered), E04 (expired)
        api.put("ApiClient/addCoupon", r -> registerRewardCoupon(s, r));
        api.put("CouponApi/registerCoupon", r -> registerRewardCoupon(s, r));
        api.put("ApiClient/requestMyVkRewardOtp", r -> otp(s, r));
        api.put("CouponApi/requestOtp", r -> otp(s, r));
        api.put("ApiClient/getCouponTransactions", r -> transactions(s, r));
        api.put("CouponApi/getTransactions", r -> transactions(s, r));
        api.put("ApiClient/requestMyVkReward", r -> r.member().isEmpty() ? fail("E03", "sign in first") : rewardLists(s, r));
        // the gift coupon screens ask without checking for a sign-in: a guest has no coupons
        api.put("CouponApi/getCouponList", r -> rewardLists(s, r));
        api.put("ApiClient/getCouponList", r -> home(s, r));

        // VK coupons: result "Y"
        api.put("ApiClient/getVkCoupons", r -> vkCoupons(s, r));
        api.put("ApiClient/getCouponDetail", r -> {
            JsonObject v = vkCoupon(s, r);
            return v == null ? J.o("result", "N", "message", "no such coupon") : J.o("result", "Y", "vkCoupon", vkDao(s, v, r));
        });
        api.put("ApiClient/registerCoupon", r -> {
            JsonObject v = vkCoupon(s, r);
            if (v == null || r.member().isEmpty()) {
                return J.o("result", "N", "message", v == null ? "no such coupon" : "sign in first");
            }
            Map<String, JsonObject> mine = s.vkRegistrations.computeIfAbsent(r.member(), k -> new LinkedHashMap<>());
            String id = J.s(v, "vkCouponId");
            if (mine.containsKey(id) || J.i(v, "remain", 0) <= 0 || J.i(v, "regAbleInDays", 0) < 0) {
                return J.o("result", "Y", "isRegister", "N", "message", mine.containsKey(id) ? "already registered" : "no longer available");
            }
            v.addProperty("remain", J.i(v, "remain", 0) - 1);
            mine.put(id, J.o("registered", J.now(), "used", ""));
            return J.o("result", "Y", "isRegister", "Y", "message", "registered");
        });
        api.put("ApiClient/checkCoupon", r -> {
            JsonObject v = vkCoupon(s, r);
            if (v == null) {
                return J.o("result", "Y", "isValid", "N", "message", "no such coupon");
            }
            JsonObject reg = s.vkRegistrations.getOrDefault(r.member(), new LinkedHashMap<>()).get(J.s(v, "vkCouponId"));
            boolean valid = reg != null && J.s(reg, "used").isEmpty() && usable(v);
            return J.o("result", "Y", "isValid", valid ? "Y" : "N", "vkCoupon", vkDao(s, v, r));
        });
        api.put("ApiClient/useCoupon", r -> {
            // authCode 0000 used, 9021 wrong shop code, 9022 already used, 9999 not registered or not usable
            JsonObject v = vkCoupon(s, r);
            JsonObject reg = v == null ? null : s.vkRegistrations.getOrDefault(r.member(), new LinkedHashMap<>()).get(J.s(v, "vkCouponId"));
            if (reg == null || !usable(v)) {
                return J.o("result", "Y", "auth", "N", "authCode", "9999");
            }
            if (!J.s(reg, "used").isEmpty()) {
                return J.o("result", "Y", "auth", "N", "authCode", "9022");
            }
            if (!J.s(v, "authCode").equals(r.get("inputAuthCode"))) {
                return J.o("result", "Y", "auth", "N", "authCode", "9021");
            }
            reg.addProperty("used", J.now());
            return J.o("result", "Y", "auth", "Y", "authCode", "0000");
        });

        // Namane cards: result "y"/"n"
        api.put("ApiClient/checkNamaneUser", r -> r.member().isEmpty() ? fail("E03", "sign in first")
                : J.o("result", "y", "result_code", "S00", "isJoin", s.namaneMembers.contains(r.member()) ? "y" : "n",
                "joinUrl", r.baseUrl + "web/namane/join?memberNo=" + r.member()));
        api.put("ApiClient/registerNamaneCard", r -> {
            if (!s.namaneMembers.contains(r.member())) {
                return fail("E05", "join Namane first");
            }
            JsonObject card = s.namaneCards.get(r.get("iapCdno").replace("-", ""));
            if (card == null) {
                return fail("E01", "no such card");
            }
            if (!J.s(card, "iapCrdAvltm").equals(r.get("iapCrdAvltm").replace("/", "")) || !J.s(card, "iapCrdCvc").equals(r.get("iapCrdCvc"))) {
                return fail("E02", "expiry or CVC does not match");
            }
            if ("01".equals(J.s(card, "iapCrdStcd"))) {
                return fail("E03", "card already registered");
            }
            card.addProperty("memberNo", r.member());
            card.addProperty("iapCrdStcd", "01");
            return J.o("result", "y", "result_code", "S00", "message", "registered");
        });
        api.put("ApiClient/getNamaneCardList", r -> J.o("result", "y", "result_code", "S00", "list", namaneCardList(s, r)));
        api.put("ApiClient/cancelNamaneCard", r -> {
            JsonObject card = ownCard(s, r);
            if (card == null) {
                return fail("E01", "not your card");
            }
            card.remove("memberNo");
            card.addProperty("iapCrdStcd", "00");
            return J.o("result", "y", "result_code", "S00", "message", "cancelled");
        });
        api.put("ApiClient/requestNamanePay", r -> {
            JsonObject card = ownCard(s, r);
            JsonObject bill = s.payRequests.get(r.get("iapcPblcSno"));
            if (card == null || bill == null) {
                return fail("E01", card == null ? "not your card" : "no such bill");
            }
            if (J.b(bill, "paid")) {
                return fail("E03", "bill already paid");
            }
            int amount = J.i(bill, "amount", 0), balance = J.i(card, "balance", 0);
            if (amount > balance) {
                return fail("E04", "balance too low");
            }
            card.addProperty("balance", balance - amount);
            bill.addProperty("paid", true);
            s.namaneHistory.add(J.o("iapCdno", J.s(card, "iapCdno"), "store", J.s(bill, "store"), "amount", -amount,
                    "date", J.day(0).replace("-", ""), "no", String.valueOf(s.nextId())));
            return J.o("result", "y", "result_code", "S00", "message", "paid " + amount);
        });
        api.put("ApiClient/getNamaneCardHistory", r -> {
            JsonObject card = ownCard(s, r);
            if (card == null) {
                return fail("E01", "not your card");
            }
            String from = r.get("inqStDt"), to = r.get("inqEndDt");
            int balance = J.i(card, "balance", 0), used = 0, after = balance;
            List<JsonObject> history = new ArrayList<>();
            for (JsonObject h : s.namaneHistory) {
                if (J.s(h, "iapCdno").equals(J.s(card, "iapCdno"))) {
                    history.add(h);
                }
            }
            history.sort(Comparator.comparing((JsonObject h) -> J.s(h, "date")).thenComparing(h -> Integer.parseInt(J.s(h, "no"))).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject h : history) {
                String date = J.s(h, "date");
                int amount = J.i(h, "amount", 0);
                if ((from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0)) {
                    if (amount < 0) {
                        used -= amount;
                    }
                    list.add(J.o("iapTrsNo", J.s(h, "no"), "iapAprvNo", "A" + J.s(h, "no"), "iapTrsStore", J.s(h, "store"),
                            "iapTrsDate", date, "iapTrsAmount", String.valueOf(amount), "iapTrsBallance", String.valueOf(after)));
                }
                after -= amount;
            }
            return J.o("result", "y", "result_code", "S00", "payBallance", String.valueOf(balance), "payUsed", String.valueOf(used), "list", list);
        });
    }

    private static JsonObject fail(String code, String message) {
        return J.o("result", "n", "result_code", code, "message", message);
    }

    // gift coupons

    private static List<JsonObject> memberCoupons(Store s, String memberNo) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.rewardCoupons.values()) {
            if (memberNo.equals(J.s(c, "memberNo"))) {
                out.add(c);
            }
        }
        out.sort(Comparator.comparingInt(c -> J.i(c, "sequence", 0)));
        return out;
    }

    /** The member's registered gift coupons: usable ones (balance left, not expired) and the others. */
    private static JsonObject rewardLists(Store s, Req r) {
        JsonArray available = new JsonArray(), unavailable = new JsonArray();
        for (JsonObject c : r.member().isEmpty() ? new ArrayList<JsonObject>() : memberCoupons(s, r.member())) {
            JsonObject dao = rewardDao(s, c, r);
            (J.b(dao, "enabled") ? available : unavailable).add(dao);
        }
        return J.o("result", "y", "result_code", "S00", "message", "", "available_list", available, "unavailable_list", unavailable);
    }

    private static int used(Store s, String couponCode) {
        int used = 0;
        for (JsonObject t : s.rewardTransactions) {
            if (couponCode.equals(J.s(t, "couponCode"))) {
                used -= J.i(t, "amount", 0);
            }
        }
        return used;
    }

    private static JsonObject rewardDao(Store s, JsonObject c, Req r) {
        String code = J.s(c, "couponCode");
        int balance = J.i(c, "amountAll", 0) - used(s, code);
        int refunded = 0, last = balance;
        for (JsonObject t : s.rewardTransactions) {
            if (code.equals(J.s(t, "couponCode"))) {
                refunded += Math.max(0, J.i(t, "amount", 0));
                last = balance - J.i(t, "amount", 0); // the balance before the latest transaction
            }
        }
        boolean expired = J.i(c, "expireInDays", 0) < 0;
        JsonObject dao = J.pick(c, "memberNo", "sequence", "couponName", "pinCode", "couponCode", "created", "expireDatetime");
        dao.addProperty("imgUrl", r.baseUrl + "images/reward/" + code + ".png");
        dao.addProperty("thumbUrl", r.baseUrl + "images/reward/" + code + "_thumb.png");
        dao.addProperty("amountAll", String.valueOf(J.i(c, "amountAll", 0)));
        dao.addProperty("conBalanceAmount", String.valueOf(balance));
        dao.addProperty("lastBalanceAmount", String.valueOf(last));
        dao.addProperty("returnBalanceAmount", String.valueOf(refunded));
        dao.addProperty("enabled", balance > 0 && !expired);
        return dao;
    }

    /** The coupon for couponCode if the member may use it, else the failure answer (it has a result_code). */
    private static JsonObject checked(Store s, Req r, String pin) {
        JsonObject c = s.rewardCoupons.get(r.get("couponCode").trim());
        if (c == null) {
            return fail("E01", "no such coupon");
        }
        if (pin != null && !J.s(c, "pinCode").equals(pin.trim())) {
            return fail("E02", "wrong pin");
        }
        if (!J.s(c, "memberNo").isEmpty() && !J.s(c, "memberNo").equals(r.member())) {
            return fail("E03", "registered by another member");
        }
        if (J.i(c, "expireInDays", 0) < 0) {
            return fail("E04", "expired");
        }
        return c;
    }

    private static JsonObject registerRewardCoupon(Store s, Req r) {
        if (r.member().isEmpty()) {
            return fail("E03", "sign in first");
        }
        JsonObject coupon = checked(s, r, r.get("pinCode"));
        if (coupon.has("result_code")) {
            return coupon;
        }
        if (r.member().equals(J.s(coupon, "memberNo"))) {
            return fail("E03", "already registered");
        }
        coupon.addProperty("memberNo", r.member());
        coupon.addProperty("created", J.now());
        return J.o("result", "y", "result_code", "S00", "message", "registered");
    }

    private static JsonObject otp(Store s, Req r) {
        JsonObject coupon = checked(s, r, r.get("scratchCode", "pinCode"));
        if (coupon.has("result_code")) {
            return coupon;
        }
        if (!r.member().equals(J.s(coupon, "memberNo"))) {
            return fail("E03", "not your coupon");
        }
        String otp = String.format("%06d", RANDOM.nextInt(1000000));
        s.otps.put(J.s(coupon, "couponCode"), J.o("otp", otp, "expires", LocalDateTime.now().plusMinutes(OTP_MINUTES).format(J.STAMP)));
        return J.o("result", "y", "result_code", "S00", "otp", otp, "message", "valid for " + OTP_MINUTES + " minutes");
    }

    private static JsonObject transactions(Store s, Req r) {
        JsonObject coupon = checked(s, r, null);
        if (coupon.has("result_code")) {
            return coupon;
        }
        String code = J.s(coupon, "couponCode");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject t : s.rewardTransactions) {
            if (code.equals(J.s(t, "couponCode"))) {
                mine.add(t);
            }
        }
        mine.sort(Comparator.comparing((JsonObject t) -> J.s(t, "transactionDate")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject t : mine) {
            int amount = J.i(t, "amount", 0);
            list.add(J.o("catid", J.s(t, "catid"), "transactionType", amount < 0 ? "PAY" : "REFUND", "transactionDate", J.s(t, "transactionDate"),
                    "storeName", J.s(t, "storeName"), "transactionAmount", String.valueOf(Math.abs(amount)), "authNum", J.s(t, "authNum")));
        }
        return J.o("result", "y", "result_code", "S00", "list", list, "totalCount", list.size(), "totalAmount", used(s, code));
    }

    // VK coupons

    private static JsonObject vkCoupon(Store s, Req r) {
        for (JsonObject v : s.vkCoupons.values()) {
            if ((!r.get("ccId").isEmpty() && r.get("ccId").equals(J.s(v, "vkCouponCodeId")))
                    || (!r.get("cNumber").isEmpty() && r.get("cNumber").equals(J.s(v, "vkCouponNumber")))
                    || (!r.get("cId").isEmpty() && r.get("cId").equals(J.s(v, "vkCouponId")))) {
                return v;
            }
        }
        return null;
    }

    private static boolean usable(JsonObject v) {
        return J.i(v, "startInDays", 0) <= 0 && J.i(v, "endInDays", 0) >= 0;
    }

    private static JsonObject vkDao(Store s, JsonObject v, Req r) {
        String id = J.s(v, "vkCouponId");
        return J.o("vkCouponId", id, "vkCouponCodeId", J.s(v, "vkCouponCodeId"), "vkCouponCodeType", J.s(v, "vkCouponCodeType"),
                "ktoCouponType", J.s(v, "ktoCouponType"), "vkCouponTitle", J.s(v, "vkCouponTitle"), "vkCouponText", J.s(v, "vkCouponText"),
                "vkCouponImgUrl", r.baseUrl + "images/vkcoupon/" + id + ".png", "vkCouponDetailImgUrl", r.baseUrl + "images/vkcoupon/" + id + "_detail.png",
                "vkCouponThumbImgUrl", r.baseUrl + "images/vkcoupon/" + id + "_thumb.png",
                "vkCouponRegDt", J.day(J.i(v, "startInDays", 0) - 7), "vkCouponRegId", "admin",
                "vkCouponStartDt", J.day(J.i(v, "startInDays", 0)), "vkCouponEndDt", J.day(J.i(v, "endInDays", 0)),
                "vkCouponUsedAbleDt", J.day(J.i(v, "endInDays", 0)), "vkCouponRegAbleDt", J.day(J.i(v, "regAbleInDays", 0)),
                "vkCouponEnabledYn", usable(v) ? "Y" : "N", "vkCouponLocationPushYn", J.s(v, "locationPushYn"),
                "vkCouponTotal", J.s(v, "total"), "vkCouponRemainCnt", J.s(v, "remain"), "vkCouponSavePoint", J.s(v, "savePoint"),
                "vkCouponSubtractPoint", J.s(v, "subtractPoint"), "vkCouponInputYn", J.s(v, "inputYn"), "vkCouponPartnerYn", J.s(v, "partnerYn"),
                "vkCouponNumber", J.s(v, "vkCouponNumber"), "vkCouponLang", r.lang());
    }

    /** The member's registered, unused coupons, and those still open to registration. */
    private static JsonObject vkCoupons(Store s, Req r) {
        Map<String, JsonObject> mine = s.vkRegistrations.getOrDefault(r.member(), new LinkedHashMap<>());
        JsonArray registered = new JsonArray(), open = new JsonArray();
        for (JsonObject v : s.vkCoupons.values()) {
            JsonObject reg = mine.get(J.s(v, "vkCouponId"));
            if (reg != null) {
                if (J.s(reg, "used").isEmpty() && J.i(v, "endInDays", 0) >= 0) {
                    registered.add(vkDao(s, v, r));
                }
            } else if (J.i(v, "remain", 0) > 0 && J.i(v, "regAbleInDays", 0) >= 0 && J.i(v, "startInDays", 0) <= 0) {
                open.add(vkDao(s, v, r));
            }
        }
        return J.o("result", "Y", "reg_list", registered, "unreg_list", open);
    }

    // Namane

    private static JsonArray namaneCardList(Store s, Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject card : s.namaneCards.values()) {
            if (!r.member().isEmpty() && r.member().equals(J.s(card, "memberNo")) && "01".equals(J.s(card, "iapCrdStcd"))) {
                String no = J.s(card, "iapCdno");
                list.add(J.o("iapCdno", no, "iapCrdStcd", "01", "ipaCrdBallance", String.valueOf(J.i(card, "balance", 0)),
                        "ipaCrdName", J.s(card, "ipaCrdName"), "ipaCrdImg", r.baseUrl + "images/namane/" + no + ".png",
                        "ipaCrdThumb", r.baseUrl + "images/namane/" + no + "_thumb.png", "result_code", "S00"));
            }
        }
        return list;
    }

    private static JsonObject ownCard(Store s, Req r) {
        JsonObject card = s.namaneCards.get(r.get("iapCdno"));
        return card != null && !r.member().isEmpty() && r.member().equals(J.s(card, "memberNo")) && "01".equals(J.s(card, "iapCrdStcd")) ? card : null;
    }

    /** The rewards home: banners, the first usable gift coupon, Namane cards and the first VK coupon, with counts. */
    private static JsonObject home(Store s, Req r) {
        JsonArray banners = new JsonArray();
        for (JsonObject v : s.vkCoupons.values()) {
            if (J.b(v, "banner") && usable(v)) {
                JsonObject b = vkDao(s, v, r);
                for (String key : new String[]{"vkCouponId", "vkCouponTotal", "vkCouponRemainCnt", "vkCouponSavePoint", "vkCouponSubtractPoint"}) {
                    b.addProperty(key, J.i(b, key, 0));
                }
                banners.add(b);
            }
        }
        JsonObject out = J.o("result", "y", "result_code", "S00", "message", "", "banner", banners);
        int rewardCount = 0;
        for (JsonObject c : memberCoupons(s, r.member())) {
            JsonObject dao = rewardDao(s, c, r);
            if (J.b(dao, "enabled")) {
                if (rewardCount++ == 0) {
                    out.add("rewardCoupon", dao);
                }
            }
        }
        out.addProperty("rewardCouponCount", rewardCount);
        // a joined member gets the card list (maybe empty); anyone else gets "namane": null (absent
        // would leave CouponData's default object), which sends the rewards hub to its membership
        // check (checkNamaneUser, then the join page)
        JsonArray cards = namaneCardList(s, r);
        out.add("namane", s.namaneMembers.contains(r.member()) ? J.o("result", "y", "list", cards) : JsonNull.INSTANCE);
        out.addProperty("namaneCount", cards.size());
        JsonArray registered = vkCoupons(s, r).getAsJsonArray("reg_list");
        if (registered.size() > 0) {
            out.add("vkCoupon", registered.get(0));
        }
        out.addProperty("vkCouponCount", registered.size());
        return out;
    }
}
