// Stand-in for the app's SOAP web service (server side): the question detail calls at "allconsult" (a question's
// conversation, claiming it, answering it), the reply templates at "templet" (by type, add, edit, reorder and
// delete) and the health advice to a patient at "templet" (history, send).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Seed keys: "questions" (see WorkDeskMethods: consultId, shpUserId, status "open" | "claimed", doctorId, isRed,
 * messages [time, isOwnAnswer "1" the doctor's answer / "0" the patient's, content]); "templates" (id, doctorId,
 * type "00" health advice / "01" other / "02" question replies, title, content, order); the health advice is a
 * patient service of type "3" in "services" (userId = patient id, doctorId, doctorName, remark = the advice, time).
 */
public final class QuestionMethods {
    /** Longest answer to a question, longest template title. */
    static final int ANSWER_MAX = 150, TITLE_MAX = 16;
    /** Longest health advice (also the content limit of templates "00"/"01"). */
    static final int ADVICE_MAX = 200;

    private QuestionMethods() {
    }

    public static void register(SoapBackend s) {
        s.on("allconsult", "queryQuestionDetial", QuestionMethods::queryQuestionDetial);
        s.on("allconsult", "claimQuestion", QuestionMethods::claimQuestion);
        s.on("allconsult", "answerQuestion", QuestionMethods::answerQuestion);
        s.on("templet", "queryTempletByType", QuestionMethods::queryTempletByType);
        s.on("templet", "modifyOrderAndDelete", QuestionMethods::modifyOrderAndDelete);
        s.on("templet", "addTemplet", QuestionMethods::addTemplet);
        s.on("templet", "updateTempletByOne", QuestionMethods::updateTempletByOne);
        s.on("templet", "queryHistoryHealthAdvice", QuestionMethods::queryHistoryHealthAdvice);
        s.on("templet", "sendHealthAdvice", QuestionMethods::sendHealthAdvice);
    }

