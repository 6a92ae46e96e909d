// Stand-in for the Vungle SDK: only the members the SDK's adapters call.
package com.vungle.warren;

public class AdConfig {
}
