/*
 * Int codes compared by value; TYPE_A through REQUESTED_TYPE run from 1 to 3.
 */
package com.daldero.android.apps.widgets.xps;

/** The states of a network switch; 0 is idle. */
final class SwitchState {
	static final int TYPE_A = 1;
	static final int TYPE_B = 2;
	static final int REQUESTED_TYPE = 3;
}
