/*
 * Stand-in for the persistence library's database configuration (Room's DatabaseConfiguration),
 * under the shortened name the app's code calls.
 */
package android.arch.b.b;

import android.content.Context;

public class a_2 {
    /** Makes the open helper. */
    public final android.arch.b.a.c.c_2 a;
    public final Context b;
    /** The database name. */
    public final String c;

    public a_2(android.arch.b.a.c.c_2 factory, Context context, String name) {
        a = factory;
        b = context;
        c = name;
    }
}
