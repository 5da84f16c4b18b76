package advertising.identifier;

/**
 * Declares no members, so implementing it adds no obligations.
 */
interface ThreadPolicyDelegate {
}
