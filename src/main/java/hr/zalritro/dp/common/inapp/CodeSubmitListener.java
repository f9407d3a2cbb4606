/*
 * Handles OK in the code dialog. It stores the raw text in ActivationCodeHandler.enteredCode for
 * later prefill, reports success with the upper-cased code as the receipt, then dismisses the
 * dialog.
 */
package hr.zalritro.dp.common.inapp;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import hr.zalritro.dp.common.Natives;

final class CodeSubmitListener implements View.OnClickListener {
	final CodeDialogTask owner;
	private final EditText editText;
	private final AlertDialog dlg;

	CodeSubmitListener(CodeDialogTask owner, EditText editText, AlertDialog dlg) {
		super();
		this.owner = owner;
		this.editText = editText;
		this.dlg = dlg;
	}

	@Override
	public final void onClick(View view) {
		// Stored before upper-casing, so a prefill shows the text as typed while native code
		// always gets it upper-case.
		ActivationCodeHandler.enteredCode = this.editText.getText().toString();
		Natives.setPaymentResult(true, ActivationCodeHandler.currentSku, ActivationCodeHandler.enteredCode.toUpperCase(), null, "Zalritro");
		dlg.dismiss();
	}

}
