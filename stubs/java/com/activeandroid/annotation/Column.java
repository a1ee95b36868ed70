// Stand-in for ActiveAndroid's @Column (com.michaelpardo:activeandroid, not served by Maven Central).
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a Model field as a column named after the field. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /** Makes the column UNIQUE, resolving a clash with {@link #onUniqueConflict()}. */
    boolean unique() default false;

    ConflictAction onUniqueConflict() default ConflictAction.FAIL;

    /** SQLite's ON CONFLICT actions. */
    enum ConflictAction { ROLLBACK, ABORT, FAIL, IGNORE, REPLACE }
}
