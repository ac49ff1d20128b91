// Stand-in for the Madex SDK interface InitializationListener, written for this project from the
// adapter's calls; not the real SDK.
package dortanex.tech.core;

import dortanex.tech.unfiled.AdException;

public interface InitializationListener {
    void onInitializeSuccess();

    void onInitializeFailed(AdException error);
}
