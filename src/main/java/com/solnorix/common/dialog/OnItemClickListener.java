package com.solnorix.common.dialog;

import android.widget.AdapterView;

/**
 * Told which row of a CommonDialog's list was picked.
 */
public interface OnItemClickListener extends AdapterView.OnItemClickListener {
}
