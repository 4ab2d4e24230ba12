/*
 * Declares a nested enum of four operation names, reg, verify, detect and align, with no behaviour
 * attached.
 */
package com.iflytek.cssp.model;

public class FaceVerificationRequest {
	  public static enum FaceVerificationOperate
	  {
		  reg,
		  verify,
		  detect,
		  align;
	  }
}
