/*
 * Exposes process through the raw Function interface: apply casts its argument to SparseArray and
 * calls process, which returns null for any input.
 */
package com.lorradex.sparse;

import android.util.SparseArray;

import com.lorradex.annotation.Marker;
import com.lorradex.common.SharedValues;
import com.bykv.vk.openvk.api.proto.ValueSet;

import java.util.function.Function;

import unnamed.ProcessorAdapter;

@Marker(value = {0, 1, 1543, 25})
public class SparseArrayProcessor implements Function {

    public ProcessorAdapter adapter;
    public ValueSet values;

    // The argument is not stored; adapter stays null.
    public SparseArrayProcessor(ProcessorAdapter adapter){
        // The static field is read once here, so if SharedValues.valueSet is later reassigned,
        // this instance keeps the earlier reference.
        values = SharedValues.valueSet;

    }
    @Override
    public Object apply(Object objectSparseArray) {
        return process((SparseArray) objectSparseArray);
    }

    public Object process(SparseArray<Object> objectSparseArray) {
        return null;
    }
}