    /**
     * arg0 consult id: "1" with "allconsultList" (the messages in time order) and "userInfoMap" (the asking
     * patient); "0" for an unknown question. Reading a claimed question clears its unread mark.
     */
    static String queryQuestionDetial(Request r, Data d) {
        JsonObject q = d.find("questions", "consultId", r.arg(0));
        if (q == null) {
            return Data.flagResult("0", null);
        }
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement e : q.has("messages") ? q.getAsJsonArray("messages") : new JsonArray()) {
            messages.add(Data.pick(e.getAsJsonObject(), "time", "isOwnAnswer", "content"));
        }
        messages.sort(Comparator.comparing((JsonObject m) -> Data.str(m, "time")));
        String pid = Data.str(q, "shpUserId");
        JsonObject p = d.patient(pid);
        JsonObject user = new JsonObject();
        user.addProperty("operateTime", Data.str(d.find("patientPhotos", "patientId", pid), "time"));
        user.addProperty("age", Data.str(p, "age"));
        user.addProperty("name", Data.str(p, "name"));
        user.addProperty("shpUserId", pid);
        user.addProperty("sex", Data.str(p, "gender"));
        if ("claimed".equals(Data.str(q, "status"))) {
            q.addProperty("isRed", "0");
        }
        JsonObject out = new JsonObject();
        out.addProperty("flag", "1");
        out.add("allconsultList", Data.array(messages));
        out.add("userInfoMap", user);
        return out.toString();
    }

    /**
     * arg0 consult id, arg1 doctor id: "1" when the open question is now this doctor's (or already was), "2" when
     * another doctor claimed it first, "0" for an unknown question or doctor.
     */
    static String claimQuestion(Request r, Data d) {
        JsonObject q = d.find("questions", "consultId", r.arg(0));
        if (q == null || d.find("doctors", "id", r.arg(1)) == null) {
            return "0";
        }
        if ("claimed".equals(Data.str(q, "status"))) {
            return r.arg(1).equals(Data.str(q, "doctorId")) ? "1" : "2";
        }
        q.addProperty("status", "claimed");
        q.addProperty("doctorId", r.arg(1));
        q.addProperty("isRed", "0");
        return "1";
    }

    /**
     * arg0 consult id, arg1 answer (1-150 characters), arg2 doctor id, arg3 patient id (may be empty): "1" when the
     * answer is added to the question this doctor claimed, "0" otherwise.
     */
    static String answerQuestion(Request r, Data d) {
        JsonObject q = d.find("questions", "consultId", r.arg(0));
        String text = r.arg(1) == null ? "" : r.arg(1).trim();
        if (q == null || !"claimed".equals(Data.str(q, "status")) || r.arg(2) == null
                || !r.arg(2).equals(Data.str(q, "doctorId")) || text.isEmpty() || text.length() > ANSWER_MAX) {
            return "0";
        }
        JsonObject m = new JsonObject();
        m.addProperty("time", WorkDeskMethods.now());
        m.addProperty("isOwnAnswer", "1");
        m.addProperty("content", text);
        if (!q.has("messages")) {
            q.add("messages", new JsonArray());
        }
        q.getAsJsonArray("messages").add(m);
        return "1";
    }

    /** The doctor's templates of one type, in their order. */
    static List<JsonObject> templatesOf(Data d, String doctorId, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : d.findAll("templates", "doctorId", doctorId)) {
            if (type.equals(Data.str(t, "type"))) {
                out.add(t);
            }
        }
        out.sort(Comparator.comparingInt((JsonObject t) -> WorkDeskMethods.parse(Data.str(t, "order"))));
        return out;
    }

    static boolean knownType(String type) {
        return "00".equals(type) || "01".equals(type) || "02".equals(type);
    }

    /** Whether title and content fit a template of this type (content of "02" up to 150, others 200). */
    static boolean fits(String type, String title, String content) {
        int max = "02".equals(type) ? ANSWER_MAX : ADVICE_MAX;
        return !title.isEmpty() && title.length() <= TITLE_MAX && !content.isEmpty() && content.length() <= max;
    }

    /**
     * arg0 doctor id, arg1 type: "1" with "templetList" [id, title, content, type, order], "2" when the doctor has
     * none of this type, "0" for an unknown doctor or type.
     */
    static String queryTempletByType(Request r, Data d) {
        if (d.find("doctors", "id", r.arg(0)) == null || !knownType(r.arg(1))) {
            return Data.flagResult("0", null);
        }
        JsonArray rows = new JsonArray();
        for (JsonObject t : templatesOf(d, r.arg(0), r.arg(1))) {
            rows.add(Data.pick(t, "id", "title", "content", "type", "order"));
        }
        if (rows.size() == 0) {
            return Data.flagResult("2", null);
        }
        JsonObject out = new JsonObject();
        out.addProperty("flag", "1");
        out.add("templetList", rows);
        return out.toString();
    }

    /**
     * arg0 JSON {doctorId, type, listTemplet [isDel, id, order]}: each listed template of the doctor gets its new
     * order, or is deleted when isDel is "1". "1" when done, "2" for an empty list, "0" (nothing changed) for
     * unreadable JSON, an unknown doctor or a template that is not the doctor's.
     */
    static String modifyOrderAndDelete(Request r, Data d) {
        JsonObject req;
        try {
            req = JsonParser.parseString(r.arg(0) == null ? "" : r.arg(0)).getAsJsonObject();
        } catch (RuntimeException e) {
            return Data.flagResult("0", null);
        }
        String doctorId = Data.str(req, "doctorId");
        if (d.find("doctors", "id", doctorId) == null || !req.has("listTemplet") || !req.get("listTemplet").isJsonArray()) {
            return Data.flagResult("0", null);
        }
        JsonArray list = req.getAsJsonArray("listTemplet");
        if (list.size() == 0) {
            return Data.flagResult("2", null);
        }
        List<JsonObject> targets = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject t = e.isJsonObject() ? d.find("templates", "id", Data.str(e.getAsJsonObject(), "id")) : null;
            if (t == null || !doctorId.equals(Data.str(t, "doctorId"))) {
                return Data.flagResult("0", null);
            }
            targets.add(t);
        }
        JsonArray all = d.list("templates");
        for (int i = 0; i < list.size(); i++) {
            JsonObject item = list.get(i).getAsJsonObject();
            if ("1".equals(Data.str(item, "isDel"))) {
                all.remove(targets.get(i));
            } else {
                targets.get(i).addProperty("order", Data.str(item, "order"));
            }
        }
        return Data.flagResult("1", null);
    }

    /**
     * arg0 doctor id, arg1 title (1-16), arg2 content, arg3 type: "1" when the template is added after the doctor's
     * others of that type, "0" for an unknown doctor or type or a title/content that does not fit.
     */
    static String addTemplet(Request r, Data d) {
        String title = r.arg(1) == null ? "" : r.arg(1).trim();
        String content = r.arg(2) == null ? "" : r.arg(2).trim();
        if (d.find("doctors", "id", r.arg(0)) == null || !knownType(r.arg(3)) || !fits(r.arg(3), title, content)) {
            return "0";
        }
        int order = 0;
        for (JsonObject t : templatesOf(d, r.arg(0), r.arg(3))) {
            order = Math.max(order, WorkDeskMethods.parse(Data.str(t, "order")));
        }
        JsonObject t = new JsonObject();
        t.addProperty("id", d.nextId("templates"));
        t.addProperty("doctorId", r.arg(0));
        t.addProperty("type", r.arg(3));
        t.addProperty("title", title);
        t.addProperty("content", content);
        t.addProperty("order", String.valueOf(order + 1));
        d.add("templates", t);
        return "1";
    }

    /** arg0 template id, arg1 title, arg2 content: "1" when changed, "0" for an unknown template or a misfit. */
    static String updateTempletByOne(Request r, Data d) {
        JsonObject t = d.find("templates", "id", r.arg(0));
        String title = r.arg(1) == null ? "" : r.arg(1).trim();
        String content = r.arg(2) == null ? "" : r.arg(2).trim();
        if (t == null || !fits(Data.str(t, "type"), title, content)) {
            return "0";
        }
        t.addProperty("title", title);
        t.addProperty("content", content);
        return "1";
    }

    /**
     * arg0 doctor id (may be absent), arg1 patient id: "1" with "result" [healthAdvice, time, name of the doctor]
     * of all the advice the patient was given, oldest first; "2" when there is none; "0" for an unknown patient.
     */
    static String queryHistoryHealthAdvice(Request r, Data d) {
        if (d.patient(r.arg(1)) == null) {
            return Data.flagResult("0", null);
        }
        List<JsonObject> advice = new ArrayList<>();
        for (JsonObject s : d.findAll("services", "userId", r.arg(1))) {
            if ("3".equals(Data.str(s, "type"))) {
                advice.add(s);
            }
        }
        if (advice.isEmpty()) {
            return Data.flagResult("2", null);
        }
        advice.sort(Comparator.comparing((JsonObject s) -> Data.str(s, "time")));
        JsonArray rows = new JsonArray();
        for (JsonObject s : advice) {
            JsonObject row = new JsonObject();
            row.addProperty("healthAdvice", Data.str(s, "remark"));
            row.addProperty("time", Data.str(s, "time"));
            row.addProperty("name", Data.str(d.find("doctors", "id", Data.str(s, "doctorId")), "doctorname"));
            rows.add(row);
        }
        return Data.flagResult("1", rows);
    }

    /**
     * arg0 doctor id, arg1 patient id, arg2 advice (1-200 characters): "1" when kept as the patient's newest health
     * advice (a service of type "3"), "0" for an unknown doctor or patient or an empty or too long text.
     */
    static String sendHealthAdvice(Request r, Data d) {
        JsonObject doctor = d.find("doctors", "id", r.arg(0));
        String text = r.arg(2) == null ? "" : r.arg(2);
        if (doctor == null || d.patient(r.arg(1)) == null || text.trim().isEmpty() || text.length() > ADVICE_MAX) {
            return "0";
        }
        JsonObject s = new JsonObject();
        long id = 0;
        for (JsonObject o : d.all("services")) {
            id = Math.max(id, WorkDeskMethods.parse(Data.str(o, "serviceId")));
        }
        s.addProperty("serviceId", String.valueOf(id + 1));
        s.addProperty("userId", r.arg(1));
        s.addProperty("doctorId", r.arg(0));
        s.addProperty("doctorName", Data.str(doctor, "doctorname"));
        for (String f : new String[] {"moni", "monitorItem", "statusName", "address", "privateId"}) {
            s.addProperty(f, "");
        }
        s.addProperty("type", "3");
        s.addProperty("status", "01");
        s.addProperty("remark", text);
        s.addProperty("isAuthorized", "1");
        s.addProperty("time", WorkDeskMethods.now());
        s.add("content", new JsonObject());
        d.list("services").add(s);
        return "1";
    }
}
