/*
 * Declares an empty class with no fields or methods.
 */
package com.Telsalor.Nexus.Limits.group;

public class GroupManager {
}
