// Stand-in for the tracker annotation the code calls by its short name com.b.a.b_2 (no library is served
// under that name): marks a class for (here absent) page tracking; a = whether to track it.
package com.b.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface b_2 {
    boolean a() default true;
}
