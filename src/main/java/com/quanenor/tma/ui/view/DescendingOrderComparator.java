/*
 * Sorts Address2 objects by descending priority: compare(5, 2) returns 2 - 5 = -3, so the
 * priority-5 address comes first.
 */
package com.quanenor.tma.ui.view;

import java.util.Comparator;

import model.Address2;

public class DescendingOrderComparator implements Comparator<Address2> {

	@Override
	public int compare(Address2 lhs, Address2 rhs) {
		return (rhs.priority - lhs.priority);
	}

}
