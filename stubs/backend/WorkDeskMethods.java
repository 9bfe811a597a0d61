// Stand-in for the app's SOAP web service (server side): the work desk calls — the work item lists and the
// unchecked-question badge ("deskForUsers"), the reminders to the doctor ("deskForUsers"), the question pool and
// the claimed questions ("allconsult"), a patient's service timeline and its consult recordings
// ("doctorpatientlist"), the card actions ("docPatDeal"), calls to alerting patients and their recordings
// ("monitor"), the chat record of a graphic consultation ("graphicconsult"), follow-up questions
// ("consultationxx") and the vital-sign services (gatherHService, viewBFService, viewUAService, viewFetalService).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Seed keys: "services" (one patient service: serviceId, userId = patient id, doctorId, doctorName, type "0" chat /
 * "1" phone / "2" monitoring alert / "3" health advice, moni "01" yellow alert, monitorItem "00".."04", status,
 * statusName, address, remark, isAuthorized, privateId, time, content {msg | systolic, diastolic, pulse | sugar |
 * fetal | fat | bua}, records [record, time, size] of the call recordings, messages [comment, commenttype, name,
 * sendType, sendtime, doctorPhoto, isAppraise] of a chat), "reminders" (id, doctorId, comment, type, ischeck,
 * sendTime), "questions" (consultId, shpUserId, userType, content, time, status "open" | "claimed", doctorId of the
 * claiming doctor, isRed, messages [time, isOwnAnswer, content]), "fetalMeasurements" (patientId, serviceId,
 * monitorTime, fetal); measurements come from "measurements" (see MyPatientMethods). Written: "calls",
 * "followUpQuestions", "patientReminders".
 */
public final class WorkDeskMethods {
    /** Rows per page of the dealt work items, the question lists and the timeline. */
    static final int PAGE_SIZE = 10;
    static final String[] SERVICE_FIELDS = {"address", "doctorId", "doctorName", "isAuthorized", "moni",
            "monitorItem", "privateId", "remark", "serviceId", "status", "statusName", "time", "type", "userId"};
    static final String[] RECORD_FIELDS = {"record", "time", "size"};
    static final String[] MESSAGE_FIELDS = {"comment", "commenttype", "name", "sendType", "sendtime", "doctorPhoto",
            "isAppraise"};
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private WorkDeskMethods() {
    }

