// Stand-in for the Yso Network SDK enum YNEnumActionError, written for this project from the
// adapter's calls; not the real SDK.
package com.ysocorp.ysonetwork.enums;

/** The outcome of a load: None when it succeeded, otherwise why it failed. */
public enum YNEnumActionError {
    None,
    InvalidRequest,
    NoFill,
    NotLoaded
}
