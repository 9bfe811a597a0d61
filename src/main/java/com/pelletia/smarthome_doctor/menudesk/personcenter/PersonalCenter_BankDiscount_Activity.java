/*
 * Shows and edits the doctor's bank account: the bank and the card number. onCreate shows the page
 * read-only and starts BankInfoLoadTask for the current user. The action button then toggles
 * modes. In edit mode it enables the spinner and card field and starts BankListLoadTask. In save
 * mode it checks the card number and starts BankAccountSaveTask with the user id, bank code and
 * card. The tasks and dialog listeners receive this activity and share its package-visible fields,
 * such as bankList, selectedIndex and bankNameView. The three dialog helpers differ only in the
 * listener attached to their button.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelletia.smarthome_doctor.R;
import com.pelletia.smarthome_doctor.util.AppConfig;
import com.pelletia.smarthome_doctor.util.BaseActivity;
import com.pelletia.smarthome_doctor.util.dialog.DialogEffect;
import com.pelletia.smarthome_doctor.util.dialog.NiftyDialogBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 银行卡信息
 */
public class PersonalCenter_BankDiscount_Activity extends BaseActivity {
	// 标题、按钮
	private TextView titleView, actionButton;
	// 银行卡卡号、银行、名称
	TextView accountLabel, bankLabel, bankNameView;
	// 银行
	MySpinner bankSpinner;
	// 输入框
	EditText cardNumberInput;
	// 下拉菜单索引
	int selectedIndex = 0;
	// 银行账户卡
	List<Map<String, String>> bankList;
	// 银行账户选择索引
	int matchIndex;
	// 银行、卡号
	String selectedBank, bankName, cardNumber;
	// 输入法管理
	InputMethodManager inputMethodManager;
	// 对话框
	Dialog dialog;

	@Override
	public void onReceiveBroadcast(Context context, Intent intent) {
	}

	/**
	 * 显示提示对话框
	 * 
	 * @param message
	 */
	final void showMessageDialog(String message) {
		// The local dialog hides the field of the same name, so this builder is never stored in
		// the field; it is handed to the listener instead.
		NiftyDialogBuilder dialog = new NiftyDialogBuilder(
				PersonalCenter_BankDiscount_Activity.this,
				R.style.dialogWithDim);
		dialog.a(getString(R.string.dialog_title)).a(
				getResources().getColor(R.color.dialog_title_color))
				.b(message).b(getResources().getColor(R.color.dialog_title_color))
				.a(true).b().a(DialogEffect.Flipv).c(getString(R.string.dialog_submit))
				.a(new BankDiscountDismissListener(this, dialog)).show();
	}

	/**
	 * 显示提示对话框，按钮由BankDiscountInfoListener处理
	 * 
	 * @param message
	 */
	final void showInfoDialog(String message) {
		new NiftyDialogBuilder(PersonalCenter_BankDiscount_Activity.this,
				R.style.dialogWithDim).a(getString(R.string.dialog_title)).a(
				getResources().getColor(R.color.dialog_title_color))
				.b(message).b(getResources().getColor(R.color.dialog_title_color))
				.a(true).b().a(DialogEffect.Flipv).c(getString(R.string.dialog_submit))
				.a(new BankDiscountCloseClickListener(this)).show();
	}

	/**
	 * 显示提示对话框，按钮由BankDiscountAlertListener处理
	 * 
	 * @param message
	 */
	final void showAlertDialog(String message) {
		new NiftyDialogBuilder(PersonalCenter_BankDiscount_Activity.this,
				R.style.dialogWithDim).a(getString(R.string.dialog_title)).a(
				getResources().getColor(R.color.dialog_title_color))
				.b(message).b(getResources().getColor(R.color.dialog_title_color))
				.a(true).b().a(DialogEffect.Flipv).c(getString(R.string.dialog_submit))
				.a(new BankDiscountCloseListener(this)).show();
	}