    public static void register(SoapBackend s) {
        s.on("deskForUsers", "QueryUncheckedQuestion", WorkDeskMethods::queryUncheckedQuestion);
        s.on("deskForUsers", "DeskListForUsersUndeal", WorkDeskMethods::undealList);
        s.on("deskForUsers", "DeskListForUsersDeal", WorkDeskMethods::dealList);
        s.on("deskForUsers", "queryMsgForDoc", WorkDeskMethods::queryMsgForDoc);
        s.on("deskForUsers", "updateDocReadStus", WorkDeskMethods::updateDocReadStus);
        s.on("allconsult", "queryQuestionData", WorkDeskMethods::queryQuestionData);
        s.on("allconsult", "queryClaimedList", WorkDeskMethods::queryClaimedList);
        s.on("doctorpatientlist", "queryDocotorPatientList", WorkDeskMethods::queryDocotorPatientList);
        s.on("doctorpatientlist", "queryPhoneConsultRecordList", WorkDeskMethods::recordList);
        s.on("monitor", "queryPhoneRecordList", WorkDeskMethods::recordList);
        s.on("monitor", "beforeCall", WorkDeskMethods::beforeCall);
        s.on("docPatDeal", "doctorOnline", WorkDeskMethods::doctorOnline);
        s.on("docPatDeal", "updatePhoneType", WorkDeskMethods::updatePhoneType);
        s.on("docPatDeal", "UpdateYellowDealType", WorkDeskMethods::updateYellowDealType);
        s.on("docPatDeal", "addMemoForPhone", WorkDeskMethods::addMemoForPhone);
        s.on("graphicconsult", "queryGraphicConsultList", WorkDeskMethods::queryGraphicConsultList);
        s.on("consultationxx", "addNextQuestion", WorkDeskMethods::addNextQuestion);
        s.on("gatherHService", "queryPatientVitals", (r, d) -> vitals(r, d, "01", null));
        s.on("viewBFService", "queryPatientVitals", (r, d) -> vitals(r, d, "03", null));
        s.on("viewUAService", "queryPatientVitals", (r, d) -> vitals(r, d, "04", null));
        s.on("viewFetalService", "queryFetusPatientVitals", (r, d) -> vitals(r, d, "02", r.prop("serviceId")));
        s.on("viewFetalService", "queryPatientVitals", (r, d) -> vitals(r, d, "02", null));
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** A service still waiting for the doctor: a new chat, an unanswered phone consult or an alert not dealt with. */
    static boolean pending(JsonObject s) {
        String type = Data.str(s, "type");
        String status = Data.str(s, "status");
        switch (type) {
            case "0":
            case "1":
                return "00".equals(status);
            case "2":
                return "00".equals(status) || "01".equals(status) || "03".equals(status);
            default:
                return false;
        }
    }

    /** The patient's services of this doctor (health advice included), newest first. */
    static List<JsonObject> servicesOf(Data d, String doctorId, String patientId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : d.findAll("services", "userId", patientId)) {
            if (doctorId == null || doctorId.equals(Data.str(s, "doctorId"))) {
                out.add(s);
            }
        }
        out.sort(Comparator.comparing((JsonObject s) -> Data.str(s, "time")).reversed());
        return out;
    }

    /** One work item row (WorkDesk_ListInfo_Po) for a patient with at least one service of this doctor, else null. */
    static JsonObject workItem(Data d, JsonObject doctor, JsonObject patient) {
        List<JsonObject> services = new ArrayList<>();
        for (JsonObject s : servicesOf(d, Data.str(doctor, "id"), Data.str(patient, "id"))) {
            if (!"3".equals(Data.str(s, "type"))) {
                services.add(s);
            }
        }
        if (services.isEmpty()) {
            return null;
        }
        JsonObject row = new JsonObject();
        String pid = Data.str(patient, "id");
        row.addProperty("shpUserId", pid);
        row.addProperty("shpUserName", Data.str(patient, "name"));
        row.addProperty("phone", Data.str(patient, "phone"));
        row.addProperty("doctorId", Data.str(doctor, "id"));
        row.addProperty("doctorName", Data.str(doctor, "doctorname"));
        row.addProperty("isEmpowerDoctor", Data.str(doctor, "id").equals(Data.str(patient, "doctorId")) ? "1" : "0");
        row.addProperty("isPlatformMsg", "0");
        // the cached avatar is named after operatetime, which is the time of the patient's photo
        row.addProperty("operatetime", Data.str(d.find("patientPhotos", "patientId", pid), "time"));
        int count = 0;
        String red = "", yellow = "", phone = "", graphic = "";
        for (JsonObject s : services) {
            if (pending(s)) {
                count++;
                String type = Data.str(s, "type");
                if ("0".equals(type)) {
                    graphic = "04";
                } else if ("1".equals(type)) {
                    phone = "02";
                } else if ("01".equals(Data.str(s, "moni"))) {
                    yellow = "03";
                } else {
                    red = "01";
                }
            }
        }
        row.addProperty("shpUserCount", count);
        row.addProperty("platMsgCount", 0);
        row.addProperty("dealFlag", count > 0 ? "0" : "1");
        row.addProperty("redFlag", red);
        row.addProperty("yellowFlag", yellow);
        row.addProperty("phoneFlag", phone);
        row.addProperty("graphicFlag", graphic);
        // the newest service gives the row's time and summary
        JsonObject last = services.get(0);
        JsonObject content = last.has("content") ? last.getAsJsonObject("content") : new JsonObject();
        row.addProperty("dealTime", Data.str(last, "time"));
        row.addProperty("type", Data.str(last, "type"));
        switch (Data.str(last, "type")) {
            case "0":
                row.addProperty("showContentType", "04");
                row.addProperty("graphicType", Data.str(last, "remark"));
                row.addProperty("graphicContent", Data.str(content, "msg"));
                break;
            case "1":
                row.addProperty("showContentType", "02");
                row.addProperty("callduration", Data.str(content, "msg"));
                row.addProperty("monitoritem", Data.str(last, "status"));
                break;
            default:
                row.addProperty("showContentType", "01".equals(Data.str(last, "moni")) ? "03" : "01");
                row.addProperty("warnType", Data.str(last, "monitorItem"));
                row.addProperty("systolic", Data.str(content, "systolic"));
                row.addProperty("diastolic", Data.str(content, "diastolic"));
                row.addProperty("pulse", Data.str(content, "pulse"));
                row.addProperty("bloodGlucose", Data.str(content, "sugar"));
                row.addProperty("taiXin", Data.str(content, "fetal"));
                row.addProperty("bloodFat", Data.str(content, "fat"));
                row.addProperty("bloodUricacid", Data.str(content, "bua"));
                break;
        }
        return row;
    }

