// Stand-in for com.gu:option's UnitFunction, the callback type net.rdrei.android.dirchooser passes to Option.foreach.
package com.gu.option;

public interface UnitFunction<T> {
    void apply(T t);
}
