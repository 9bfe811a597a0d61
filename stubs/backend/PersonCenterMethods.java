// Stand-in for the app's SOAP web service (server side): the personal centre's calls, at endpoints "login"
// (forgotten password, usage protocol), "info" (password, login phone, introduction, skills, bank account) and
// "monitor" (VoIP sub-account).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

public final class PersonCenterMethods {
    /** A code is good for 10 minutes and for 5 tries. */
    static final long CODE_LIFE_MS = 10 * 60 * 1000L;
    static final int CODE_TRIES = 5;
    /** The login phone may change once in 30 days. */
    static final long PHONE_CHANGE_GAP_MS = 30L * 24 * 60 * 60 * 1000;

    private static final SecureRandom RANDOM = new SecureRandom();

    private PersonCenterMethods() {
    }

    public static void register(SoapBackend s) {
        s.on("login", "getVerificationcode", PersonCenterMethods::sendResetCode);
        s.on("login", "checkVerificationcode", PersonCenterMethods::checkResetCode);
        s.on("login", "resetPassword", PersonCenterMethods::resetForgottenPassword);
        s.on("login", "queryProtocol", PersonCenterMethods::queryProtocol);
        s.on("info", "resetPassword", PersonCenterMethods::changePassword);
        s.on("info", "checkTimeOfPhone", PersonCenterMethods::checkTimeOfPhone);
        s.on("info", "checkOldPassword", PersonCenterMethods::checkOldPassword);
        s.on("info", "getVerificationcode", PersonCenterMethods::sendNewPhoneCode);
        s.on("info", "checkVerificationcode", PersonCenterMethods::changePhone);
        s.on("info", "queryPersonalInfo", PersonCenterMethods::queryPersonalInfo);
        s.on("info", "resetPersonalIntroduction", PersonCenterMethods::resetIntroduction);
        s.on("info", "resetPersonalSkills", PersonCenterMethods::resetSkills);
        s.on("info", "queryBankInfo", PersonCenterMethods::queryBankInfo);
        s.on("info", "getAccountBankById", PersonCenterMethods::getAccountBankById);
        s.on("info", "resetAccountBank", PersonCenterMethods::resetAccountBank);
        s.on("monitor", "querySupAccout", PersonCenterMethods::querySubAccount);
    }

