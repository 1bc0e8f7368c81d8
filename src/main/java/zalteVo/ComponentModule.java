/*
 * Module contract: creates a T from a Context and lists dependency module classes.
 */
package zalteVo;

import android.content.Context;

import java.util.List;

public interface ComponentModule<T> {

    T create(final Context context);

    List<Class<? extends ComponentModule<?>>> getDependencies();
}
