/*
 * Declares an empty entity type with no fields or methods.
 */
package com.renrorix.entity;

public class PatientHealthRecord {

}
