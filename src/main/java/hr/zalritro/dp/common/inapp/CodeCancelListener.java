/*
 * Reports a failed payment for the item in ActivationCodeHandler.currentSku when the user cancels
 * the code dialog, which CodeDialogTask makes cancelable.
 */
package hr.zalritro.dp.common.inapp;

import android.content.DialogInterface;

import hr.zalritro.dp.common.Natives;

final class CodeCancelListener implements DialogInterface.OnCancelListener {
	final CodeDialogTask owner;

	CodeCancelListener(CodeDialogTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		Natives.setPaymentResult(false, ActivationCodeHandler.currentSku, "null", null, "Zalritro");
	}

}
