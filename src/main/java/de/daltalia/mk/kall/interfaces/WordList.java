package de.daltalia.mk.kall.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Any String[] field with this annotation plus String list reference will be tried to get delivered by a dictionary ref.
 * Results can vary greatly depending on reference implementation! Preferable annotation as field for constant dependency String arrays.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface WordList {

    /**
     * List name to fetch for dictionary referral.
     */
    String name();

    /**
     * Reference to String list fetcher instance inside implementing pipeline (to avoid dependencies in extension points).
     */
    String listReference();

    /**
     * If the reference list has more than one row per entry (entries separated by \t) set this true. If false, only the first entry in the line ist used.
     */
    boolean tabbed() default false;
}