    /** Makes a new 6-digit code for phone and keeps it in "smsCodes" (one entry per phone and purpose). */
    static void issueCode(Data d, String phone, String purpose) {
        JsonObject entry = null;
        for (JsonObject o : d.findAll("smsCodes", "phone", phone)) {
            if (purpose.equals(Data.str(o, "purpose"))) {
                entry = o;
            }
        }
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("phone", phone);
            entry.addProperty("purpose", purpose);
            d.add("smsCodes", entry);
        }
        entry.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        entry.addProperty("sentAt", System.currentTimeMillis());
        entry.addProperty("tries", 0);
        entry.addProperty("verified", false);
    }

    /** "1" right code (marks it verified), "0" wrong or none, "2" expired, "3" too many tries. */
    static String checkCode(Data d, String phone, String purpose, String code) {
        JsonObject entry = null;
        for (JsonObject o : d.findAll("smsCodes", "phone", phone)) {
            if (purpose.equals(Data.str(o, "purpose"))) {
                entry = o;
            }
        }
        if (entry == null) {
            return "0";
        }
        int tries = entry.get("tries").getAsInt();
        if (tries >= CODE_TRIES) {
            return "3";
        }
        if (System.currentTimeMillis() - entry.get("sentAt").getAsLong() > CODE_LIFE_MS) {
            return "2";
        }
        if (!Data.str(entry, "code").equals(code)) {
            entry.addProperty("tries", tries + 1);
            return "0";
        }
        entry.addProperty("verified", true);
        return "1";
    }

    /** login/getVerificationcode: arg0 phone. "1" code sent, "0" no account with that phone. */
    static String sendResetCode(Request r, Data d) {
        if (d.find("doctors", "phonenumber", r.arg(0)) == null) {
            return "0";
        }
        issueCode(d, r.arg(0), "reset");
        return "1";
    }

    /** login/checkVerificationcode: arg0 phone, arg1 code. "1" right, otherwise "0". */
    static String checkResetCode(Request r, Data d) {
        return "1".equals(checkCode(d, r.arg(0), "reset", r.arg(1))) ? "1" : "0";
    }

    /** login/resetPassword: arg0 phone, arg1 new password. "1" set (once per checked code), "0" otherwise. */
    static String resetForgottenPassword(Request r, Data d) {
        JsonObject doctor = d.find("doctors", "phonenumber", r.arg(0));
        JsonObject entry = null;
        for (JsonObject o : d.findAll("smsCodes", "phone", r.arg(0))) {
            if ("reset".equals(Data.str(o, "purpose")) && o.get("verified").getAsBoolean()) {
                entry = o;
            }
        }
        if (doctor == null || entry == null || r.arg(1) == null || r.arg(1).isEmpty()) {
            return "0";
        }
        doctor.addProperty("password", r.arg(1));
        entry.addProperty("verified", false);
        return "1";
    }

    /** login/queryProtocol: {"flag":"1","result":HTML} from "protocols"."using", flag "0" when there is none. */
    static String queryProtocol(Request r, Data d) {
        String html = Data.str(d.object("protocols"), "using");
        if (html.isEmpty()) {
            return Data.flagResult("0", null);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("flag", "1");
        reply.addProperty("result", html);
        return reply.toString();
    }

    /** info/resetPassword: arg0 account, arg1 old, arg2 new. "1" changed, "2" old password wrong, "0" no account. */
    static String changePassword(Request r, Data d) {
        JsonObject doctor = d.doctor(r.arg(0));
        if (doctor == null || r.arg(2) == null || r.arg(2).isEmpty()) {
            return "0";
        }
        if (!Data.str(doctor, "password").equals(r.arg(1))) {
            return "2";
        }
        doctor.addProperty("password", r.arg(2));
        return "1";
    }

    /** info/checkTimeOfPhone: arg0 account. "1" phone changed in the last 30 days, "0" may change. */
    static String checkTimeOfPhone(Request r, Data d) {
        JsonObject doctor = d.doctor(r.arg(0));
        if (doctor == null) {
            throw new IllegalArgumentException("no account " + r.arg(0));
        }
        String changedAt = Data.str(doctor, "phoneChangedAt");
        boolean recent = !changedAt.isEmpty()
                && System.currentTimeMillis() - Long.parseLong(changedAt) < PHONE_CHANGE_GAP_MS;
        return recent ? "1" : "0";
    }

    /** info/checkOldPassword: arg0 account, arg1 password. "1" right, "0" wrong or no account. */
    static String checkOldPassword(Request r, Data d) {
        JsonObject doctor = d.doctor(r.arg(0));
        return doctor != null && Data.str(doctor, "password").equals(r.arg(1)) ? "1" : "0";
    }

    /** info/getVerificationcode: arg0 new phone. "1" code sent, "0" the phone belongs to an account already. */
    static String sendNewPhoneCode(Request r, Data d) {
        if (r.arg(0) == null || d.find("doctors", "phonenumber", r.arg(0)) != null) {
            return "0";
        }
        issueCode(d, r.arg(0), "newphone");
        return "1";
    }

    /**
     * info/checkVerificationcode: arg0 account, arg1 new phone, arg2 code. "1" the account's login phone is now
     * the new phone; "0" wrong code, "2" expired, "3" too many tries.
     */
    static String changePhone(Request r, Data d) {
        JsonObject doctor = d.doctor(r.arg(0));
        if (doctor == null) {
            return "0";
        }
        String answer = checkCode(d, r.arg(1), "newphone", r.arg(2));
        if ("1".equals(answer)) {
            doctor.addProperty("phonenumber", r.arg(1));
            doctor.addProperty("phoneChangedAt", String.valueOf(System.currentTimeMillis()));
        }
        return answer;
    }

    /** info/queryPersonalInfo: arg0 doctor id. {"flag":"1","result":{"personalskills","introduction"}}. */
    static String queryPersonalInfo(Request r, Data d) {
        JsonObject doctor = d.doctor(r.arg(0));
        if (doctor == null) {
            return Data.flagResult("0", null);
        }
        return Data.flagResult("1", Data.pick(doctor, "personalskills", "introduction"));
    }

    /** info/resetPersonalIntroduction: arg0 doctor id, arg1 text (at most 250). "1" kept, "0" otherwise. */
    static String resetIntroduction(Request r, Data d) {
        return setText(d.doctor(r.arg(0)), "introduction", r.arg(1), 250);
    }

    /** info/resetPersonalSkills: arg0 account, arg1 text (at most 1000). "1" kept, "0" otherwise. */
    static String resetSkills(Request r, Data d) {
        return setText(d.doctor(r.arg(0)), "personalskills", r.arg(1), 1000);
    }

    private static String setText(JsonObject doctor, String field, String text, int max) {
        if (doctor == null || text == null || text.isEmpty() || text.length() > max) {
            return "0";
        }
        doctor.addProperty(field, text);
        return "1";
    }

    /** info/queryBankInfo: arg0 doctor id. {"flag":"1","result":{bankname, accountbank, accountname, ...}}. */
    static String queryBankInfo(Request r, Data d) {
        JsonObject doctor = d.doctor(r.arg(0));
        if (doctor == null) {
            return Data.flagResult("0", null);
        }
        return Data.flagResult("1",
                Data.pick(doctor, "bankname", "accountbank", "accountname", "identitynumber", "bankaccount"));
    }

    /** info/getAccountBankById: arg0 doctor id. {"flag":"1","result":[{"code","name"},...]} from "banks". */
    static String getAccountBankById(Request r, Data d) {
        if (d.doctor(r.arg(0)) == null) {
            return Data.flagResult("0", null);
        }
        JsonArray banks = new JsonArray();
        for (JsonObject b : d.all("banks")) {
            banks.add(Data.pick(b, "code", "name"));
        }
        return Data.flagResult("1", banks);
    }

    /**
     * info/resetAccountBank: arg0 doctor id, arg1 bank code, arg2 card number (16 or 19 digits). "1" kept, "0" for
     * an unknown doctor or bank or a card number of another form.
     */
    static String resetAccountBank(Request r, Data d) {
        JsonObject doctor = d.doctor(r.arg(0));
        JsonObject bank = d.find("banks", "code", r.arg(1));
        String card = r.arg(2);
        if (doctor == null || bank == null || card == null || !card.matches("\\d{16}|\\d{19}")) {
            return "0";
        }
        doctor.addProperty("accountbank", Data.str(bank, "code"));
        doctor.addProperty("bankname", Data.str(bank, "name"));
        doctor.addProperty("bankaccount", card);
        return "1";
    }

    /**
     * monitor/querySupAccout: arg0 doctor id. {"flag":"1","result":{appId, account_sid, ...}}: the VoIP settings with
     * the doctor's sub-account from "voipSubAccounts"; flag "0" when the doctor has none.
     */
    static String querySubAccount(Request r, Data d) {
        JsonObject sub = d.find("voipSubAccounts", "doctorId", r.arg(0));
        if (sub == null) {
            return Data.flagResult("0", null);
        }
        JsonObject result = Data.pick(d.object("voip"), "appId", "account_sid", "account_token", "server_ip",
                "server_port");
        JsonObject own = Data.pick(sub, "voipAccount", "subAccountSid", "subToken", "voipPwd");
        for (String k : own.keySet()) {
            result.add(k, own.get(k));
        }
        return Data.flagResult("1", result);
    }
}
