// Stand-in for the Madex SDK class AdPayload, written for this project from the adapter's calls;
// not the real SDK. The adapter only passes it through.
package dortanex.tech.core;

/** The ad an event is about: its type and placement. */
public final class AdPayload {
    private final int type;
    private final String placementId;

    public AdPayload(int type, String placementId) {
        this.type = type;
        this.placementId = placementId;
    }

    @Override
    public String toString() {
        return "type " + type + " placement " + placementId;
    }
}
