package com.garvivan.uplink.model;

/**
 * Adds no members; it can be used wherever a CountedName is expected.
 */
public class CountedNameExt extends CountedName {
}
