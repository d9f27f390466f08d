/*
 * Shows an alert dialog with a title, a message, a button that opens settings through
 * GeneralUtils.openSettings, and an OK button that only dismisses. The three texts are set by a
 * factory method. They live in fields marked for the Injector's saved-state hooks in the base
 * class rather than in an arguments bundle. The dialog itself is built from those fields each time
 * onCreateDialog runs.
 */
package com.dm.sdk.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.dm.sdk.R;
import com.dm.sdk.core.Core;
import com.dm.sdk.logic.inject.InjectSavedState;
import com.dm.sdk.utils.GeneralUtils;

public class SettingsDialogFragment extends BaseDialogFragment {

	@InjectSavedState
	private String mTitle;

	@InjectSavedState
	private String mMessage;

	@InjectSavedState
	private String mPositiveButtonText;

	/**
	 * Uses the no-argument constructor and writes the fields directly; any of the three texts may
	 * be null, and the builder is handed null as is.
	 */
	public static SettingsDialogFragment createInstance(String title, String message, String positiveButtonText) {
		SettingsDialogFragment settingsDialogFragment = new SettingsDialogFragment();
		settingsDialogFragment.mTitle = title;
		settingsDialogFragment.mMessage = message;
		settingsDialogFragment.mPositiveButtonText = positiveButtonText;
		return settingsDialogFragment;
	}

	/**
	 * Resolves the resource ids to strings at once through Core.context(), so the texts come from
	 * that context's resources, not from the host activity's.
	 */
	public static SettingsDialogFragment createInstance(int titleRes, int messageRes, int positiveButtonTextRes) {
		return createInstance(Core.context().getResources().getString(titleRes)
				, Core.context().getResources().getString(messageRes)
				, Core.context().getResources().getString(positiveButtonTextRes));
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(mTitle)
				.setMessage(mMessage)
				.setPositiveButton(mPositiveButtonText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						GeneralUtils.openSettings();
					}
				})
				.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
					}
				})
				.setCancelable(false)
				.create();
	}

}
