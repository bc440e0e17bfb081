// Stand-in for the Tencent QQ open SDK: the error for a missing network.
package com.tencent.open;

public class NetworkUnavailableException extends Exception {
}
