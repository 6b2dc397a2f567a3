package com.lorradex.common;

import com.bykv.vk.openvk.api.proto.ValueSet;

/** Values shared by the sparse-array functions; read when one is created. */
public final class SharedValues {
    public static ValueSet valueSet;

    private SharedValues() {}
}
