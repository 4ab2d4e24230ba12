/*
 * Declares a nested enum of three access control values with no behaviour attached.
 */
package com.iflytek.cssp.model;

public class ContainerACL {
	public static enum AccessControlList
	{
		Private,
		PublicRead,
		PublicRead_PublicList;
	}
}
