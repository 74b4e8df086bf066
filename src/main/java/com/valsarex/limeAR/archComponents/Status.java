/*
 * States of a loaded resource, read by ContentTextBindingImpl to pick which views are visible.
 */
package com.valsarex.limeAR.archComponents;

public enum Status {
    SUCCESS,
    ERROR,
    LOADING
}
