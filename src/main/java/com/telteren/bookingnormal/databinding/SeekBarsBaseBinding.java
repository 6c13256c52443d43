/*
 * Holds final references to five seek bars that a subclass finds in the inflated tree and passes
 * in. localFieldCount is forwarded to size the base class's table of observed fields. The
 * constructor only assigns the fields, so it registers no nested bindings and starts no rebind.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class SeekBarsBaseBinding extends ViewDataBinding {

    public final android.widget.SeekBar seekBarFirst;
    public final android.widget.SeekBar seekBarSecond;
    public final android.widget.SeekBar seekBarThird;
    public final android.widget.SeekBar seekBarFourth;
    public final android.widget.SeekBar seekBarFifth;

    protected SeekBarsBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
            , android.widget.SeekBar seekBarFirst
            , android.widget.SeekBar seekBarSecond
            , android.widget.SeekBar seekBarThird
            , android.widget.SeekBar seekBarFourth
            , android.widget.SeekBar seekBarFifth
    ) {
        super(bindingComponent, root, localFieldCount);
        this.seekBarFirst = seekBarFirst;
        this.seekBarSecond = seekBarSecond;
        this.seekBarThird = seekBarThird;
        this.seekBarFourth = seekBarFourth;
        this.seekBarFifth = seekBarFifth;
    }
}
