/*
 * Abstract base that stores a RecyclerView adapter, accepting it only when it is non-null and also
 * implements the marker interface com.daimajia.swipe.b.a_2. It holds two hash sets and a mode that
 * starts as Single, and subclasses must supply the abstract a(View, int).
 */
package com.daimajia.swipe.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import java.util.HashSet;
import java.util.Set;

public abstract class a_2 implements com.daimajia.swipe.b.a_2 {
    protected int b = -1;
    public final int a = -1;
    protected Set<Integer> c = new HashSet<>();
    protected Set<SwipeLayout> d = new HashSet<>();
    private com.daimajia.swipe.util.Attributes.Mode f = com.daimajia.swipe.util.Attributes.Mode.Single;
    protected RecyclerView.Adapter e;

    /**
     * The null check runs before the interface check, so a null adapter gets the "can not be null"
     * message. Both failures throw IllegalArgumentException, so e is non-null once construction
     * finishes.
     */
    public a_2(RecyclerView.Adapter adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException("Adapter can not be null");
        }
        if (!(adapter instanceof com.daimajia.swipe.b.a_2)) {
            throw new IllegalArgumentException("adapter should implement the SwipeAdapterInterface");
        }
        this.e = adapter;
    }

    public abstract void a(View view, int position);
}
