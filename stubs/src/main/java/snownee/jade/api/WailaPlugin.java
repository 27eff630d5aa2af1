// Stand-in for Jade's WailaPlugin annotation: marks a plug-in class that Jade loads.
package snownee.jade.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WailaPlugin {
    /** The mod id the plug-in needs; empty for none. */
    String value() default "";
}
