/*
 * Row model for the list dialog, holding the display data, an optional hint, colors (-1 keeps the
 * layout's) and a bold flag.
 */
package com.fennovel.jmuxkit.dialog;

import android.text.TextUtils;

public class JMListDialogBean<Data> {

    public String id;
    public String hint;
    public Data data;
    public int textColor = -1;
    public int hintColor = -1;
    public boolean isBold;

    public String getHint() {
        return TextUtils.isEmpty(hint) ? "" : hint;
    }
}
