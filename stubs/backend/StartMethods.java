// Stand-in for the app's SOAP web service (server side): the calls of the start path, at endpoint "login"
// (login, changeOnlineStatus, addInformationInfo).
package backend;

import com.google.gson.JsonObject;

public final class StartMethods {
    /** The 15 keys LoginTask reads from "result", all as strings. */
    static final String[] LOGIN_FIELDS = {"id", "photo", "doctorname", "post", "accountbank", "accountname",
            "bankaccount", "identitynumber", "introduction", "loginname", "personalskills", "phonenumber", "status",
            "servicetype", "isonline"};

    private StartMethods() {
    }

    public static void register(SoapBackend s) {
        s.on("login", "login", StartMethods::login);
        s.on("login", "changeOnlineStatus", StartMethods::changeOnlineStatus);
        s.on("login", "addInformationInfo", StartMethods::addInformationInfo);
    }

    /**
     * arg0 phone (or login name), arg1 password. loginFlag: "0" no such account, "3" wrong password,
     * "2" account not activated, "4" account invalid, "1" with the doctor's fields in "result".
     */
    static String login(Request r, Data d) {
        JsonObject reply = new JsonObject();
        JsonObject doctor = d.find("doctors", "phonenumber", r.arg(0));
        if (doctor == null) {
            doctor = d.find("doctors", "loginname", r.arg(0));
        }
        if (doctor == null) {
            reply.addProperty("loginFlag", "0");
        } else if (!Data.str(doctor, "password").equals(r.arg(1))) {
            reply.addProperty("loginFlag", "3");
        } else if ("inactive".equals(Data.str(doctor, "accountState"))) {
            reply.addProperty("loginFlag", "2");
        } else if ("invalid".equals(Data.str(doctor, "accountState"))) {
            reply.addProperty("loginFlag", "4");
        } else {
            reply.addProperty("loginFlag", "1");
            reply.add("result", Data.pick(doctor, LOGIN_FIELDS));
        }
        return reply.toString();
    }

    /** arg0 doctor id, arg1 "01" online / "00" offline. "1" when kept, "0" for an unknown doctor or state. */
    static String changeOnlineStatus(Request r, Data d) {
        JsonObject doctor = d.find("doctors", "id", r.arg(0));
        if (doctor == null || !("01".equals(r.arg(1)) || "00".equals(r.arg(1)))) {
            return "0";
        }
        doctor.addProperty("isonline", r.arg(1));
        return "1";
    }

    /** arg0 doctor id, arg1 push channelId, arg2 push userId, arg3 platform. "1" when kept, "0" for an unknown doctor. */
    static String addInformationInfo(Request r, Data d) {
        JsonObject doctor = d.find("doctors", "id", r.arg(0));
        if (doctor == null) {
            return "0";
        }
        doctor.addProperty("pushChannelId", r.arg(1));
        doctor.addProperty("pushUserId", r.arg(2));
        doctor.addProperty("pushPlatform", r.arg(3));
        return "1";
    }
}
