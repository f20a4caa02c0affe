package com.selnorio.licensing;

/**
 * Stand-in for the maker's licence verification, which is not part of this source.
 * It always refuses: verify throws, so no printer can be built with it.
 */
public class LicenseVerifier {
    public LicenseInfo verify(int product) {
        throw new IllegalStateException("No licence: this build holds only a stand-in for the licence verification");
    }
}
