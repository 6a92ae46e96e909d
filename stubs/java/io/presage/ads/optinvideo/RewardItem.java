// Stand-in for the Presage (Ogury) SDK: only the members the SDK's adapters call.
package io.presage.ads.optinvideo;

public class RewardItem {
}
