/*
 * Declares an empty public class in this package, with no members.
 */
package bravonia;

public class conkersmainBeanInfo {
}
