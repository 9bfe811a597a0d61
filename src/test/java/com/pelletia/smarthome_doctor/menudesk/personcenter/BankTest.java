/*
 * Drives the bank-account screen of a logged-in doctor through AppTest, and checks both what the
 * screen shows and what the server data holds afterwards. Each test resets the server data and
 * logs in. It then calls openInEditMode, which waits for the loaded account before switching the
 * screen to edit mode. One test saves a new bank and card. The other has two bad card numbers
 * refused and checks that the stored card is unchanged.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelletia.smarthome_doctor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppTest;
import testsupport.TestBackend;

/** The bank account, viewed and edited. */
@RunWith(RobolectricTestRunner.class)
public class BankTest {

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
     * Clicks the action button only after the bank label shows the first bank, so the click
     * switches an already loaded screen into edit mode. It then waits until the bank list and the
     * spinner's adapter exist, because the tests read and set spinner positions.
     */
    private PersonalCenter_BankDiscount_Activity openInEditMode() {
        PersonalCenter_BankDiscount_Activity a = AppTest.open(PersonalCenter_BankDiscount_Activity.class);
        AppTest.await(() -> "中国工商银行".equals(AppTest.text(a, R.id.tv_bank_select)));
        AppTest.click(a, R.id.btn_toaction);
        AppTest.await(() -> a.bankList != null && a.bankSpinner.getAdapter() != null);
        return a;
    }

    @Test
    public void showsTheAccountAndSavesANewBankAndCard() {
        PersonalCenter_BankDiscount_Activity a = openInEditMode();
        assertEquals("王志明", AppTest.text(a, R.id.tv_account_label));
        assertEquals("1101**********0031", AppTest.text(a, R.id.tv_bank_label));
        assertEquals(0, a.bankSpinner.getSelectedItemPosition());
        // Position 1 is the second bank, and the label follows the selection. The server stores
        // the bank by a short code, not by the name shown.
        a.bankSpinner.setSelection(1);
        AppTest.await(() -> "中国建设银行".equals(AppTest.text(a, R.id.tv_bank_select)));
        AppTest.type(a, R.id.et_card_account, "6217000010098765432");
        AppTest.click(a, R.id.btn_toaction);
        AppTest.awaitDialog(a.getString(R.string.success));
        assertEquals("CCB", Pc.field("10001", "accountbank"));
        assertEquals("6217000010098765432", Pc.field("10001", "bankaccount"));
        AppTest.clickDialog(a.getString(R.string.dialog_submit));
        assertTrue(a.isFinishing());
    }

    @Test
    public void cardNumberOfWrongLengthIsRefused() {
        PersonalCenter_BankDiscount_Activity a = openInEditMode();
        // A 14-digit card number gets one refusal message. A single space counts as an empty card
        // and gets a different one.
        AppTest.type(a, R.id.et_card_account, "62170000100987");
        AppTest.click(a, R.id.btn_toaction);
        AppTest.awaitDialog(a.getString(R.string.card_message2));
        AppTest.clickDialog(a.getString(R.string.dialog_submit));
        AppTest.type(a, R.id.et_card_account, " ");
        AppTest.click(a, R.id.btn_toaction);
        AppTest.awaitDialog(a.getString(R.string.card_message_null));
        // Neither refusal reached the server, because the seeded card number is still stored for
        // doctor 10001.
        assertEquals("6222020200112345678", Pc.field("10001", "bankaccount"));
    }
}
