/*
 * A field-only annotation kept at runtime, with a required int value and an optional flag that
 * defaults to false.
 */
package com.dm.sdk.logic.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface InjectView {

    int value();

    boolean optional() default false;
}
