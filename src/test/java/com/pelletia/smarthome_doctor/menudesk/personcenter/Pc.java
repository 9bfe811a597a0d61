package com.pelletia.smarthome_doctor.menudesk.personcenter;

import testsupport.AppTest;

/** Test support of the personal-centre tests: what the server keeps for a doctor or phone. */
final class Pc {

    private Pc() {
    }

    static String field(String doctorId, String field) {
        return AppTest.server("doctors", "id", doctorId, field);
    }

    /** The SMS code the server made for phone (kept in its data). */
    static String smsCode(String phone) {
        return AppTest.server("smsCodes", "phone", phone, "code");
    }
}
