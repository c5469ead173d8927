/*
 * Holds a network-mode id and its label, which toString returns for display.
 */
package com.daldero.common.net;

public final class NetworkType {

	public int typeId = -1;
	public String label = "";

	public NetworkType(int typeId, String label) {
		this.typeId = typeId;
		this.label = label;
	}

	@Override
	public final String toString() {
		return label;
	}
}
