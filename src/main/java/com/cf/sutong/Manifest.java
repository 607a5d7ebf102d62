/*
 * Declares the permission name string used by the com.cf.sutong package.
 */
package com.cf.sutong;

public final class Manifest {
	public static final class permission {
		public static final String permission = "com.cf.sutong.uexdevice.permission";
	}
}
