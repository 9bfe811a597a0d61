package com.pelletia.smarthome_doctor.mypatient;

import android.content.Intent;
import android.os.Bundle;

import com.pelletia.smarthome_doctor.mypatient.activity.MyPatientDetailActivity;
import com.pelletia.smarthome_doctor.util.AppConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTest;

/** Test support of the my-patients tests: the logged-in doctor and the patient screen. */
final class Mp {

    private Mp() {
    }

    /** Fresh seed data and the doctor logged in, as login and MainActivity leave AppConfig. */
    static void loginAs(String doctorId) {
        AppTest.session(doctorId);
        AppConfig.appContext = RuntimeEnvironment.getApplication();
        AppTest.imageCache();
    }

    /** The patient screen with the extras the lists give it (MypatientListFragment.onItemClick). */
    static MyPatientDetailActivity openPatient(String userId, String name, String phone, int comeType) {
        Intent i = new Intent(AppConfig.appContext, MyPatientDetailActivity.class);
        Bundle b = new Bundle();
        b.putString("userId", userId);
        b.putString("name", name);
        b.putString("moblePhone", phone);
        b.putString("age", "63");
        b.putString("DeskListForUsersPhotoes", "");
        if (comeType != 0) {
            b.putInt("isComeType", comeType);
        }
        i.putExtras(b);
        return AppTest.open(MyPatientDetailActivity.class, i);
    }

    /** The texts of the showing dialog opened last, then "|" and the latest toast. */
    static String dialogOrToast() {
        return AppTest.dialogText() + "|" + ShadowToast.getTextOfLatestToast();
    }
}
