// Stand-in for the MobVista SDK: only the members the SDK's adapters call.
package com.mobvista.msdk.out;

public class Frame {
}
