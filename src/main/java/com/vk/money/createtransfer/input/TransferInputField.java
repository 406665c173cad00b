/*
 * Contract for the input view of a money transfer: the caller pushes in the recipient, currency
 * sign, amount, comment, dialog data and a restriction, and gets amount and comment edits, submit
 * and cancel back through one Callback. EditableTarget picks whether input filters and selection
 * apply to the amount field or the comment field.
 */
package com.vk.money.createtransfer.input;

import android.text.InputFilter;
import android.view.ViewGroup;

import com.vk.dto.user.UserProfile;
import com.vk.im.engine.models.ProfilesInfo;
import com.vk.im.engine.models.dialogs.Dialog;
import com.vk.money.createtransfer.TransferRestriction;

public interface TransferInputField {

	enum EditableTarget {
		AMOUNT, COMMENT
	}

	void hideKeyboard();

	void showError();

	void clearFocus();

	ViewGroup.LayoutParams getLayoutParams();

	void setRecipient(UserProfile recipient);

	void setCurrencySign(String currencySign);

	void setAmountText(String amountText, boolean prettify);

	void setComment(String comment);

	void setDialogInfo(Dialog dialog, ProfilesInfo profilesInfo);

	void setRestriction(TransferRestriction restriction);

	void clearInput();

	void setCallback(Callback callback);

	void setInputFilters(EditableTarget target, InputFilter[] filters);

	void setSelection(EditableTarget target, int position);

	String getRestrictionText();

	interface Callback {
		void onAmountChanged(String amount);

		void onCommentChanged(String comment);

		void onSubmit();

		void onCancel();
	}
}