	/**
	 * 按当前显示的银行名称查找其在银行列表中的索引
	 */
	final void findSelectedBankIndex() {
		// Scans every entry and keeps the last one whose "name" equals the shown bank name,
		// setting matchIndex and selectedIndex to it. E.g. names [A,B,A] with "A" shown give 2.
		// With no match both indexes keep their earlier values. Every entry needs a "name" value.
		if (bankList != null && bankList.size() > 0) {
			for (int i = 0; i < bankList.size(); i++) {
				new HashMap<String, String>();
				if (bankList.get(i).get("name").toString()
						.equals(bankNameView.getText().toString())) {
					matchIndex = i;
					selectedIndex = matchIndex;
				}
			}
		}
	}

	/**
	 * 显示所选银行
	 */
	final void refreshPreferentialScope() {
		// Requires bankList to be set and selectedIndex to lie within its range.
		bankNameView.setText(bankList.get(selectedIndex).get("name"));
	}

	/**
	 * 隐藏软键盘
	 */
	final void hideSoftInput() {
		// Hides the keyboard only when the window's soft input mode is not SOFT_INPUT_STATE_HIDDEN
		// and some view has focus.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 按钮点击触发
	 * 
	 * @param v
	 */
	public void backtopre(View v) {
		onBackPressed();
	}

	/**
	 * 切换到编辑状态，或校验并保存银行账户信息
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_toaction:// 保存
			// The button text alone decides the mode. The literal "修改" means read-only and
			// switches to editing; any other text is treated as save.
			if ("修改".equals(actionButton.getText().toString().trim())) {
				actionButton.setText(R.string.profile_save);
				bankSpinner.setEnabled(true);
				cardNumberInput.setEnabled(true);
				bankNameView.setVisibility(View.VISIBLE);
				bankSpinner.setVisibility(View.VISIBLE);
				// Puts the cursor after the existing card number.
				cardNumberInput.setSelection(cardNumberInput.getText().length());
				new BankListLoadTask(this)
						.execute(AppConfig.currentUserInfo.getUserId());
			} else {
				// Saving does nothing until bankList has been set, since the bank code below is
				// read from it.
				if (bankList == null) {
					break;
				}
				selectedBank = bankSpinner.getSelectedItem().toString().trim();
				// The code comes from selectedIndex, not from the spinner text read just above;
				// the two agree only while selectedIndex follows the spinner.
				String code = bankList.get(selectedIndex).get("code");
				cardNumber = cardNumberInput.getText().toString().trim();
				if ("".equals(cardNumber)) {
					showMessageDialog(getString(R.string.card_message_null)
							.toString());
				} else if (cardNumber.length() == 19 || cardNumber.length() == 16) {
					new BankAccountSaveTask(this).execute(
							AppConfig.currentUserInfo.getUserId(), code,
							cardNumber);
				} else {
					showMessageDialog(getString(R.string.card_message2)
							.toString());
				}
			}
			break;
		}
	}

	/**
	 * 初始化控件
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_activity_personalcenter_bank_discount);
		titleView = (TextView) findViewById(R.id.mypatient_detail);
		titleView.setText(R.string.bank_message_title);
		actionButton = (TextView) findViewById(R.id.btn_toaction);
		actionButton.setText(R.string.education_edit);
		actionButton.setOnClickListener(this);
		accountLabel = (TextView) findViewById(R.id.tv_account_label);
		bankLabel = (TextView) findViewById(R.id.tv_bank_label);
		bankSpinner = (MySpinner) findViewById(R.id.sp_bank);
		// The spinner is hidden and both inputs are disabled until the action button switches to
		// edit mode.
		bankSpinner.setVisibility(View.GONE);
		bankNameView = (TextView) findViewById(R.id.tv_bank_select);
		cardNumberInput = (EditText) findViewById(R.id.et_card_account);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		bankSpinner.setEnabled(false);
		cardNumberInput.setEnabled(false);
		// Loads the current user's saved bank account into the page.
		new BankInfoLoadTask(this).execute(AppConfig.currentUserInfo.getUserId());
	}
}
