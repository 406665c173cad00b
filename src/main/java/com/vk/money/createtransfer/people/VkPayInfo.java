/*
 * Holds a VK Pay balance, currency code and state, and turns them into a styled description.
 * stateOf maps a transfer method's status string to a state through the Companion.
 * buildDescription joins a title with a themed description and a balance line. equals compares all
 * three fields, with a null-safe check on the currency.
 */
package com.vk.money.createtransfer.people;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.vk.core.ui.themes.ThemeHelper;
import com.vk.dto.money.MoneyTransfer;
import com.vk.dto.money.VkPayTransferMethod;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import xsna.SpanFormatter;
import com.vk.im.R;
import kotlin.text.StringsKt;

public final class VkPayInfo {

	public static final Companion Companion = new Companion(null);

	public final int balance;
	public final String currency;
	public final VkPayState state;

	public VkPayInfo(int balance, String currency, VkPayState state) {
		this.balance = balance;
		this.currency = currency;
		this.state = state;
	}

	public static VkPayState stateOf(VkPayTransferMethod method) {
		return Companion.resolveState(method);
	}

	public final int getBalance() {
		return balance;
	}

	public final VkPayState getState() {
		return state;
	}

	public final CharSequence buildDescription(Context context) {
		final String title = context.getString(R.string.vk_pay_title);
		// The format argument is the balance, a space, and the sign that MoneyTransfer returns for
		// the currency code; e.g. balance 500 gives "500 " followed by that sign.
		final String desc = context.getString(R.string.vk_pay_description)
				+ context.getString(R.string.vk_pay_balance_format, balance + " " + (MoneyTransfer.getCurrencySign(currency)));
		SpannableStringBuilder descSpan = new SpannableStringBuilder(desc);
		// The color span runs from 0 to the end of the description, so only the title keeps the
		// default text color.
		descSpan.setSpan(new ForegroundColorSpan(ThemeHelper.resolveColor(R.attr.description_text_color)), 0, desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return SpanFormatter.format(new SpannableStringBuilder(title).append(descSpan));
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof VkPayInfo)) {
			return false;
		}

		VkPayInfo payInfo = ((VkPayInfo) o);

		if (balance != payInfo.balance) {
			return false;
		}
		if (!Intrinsics.areEqual(currency, payInfo.currency)) {
			return false;
		}
		return state == payInfo.state;
	}

	@Override
	public int hashCode() {
		int result = Integer.hashCode(balance);
		result = 31 * result + currency.hashCode();
		result = 31 * result + state.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return "VkPayInfo(balance=" + balance + ", currency=" + currency + ", state=" + state + ")";
	}

	public enum VkPayState {
		Disabled, Anonymous, Permissible
	}

	public static final class Companion {

		public Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		public final VkPayState resolveState(VkPayTransferMethod method) {
			String state = method.getStatus();
			// A null status maps to Disabled. "anonymous" in any letter case, e.g. "Anonymous" or
			// "ANONYMOUS", maps to Anonymous. Every other status maps to Permissible.
			if (state == null) {
				return VkPayState.Disabled;
			} else {
				return StringsKt.equals(state, "anonymous", true) ? VkPayState.Anonymous : VkPayState.Permissible;
			}
		}
	}
}
