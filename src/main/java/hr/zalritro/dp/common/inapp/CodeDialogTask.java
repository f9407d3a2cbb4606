/*
 * Builds and shows the activation-code dialog on the UI thread: a vertical layout holding an
 * EditText and an OK button. CodeTextWatcher enables OK, CodeSubmitListener submits and
 * CodeCancelListener reports a cancel. A repeat request for the same item prefills and selects the
 * previous code; any other request clears it.
 */
package hr.zalritro.dp.common.inapp;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import hr.zalritro.dp.common.UiStrings;

final class CodeDialogTask implements Runnable {
	final ActivationCodeHandler owner;
	/**
	 * Computed by ActivationCodeHandler before it overwrote currentSku, so it compares against the
	 * previous request.
	 */
	private final boolean sameSku;
	
	CodeDialogTask(ActivationCodeHandler handler, boolean sameSku) {
		super();
		this.owner = handler;
		this.sameSku = sameSku;
	}

	@Override
	public final void run() {
		AlertDialog  dlg = new AlertDialog.Builder(this.owner.activity).create();

		dlg.setTitle(UiStrings.codeDialogTitle);
		dlg.setMessage(this.owner.activity.getString(UiStrings.codeDialogMessage));

		LinearLayout layout = new LinearLayout(this.owner.activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(10, 10, 10, 10);

		EditText editText = new EditText(this.owner.activity);
		layout.addView(editText);

		Button  button = new Button(this.owner.activity);
		// OK starts disabled. The watcher is attached before any prefill, so a prefilled code sets
		// the button state too.
		button.setEnabled(false);
		button.setText(android.R.string.ok);
		// The listener gets the dialog so it can dismiss it after reporting.
		button.setOnClickListener(new CodeSubmitListener(this, editText, dlg));
		editText.addTextChangedListener(new CodeTextWatcher(this, button));
		// prefill the last entered code when the same item is paid again
		if (this.sameSku && ActivationCodeHandler.currentSku.length() > 0) {
			editText.setText(ActivationCodeHandler.enteredCode);
			// Selecting the whole prefill lets the first keystroke replace it.
			editText.setSelection(0, ActivationCodeHandler.enteredCode.length());
		} else {
			// Cleared so that switching items never carries a code over to a different item.
			ActivationCodeHandler.enteredCode = "";
		}

		layout.addView(button);

		dlg.setView(layout);
		dlg.setOnCancelListener(new CodeCancelListener(this));
		dlg.setCancelable(true);

		dlg.show();
	}
}
