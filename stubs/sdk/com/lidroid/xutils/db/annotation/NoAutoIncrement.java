// Stand-in for xUtils' com.lidroid.xutils.db.annotation.NoAutoIncrement: marks an id field whose value the
// caller sets (the column is a plain INTEGER PRIMARY KEY, not filled in by DbUtils).
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NoAutoIncrement {
}
