/*
 * Hooks every dialog subclass into the Injector and the EventsFragment event bus by forwarding
 * Android lifecycle callbacks to both. One Injector is made per fragment in onCreate, and that
 * same instance then gets the create, view-created, save-state and destroy-view hooks.
 * EventsFragment gets create, resume, save-state, destroy-view and destroy. A subclass that
 * overrides one of these callbacks must call super, or that hook is skipped.
 */
package com.dm.sdk.ui.dialogs;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.dm.sdk.logic.eventbus.EventsFragment;
import com.dm.sdk.logic.inject.Injector;

public abstract class BaseDialogFragment extends DialogFragment {

	/**
	 * @see <code>EventsFragment</code>
	 * @see <code>Injector</code>
	 */
	private Injector mInjector;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Built first because the create, view-created, save-state and destroy-view hooks below
		// all use this instance.
		mInjector = Injector.init(this);

		super.onCreate(savedInstanceState);

		mInjector.applyOnFragmentCreate(this, savedInstanceState);
		// The host activity is cast, so a host that is not an AppCompatActivity fails here with
		// ClassCastException.
		EventsFragment.onCreate(this, (AppCompatActivity) getActivity(), savedInstanceState);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mInjector.applyOnFragmentViewCreated(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		EventsFragment.onResume(this, (AppCompatActivity) getActivity());
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);

		EventsFragment.onSaveInstanceState(this, outState);
		mInjector.applyOnFragmentSaveInstanceState(this, outState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		EventsFragment.onDestroyView(this);
		mInjector.applyOnFragmentDestroyView(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		EventsFragment.onDestroy(this, (AppCompatActivity) getActivity());
	}
}
