/*
 * Fragment with no view or behaviour of its own.
 */
package com.mellafen.pocketattendance;

import android.app.Fragment;

public class FragmentBlank extends Fragment {
}
