// Stand-in for the app's SOAP web service (server side): the my-patients calls — patient lists and detail
// ("mypatient"), patient photos ("deskForUsers"), case records and exam reports ("hospitalRecord"), measurement
// histories ("monitorInfo") and the phone follow-up request ("monitor").
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Seed keys: "patientProfiles" (patientId, pinyin, isExclusive, address, city, country, height, weight,
 * treatmentCardNo, lastSuggest), "patientPhotos" (patientId, time, photo as base64), "servicePackages" (patientId,
 * servicePackageName, starTime, endTime, items[itemName, totalTimes, useredTimes]), "measurements" (patientId,
 * item "01" blood pressure / "00" blood sugar (period empty|before|after) / "03" blood fat / "04" uric acid,
 * monitorTime and the values), "caseRecords" (type "1" outpatient / "2" inpatient, with their detail lists),
 * "examReports" (patientId, hospitalName, firstTime, lastTime, summary, items); "phoneFollowUps" is written.
 */
public final class MyPatientMethods {
    /** Rows per page of the patient lists. */
    static final int PAGE_SIZE = 20;
    static final String[] OUTPATIENT_FIELDS = {"BRZS", "JCID", "JYID", "XBS", "XYID", "YSCT", "YSJY", "YSZD", "ZDKS",
            "ZDRQ", "ZDYS", "hospitalName", "id", "OUTPATIENTID"};
    static final String[] INPATIENT_FIELDS = {"JBMC", "zkks", "ZYH", "id", "rysj", "YS1", "cysj", "YS3",
            "hospitalName", "RYZD", "CYZD", "treatmentcardno"};

    private MyPatientMethods() {
    }

    public static void register(SoapBackend s) {
        s.on("mypatient", "queryMyPatient", (r, d) -> patients(r, d, true, false));
        s.on("mypatient", "queryMyPatientByLetter", (r, d) -> patients(r, d, true, true));
        s.on("mypatient", "queryAllPatient", (r, d) -> patients(r, d, false, false));
        s.on("mypatient", "queryAllPatientByLetter", (r, d) -> patients(r, d, false, true));
        s.on("mypatient", "queryPatientDetail", MyPatientMethods::queryPatientDetail);
        s.on("deskForUsers", "DeskListForUsersPhotoes", MyPatientMethods::photo);
        s.on("hospitalRecord", "queryPatientRecord", MyPatientMethods::queryPatientRecord);
        s.on("hospitalRecord", "queryAdmitIdDetial", MyPatientMethods::queryAdmitIdDetial);
        s.on("hospitalRecord", "queryInHospitalDetial", MyPatientMethods::queryInHospitalDetial);
        s.on("hospitalRecord", "queryExaminationRecord", MyPatientMethods::queryExaminationRecord);
        s.on("hospitalRecord", "queryExaminationDetial", MyPatientMethods::queryExaminationDetial);
        s.on("monitorInfo", "queryHistoryBloodPressure",
                (r, d) -> history(r, d, "01", "systolic", "diastolic", "pulse"));
        s.on("monitorInfo", "queryHistoryBloodSugar", MyPatientMethods::queryHistoryBloodSugar);
        s.on("monitorInfo", "queryHistoryBloodFat", (r, d) -> history(r, d, "03", "fat"));
        s.on("monitorInfo", "queryHistoryBUA", (r, d) -> history(r, d, "04", "bua"));
        s.on("monitor", "telephoneFollowUp", MyPatientMethods::telephoneFollowUp);
    }

