package com.selnorio.licensing;

import java.io.Serializable;

/** Stand-in for the maker's licence record: what a verified licence tells. */
public class LicenseInfo implements Serializable {
    public String version;
    public String licensedTo;
}
