/*
 * Annotation kept at runtime that names the layout resource a binder class inflates, read through
 * reflection by ItemLayoutReader.
 */
package com.easy.photocutout.adapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE}) @Retention(RetentionPolicy.RUNTIME)
public @interface ItemLayout {
    int layoutRes();
}
