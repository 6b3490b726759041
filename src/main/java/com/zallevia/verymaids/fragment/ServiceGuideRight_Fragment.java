/*
 * Supplies the service guide's right-hand pane by inflating a fixed layout, with no behaviour
 * beyond the base fragment's.
 */
package com.zallevia.verymaids.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallevia.verymaids.R;

public class ServiceGuideRight_Fragment extends Fragment  {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_right_serviceguide, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
