/*
 * Holds one group row's views and is kept as the row's tag for reuse and spinner toggling.
 */
package com.fennovel.app.modules.misc.ui;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class GroupHolder {
    ImageView mGtoupAddImg;
    TextView groupName;
    TextView mTotal;
    ProgressBar progressBar;
}
