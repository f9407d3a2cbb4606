package hr.zalritro.dp.common;

import hr.zalritro.dp.R;

/**
 * Resource ids of the texts the billing dialogs show.
 */
public final class UiStrings
{
	public static final int codeDialogTitle = R.string.code_dialog_title;
	public static final int codeDialogMessage = R.string.code_dialog_message;
}
