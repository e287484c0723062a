// Stand-in for the service's HTTP backend, which commands a fleet of real test phones. This part
// simulates that fleet: eight phones (brand, model, number) receive each test SMS; the sensitive words
// found in its text decide how many of them intercept it, the send progress advances with the time
// since sending, and a ping of a domain is answered by nodes per province and ISP derived from the
// domain. An account on one of the fleet's numbers is a test phone.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TestFleet {

    /** The simulated test phones: manufacturer (as the app's getBrandName expects), model and number. */
    static final String[][] PHONES = {
            {"huawei", "Mate 40 Pro", "13900000001"}, {"huawei", "P40", "13900000002"},
            {"xiaomi", "Mi 11", "13900000003"}, {"xiaomi", "Redmi K40", "13900000004"},
            {"oppo", "Reno6", "13900000005"}, {"vivo", "X60", "13900000006"},
            {"honor", "Honor 50", "13900000007"}, {"meizu", "18 Pro", "13900000008"}};

    static final String[] SENSITIVE_WORDS = {"贷款", "中奖", "发票", "博彩", "免费领取", "返利", "兼职", "红包", "代开", "套现"};

    /** A test runs 180 s, the window DetectionResultActivity counts down. */
    static final long WINDOW = 180_000L;

    static final int REACHED = 0, MAKER_BLOCKED = 1, PHONE_BLOCKED = 2, UNKNOWN = 3;

    static final String[] PROVINCES = {"北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江", "上海", "江苏",
            "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "重庆", "四川", "贵州",
            "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆"};
    static final String[] ISPS = {"移动", "联通", "电信"};

    private TestFleet() {
    }

    /** Whether the number is one of the fleet's phones. */
    static boolean isTestPhone(String phone) {
        for (String[] p : PHONES) {
            if (p[2].equals(phone)) {
                return true;
            }
        }
        return false;
    }

    static List<String> sensitiveWords(String text) {
        List<String> found = new ArrayList<>();
        for (String w : SENSITIVE_WORDS) {
            if (text.contains(w)) {
                found.add(w);
            }
        }
        return found;
    }

    /**
     * The fate of the text on each phone: each sensitive word makes two more phones intercept it
     * (at most all but one); which phones, and how, follows a hash of the text and the phone.
     */
    static int[] outcomes(String text) {
        int blocked = Math.min(PHONES.length - 1, 2 * sensitiveWords(text).size());
        Integer[] order = new Integer[PHONES.length];
        int[] hash = new int[PHONES.length];
        for (int i = 0; i < PHONES.length; i++) {
            order[i] = i;
            hash[i] = Math.floorMod((text + "#" + i).hashCode(), 1000);
        }
        Arrays.sort(order, (x, y) -> Integer.compare(hash[x], hash[y]));
        int[] out = new int[PHONES.length];
        for (int n = 0; n < blocked; n++) {
            out[order[n]] = 1 + hash[order[n]] % 3;
        }
        return out;
    }

    private static double share(int[] out, int kind) {
        int n = 0;
        for (int o : out) {
            if (o == kind) {
                n++;
            }
        }
        return (double) n / out.length;
    }

    /** querySendResult type 0: the four rates (fractions summing to 1) and the words found. */
    static Map<String, Object> summary(String text) {
        int[] out = outcomes(text);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("successRate", share(out, REACHED));
        m.put("interceptChannelRate", share(out, MAKER_BLOCKED));
        m.put("interceptPhoneRate", share(out, PHONE_BLOCKED));
        m.put("interceptUnknownRate", share(out, UNKNOWN));
        m.put("sensitiveWordList", sensitiveWords(text));
        return m;
    }

    /**
     * Per manufacturer, in fleet order. Type 1 (ofFleet false): successRate = reached / the
     * brand's phones, with phoneProportion "reached/total". Type 3 (ofFleet true): successRate =
     * reached / the whole fleet, so the brands add up to the overall rate.
     */
    static List<Map<String, Object>> brands(String text, boolean ofFleet) {
        int[] out = outcomes(text);
        Map<String, int[]> counts = new LinkedHashMap<>();
        for (int i = 0; i < PHONES.length; i++) {
            int[] c = counts.computeIfAbsent(PHONES[i][0], k -> new int[2]);
            c[1]++;
            if (out[i] == REACHED) {
                c[0]++;
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, int[]> e : counts.entrySet()) {
            int[] c = e.getValue();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("manufacturer", e.getKey());
            m.put("successRate", (double) c[0] / (ofFleet ? PHONES.length : c[1]));
            if (!ofFleet) {
                m.put("phoneProportion", c[0] + "/" + c[1]);
            }
            list.add(m);
        }
        return list;
    }

    /** Type 2: the models of one manufacturer with their states ("1" arrived / online / reached). */
    static List<Map<String, Object>> models(String text, String manufacturer) {
        int[] out = outcomes(text);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < PHONES.length; i++) {
            if (PHONES[i][0].equals(manufacturer)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("modle", PHONES[i][1]);
                m.put("channelState", out[i] == UNKNOWN ? "0" : "1");
                m.put("onlineState", out[i] == UNKNOWN ? "0" : "1");
                m.put("triggerState", out[i] == REACHED ? "1" : "0");
                list.add(m);
            }
        }
        return list;
    }

    /**
     * The progress steps of a test in time order: each phone is sent the text at 1 + 3i s and
     * reports its fate at 20 + 18i s (all within the 180 s window). Each entry: {millis, bean map}.
     */
    static List<Object[]> progress(String text) {
        int[] out = outcomes(text);
        String[] fate = {"已送达", "厂商拦截", "通道拦截", "状态未知"};
        List<Object[]> steps = new ArrayList<>();
        for (int i = 0; i < PHONES.length; i++) {
            steps.add(new Object[]{1000L + 3000L * i, step(i, "下发中")});
            steps.add(new Object[]{20000L + 18000L * i, step(i, fate[out[i]])});
        }
        steps.sort((x, y) -> Long.compare((Long) x[0], (Long) y[0]));
        return steps;
    }

    private static Map<String, Object> step(int i, String progress) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("phoneCompany", PHONES[i][0]);
        m.put("phoneModel", PHONES[i][1]);
        m.put("progress", progress);
        return m;
    }

    /**
     * A ping of the domain from one node per province and ISP. The domain's hash places its host
     * in one province; the cost grows with the distance from it, plus a per-node jitter.
     */
    static Map<String, Object> ping(String domain) {
        int host = Math.floorMod(domain.hashCode(), PROVINCES.length);
        List<Map<String, Object>> provinces = new ArrayList<>();
        List<Map<String, Object>> details = new ArrayList<>();
        int[][] cost = new int[PROVINCES.length][ISPS.length];
        for (int p = 0; p < PROVINCES.length; p++) {
            int sum = 0;
            for (int s = 0; s < ISPS.length; s++) {
                int h = Math.floorMod((domain + PROVINCES[p] + ISPS[s]).hashCode(), 1000);
                cost[p][s] = 6 + 7 * Math.abs(p - host) + h % 25;
                sum += cost[p][s];
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("nodeName", PROVINCES[p] + ISPS[s]);
                d.put("ip", "203.0.113." + (1 + Math.floorMod((domain + ISPS[s]).hashCode(), 254)));
                d.put("packetLoss", h % 17 == 0 ? "25" : "0");
                d.put("avgCost", String.valueOf(cost[p][s]));
                details.add(d);
            }
            Map<String, Object> pm = new LinkedHashMap<>();
            pm.put("province", PROVINCES[p]);
            pm.put("cost", String.valueOf(sum / ISPS.length));
            provinces.add(pm);
        }
        List<Map<String, Object>> isps = new ArrayList<>();
        for (int s = 0; s < ISPS.length; s++) {
            int min = 0, max = 0, sum = 0;
            for (int p = 0; p < PROVINCES.length; p++) {
                sum += cost[p][s];
                min = cost[p][s] < cost[min][s] ? p : min;
                max = cost[p][s] > cost[max][s] ? p : max;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("ispName", ISPS[s]);
            m.put("avgCost", String.valueOf(sum / PROVINCES.length));
            m.put("minNodeName", PROVINCES[min] + ISPS[s]);
            m.put("minNodeCost", String.valueOf(cost[min][s]));
            m.put("maxNodeName", PROVINCES[max] + ISPS[s]);
            m.put("maxNodeCost", String.valueOf(cost[max][s]));
            isps.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("provinceList", provinces);
        data.put("ispLimitList", isps);
        data.put("pingDetailList", details);
        return data;
    }
}
