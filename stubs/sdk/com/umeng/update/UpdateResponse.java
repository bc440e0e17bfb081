// Stand-in for the Umeng update SDK: the details of an available update (never given, the stand-in has none).
package com.umeng.update;

public class UpdateResponse {
}
