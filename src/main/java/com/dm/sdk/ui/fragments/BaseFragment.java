/*
 * Base for content fragments: it inflates the layout from getLayoutId, binds ButterKnife views,
 * applies fonts and hooks the Injector and EventsFragment into the lifecycle. On first creation it
 * copies each argument-bundle entry into the subclass field of the same name by reflection. On
 * each resume it reports the screen to analytics under the class's simple name. Debug logging is
 * gated by Core.config().DEBUG, while error logging is not.
 */
package com.dm.sdk.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dm.sdk.core.Core;
import com.dm.sdk.logic.eventbus.EventsFragment;
import com.dm.sdk.logic.inject.Injector;
import com.dm.sdk.utils.Fonts;
import com.dm.sdk.utils.GoogleAnalyticsUtils;

import java.lang.reflect.Field;
import java.util.Set;

public abstract class BaseFragment extends Fragment {

	/**
	 * @see <code>ButterKnife</code>
	 */
	private Unbinder mUnbinder;

	/**
	 * @see <code>EventsFragment</code>
	 * @see <code>Injector</code>
	 */
	private Injector mInjector;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		final View view = inflater.inflate(getLayoutId(), container, false);
		// The Unbinder is kept so the bindings can be released in onDestroyView.
		mUnbinder = ButterKnife.bind(this, view);
		Fonts.apply(view);
		return view;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		mInjector = Injector.init(this);

		super.onCreate(savedInstanceState);

		// Arguments are copied only on a fresh start. After recreation they are not copied again,
		// so fields that must survive recreation need another path, such as the Injector's
		// saved-state hooks.
		if (savedInstanceState == null) {
			initFieldFromArguments();
		}

		mInjector.applyOnFragmentCreate(this, savedInstanceState);
		EventsFragment.onCreate(this, (AppCompatActivity) getActivity(), savedInstanceState);
	}

	/**
	 * Each bundle key is treated as a field name. For example, a key mUrl holding a String sets
	 * the mUrl field, and a key that names no field only prints stack traces.
	 */
	private void initFieldFromArguments() {
		Bundle arguments = getArguments();
		if (arguments != null && arguments.size() > 0) {
			Set<String> keySet = arguments.keySet();
			for (String key : keySet) {
				Object value = arguments.get(key);
				findFieldAndSetValue(key, getClass(), value);
			}
		}
	}

	/**
	 * Searches the class hierarchy upward. It starts at the runtime class, recurses to the
	 * superclass on NoSuchFieldException, and stops after failing at BaseFragment or Object. For a
	 * subclass of WebViewFragment with key mUrl, the subclass misses, then WebViewFragment
	 * declares it and the value is set.
	 */
	private void findFieldAndSetValue(String key, Class clazz, Object value) {
		try {
			Field classField = clazz.getDeclaredField(key);
			// Needed because the target fields are usually private or protected.
			classField.setAccessible(true);
			// A value whose type does not fit the field throws IllegalArgumentException, which is
			// not caught here.
			classField.set(this, value);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			if (!clazz.equals(BaseFragment.class) && !clazz.equals(Object.class)) {
				findFieldAndSetValue(key, clazz.getSuperclass(), value);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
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
		// The screen name is the runtime class's simple name, so every subclass is reported
		// separately.
		GoogleAnalyticsUtils.trackScreen(getClass().getSimpleName());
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
		// Views are unbound after the event bus hears of the view's destruction and before the
		// Injector's destroy-view hook.
		mUnbinder.unbind();
		mInjector.applyOnFragmentDestroyView(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		EventsFragment.onDestroy(this, (AppCompatActivity) getActivity());
	}

	/**
	 * Logs only when {@code Core.config().DEBUG} is set.
	 */
	public void log(String message) {
		if (Core.config().DEBUG)
			Log.d("TAG", message);
	}

	/**
	 * Unlike the one-argument form, errors are always logged, whatever the DEBUG flag.
	 */
	public void log(String message, Exception e) {
		Log.e("TAG", message, e);
	}

	/**
	 * Layout resource inflated in onCreateView.
	 */
	public abstract int getLayoutId();
}
