/*
 * Declares an empty fragment class with no views or behaviour.
 */
package com.selbevan.container;

import androidx.fragment.app.Fragment;

public class GuidedSessionWelcomeFragment extends Fragment {
}
