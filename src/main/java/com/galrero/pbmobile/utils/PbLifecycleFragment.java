/*
 * Relays this fragment's pause, resume and stop callbacks to an optional listener, passing the
 * host activity. Each callback runs the framework's handling first and does nothing more while no
 * listener is set.
 */
package com.galrero.pbmobile.utils;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

public class PbLifecycleFragment extends Fragment {

	public View view;
	public PbInterfaceActivityLifeChanged listener;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (null != listener) {
			listener.onActivityPause(getActivity());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (null != listener) {
			listener.onActivityResume(getActivity());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (null != listener) {
			listener.onActivityStop(getActivity());
		}
	}

	/**
	 * Replaces any earlier listener; passing null stops the relaying.
	 */
	public void setActivityLifeChangedListener(PbInterfaceActivityLifeChanged listener) {
		this.listener = listener;
	}

}
