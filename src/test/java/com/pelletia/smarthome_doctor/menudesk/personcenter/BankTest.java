package com.pelletia.smarthome_doctor.menudesk.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelletia.smarthome_doctor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestBackend;

/** Issue 6 job 6: the bank account, viewed and edited. */
@RunWith(RobolectricTestRunner.class)
public class BankTest {

    @Before
    public void setUp() {
        TestBackend.start();
        TestBackend.reset();
        Pc.login("13800000001", "123456");
    }

    @After
    public void tearDown() {
        Pc.closeAll();
    }

    private PersonalCenter_BankDiscount_Activity openInEditMode() {
        PersonalCenter_BankDiscount_Activity a = Pc.open(PersonalCenter_BankDiscount_Activity.class);
        Pc.await(() -> "中国工商银行".equals(Pc.text(a, R.id.tv_bank_select)));
        Pc.click(a, R.id.btn_toaction);
        Pc.await(() -> a.bankList != null && a.bankSpinner.getAdapter() != null);
        return a;
    }

    @Test
    public void showsTheAccountAndSavesANewBankAndCard() {
        PersonalCenter_BankDiscount_Activity a = openInEditMode();
        assertEquals("王志明", Pc.text(a, R.id.tv_account_label));
        assertEquals("1101**********0031", Pc.text(a, R.id.tv_bank_label));
        assertEquals(0, a.bankSpinner.getSelectedItemPosition());
        a.bankSpinner.setSelection(1);
        Pc.await(() -> "中国建设银行".equals(Pc.text(a, R.id.tv_bank_select)));
        Pc.type(a, R.id.et_card_account, "6217000010098765432");
        Pc.click(a, R.id.btn_toaction);
        Pc.awaitDialog(a.getString(R.string.success));
        assertEquals("CCB", Pc.field("10001", "accountbank"));
        assertEquals("6217000010098765432", Pc.field("10001", "bankaccount"));
        Pc.clickDialog(a.getString(R.string.dialog_submit));
        assertTrue(a.isFinishing());
    }

    @Test
    public void cardNumberOfWrongLengthIsRefused() {
        PersonalCenter_BankDiscount_Activity a = openInEditMode();
        Pc.type(a, R.id.et_card_account, "62170000100987");
        Pc.click(a, R.id.btn_toaction);
        Pc.awaitDialog(a.getString(R.string.card_message2));
        Pc.clickDialog(a.getString(R.string.dialog_submit));
        Pc.type(a, R.id.et_card_account, " ");
        Pc.click(a, R.id.btn_toaction);
        Pc.awaitDialog(a.getString(R.string.card_message_null));
        assertEquals("6222020200112345678", Pc.field("10001", "bankaccount"));
    }
}
