// Stand-in for the app's SOAP web service (server side): the side menu's calls, at endpoints "login" (authorised
// doctors, feedback) and "incomeQuery" (income totals, monthly incomes, a month's detail).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MenuDeskMethods {
    /** Feedback longer than this is refused. */
    static final int FEEDBACK_MAX = 300;
    /** Income types summed one by one in queryIncomes ("00" is the sum of all types). */
    static final String[] TOTAL_TYPES = {"01", "02", "03"};
    /** Income types the app counts in a month's detail (queryIncomesDetail). */
    static final String[] DETAIL_TYPES = {"01", "02", "03", "04"};

    private MenuDeskMethods() {
    }

    public static void register(SoapBackend s) {
        s.on("login", "queryAuthorizedDoctorList", MenuDeskMethods::queryAuthorizedDoctorList);
        s.on("login", "authorizeDoctor", MenuDeskMethods::authorizeDoctor);
        s.on("login", "feedBack", MenuDeskMethods::feedBack);
        s.on("incomeQuery", "queryIncomes", MenuDeskMethods::queryIncomes);
        s.on("incomeQuery", "queryMonthIncomes", MenuDeskMethods::queryMonthIncomes);
        s.on("incomeQuery", "queryIncomesDetail", MenuDeskMethods::queryIncomesDetail);
    }

    /**
     * arg0 doctor id. The doctor's "authorizations" rows, ticked ones first, each group by "authorizedorder":
     * flag "1" with doctorname, post, photo, authorizedorder, authorizeddoctorid, isauthorized, id; flag "2" when
     * there are none.
     */
    static String queryAuthorizedDoctorList(Request r, Data d) {
        List<JsonObject> rows = d.findAll("authorizations", "doctorId", r.arg(0));
        if (rows.isEmpty()) {
            return Data.flagResult("2", new JsonArray());
        }
        rows.sort(Comparator.comparing((JsonObject o) -> !"1".equals(Data.str(o, "isauthorized")))
                .thenComparingInt(o -> Integer.parseInt(Data.str(o, "authorizedorder"))));
        JsonArray result = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject doctor = d.doctor(Data.str(row, "authorizeddoctorid"));
            JsonObject item = Data.pick(doctor, "doctorname", "post", "photo");
            item.addProperty("authorizedorder", Data.str(row, "authorizedorder"));
            item.addProperty("authorizeddoctorid", Data.str(row, "authorizeddoctorid"));
            item.addProperty("isauthorized", Data.str(row, "isauthorized"));
            item.addProperty("id", Data.str(row, "id"));
            result.add(item);
        }
        return Data.flagResult("1", result);
    }

    /**
     * arg0 a JSON array [{"a": row id, "b": order, "c": "1"|"0"}]. "1" when every row is known and kept; "0" (and
     * nothing kept) for an unreadable or empty array, an unknown row, an order that is not a number or a tick
     * other than "1"/"0".
     */
    static String authorizeDoctor(Request r, Data d) {
        JsonArray items;
        try {
            JsonElement parsed = JsonParser.parseString(r.arg(0) == null ? "" : r.arg(0));
            if (!parsed.isJsonArray()) {
                return "0";
            }
            items = parsed.getAsJsonArray();
        } catch (RuntimeException e) {
            return "0";
        }
        if (items.isEmpty()) {
            return "0";
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : items) {
            if (!e.isJsonObject()) {
                return "0";
            }
            JsonObject item = e.getAsJsonObject();
            JsonObject row = d.find("authorizations", "id", Data.str(item, "a"));
            String tick = Data.str(item, "c");
            if (row == null || !Data.str(item, "b").matches("\\d+") || !("1".equals(tick) || "0".equals(tick))) {
                return "0";
            }
            rows.add(row);
        }
        for (int i = 0; i < rows.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            rows.get(i).addProperty("authorizedorder", Data.str(item, "b"));
            rows.get(i).addProperty("isauthorized", Data.str(item, "c"));
        }
        return "1";
    }

    /** arg0 doctor id, arg1 text. "1" kept in "feedbacks"; "0" for an unknown doctor or an empty or too long text. */
    static String feedBack(Request r, Data d) {
        String text = r.arg(1) == null ? "" : r.arg(1).trim();
        if (d.find("doctors", "id", r.arg(0)) == null || text.isEmpty() || text.length() > FEEDBACK_MAX) {
            return "0";
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("doctorId", r.arg(0));
        feedback.addProperty("content", text);
        feedback.addProperty("time", System.currentTimeMillis());
        d.add("feedbacks", feedback);
        return "1";
    }

    /**
     * arg0 doctor id. From the doctor's "incomes": startTime/endTime (first and last day), totalList (type "00" all,
     * then "01".."03"), monthList (the months) and totalMonthList ([month, total] by month); flag "2" when the doctor
     * has no incomes.
     */
    static String queryIncomes(Request r, Data d) {
        List<JsonObject> incomes = sortedIncomes(d, r.arg(0));
        if (incomes.isEmpty()) {
            return Data.flagResult("2", new JsonObject());
        }
        Map<String, BigDecimal> byMonth = new TreeMap<>();
        Map<String, BigDecimal> byType = new TreeMap<>();
        BigDecimal all = BigDecimal.ZERO;
        for (JsonObject o : incomes) {
            BigDecimal amount = new BigDecimal(Data.str(o, "income"));
            byMonth.merge(month(o), amount, BigDecimal::add);
            byType.merge(Data.str(o, "type"), amount, BigDecimal::add);
            all = all.add(amount);
        }
        JsonArray totalList = new JsonArray();
        totalList.add(typeAmount("00", all));
        for (String type : TOTAL_TYPES) {
            if (byType.containsKey(type)) {
                totalList.add(typeAmount(type, byType.get(type)));
            }
        }
        JsonArray monthList = new JsonArray();
        JsonArray totalMonthList = new JsonArray();
        for (Map.Entry<String, BigDecimal> e : byMonth.entrySet()) {
            monthList.add(e.getKey());
            JsonArray point = new JsonArray();
            point.add(e.getKey());
            point.add(money(e.getValue()));
            totalMonthList.add(point);
        }
        JsonObject result = new JsonObject();
        result.addProperty("startTime", Data.str(incomes.get(0), "day"));
        result.addProperty("endTime", Data.str(incomes.get(incomes.size() - 1), "day"));
        result.add("monthList", monthList);
        result.add("totalList", totalList);
        result.add("totalMonthList", totalMonthList);
        return Data.flagResult("1", result);
    }

    /** arg0 doctor id, arg1 month "yyyy-MM". One {income, month, type} per type of that month; flag "2" for none. */
    static String queryMonthIncomes(Request r, Data d) {
        Map<String, BigDecimal> byType = new TreeMap<>();
        for (JsonObject o : sortedIncomes(d, r.arg(0))) {
            if (month(o).equals(r.arg(1))) {
                byType.merge(Data.str(o, "type"), new BigDecimal(Data.str(o, "income")), BigDecimal::add);
            }
        }
        if (byType.isEmpty()) {
            return Data.flagResult("2", new JsonArray());
        }
        JsonArray result = new JsonArray();
        for (Map.Entry<String, BigDecimal> e : byType.entrySet()) {
            JsonObject slice = typeAmount(e.getKey(), e.getValue());
            slice.addProperty("month", r.arg(1));
            result.add(slice);
        }
        return Data.flagResult("1", result);
    }

    /**
     * arg0 doctor id, arg1 month "yyyy-MM". countList ({type, count} for every type, 0 where the month has none)
     * and dayList ({type, day, income, name} by day) of that month; flag "2" (empty dayList) when there are none.
     */
    static String queryIncomesDetail(Request r, Data d) {
        Map<String, Integer> counts = new TreeMap<>();
        for (String type : DETAIL_TYPES) {
            counts.put(type, 0);
        }
        JsonArray dayList = new JsonArray();
        for (JsonObject o : sortedIncomes(d, r.arg(0))) {
            if (!month(o).equals(r.arg(1))) {
                continue;
            }
            counts.merge(Data.str(o, "type"), 1, Integer::sum);
            JsonObject day = Data.pick(o, "type", "day", "income");
            day.addProperty("name", Data.str(d.patient(Data.str(o, "patientId")), "name"));
            dayList.add(day);
        }
        JsonArray countList = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject count = new JsonObject();
            count.addProperty("type", e.getKey());
            count.addProperty("count", String.valueOf(e.getValue()));
            countList.add(count);
        }
        JsonObject result = new JsonObject();
        result.add("countList", countList);
        result.add("dayList", dayList);
        return Data.flagResult(dayList.isEmpty() ? "2" : "1", result);
    }

    /** The doctor's incomes by day. */
    private static List<JsonObject> sortedIncomes(Data d, String doctorId) {
        List<JsonObject> incomes = d.findAll("incomes", "doctorId", doctorId);
        incomes.sort(Comparator.comparing(o -> Data.str(o, "day")));
        return incomes;
    }

    /** "yyyy-MM" of an income's day "yyyy-MM-dd". */
    private static String month(JsonObject income) {
        String day = Data.str(income, "day");
        return day.length() >= 7 ? day.substring(0, 7) : day;
    }

    private static JsonObject typeAmount(String type, BigDecimal amount) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("income", money(amount));
        return o;
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
