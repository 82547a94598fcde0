/* Stand-in for io.realm.Case (Realm Java 4.x API): whether string conditions heed letter case. */
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
