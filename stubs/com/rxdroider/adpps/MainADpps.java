package com.rxdroider.adpps;

/** Stand-in for the ad SDK's base of the app's first screen (no registry serves the SDK). */
public class MainADpps extends ActivityADpps {
}
