/*
 * Declares a javax.inject scope annotation, retained at runtime, that may only be placed on types
 * and methods and is not marked @Documented.
 */
package com.fennovel.jmsmartutils.scope;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Scope;

@Scope
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface FragmentScoped {
}
