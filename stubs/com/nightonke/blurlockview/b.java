// Stand-in written for this project for the com.nightonke.blurlockview library (no registry serves it).
package com.nightonke.blurlockview;

/** Password type. */
public enum b { NUMBER }
