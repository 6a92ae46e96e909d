// Stand-in for the Tapjoy SDK: only the members the SDK's adapters call.
package com.tapjoy;

public interface TJActionRequest {
}
