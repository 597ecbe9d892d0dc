// Stand-in for the AdMob SDK class of the same name (an ad service, not rebuilt here):
// a request that asks for nothing.
package com.google.ads;

public class AdRequest {
}
