package com.lorradex.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Numbers that tag a class (kept at run time). */
@Retention(RetentionPolicy.RUNTIME)
public @interface Marker {
    int[] value();
}
