/*
 * Abstract DialogFragment base with no state of its own; onCreateView returns exactly what
 * DialogFragment builds, so subclasses get the default view unless they override it.
 */
package com.fennovel.app.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

public abstract class MultipleDialog extends DialogFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }


}
