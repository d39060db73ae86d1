// Stand-in for MPAndroidChart, written for this project; not the real library.
package com.github.mikephil.charting.components;

/**
 * The axis of the entries' x values.
 */
public class XAxis extends AxisBase {
}
