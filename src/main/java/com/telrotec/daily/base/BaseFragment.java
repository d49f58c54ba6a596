/*
 * A Fragment subclass that declares no members of its own.
 */
package com.telrotec.daily.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
