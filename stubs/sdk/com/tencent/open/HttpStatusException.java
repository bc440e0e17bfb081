// Stand-in for the Tencent QQ open SDK: the error for an unexpected HTTP status.
package com.tencent.open;

public class HttpStatusException extends Exception {
}
