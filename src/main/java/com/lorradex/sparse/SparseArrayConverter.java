/*
 * Wraps convert behind the raw Function interface, so callers pass an untyped object and get
 * convert's result, which is null for any input.
 */
package com.lorradex.sparse;

import android.util.SparseArray;

import com.lorradex.annotation.Marker;

import java.util.function.Function;

import unnamed.ConverterDelegate;

@Marker(value = {0, 1, 1543, 18})
public class SparseArrayConverter implements Function {

    public ConverterDelegate delegate;

    // The argument is not stored; delegate stays null.
    public SparseArrayConverter(ConverterDelegate delegate){

    }

    @Override
    public Object apply(Object objectSparseArray) {
       // A non-SparseArray argument throws ClassCastException here, while null passes the cast.
       return convert((SparseArray) objectSparseArray);
    }

    public Object convert(SparseArray<Object> objectSparseArray) {
        return null;
    }
}
