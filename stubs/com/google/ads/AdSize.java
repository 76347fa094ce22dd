// Stand-in for the ad service's banner size (not rebuilt).
package com.google.ads;

public enum AdSize {
    BANNER
}