    /** The work items of the doctor's patients, newest first; undealt or dealt. */
    static List<JsonObject> workItems(Data d, JsonObject doctor, boolean undealt) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : d.all("patients")) {
            JsonObject row = workItem(d, doctor, p);
            if (row != null && ("0".equals(Data.str(row, "dealFlag")) == undealt)) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((JsonObject r) -> Data.str(r, "dealTime")).reversed());
        return rows;
    }

    /** The row of the reminders to the doctor ("温馨提示"), counting the unread ones; null without reminders. */
    static JsonObject platformRow(Data d, String doctorId) {
        List<JsonObject> reminders = reminders(d, doctorId);
        if (reminders.isEmpty()) {
            return null;
        }
        int unread = 0;
        for (JsonObject m : reminders) {
            if (!"1".equals(Data.str(m, "ischeck"))) {
                unread++;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("isPlatformMsg", "1");
        row.addProperty("shpUserId", "");
        row.addProperty("platMsgContent", Data.str(reminders.get(0), "comment"));
        row.addProperty("platMsgCount", unread);
        row.addProperty("shpUserCount", unread);
        row.addProperty("dealTime", Data.str(reminders.get(0), "sendTime"));
        row.addProperty("dealFlag", unread > 0 ? "0" : "1");
        return row;
    }

    static List<JsonObject> reminders(Data d, String doctorId) {
        List<JsonObject> out = d.findAll("reminders", "doctorId", doctorId);
        out.sort(Comparator.comparing((JsonObject m) -> Data.str(m, "sendTime")).reversed());
        return out;
    }

    /** arg0 doctor id: "1" when a claimed question has an unread patient message, "2" when none, "0" unknown. */
    static String queryUncheckedQuestion(Request r, Data d) {
        if (d.find("doctors", "id", r.arg(0)) == null) {
            return "0";
        }
        for (JsonObject q : d.findAll("questions", "doctorId", r.arg(0))) {
            if ("1".equals(Data.str(q, "isRed"))) {
                return "1";
            }
        }
        return "2";
    }

    /**
     * arg0 doctor id: the patients with services waiting ("1" with "result" and "hasWarmMssage" "1" when the
     * reminder row with unread reminders leads the list), "2" when nothing waits, "0" for an unknown doctor.
     */
    static String undealList(Request r, Data d) {
        JsonObject doctor = d.find("doctors", "id", r.arg(0));
        if (doctor == null) {
            return Data.flagResult("0", null);
        }
        List<JsonObject> rows = workItems(d, doctor, true);
        JsonObject platform = platformRow(d, r.arg(0));
        boolean warm = platform != null && "0".equals(Data.str(platform, "dealFlag"));
        if (warm) {
            rows.add(0, platform);
        }
        if (rows.isEmpty()) {
            return Data.flagResult("2", null);
        }
        JsonObject out = new JsonObject();
        out.addProperty("flag", "1");
        out.add("result", Data.array(rows));
        out.addProperty("hasWarmMssage", warm ? "1" : "0");
        return out.toString();
    }

    /**
     * arg0 JSON {doctorId, hasFilterCount (dealt rows sent so far), hasWarmMssage ("1" once the reminder row was
     * sent), pageFirst ("0" refresh: from the start, "1" next page), userForUndeal (ids listed as undealt)}: the
     * next page of dealt work items, the reminder row first when not sent yet. "1" with "result", "hasFilterCount",
     * "hasWarmMssage" and "pageFirst" "1"; "2" when no rows are left; "0" for an unknown doctor or bad request.
     */
    static String dealList(Request r, Data d) {
        JsonObject req;
        try {
            req = com.google.gson.JsonParser.parseString(r.arg(0)).getAsJsonObject();
        } catch (RuntimeException e) {
            return Data.flagResult("0", null);
        }
        JsonObject doctor = d.find("doctors", "id", Data.str(req, "doctorId"));
        if (doctor == null) {
            return Data.flagResult("0", null);
        }
        Set<String> shown = new LinkedHashSet<>();
        if (req.has("userForUndeal") && req.get("userForUndeal").isJsonArray()) {
            for (JsonElement e : req.getAsJsonArray("userForUndeal")) {
                if (!e.isJsonNull()) {
                    shown.add(e.getAsString());
                }
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        boolean warmSent = "1".equals(Data.str(req, "hasWarmMssage"));
        JsonObject platform = platformRow(d, Data.str(doctor, "id"));
        if (!warmSent && platform != null) {
            rows.add(platform);
        }
        for (JsonObject row : workItems(d, doctor, false)) {
            if (!shown.contains(Data.str(row, "shpUserId"))) {
                rows.add(row);
            }
        }
        int from = "1".equals(Data.str(req, "pageFirst")) ? parse(Data.str(req, "hasFilterCount")) : 0;
        if (from >= rows.size()) {
            return Data.flagResult("2", null);
        }
        List<JsonObject> page = rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
        boolean warm = warmSent || (platform != null && page.contains(platform)) || platform == null;
        JsonObject out = new JsonObject();
        out.addProperty("flag", "1");
        out.add("result", Data.array(page));
        out.addProperty("hasFilterCount", String.valueOf(from + page.size()));
        out.addProperty("hasWarmMssage", warm ? "1" : "0");
        out.addProperty("pageFirst", "1");
        return out.toString();
    }

    static int parse(String n) {
        try {
            return Integer.parseInt(n.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** arg0 doctor id: "1" with "docMsgList" (newest first), "2" when there are none, "0" for an unknown doctor. */
    static String queryMsgForDoc(Request r, Data d) {
        if (d.find("doctors", "id", r.arg(0)) == null) {
            return Data.flagResult("0", null);
        }
        JsonArray list = new JsonArray();
        for (JsonObject m : reminders(d, r.arg(0))) {
            list.add(Data.pick(m, "comment", "type", "ischeck", "sendTime"));
        }
        JsonObject out = new JsonObject();
        out.addProperty("flag", list.size() == 0 ? "2" : "1");
        if (list.size() > 0) {
            out.add("docMsgList", list);
        }
        return out.toString();
    }

    /** arg0 doctor id: marks all the doctor's reminders read; "1", or "0" for an unknown doctor. */
    static String updateDocReadStus(Request r, Data d) {
        if (d.find("doctors", "id", r.arg(0)) == null) {
            return "0";
        }
        for (JsonObject m : d.findAll("reminders", "doctorId", r.arg(0))) {
            m.addProperty("ischeck", "1");
        }
        return "1";
    }

    /** One AllconsultBo row of a question, with the asking patient's details. */
    static JsonObject questionRow(Data d, JsonObject q) {
        JsonObject p = d.patient(Data.str(q, "shpUserId"));
        JsonObject row = Data.pick(q, "consultId", "shpUserId", "userType", "content", "time", "doctorId");
        row.addProperty("isRed", "1".equals(Data.str(q, "isRed")) ? "1" : "0");
        row.addProperty("shpUserName", Data.str(p, "name"));
        row.addProperty("userAge", Data.str(p, "age"));
        row.addProperty("userGender", Data.str(p, "gender"));
        row.addProperty("userPhone", Data.str(p, "phone"));
        row.addProperty("operatetime", Data.str(d.find("patientPhotos", "patientId", Data.str(q, "shpUserId")), "time"));
        return row;
    }

    /** The given questions, newest first, page n (from 1): "1" with "allconsultList", or "2" when the page is empty. */
    static String questionPage(Data d, List<JsonObject> questions, String page) {
        questions.sort(Comparator.comparing((JsonObject q) -> Data.str(q, "time")).reversed());
        int from = (Math.max(1, parse(page == null ? "" : page)) - 1) * PAGE_SIZE;
        if (from >= questions.size()) {
            return Data.flagResult("2", null);
        }
        JsonArray rows = new JsonArray();
        for (JsonObject q : questions.subList(from, Math.min(questions.size(), from + PAGE_SIZE))) {
            rows.add(questionRow(d, q));
        }
        JsonObject out = new JsonObject();
        out.addProperty("flag", "1");
        out.add("allconsultList", rows);
        return out.toString();
    }

    /** arg0 page (from 1): the open questions nobody has claimed. */
    static String queryQuestionData(Request r, Data d) {
        return questionPage(d, d.findAll("questions", "status", "open"), r.arg(0));
    }

    /** arg0 doctor id, arg1 page (from 1): the questions this doctor claimed; "0" for an unknown doctor. */
    static String queryClaimedList(Request r, Data d) {
        if (d.find("doctors", "id", r.arg(0)) == null) {
            return Data.flagResult("0", null);
        }
        List<JsonObject> claimed = new ArrayList<>();
        for (JsonObject q : d.findAll("questions", "doctorId", r.arg(0))) {
            if ("claimed".equals(Data.str(q, "status"))) {
                claimed.add(q);
            }
        }
        return questionPage(d, claimed, r.arg(1));
    }

    /** A service as the timeline reads it: all its fields as strings and "content" as an object. */
    static JsonObject serviceRow(JsonObject s) {
        JsonObject row = Data.pick(s, SERVICE_FIELDS);
        JsonObject content = new JsonObject();
        if (s.has("content") && s.get("content").isJsonObject()) {
            for (String k : s.getAsJsonObject("content").keySet()) {
                content.addProperty(k, Data.str(s.getAsJsonObject("content"), k));
            }
        }
        row.add("content", content);
        return row;
    }

    /**
     * arg0 doctor id, arg1 patient id, arg2 whether the doctor is the patient's own ("1") or authorised, arg3 page
     * (from 1): the patient's services of this doctor, newest first; page 1 also carries the latest health advice
     * (type "3"). "1" with "result", "2" when the page is empty, "0" for an unknown doctor or patient.
     */
    static String queryDocotorPatientList(Request r, Data d) {
        if (d.find("doctors", "id", r.arg(0)) == null || d.patient(r.arg(1)) == null) {
            return Data.flagResult("0", null);
        }
        List<JsonObject> services = new ArrayList<>();
        JsonObject advice = null;
        for (JsonObject s : servicesOf(d, r.arg(0), r.arg(1))) {
            if ("3".equals(Data.str(s, "type"))) {
                advice = advice == null ? s : advice;
            } else {
                services.add(s);
            }
        }
        int page = Math.max(1, parse(r.arg(3) == null ? "" : r.arg(3)));
        int from = (page - 1) * PAGE_SIZE;
        if (from >= services.size()) {
            return Data.flagResult("2", null);
        }
        JsonArray rows = new JsonArray();
        if (page == 1 && advice != null) {
            rows.add(serviceRow(advice));
        }
        for (JsonObject s : services.subList(from, Math.min(services.size(), from + PAGE_SIZE))) {
            rows.add(serviceRow(s));
        }
        return Data.flagResult("1", rows);
    }

    /** arg0 service id: its recordings, "1" with "result" [record, time, size], "2" none, "0" unknown service. */
    static String recordList(Request r, Data d) {
        JsonObject s = d.find("services", "serviceId", r.arg(0));
        if (s == null) {
            return Data.flagResult("0", null);
        }
        JsonArray rows = new JsonArray();
        if (s.has("records")) {
            for (JsonElement e : s.getAsJsonArray("records")) {
                rows.add(Data.pick(e.getAsJsonObject(), RECORD_FIELDS));
            }
        }
        return rows.size() == 0 ? Data.flagResult("2", null) : Data.flagResult("1", rows);
    }

    /**
     * arg0 alert service id, arg1 doctor id, arg2 the doctor's VoIP account: "1" when the doctor may call the
     * patient about an alert still assigned to them (the call is kept in "calls" and the alert marked called);
     * "2" when the alert has passed to another doctor; "0" for an unknown alert.
     */
    static String beforeCall(Request r, Data d) {
        JsonObject s = d.find("services", "serviceId", r.arg(0));
        if (s == null) {
            return "0";
        }
        if (!Data.str(s, "doctorId").equals(r.arg(1))) {
            return "2";
        }
        JsonObject call = new JsonObject();
        call.addProperty("serviceId", r.arg(0));
        call.addProperty("doctorId", r.arg(1));
        call.addProperty("voipAccount", r.arg(2) == null ? "" : r.arg(2));
        call.addProperty("patientId", Data.str(s, "userId"));
        call.addProperty("time", now());
        d.add("calls", call);
        s.addProperty("status", "02");
        s.addProperty("address", "00");
        return "1";
    }

    /** arg0 phone service id, arg1 patient id, arg2 doctor id: asks the patient to call again (kept in "patientReminders"). */
    static String doctorOnline(Request r, Data d) {
        JsonObject s = d.find("services", "serviceId", r.arg(0));
        if (s == null) {
            return "0";
        }
        if (d.patient(r.arg(1)) == null) {
            return "2";
        }
        JsonObject reminder = new JsonObject();
        reminder.addProperty("serviceId", r.arg(0));
        reminder.addProperty("patientId", r.arg(1));
        reminder.addProperty("doctorId", r.arg(2) == null ? "" : r.arg(2));
        reminder.addProperty("time", now());
        d.add("patientReminders", reminder);
        s.addProperty("status", "01");
        return "1";
    }

    /** arg0 phone service id: the missed call is ignored (status "02"); "1", or "0" for an unknown service. */
    static String updatePhoneType(Request r, Data d) {
        JsonObject s = d.find("services", "serviceId", r.arg(0));
        if (s == null) {
            return "0";
        }
        s.addProperty("status", "02");
        return "1";
    }

    /**
     * arg0 yellow alert service id: the alert is dealt with (status "02", address "01"); "1" with "result" = the
     * patient's yellow alerts [id, status, address, remark] as they stand now, or "0" for an unknown alert.
     */
    static String updateYellowDealType(Request r, Data d) {
        JsonObject s = d.find("services", "serviceId", r.arg(0));
        if (s == null || !"01".equals(Data.str(s, "moni"))) {
            return Data.flagResult("0", null);
        }
        s.addProperty("status", "02");
        s.addProperty("address", "01");
        JsonArray rows = new JsonArray();
        for (JsonObject y : d.findAll("services", "userId", Data.str(s, "userId"))) {
            if ("2".equals(Data.str(y, "type")) && "01".equals(Data.str(y, "moni"))) {
                JsonObject row = Data.pick(y, "status", "address", "remark");
                row.addProperty("id", Data.str(y, "serviceId"));
                rows.add(row);
            }
        }
        return Data.flagResult("1", rows);
    }

    /** arg0 phone service id, arg1 memo: kept as the service's remark; "1", or "0" for an unknown service or no memo. */
    static String addMemoForPhone(Request r, Data d) {
        JsonObject s = d.find("services", "serviceId", r.arg(0));
        if (s == null || r.arg(1) == null || r.arg(1).isEmpty()) {
            return "0";
        }
        s.addProperty("remark", r.arg(1));
        return "1";
    }

    /** arg0 chat service id: its messages in order, "1" with "result"; "0" when there are none; "3" unknown service. */
    static String queryGraphicConsultList(Request r, Data d) {
        JsonObject s = d.find("services", "serviceId", r.arg(0));
        if (s == null) {
            return Data.flagResult("3", null);
        }
        JsonArray rows = new JsonArray();
        if (s.has("messages")) {
            for (JsonElement e : s.getAsJsonArray("messages")) {
                rows.add(Data.pick(e.getAsJsonObject(), MESSAGE_FIELDS));
            }
        }
        return rows.size() == 0 ? Data.flagResult("0", null) : Data.flagResult("1", rows);
    }

    /**
     * arg0 the consultation (as the app sends it), arg1 doctor id, arg2 the follow-up question: kept in
     * "followUpQuestions"; "1", or "0" for an unknown doctor or an empty question.
     */
    static String addNextQuestion(Request r, Data d) {
        if (d.find("doctors", "id", r.arg(1)) == null || r.arg(2) == null || r.arg(2).trim().isEmpty()) {
            return "0";
        }
        JsonObject q = new JsonObject();
        q.addProperty("serviceId", r.arg(0) == null ? "" : r.arg(0));
        q.addProperty("doctorId", r.arg(1));
        q.addProperty("content", r.arg(2));
        q.addProperty("time", now());
        d.add("followUpQuestions", q);
        return "1";
    }

    /**
     * Named property PATIENT_ID (and, for one fetal service, serviceId): the patient's measurements of one item,
     * newest first (the charts reverse them), as {"status":"success","result":[{"RECORD_DATA": base64 of the
     * measurement's JSON}],"error":""}; status "fail" with the reason in "error" for an unknown patient.
     */
    static String vitals(Request r, Data d, String item, String serviceId) {
        JsonObject out = new JsonObject();
        if (d.patient(r.prop("PATIENT_ID")) == null) {
            out.addProperty("status", "fail");
            out.addProperty("error", "未查询到患者信息");
            return out.toString();
        }
        List<JsonObject> rows = new ArrayList<>();
        if ("02".equals(item)) {
            for (JsonObject m : d.findAll("fetalMeasurements", "patientId", r.prop("PATIENT_ID"))) {
                if (serviceId == null || serviceId.equals(Data.str(m, "serviceId"))) {
                    rows.add(m);
                }
            }
        } else {
            for (JsonObject m : d.findAll("measurements", "patientId", r.prop("PATIENT_ID"))) {
                if (item.equals(Data.str(m, "item"))) {
                    rows.add(m);
                }
            }
        }
        rows.sort(Comparator.comparing((JsonObject m) -> Data.str(m, "monitorTime")).reversed());
        JsonArray result = new JsonArray();
        for (JsonObject m : rows) {
            JsonObject data = Data.pick(m, "monitorTime", "systolic", "diastolic", "pulse", "fat", "bua", "fetal");
            JsonObject rec = new JsonObject();
            rec.addProperty("RECORD_DATA", Base64.getEncoder().encodeToString(
                    data.toString().getBytes(StandardCharsets.UTF_8)));
            result.add(rec);
        }
        out.addProperty("status", "success");
        out.add("result", result);
        out.addProperty("error", "");
        return out.toString();
    }
}
