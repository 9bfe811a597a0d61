/*
 * Edits doctor 10001's introduction and skills from the information screen, then checks them both
 * in the server data and on a reopened screen. It also checks that empty or over-long text is
 * refused on the edit screens. openInfo waits until the introduction shows an exact expected text,
 * which is how a test knows the screen's data has loaded. Each edit screen's right-hand action
 * button is clicked before typing. Saving then shows a dialog, and confirming it finishes the edit
 * screen.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.pelletia.smarthome_doctor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTest;
import testsupport.TestBackend;

/** Personal information, with the introduction and the skills edited. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    @Before
    public void setUp() {
        TestBackend.reset();
        AppTest.loginScreen("13800000001", "123456");
    }

    @After
    public void tearDown() {
        AppTest.closeAll();
    }

    /**
     * Waiting on an exact text, not just any text, means the reopened screen can only pass after
     * fetching the newly saved introduction.
     */
    private PersonalCenter_Information_Activity openInfo(String intro) {
        PersonalCenter_Information_Activity info = AppTest.open(PersonalCenter_Information_Activity.class);
        AppTest.await(() -> intro.equals(AppTest.text(info, R.id.p_intro_desc)));
        return info;
    }

    @Test
    public void editedIntroductionAndSkillsShowWhenTheScreenOpensAgain() {
        PersonalCenter_Information_Activity info = openInfo("从事心血管内科临床工作二十余年。");
        assertEquals("高血压、冠心病、心力衰竭的诊治", AppTest.text(info, R.id.p_skills_desc));

        AppTest.click(info, R.id.p_intro_rl);
        Intent i = AppTest.next(info, PersonalCenter_Introduction_Activity.class);
        PersonalCenter_Introduction_Activity intro = AppTest.open(PersonalCenter_Introduction_Activity.class, i);
        assertEquals("从事心血管内科临床工作二十余年。", AppTest.text(intro, R.id.personal_intro_edit));
        AppTest.click(intro, R.id.rightTextBtn);
        // The field is replaced with this text, then typeAt inserts at offset 8. The first eight
        // characters stay before the insert and the last three after it, which gives the
        // 13-character text the server is expected to hold.
        AppTest.type(intro, R.id.personal_intro_edit, "心内科医生，擅长治疗。");
        // typed in the middle, where the cursor stays
        AppTest.typeAt((EditText) intro.findViewById(R.id.personal_intro_edit), 8, "介入");
        AppTest.click(intro, R.id.saveIntroBtn);
        AppTest.awaitDialog(intro.getString(R.string.button_sure));
        AppTest.clickDialog(intro.getString(R.string.payment_results_ok));
        assertTrue(intro.isFinishing());

        AppTest.click(info, R.id.p_skills_rl);
        i = AppTest.next(info, PersonalCenter_Skills_Activity.class);
        PersonalCenter_Skills_Activity skills = AppTest.open(PersonalCenter_Skills_Activity.class, i);
        AppTest.click(skills, R.id.tv_actionbar_blue_right_txt);
        AppTest.type(skills, R.id.et_skills, "冠心病治疗");
        // Offset 3 puts the insert after the first three of the five typed characters, giving the
        // seven-character skill that is checked on the server below.
        AppTest.typeAt(skills.skillsEdit, 3, "介入");
        AppTest.click(skills, R.id.btn_modify_skills);
        AppTest.awaitDialog(skills.getString(R.string.text_dialog_save));
        AppTest.clickDialog(skills.getString(R.string.button_positive_message));
        assertTrue(skills.isFinishing());

        // Both saves have reached the server before the information screen is reopened, and the
        // reopened screen must then show them.
        assertEquals("心内科医生，擅长介入治疗。", Pc.field("10001", "introduction"));
        assertEquals("冠心病介入治疗", Pc.field("10001", "personalskills"));
        PersonalCenter_Information_Activity reopened = openInfo("心内科医生，擅长介入治疗。");
        assertEquals("冠心病介入治疗", AppTest.text(reopened, R.id.p_skills_desc));
    }

    @Test
    public void emptyOrTooLongTextIsRefusedOnTheScreen() {
        openInfo("从事心血管内科临床工作二十余年。");
        PersonalCenter_Introduction_Activity intro = AppTest.open(PersonalCenter_Introduction_Activity.class);
        AppTest.click(intro, R.id.rightTextBtn);
        // An empty introduction is refused with a toast, not a dialog, so the test reads the
        // latest toast.
        AppTest.type(intro, R.id.personal_intro_edit, "");
        AppTest.click(intro, R.id.saveIntroBtn);
        assertEquals(intro.getString(R.string.personal_personal_intro), ShadowToast.getTextOfLatestToast());

        PersonalCenter_Skills_Activity skills = AppTest.open(PersonalCenter_Skills_Activity.class);
        AppTest.click(skills, R.id.tv_actionbar_blue_right_txt);
        // Builds a 1001-character text that the skills screen refuses as too long. It is set on
        // the activity's skills field directly rather than through AppTest.type.
        StringBuilder sb = new StringBuilder();
        for (int n = 0; n < 1001; n++) {
            sb.append('技');
        }
        skills.skillsEdit.setText(sb);
        AppTest.click(skills, R.id.btn_modify_skills);
        assertEquals(skills.getString(R.string.max_length_setting_txt), ShadowToast.getTextOfLatestToast());
        // The refused text never reached the server, so the seeded skills remain.
        assertEquals("高血压、冠心病、心力衰竭的诊治", Pc.field("10001", "personalskills"));
    }
}
