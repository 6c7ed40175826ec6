package consent;

// Stand-in for the consent SDK's (UMP) ConsentRequestParameters, not served here. It carries
// nothing.
public final class ConsentRequestParams {
}
