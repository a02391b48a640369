/*
 * Declares an empty fragment subclass with no members or behavior of its own.
 */
package com.selbevan.vitals.ui;

import androidx.fragment.app.Fragment;

public class VitalFragment extends Fragment {
}
