// Stand-in for the WeChat SDK: the app handle; the code only creates it and calls nothing on it.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
