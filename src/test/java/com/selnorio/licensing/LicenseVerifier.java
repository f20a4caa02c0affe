package com.selnorio.licensing;

/** Test double: on the test classpath, ahead of the stand-in that refuses, so tests begin behind the check. */
public class LicenseVerifier {
    /**
     * Accepts any product number and returns a new info on each call.
     */
    public LicenseInfo verify(int product) {
        LicenseInfo info = new LicenseInfo();
        info.version = "test";
        info.licensedTo = "the tests";
        return info;
    }
}
