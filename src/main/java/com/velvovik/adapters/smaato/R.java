package com.velvovik.adapters.smaato;

public final class R {
    private R() {}
}
