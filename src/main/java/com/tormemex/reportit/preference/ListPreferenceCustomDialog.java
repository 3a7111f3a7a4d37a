package com.tormemex.reportit.preference;

import androidx.preference.c_2;

public class ListPreferenceCustomDialog extends c_2 {
}
