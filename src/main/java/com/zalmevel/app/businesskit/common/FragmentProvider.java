package com.zalmevel.app.businesskit.common;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

/**
 * Makes the fragment of a screen. Serializable, as AppContainerActivity passes it in an Intent.
 */
public interface FragmentProvider extends Serializable {
    Fragment newFragment();
}
