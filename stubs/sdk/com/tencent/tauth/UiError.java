// Stand-in for the Tencent QQ open SDK: the error a sign-in listener may hear.
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;
}