    /**
     * arg0 doctor id, arg1 page (from 1), arg2 a name part (or, by letter, the first letter of the name's pinyin).
     * "0" for an unknown doctor; "2" when the page has no rows; "1" with the rows under "result". Signed patients are
     * those whose doctorId is the doctor; all patients are every patient.
     */
    static String patients(Request r, Data d, boolean signedOnly, boolean byLetter) {
        String doctorId = r.arg(0);
        if (d.find("doctors", "id", doctorId) == null) {
            return Data.flagResult("0", null);
        }
        String text = r.arg(2) == null ? "" : r.arg(2).trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : signedOnly ? d.patientsOf(doctorId) : d.all("patients")) {
            String pinyin = Data.str(profile(d, Data.str(p, "id")), "pinyin").toLowerCase(Locale.ROOT);
            boolean match = byLetter ? pinyin.startsWith(text.toLowerCase(Locale.ROOT))
                    : Data.str(p, "name").contains(text);
            if (match) {
                rows.add(p);
            }
        }
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(r.arg(1)));
        } catch (NumberFormatException e) {
            // an absent or unreadable page is the first
        }
        int from = (page - 1) * PAGE_SIZE;
        JsonArray result = new JsonArray();
        for (int i = from; i < rows.size() && i < from + PAGE_SIZE; i++) {
            JsonObject p = rows.get(i);
            JsonObject row = Data.pick(p, "name", "age", "gender");
            row.addProperty("userId", Data.str(p, "id"));
            row.addProperty("isExclusive", exclusive(d, p, doctorId));
            row.addProperty("lastService", lastService(d, Data.str(p, "id")));
            row.addProperty("moblePhone", Data.str(p, "phone"));
            result.add(row);
        }
        return Data.flagResult(result.size() == 0 ? "2" : "1", result.size() == 0 ? null : result);
    }

    /**
     * arg0 patient id, arg1 the doctor's user id. "0" for an unknown patient; else "1" with the profile, the latest
     * measurement (monitorItem, monitorResult), the measured items (monitorItemset) and the service packages.
     */
    static String queryPatientDetail(Request r, Data d) {
        JsonObject p = d.patient(r.arg(0));
        if (p == null) {
            return Data.flagResult("0", null);
        }
        String id = Data.str(p, "id");
        JsonObject prof = profile(d, id);
        JsonObject result = Data.pick(prof, "address", "city", "country", "height", "weight", "treatmentCardNo",
                "lastSuggest");
        result.addProperty("gender", Data.str(p, "gender"));
        result.addProperty("age", Data.str(p, "age"));
        result.addProperty("isExclusive", exclusive(d, p, r.arg(1)));
        List<JsonObject> ms = measurements(d, id, null);
        JsonObject last = ms.isEmpty() ? null : ms.get(0);
        String item = Data.str(last, "item");
        result.addProperty("monitorItem", item);
        result.addProperty("monitorResult", "01".equals(item)
                ? Data.str(last, "systolic") + "," + Data.str(last, "diastolic") + "," + Data.str(last, "pulse")
                : value(last));
        Set<String> items = new LinkedHashSet<>();
        for (JsonObject m : ms) {
            items.add(Data.str(m, "item"));
        }
        result.addProperty("monitorItemset", String.join(",", items));
        JsonArray packages = new JsonArray();
        String today = LocalDate.now().toString();
        for (JsonObject sp : d.findAll("servicePackages", "patientId", id)) {
            JsonObject row = Data.pick(sp, "servicePackageName", "starTime", "endTime");
            row.addProperty("isValid", Data.str(sp, "endTime").compareTo(today) >= 0 ? "0" : "1");
            JsonArray items2 = new JsonArray();
            for (JsonElement e : sp.getAsJsonArray("items")) {
                items2.add(Data.pick(e.getAsJsonObject(), "itemName", "totalTimes", "useredTimes"));
            }
            row.add("serviceItemInfo", items2);
            packages.add(row);
        }
        result.add("serviceInfo", packages);
        return Data.flagResult("1", result);
    }

    /** arg0 patient id: {"time","photo" (base64)}, or "fail" when the patient has no photo (never a fault). */
    static String photo(Request r, Data d) {
        JsonObject ph = d.find("patientPhotos", "patientId", r.arg(0));
        if (ph == null || Data.str(ph, "photo").isEmpty()) {
            return "fail";
        }
        return Data.pick(ph, "time", "photo").toString();
    }

    /** arg0 patient id: "1" with recordResult {"1": outpatient rows, "2": inpatient rows}; "2" none; "0" unknown. */
    static String queryPatientRecord(Request r, Data d) {
        JsonObject p = d.patient(r.arg(0));
        if (p == null) {
            return flag("0");
        }
        JsonArray out = new JsonArray();
        JsonArray in = new JsonArray();
        for (JsonObject rec : d.findAll("caseRecords", "patientId", Data.str(p, "id"))) {
            boolean outpatient = "1".equals(Data.str(rec, "type"));
            JsonObject row = Data.pick(rec, outpatient ? OUTPATIENT_FIELDS : INPATIENT_FIELDS);
            row.addProperty("shpUserId", Data.str(p, "id"));
            if (!outpatient) {
                row.addProperty("XM", Data.str(p, "name"));
                row.addProperty("XB", "01".equals(Data.str(p, "gender")) ? "女" : "男");
            }
            (outpatient ? out : in).add(row);
        }
        if (out.size() + in.size() == 0) {
            return flag("2");
        }
        JsonObject recordResult = new JsonObject();
        if (out.size() > 0) {
            recordResult.add("1", out);
        }
        if (in.size() > 0) {
            recordResult.add("2", in);
        }
        JsonObject reply = flagObject("1");
        reply.add("recordResult", recordResult);
        return reply.toString();
    }

    /** arg0 outpatient record id: "01" lab results, "02" prescriptions, "03" orders; "2" when all are empty. */
    static String queryAdmitIdDetial(Request r, Data d) {
        return recordDetail(d, r.arg(0), "1", new String[] {"01", "labs", "02", "prescriptions", "03", "orders"});
    }

    /** arg0 inpatient record id: "01" surgeries, "02" lab results, "04" diagnoses, "05" exams. */
    static String queryInHospitalDetial(Request r, Data d) {
        return recordDetail(d, r.arg(0), "2",
                new String[] {"01", "surgeries", "02", "labs", "04", "diagnoses", "05", "exams"});
    }

    private static String recordDetail(Data d, String id, String type, String[] sections) {
        JsonObject rec = d.find("caseRecords", "id", id);
        if (rec == null || !type.equals(Data.str(rec, "type"))) {
            return flag("0");
        }
        JsonObject recordResult = new JsonObject();
        int rows = 0;
        for (int i = 0; i < sections.length; i += 2) {
            JsonArray a = rec.has(sections[i + 1]) ? rec.getAsJsonArray(sections[i + 1]) : new JsonArray();
            recordResult.add(sections[i], a.deepCopy());
            rows += a.size();
        }
        if (rows == 0) {
            return flag("2");
        }
        JsonObject reply = flagObject("1");
        reply.add("recordResult", recordResult);
        return reply.toString();
    }

    /** arg0 patient id: reports newest first as {hospitalName, firstTime, lastTime, shpUserName}; "2" none. */
    static String queryExaminationRecord(Request r, Data d) {
        JsonObject p = d.patient(r.arg(0));
        if (p == null) {
            return flag("0");
        }
        List<JsonObject> reports = d.findAll("examReports", "patientId", Data.str(p, "id"));
        reports.sort(Comparator.comparing((JsonObject o) -> Data.str(o, "firstTime")).reversed());
        JsonArray rows = new JsonArray();
        for (JsonObject rep : reports) {
            JsonObject row = Data.pick(rep, "hospitalName", "firstTime", "lastTime");
            row.addProperty("shpUserName", Data.str(p, "name"));
            rows.add(row);
        }
        if (rows.size() == 0) {
            return flag("2");
        }
        JsonObject reply = flagObject("1");
        reply.add("recordResult", rows);
        return reply.toString();
    }

    /** arg0 patient id, arg1 firstTime, arg2 lastTime: "01" groups of indicators, "02" items; "2" no such report. */
    static String queryExaminationDetial(Request r, Data d) {
        for (JsonObject rep : d.findAll("examReports", "patientId", r.arg(0))) {
            if (Data.str(rep, "firstTime").equals(r.arg(1)) && Data.str(rep, "lastTime").equals(r.arg(2))) {
                JsonObject reply = flagObject("1");
                reply.add("01", rep.getAsJsonArray("summary").deepCopy());
                reply.add("02", rep.getAsJsonArray("items").deepCopy());
                return reply.toString();
            }
        }
        return flag("2");
    }

    /** arg0 patient id: the item's measurements newest first, each the given values and monitorTime as strings. */
    static String history(Request r, Data d, String item, String... fields) {
        if (d.patient(r.arg(0)) == null) {
            return flag("0");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject m : measurements(d, r.arg(0), item)) {
            JsonObject row = Data.pick(m, fields);
            row.addProperty("monitorTime", Data.str(m, "monitorTime"));
            rows.add(row);
        }
        return Data.flagResult(rows.size() == 0 ? "2" : "1", rows.size() == 0 ? null : rows);
    }

    /** arg0 patient id: "result" {"empty": fasting, "before": before meals, "after": after meals}, newest first. */
    static String queryHistoryBloodSugar(Request r, Data d) {
        if (d.patient(r.arg(0)) == null) {
            return flag("0");
        }
        JsonObject result = new JsonObject();
        int n = 0;
        for (String period : new String[] {"empty", "before", "after"}) {
            JsonArray rows = new JsonArray();
            for (JsonObject m : measurements(d, r.arg(0), "00")) {
                if (period.equals(Data.str(m, "period"))) {
                    rows.add(Data.pick(m, "sugar", "monitorTime"));
                }
            }
            result.add(period, rows);
            n += rows.size();
        }
        return Data.flagResult(n == 0 ? "2" : "1", n == 0 ? null : result);
    }

    /** arg0 the doctor's VoIP account: "1" and the request kept in "phoneFollowUps"; "0" for an unknown account. */
    static String telephoneFollowUp(Request r, Data d) {
        JsonObject account = d.find("voipSubAccounts", "voipAccount", r.arg(0));
        if (account == null) {
            return "0";
        }
        JsonObject call = new JsonObject();
        call.addProperty("voipAccount", r.arg(0));
        call.addProperty("doctorId", Data.str(account, "doctorId"));
        call.addProperty("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        d.add("phoneFollowUps", call);
        return "1";
    }

    private static JsonObject profile(Data d, String patientId) {
        JsonObject prof = d.find("patientProfiles", "patientId", patientId);
        return prof == null ? new JsonObject() : prof;
    }

    /** "1" when the patient is signed with this doctor under an exclusive contract. */
    private static String exclusive(Data d, JsonObject p, String doctorId) {
        boolean signed = doctorId != null && doctorId.equals(Data.str(p, "doctorId"));
        return signed && "1".equals(Data.str(profile(d, Data.str(p, "id")), "isExclusive")) ? "1" : "0";
    }

    /** The patient's measurements (of one item, or all when item is null), newest first. */
    private static List<JsonObject> measurements(Data d, String patientId, String item) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : d.findAll("measurements", "patientId", patientId)) {
            if (item == null || item.equals(Data.str(m, "item"))) {
                out.add(m);
            }
        }
        out.sort(Comparator.comparing((JsonObject o) -> Data.str(o, "monitorTime")).reversed());
        return out;
    }

    private static String value(JsonObject m) {
        for (String f : new String[] {"sugar", "fat", "bua", "rate"}) {
            if (m != null && m.has(f)) {
                return Data.str(m, f);
            }
        }
        return "";
    }

    /** The latest measurement as "<time> <item>监测", or "" when the patient has none. */
    private static String lastService(Data d, String patientId) {
        List<JsonObject> ms = measurements(d, patientId, null);
        if (ms.isEmpty()) {
            return "";
        }
        String item = Data.str(ms.get(0), "item");
        String name = "01".equals(item) ? "血压" : "00".equals(item) ? "血糖" : "03".equals(item) ? "血脂" : "尿酸";
        return Data.str(ms.get(0), "monitorTime") + " " + name + "监测";
    }

    private static JsonObject flagObject(String flag) {
        JsonObject o = new JsonObject();
        o.addProperty("flag", flag);
        return o;
    }

    private static String flag(String flag) {
        return flagObject(flag).toString();
    }
}
