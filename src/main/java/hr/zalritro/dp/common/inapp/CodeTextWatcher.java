/*
 * Keeps the dialog's OK button enabled only while the text is exactly 12 characters long; the
 * other two callbacks do nothing.
 */
package hr.zalritro.dp.common.inapp;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

final class CodeTextWatcher implements TextWatcher {
	final CodeDialogTask owner;
	private final Button confirmButton;

	CodeTextWatcher(CodeDialogTask owner, Button button) {
		super();
		this.owner = owner;
		this.confirmButton = button;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		// Runs after every edit, including the programmatic prefill, so 11 or 13 characters
		// disable OK and 12 enables it.
		this.confirmButton.setEnabled(editable.length() == 12);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
