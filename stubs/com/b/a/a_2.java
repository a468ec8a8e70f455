// Stand-in for an unidentified library class that BaseApplication.onCreate initialises through its
// static field a; it does nothing else.
package com.b.a;

public final class a_2 {
    public static final a_2 a = new a_2();
}
