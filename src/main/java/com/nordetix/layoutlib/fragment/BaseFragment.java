/*
 * Base for this library's support fragments, adding a check for a host activity that is detached
 * or finishing.
 */
package com.nordetix.layoutlib.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**true 代表activity不可用**/
	protected boolean isEmptyActivity(){
		return getActivity() == null || getActivity().isFinishing();
	}
}
