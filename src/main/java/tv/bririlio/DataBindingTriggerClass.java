/*
 * Declares an empty public class with no fields or methods.
 */
package tv.bririlio;

public class DataBindingTriggerClass {
}
