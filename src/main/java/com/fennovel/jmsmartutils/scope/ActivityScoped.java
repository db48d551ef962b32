/*
 * Declares a documented javax.inject scope annotation, retained at runtime, for marking components
 * and bindings that share one scoped lifetime.
 */
package com.fennovel.jmsmartutils.scope;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityScoped {
}
