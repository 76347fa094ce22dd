// Stand-in for the ad service's ad request (not rebuilt): asks for nothing.
package com.google.ads;

public class AdRequest {
}
