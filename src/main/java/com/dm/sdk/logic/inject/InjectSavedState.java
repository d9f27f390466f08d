/*
 * A field-only annotation kept at runtime, so reflection can read it, with an optional string
 * value.
 */
package com.dm.sdk.logic.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface InjectSavedState {

    String value() default "";
}
