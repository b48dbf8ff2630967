/*
 * Annotation kept at run time so reflection can read its single string; the value may be omitted.
 */
package com.drabero.app.common.commonactivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface FragmentPath {
    String value() default "";
}
